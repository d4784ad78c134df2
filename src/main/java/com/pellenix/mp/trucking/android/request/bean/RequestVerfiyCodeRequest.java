/*
 * Builds the verification-code request from a mobile number and a purpose type, serialized by Gson
 * and passed through BASE64Util.encodeStr.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class RequestVerfiyCodeRequest extends BaseRequest {

    private static RequestVerfiyCodeRequest instance;

    /**
     * type 1:注册 2:修改用户信息中电话号码 3:找回密码
     * mobile 电话 电话可以是修改用户信息中的新电话号
     */
    private String mobile;
    private String type;

    /**
     * type is sent as given and unchecked; it is already a string, unlike the int flags other
     * requests convert.
     */
    public static String toJson(String mobile, String type) {
        instance = new RequestVerfiyCodeRequest();
        instance.mobile = mobile;
        instance.type = type;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }

}
