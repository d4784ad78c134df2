/*
 * Builds the registration body from mobile, verification code and password, serialized by Gson and
 * passed through BASE64Util.encodeStr.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class RegRequest extends BaseRequest {

    private static RegRequest instance;

    /**
     * secCode:验证码
     * loginPwd 登录密码
     * mobile 电话号
     */
    private String secCode;
    private String loginPwd;
    private String mobile;

    /**
     * Parameters come as mobile, secCode, loginPwd; all are strings, so swapping the last two
     * still compiles and sends the password as the code.
     */
    public static String toJson(String mobile, String secCode, String loginPwd) {
        instance = new RegRequest();
        instance.mobile = mobile;
        instance.secCode = secCode;
        instance.loginPwd = loginPwd;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }

}
