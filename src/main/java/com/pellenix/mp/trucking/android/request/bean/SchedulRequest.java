/*
 * Builds a request naming a container id and a user id for the given token, serialized by Gson and
 * passed through BASE64Util.encodeStr.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class SchedulRequest extends BaseRequest {
    private static SchedulRequest instance;

    /**
     *  "userId":"userId",
     *  "ctnId":"ctnId",
     *  "tokenCode":"tokenCode"
     */
    private String userId;
    private String ctnId;
    private String tokenCode;

    /**
     * Arguments run tokenCode, ctnId, userId; both ids are strings, so swapping them compiles
     * without error.
     */
    public static String toJson(String tokenCode, String ctnId,String userId) {
        instance = new SchedulRequest();
        instance.tokenCode = tokenCode;
        instance.ctnId = ctnId;
        instance.userId = userId;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }

}
