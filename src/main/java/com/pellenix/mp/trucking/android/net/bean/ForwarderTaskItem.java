/*
 * Plain bean for one container in a forwarder's trucking order. It holds an id, type, container
 * number, seal number, packing address, trucking party and feedback time, all as strings.
 * ForwarderTaskList.ctns holds these, and TaskList.truckingOrders also uses this type.
 */
package com.pellenix.mp.trucking.android.net.bean;

public class ForwarderTaskItem {
    private String ctnId;
    /**
     * Kept as a String, unlike the int ctype used by YardAndPortManager.
     */
    private String type;
    /**
     * 柜号
     */
    private String ctnNo;
    /**
     * 封条号
     */
    private String sealNo;
    private String cpackingAddress;
    /**
     * 拖车方
     */
    private String trkCtn;
    /**
     * 反馈时间
     */
    private String chechanDate;

    public String getCtnId() {
        return ctnId;
    }

    public void setCtnId(String ctnId) {
        this.ctnId = ctnId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCtnNo() {
        return ctnNo;
    }

    public void setCtnNo(String ctnNo) {
        this.ctnNo = ctnNo;
    }

    /**
     * getSealNo pairs with setSealNo further down, which sits after the trkCtn accessors.
     */
    public String getSealNo() {
        return sealNo;
    }

    public String getCpackingAddress() {
        return cpackingAddress;
    }

    public void setCpackingAddress(String cpackingAddress) {
        this.cpackingAddress = cpackingAddress;
    }

    public String getTrkCtn() {
        return trkCtn;
    }

    public void setTrkCtn(String trkCtn) {
        this.trkCtn = trkCtn;
    }

    public void setSealNo(String sealNo) {
        this.sealNo = sealNo;
    }

    /**
     * Stored as the raw string, with no parsing or format check.
     */
    public String getChechanDate() {
        return chechanDate;
    }

    public void setChechanDate(String chechanDate) {
        this.chechanDate = chechanDate;
    }

}
