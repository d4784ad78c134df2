/*
 * Builds the body asking for one contact's details from a token and the contact user id,
 * serialized with the shared Gson and passed through BASE64Util.encodeStr.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class ContactDetailRequest extends BaseRequest {

    private static ContactDetailRequest instance;

    private String tokenCode;
    private String contactUserId;

    public static String toJson(String tokenCode, String contactUserId) {
        instance = new ContactDetailRequest();
        instance.tokenCode = tokenCode;
        instance.contactUserId = contactUserId;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }
}
