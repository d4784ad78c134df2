/*
 * Builds the location upload body from a token and a longitude and latitude already formatted as
 * strings.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class SaveCoordinatesRequest extends BaseRequest {

    private static SaveCoordinatesRequest instance;

    /**
     * tokenCode token值
     * longitude 经度
     * latitude 纬度
     */
    private String tokenCode;
    private String longitude;
    private String latitude;

    /**
     * Coordinates arrive as text, so their precision and format are whatever the caller produced;
     * the order is longitude, then latitude.
     */
    public static String toJson(String tokenCode, String longitude, String latitude) {
        instance = new SaveCoordinatesRequest();
        instance.tokenCode = tokenCode;
        instance.longitude = longitude;
        instance.latitude = latitude;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }

}
