/*
 * Login response fields, all held as text, so interval and userType need parsing before use as
 * numbers.
 */
package com.pellenix.mp.trucking.android.net.bean;

/**
 * 登录返回的信息
 */
public class LoginInfo {
    /**
     * TOKEN
     */
    private String tokenCode;
    /**
     * 提交gps间隔（数字文本）
     */
    private String interval;
    /**
     * 用户类型（数字文本）
     */
    private String userType;
    /**
     * 是否有未读
     */
    private String isRead;

    public String getTokenCode() {
        return tokenCode;
    }

    public String getInterval() {
        return interval;
    }

    public String getUserType() {
        return userType;
    }

    public String getIsRead() {
        return isRead;
    }
}
