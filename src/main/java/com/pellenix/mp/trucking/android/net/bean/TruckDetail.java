/*
 * Holds the details of one container trucking instruction as a plain mutable bean: dates, port and
 * vessel data, container and seal numbers, and the names, phones and ids of the driver, the
 * trucking party and the ordering user, plus a list of TrkPlan entries. Each instance field has
 * its own getter and setter, which store and return the value unchanged with no checks or
 * conversion. Implementing Serializable lets a whole instance pass through Java serialization, for
 * which the TrkPlan objects in the list must also be serializable.
 */
package com.pellenix.mp.trucking.android.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 具体指示信息
 *
 */
public class TruckDetail implements Serializable {

    /**
     * Fixed stream version id; changing it makes instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5760801578495994104L;

    /**
     * Text fields start as null and stay null until their setter runs, so any reader has to allow
     * for null.
     */
    private String ctnId;
    private String truckingOrderNo;
    private String type;
    /**
     * Dates are kept as raw strings; no format is enforced or parsed here, so ordering or
     * comparing them depends on whatever text was stored.
     */
    private String chechanDate;
    private String binningDate;
    private String etd;
    private String closingDate;
    private String sailingDate;
    private String loadportName;
    private String portareaName;
    private String ctnNo;
    private String sealNo;
    /**
     * Weight is a string too, so any arithmetic needs a parse step by the caller.
     */
    private String weight;
    private String driverUserName;
    private String driverUserMobile;
    private String truckingUserName;
    private String truckingUserMobile;
    private String aimportName;//工厂的名称
    private String orderUserName;
    private String orderUserMobile;
    private String orderAddress;
    private String orderContact;
    private String orderPhone;
    private String orderMblDate;
    private String takeUp;
    /**
     * status and type are free text here; no allowed set of values is checked.
     */
    private String status;
    /**
     * These numeric fields read 0 when never set, which a reader cannot tell apart from an
     * explicit 0.
     */
    private int isDisplay;
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    /**
     * These fields sit after some accessors; Java allows that, and a field's place in the class
     * body changes nothing about how the accessors reach it.
     */
    private String roleId;
    private String takeUpRemark;
    private String vesselnameVoyno;//船名航次
    /**
     * The driver and trucking party ids sit beside the name and mobile fields for the same
     * parties; nothing here keeps the id and the name in step.
     */
    private String driverUserId;//拉箱司机的id
    private String truckingUserId;//车队的id

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getCtnId() {
        return ctnId;
    }

    public void setCtnId(String ctnId) {
        this.ctnId = ctnId;
    }

    public String getTruckingOrderNo() {
        return truckingOrderNo;
    }

    public void setTruckingOrderNo(String truckingOrderNo) {
        this.truckingOrderNo = truckingOrderNo;
    }

    public String getBinningDate() {
        return binningDate;
    }

    public void setBinningDate(String binningDate) {
        this.binningDate = binningDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getTakeUpRemark() {
        return takeUpRemark;
    }

    public void setTakeUpRemark(String takeUpRemark) {
        this.takeUpRemark = takeUpRemark;
    }

    public String getAimportName() {
        return aimportName;
    }

    public void setAimportName(String aimportName) {
        this.aimportName = aimportName;
    }

    public String getVesselnameVoyno() {
        return vesselnameVoyno;
    }

    public void setVesselnameVoyno(String vesselnameVoyno) {
        this.vesselnameVoyno = vesselnameVoyno;
    }

    public String getEtd() {
        return etd;
    }

    public void setEtd(String etd) {
        this.etd = etd;
    }

    public String getClosingDate() {
        return closingDate;
    }

    public void setClosingDate(String closingDate) {
        this.closingDate = closingDate;
    }

    public String getSailingDate() {
        return sailingDate;
    }

    public void setSailingDate(String sailingDate) {
        this.sailingDate = sailingDate;
    }

    public String getLoadportName() {
        return loadportName;
    }

    public void setLoadportName(String loadportName) {
        this.loadportName = loadportName;
    }

    public String getChechanDate() {
        return chechanDate;
    }

    public void setChechanDate(String chechanDate) {
        this.chechanDate = chechanDate;
    }

    public String getPortareaName() {
        return portareaName;
    }

    public void setPortareaName(String portareaName) {
        this.portareaName = portareaName;
    }

    public String getDriverUserName() {
        return driverUserName;
    }

    public void setDriverUserName(String driverUserName) {
        this.driverUserName = driverUserName;
    }

    public String getDriverUserMobile() {
        return driverUserMobile;
    }

    public void setDriverUserMobile(String driverUserMobile) {
        this.driverUserMobile = driverUserMobile;
    }

    public String getTruckingUserName() {
        return truckingUserName;
    }

    public void setTruckingUserName(String truckingUserName) {
        this.truckingUserName = truckingUserName;
    }

    public String getTruckingUserMobile() {
        return truckingUserMobile;
    }

    public void setTruckingUserMobile(String truckingUserMobile) {
        this.truckingUserMobile = truckingUserMobile;
    }

    public String getOrderUserName() {
        return orderUserName;
    }

    public void setOrderUserName(String orderUserName) {
        this.orderUserName = orderUserName;
    }

    public String getOrderUserMobile() {
        return orderUserMobile;
    }

    public void setOrderUserMobile(String orderUserMobile) {
        this.orderUserMobile = orderUserMobile;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(String orderAddress) {
        this.orderAddress = orderAddress;
    }

    public String getOrderContact() {
        return orderContact;
    }

    public void setOrderContact(String orderContact) {
        this.orderContact = orderContact;
    }

    public String getOrderPhone() {
        return orderPhone;
    }

    public void setOrderPhone(String orderPhone) {
        this.orderPhone = orderPhone;
    }

    public String getOrderMblDate() {
        return orderMblDate;
    }

    public void setOrderMblDate(String orderMblDate) {
        this.orderMblDate = orderMblDate;
    }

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

    public String getTakeUp() {
        return takeUp;
    }

    public void setTakeUp(String takeUp) {
        this.takeUp = takeUp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTrkPlanId() {
        return trkPlanId;
    }

    public void setTrkPlanId(String trkPlanId) {
        this.trkPlanId = trkPlanId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list alter
     * this object.
     */
    public List<TrkPlan> getTrkPlanList() {
        return trkPlanList;
    }

    /**
     * Keeps the caller's list reference as is; later edits to that list show up here, and passing
     * null makes getTrkPlanList return null.
     */
    public void setTrkPlanList(List<TrkPlan> trkPlanList) {
        this.trkPlanList = trkPlanList;
    }

    private String trkPlanId;
    /**
     * With Java serialization every element of this list is written too, so a TrkPlan that is not
     * serializable makes writing fail with NotSerializableException.
     */
    private List<TrkPlan> trkPlanList;

    public String getDriverUserId() {
        return driverUserId;
    }

    public void setDriverUserId(String driverUserId) {
        this.driverUserId = driverUserId;
    }

    public String getTruckingUserId() {
        return truckingUserId;
    }

    public void setTruckingUserId(String truckingUserId) {
        this.truckingUserId = truckingUserId;
    }

    public String getOrderUserId() {
        return orderUserId;
    }

    public void setOrderUserId(String orderUserId) {
        this.orderUserId = orderUserId;
    }

    private String orderUserId;//下单用户id
}
