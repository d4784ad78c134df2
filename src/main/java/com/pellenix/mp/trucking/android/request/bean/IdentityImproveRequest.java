/*
 * Builds the profile-completion body with token, user name, mobile, user type and company name and
 * address, serialized by Gson and passed through BASE64Util.encodeStr.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class IdentityImproveRequest extends BaseRequest {

    private static IdentityImproveRequest instance;

    /**
     * userName 用户名
     * mobile 电话号
     * userType 用户身份(1:工厂，；2：车队；3：拉柜；4：货代)
     * incName 企业名称
     * incAddress 企业地址
     */
    private String tokenCode;
    private String userName;
    private String mobile;
    private String userType;
    private String companyName;
    private String companyAddress;

    /**
     * incName and incAddress are written to companyName and companyAddress, so those field names
     * become the JSON keys; userType 2 is sent as "2".
     */
    public static String toJson(String tokenCode, String userName, String mobile, int userType, String incName, String incAddress) {
        instance = new IdentityImproveRequest();
        instance.tokenCode = tokenCode;
        instance.userName = userName;
        instance.mobile = mobile;
        instance.userType = String.valueOf(userType);
        instance.companyName = incName;
        instance.companyAddress = incAddress;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }
}
