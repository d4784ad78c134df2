/*
 * Builds a body with only a mobile number, serialized by the shared Gson and passed through
 * BASE64Util.encodeStr.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class MobileRequest extends BaseRequest {

    private static MobileRequest instance;

    private String mobile;

    public static String toJson(String mobile) {
        instance = new MobileRequest();
        instance.mobile = mobile;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }
}
