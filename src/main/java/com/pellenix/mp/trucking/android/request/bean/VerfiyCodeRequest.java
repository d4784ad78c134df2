/*
 * Wraps mobile, secCode and type into a new instance, serializes it with the inherited gson and
 * returns BASE64Util.encodeStr applied to that JSON.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

/**
 * Description： 验证码校验 request
 */
public class VerfiyCodeRequest extends BaseRequest {

    private String mobile;
    private String secCode;
    private String type;

    public static String toJson(String mobile , String secCode , String type){
        instance = new VerfiyCodeRequest();

        instance.mobile = mobile;
        instance.secCode = secCode;

        instance.type = type;

        return BASE64Util.encodeStr(gson.toJson(instance));
    }

    private static VerfiyCodeRequest instance;
}
