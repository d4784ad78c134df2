/*
 * Friend-request model. status is the only field with a setter, so a request can move from 0 to -1
 * or 1 in place; all other fields are read-only.
 */
package com.pellenix.mp.trucking.android.net.bean;

/**
 * 好友请求
 */
public class InvitationItem {

    private String contactUserId;
    /**
     * 关系ID
     */
    private String relaId;
    private String contactName;
    private String companyName;
    private String contactMobile;
    /**
     * -1 已拒绝，0 待处理，1 已通过
     */
    private int status;
    /**
     * 0：别人发给我的请求
     */
    private int owner;

    /**
     * Id of the other user in the request.
     */
    public String getContactUserId() {
        return contactUserId;
    }

    public String getRelaId() {
        return relaId;
    }

    public String getContactName() {
        return contactName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Takes the same -1, 0 or 1 values listed for the field.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getOwner() {
        return owner;
    }
}
