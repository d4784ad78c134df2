/*
 * Builds a paged task-list request from a token and page number, serialized by Gson and passed
 * through BASE64Util.encodeStr.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class TaskRequest extends BaseRequest {

    private static TaskRequest instance;

    private String tokenCode;

    private String pageSize;

    private String currentPage;

    /**
     * Uses a fixed page size of "15"; currentPage 1 becomes "1".
     */
    public static String toJson(String tokenCode, int currentPage) {
        instance = new TaskRequest();
        instance.tokenCode = tokenCode;
        instance.pageSize = "15";
        instance.currentPage = String.valueOf(currentPage);
        return BASE64Util.encodeStr(gson.toJson(instance));
    }

    /**
     * Takes the page size from the caller instead, passing the string on unchanged.
     */
    public static String toJson(String tokenCode, String pageSize, int currentPage) {
        instance = new TaskRequest();
        instance.tokenCode = tokenCode;
        instance.pageSize = pageSize;
        instance.currentPage = String.valueOf(currentPage);
        return BASE64Util.encodeStr(gson.toJson(instance));
    }

}
