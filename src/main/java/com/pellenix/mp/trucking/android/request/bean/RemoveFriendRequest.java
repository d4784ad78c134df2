/*
 * Builds the body that removes a contact relation, named by relaId, for the given token, then
 * serializes it with Gson and passes it through BASE64Util.encodeStr.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class RemoveFriendRequest extends BaseRequest {

    private static RemoveFriendRequest instance;

    /**
     * "tokenCode":"tokenCode",
     * "relaId":"关系ID"
     */
    private String tokenCode;
    private String relaId;

    public static String toJson(String tokenCode, String relaId) {
        instance = new RemoveFriendRequest();
        instance.tokenCode = tokenCode;
        instance.relaId = relaId;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }

}
