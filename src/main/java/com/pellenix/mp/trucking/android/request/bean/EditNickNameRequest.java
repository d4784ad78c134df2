/*
 * Builds the body that sets a nickname for a contact: token, contact user id and nickname go into
 * a fresh instance, which Gson serializes and BASE64Util.encodeStr transforms.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class EditNickNameRequest extends BaseRequest {

    private static EditNickNameRequest instance;

    private String tokenCode;
    private String contactUserId;
    private String nickName;

    public static String toJson(String tokenCode, String contactUserId, String nickName) {
        instance = new EditNickNameRequest();
        instance.contactUserId = contactUserId;
        instance.tokenCode = tokenCode;
        instance.nickName = nickName;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }
}
