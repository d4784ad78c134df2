/*
 * Builds a request body holding a mobile number: toJson fills a new instance, turns it into JSON
 * with the shared Gson and returns BASE64Util.encodeStr of that text.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class AccountUpdateRequest extends BaseRequest {

    private static AccountUpdateRequest instance;

    private String mobile;

    public static String toJson(String mobile) {
        instance = new AccountUpdateRequest();
        instance.mobile = mobile;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }
}
