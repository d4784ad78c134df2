/*
 * Builds the update-check body from a token and the app's version code, serialized by Gson and
 * passed through BASE64Util.encodeStr.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class AppCheckUpdateRequest extends BaseRequest {

    private static AppCheckUpdateRequest instance;

    /**
     *   "verCode":"verCode",
     *   "tokenCode":"tokenCode"
     */
    private String verCode;
    private String tokenCode;

    /**
     * A null argument leaves its key out of the JSON, since Gson skips null fields by default.
     */
    public static String toJson(String tokenCode,String verCode) {
        instance = new AppCheckUpdateRequest();
        instance.tokenCode = tokenCode;
        instance.verCode = verCode;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }

}
