/*
 * Contact model that is Serializable so it can travel in intents or bundles. Only the name,
 * mobile, nickname and selection flag have setters; the id and company are read-only.
 */
package com.pellenix.mp.trucking.android.net.bean;

import java.io.Serializable;

/**
 * 联系人
 */
public class ContactsView implements Serializable {

    /**
     * A fixed id keeps serialized copies readable while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String contactUserId;
    private String contactName;
    private String contactMobile;
    private String companyName;
    /**
     * 昵称
     */
    private String nickName;
    /**
     * 排车列表中是否被选中
     */
    private boolean click;

    public String getContactUserId() {
        return contactUserId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * The selection flag is false until setClick(true) is called.
     */
    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
