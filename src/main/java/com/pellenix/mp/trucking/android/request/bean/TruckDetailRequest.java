/*
 * Builds an encoded request parameter. tokenCode and ctnId are set on a fresh instance, the
 * inherited gson serializes it to JSON, and the result is passed through BASE64Util.encodeStr.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class TruckDetailRequest extends BaseRequest{

    private String tokenCode;
    private String ctnId;

    public static String toJson(String tokenCode , String ctnId){
        instance = new TruckDetailRequest();

        instance.tokenCode = tokenCode;
        instance.ctnId = ctnId;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }

    private static TruckDetailRequest instance;
}
