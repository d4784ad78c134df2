/*
 * Read-only profile of the current user, Serializable so it can be passed in an intent.
 */
package com.pellenix.mp.trucking.android.net.bean;

import java.io.Serializable;

/**
 * 我的信息
 */
public class MineInfo implements Serializable {

    /**
     * A fixed id keeps serialized copies readable while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 登录名
     */
    private String loginName;
    private String mobile;
    private String userName;
    /**
     * 用户类型
     */
    private int roleId;
    private String companyName;
    private String companyAddress;

    public String getLoginName() {
        return loginName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The user type here is an int, whereas LoginInfo carries userType as text.
     */
    public int getRoleId() {
        return roleId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }
}
