/*
 * Builds the add-contact body from a token, contact name and contact mobile, serialized by Gson
 * and passed through BASE64Util.encodeStr.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class AddFriendRequest extends BaseRequest {

    /**
     * Static, so Gson leaves it out of the JSON; it only keeps the last request built.
     */
    private static AddFriendRequest instance;

    private String tokenCode;

    private String contactName;

    private String contactMobile;

    public static String toJson(String tokenCode, String contactName, String contactMobile) {
        instance = new AddFriendRequest();
        instance.tokenCode = tokenCode;
        instance.contactName = contactName;
        instance.contactMobile = contactMobile;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }
}
