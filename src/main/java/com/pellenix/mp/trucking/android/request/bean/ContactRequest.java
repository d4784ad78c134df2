/*
 * Builds a paged contact-list request from a token, page number and contact type, turning the
 * numbers into strings before Gson serialization and BASE64Util.encodeStr.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class ContactRequest extends BaseRequest {

    private static ContactRequest instance;

    private String tokenCode;

    private String pageSize;

    private String currentPage;

    private String contactType;

    /**
     * Page size is fixed at "15"; currentPage 3 and contactType 1 become the strings "3" and "1".
     */
    public static String toJson(String tokenCode, int currentPage, int contactType) {
        instance = new ContactRequest();
        instance.tokenCode = tokenCode;
        instance.pageSize = "15";
        instance.currentPage = String.valueOf(currentPage);
        instance.contactType = String.valueOf(contactType);
        return BASE64Util.encodeStr(gson.toJson(instance));
    }

    /**
     * Same body, but with the caller's page size; a null pageSize is left out of the JSON because
     * Gson skips null fields by default.
     */
    public static String toJson(String tokenCode, String pageSize, int currentPage, int contactType) {
        instance = new ContactRequest();
        instance.tokenCode = tokenCode;
        instance.pageSize = pageSize;
        instance.contactType = String.valueOf(contactType);
        instance.currentPage = String.valueOf(currentPage);
        return BASE64Util.encodeStr(gson.toJson(instance));
    }
}
