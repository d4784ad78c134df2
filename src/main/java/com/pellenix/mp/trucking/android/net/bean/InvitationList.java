/*
 * One date group of received invitations. It pairs a binning date with the InvitationItem entries
 * in fdRequestLists, and both fields stay null until they are set.
 */
package com.pellenix.mp.trucking.android.net.bean;

import java.util.List;

/**
 * 收到的邀请列表
 */
public class InvitationList {

    /**
     * 提箱日期
     */
    private String binningDate;
    /**
     * task item
     */
    private List<InvitationItem> fdRequestLists;

    public String getBinningDate() {
        return binningDate;
    }

    public void setBinningDate(String binningDate) {
        this.binningDate = binningDate;
    }

    /**
     * Returns the stored list, which may be null if it was never set.
     */
    public List<InvitationItem> getFdRequestLists() {
        return fdRequestLists;
    }

    public void setFdRequestLists(List<InvitationItem> fdRequestLists) {
        this.fdRequestLists = fdRequestLists;
    }
}
