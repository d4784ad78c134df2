/*
 * Builds the reply to a friend request from a token, the contact user id and an agree flag,
 * serialized by Gson and passed through BASE64Util.encodeStr.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class FriendRequest extends BaseRequest {

    private static FriendRequest instance;

    /**
     * "contactUserId":"联系人ID",
     * "isAgree":1,//1:同意，0:不同意
     */
    private String contactUserId;
    private String isAgree;
    private String tokenCode;

    /**
     * The agree flag is sent as text, so 1 becomes "1" and 0 becomes "0"; other ints pass through
     * unchecked.
     */
    public static String toJson(String tokenCode, String contactUserId, int isAgree) {
        instance = new FriendRequest();
        instance.tokenCode = tokenCode;
        instance.contactUserId = contactUserId;
        instance.isAgree = String.valueOf(isAgree);
        return BASE64Util.encodeStr(gson.toJson(instance));
    }

}
