/*
 * Builds the pickup-place request from a token and a place name; toJson fills a fresh instance,
 * serializes it with Gson and returns the BASE64Util.encodeStr result.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class PickupStationRequest extends BaseRequest {

    private static PickupStationRequest instance;

    private String takeupPlaceName;

    private String tokenCode;

    public static String toJson(String tokenCode, String takeupPlaceName) {
        instance = new PickupStationRequest();
        instance.tokenCode = tokenCode;
        instance.takeupPlaceName = takeupPlaceName;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }
}
