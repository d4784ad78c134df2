/*
 * Builds a body holding only the token code, serialized by Gson and passed through
 * BASE64Util.encodeStr.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class TokenRequest extends BaseRequest {

    /**
     * Static, so Gson leaves it out of the JSON; each call replaces it with a new object.
     */
    private static TokenRequest instance;

    /**
     * 'tokenCode' => $tokenCode,     // token值
     */
    private String tokenCode;

    public static String toJson(String tokenCode) {
        instance = new TokenRequest();
        instance.tokenCode = tokenCode;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }

    public static String toJson(String tokenCode, String pageSize, int currentPage) {
        instance = new TokenRequest();
        instance.tokenCode = tokenCode;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }
}
