/*
 * One loading plan with its place, contact, time, requirement and remark. address and binningDate
 * are read-only; the other text fields have setters. Serializable with a fixed id so a plan can be
 * passed whole in an intent.
 */
package com.pellenix.mp.trucking.android.net.bean;

import java.io.Serializable;

/**
 * 装箱计划（TruckDetail.trkPlanList 的一项）
 */
public class TrkPlan implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 装箱地址
     */
    private String address;
    /**
     * 装箱地点名称
     */
    private String addressName;
    /**
     * 联系人
     */
    private String contact;
    /**
     * 联系电话（多个以","分隔）
     */
    private String mobile;
    /**
     * 装箱时间（毫秒）
     */
    private long binningDate;
    /**
     * 装箱要求
     */
    private String binningDemand;
    /**
     * 备注
     */
    private String remark;

    public String getAddress() {
        return address;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * May hold several numbers; splitting on "," gives the single ones.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Milliseconds; an unset long field is 0.
     */
    public long getBinningDate() {
        return binningDate;
    }

    public String getBinningDemand() {
        return binningDemand;
    }

    public void setBinningDemand(String binningDemand) {
        this.binningDemand = binningDemand;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
