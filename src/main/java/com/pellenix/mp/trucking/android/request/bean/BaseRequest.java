/*
 * Shares one Gson instance among all request classes and offers obj2json2Base64, which turns any
 * object into JSON and passes that text to BASE64Util.encodeStr.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.google.gson.Gson;
import com.pellenix.mp.trucking.android.util.BASE64Util;

public class BaseRequest {

    public static final Gson gson = new Gson();

    public static final String obj2json2Base64(Object request) {
        return BASE64Util.encodeStr(gson.toJson(request));
    }
}
