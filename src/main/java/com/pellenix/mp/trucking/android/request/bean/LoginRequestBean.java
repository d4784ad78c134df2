/*
 * Builds the login body carrying account, password, token, phone type, os, app version, upgrade
 * flag and registration id, turned into JSON by Gson and passed through BASE64Util.encodeStr.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class LoginRequestBean extends BaseRequest {

    private static LoginRequestBean instance;
    /**
     * "loginName":"登录帐号",
     * "loginPwd":"登录密码",
     * "phoneType":"手机类型"
     */
    private String loginName;
    private String loginPwd;
    private String phoneType;
    private String os;
    private String tokenCode;
    private String version;//版本号
    private String isUpgrade;//是否需要更新(1:是，0:否)

    /**
     * Argument order differs from field order: tokenCode comes third, before phoneType, so callers
     * must follow the signature, not the field list.
     */
    public static String toJson(String loginName, String loginPwd, String tokenCode, String phoneType,
                                String os, String version, String isUpgrade,String registrationId) {
        instance = new LoginRequestBean();
        instance.loginName = loginName;
        instance.loginPwd = loginPwd;
        instance.tokenCode = tokenCode;
        instance.phoneType = phoneType;
        instance.os = os;
        instance.version = version;
        instance.isUpgrade = isUpgrade;
        instance.registrationId = registrationId;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }

    private String registrationId;

}
