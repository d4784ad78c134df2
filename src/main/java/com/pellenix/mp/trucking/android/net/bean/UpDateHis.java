/*
 * Records one change-history entry for a container: container number, seal number, pickup place, a
 * modified flag and the time of the change, each stored and returned by plain accessors.
 */
package com.pellenix.mp.trucking.android.net.bean;

import java.io.Serializable;

public class UpDateHis implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 柜号
     */
    private String ctnNo;
    /**
     * 封号
     */
    private String sealNo;
    /**
     * 提柜地点
     */
    private String takeupPlace;
    /**
     * 是否修改
     */
    private int isUpdate;
    /**
     * 修改时间
     */
    private String updateTime;

    public String getCtnNo() {
        return ctnNo;
    }

    public void setCtnNo(String ctnNo) {
        this.ctnNo = ctnNo;
    }

    public String getSealNo() {
        return sealNo;
    }

    public void setSealNo(String sealNo) {
        this.sealNo = sealNo;
    }

    public String getTakeupPlace() {
        return takeupPlace;
    }

    public void setTakeupPlace(String takeupPlace) {
        this.takeupPlace = takeupPlace;
    }

    /**
     * Unlike the string flag in UpConfig, this flag is an int and reads 0 until a setter stores
     * another value.
     */
    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * The time is kept as text, so no time format is checked.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
