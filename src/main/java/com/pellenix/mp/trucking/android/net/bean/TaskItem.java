/*
 * Container task bean for the task list. It holds an id, type, packing address, trucking party,
 * binning time and feedback time, all as strings. Unlike ForwarderTaskItem it has no container or
 * seal number, and it adds binningTime. TaskList.ctns holds these, and Item wraps one per list
 * row.
 */
package com.pellenix.mp.trucking.android.net.bean;

public class TaskItem {
    private String ctnId;
    private String type;
    private String cpackingAddress;
    /**
     * 拖车方
     */
    private String trkCtn;
    /**
     * 订舱时间
     */
    private String binningTime;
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

    /**
     * Stored as received, as a string; nothing here parses or checks it.
     */
    public String getBinningTime() {
        return binningTime;
    }

    public void setBinningTime(String binningTime) {
        this.binningTime = binningTime;
    }

    public String getChechanDate() {
        return chechanDate;
    }

    public void setChechanDate(String chechanDate) {
        this.chechanDate = chechanDate;
    }

}
