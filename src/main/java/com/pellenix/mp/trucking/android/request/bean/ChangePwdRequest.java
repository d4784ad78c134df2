/*
 * Builds the password-change body from a token and the old and new passwords; toJson writes them
 * into a fresh instance, serializes it with the shared Gson and returns the BASE64Util.encodeStr
 * result.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class ChangePwdRequest extends BaseRequest {

    private static ChangePwdRequest instance;

    private String tokenCode;

    private String oldPwd;

    private String newPwd;

    public static String toJson(String tokenCode, String oldPwd, String newPwd) {
        instance = new ChangePwdRequest();
        instance.tokenCode = tokenCode;
        instance.oldPwd = oldPwd;
        instance.newPwd = newPwd;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }
}
