/*
 * Login result bean holding the token, the user type and the interval for submitting GPS data. All
 * three are kept as strings, exactly as they were received.
 */
package com.pellenix.mp.trucking.android.net.bean;

public class LoginVer {
    /**
     * TOKEN
     */
    private String tokenCode;
    /**
     * 用户类型
     */
    private String userType;
    /**
     * 提交gps间隔
     */
    private String interval;

    public String getTokenCode() {
        return tokenCode;
    }

    public void setTokenCode(String tokenCode) {
        this.tokenCode = tokenCode;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Held as a String, so any timed use of it needs a parse step first, which throws
     * NumberFormatException on non-numeric text.
     */
    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }
}
