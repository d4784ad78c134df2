/*
 * Generic envelope for server replies. It holds a result code rs, the paging values total and
 * currentPage, all as strings, and many payload slots that share one type R. Because every slot
 * has type R, a given BaseResultData<R> can hold a payload only of that type, so callers choose R
 * to match the slot a response fills. For example, BaseResultData<TakeYardPort> would expose the
 * grouped lists through getTakeYardPort. The class implements Serializable with a fixed
 * serialVersionUID, so Java serialization checks this value rather than one computed from the
 * fields.
 */
package com.pellenix.mp.trucking.android.net;

import java.io.Serializable;

public class BaseResultData<R> implements Serializable {

    /**
     * Fixed so that adding or removing fields does not change the class version that Java
     * serialization checks.
     */
    private static final long serialVersionUID = -4901164136718278136L;
    /**
     * 返回码
     */
    private String rs;
    /**
     * 总个数s
     */
    private String total;
    /**
     * 当前页
     */
    private String currentPage;
    /**
     * 登录获得的TOKEN
     */
    private R loginVer;
    /**
     * 待办任务
     */
    private R todoList;
    /**
     * 使用订舱查询的结果
     */
    private R truckingOrder;
    /**
     * 取箱地/还箱港 (trk_takeup_place)
     */
    private R trkTakeupPlactList;
    /**
     * 拖车行(yard)
     */
    private R yardList;
    /**
     * 港口(yard)
     */
    private R portList;
    /**
     * trk_group 表
     */
    private R trkGroupList;
    /**
     * trk_contacts_details 表
     */
    private R contactDet;
    /**
     * fd_request_List 表
     */
    private R fdRequestList;
    /**
     * 得到车辆的坐标
     */
    private R coordinates;
    /**
     * Another R-typed payload slot. Nothing else in this class reads or sets it apart from its
     * accessors.
     */
    private R updateHis;

    /**
     * PUSH 消息数据
     */
    private R message;

    /**
     * 取箱地/还箱港 (trk_takeup_place)  之 分组yard,port
     */
    private R takeYardPort;

    /**
     * The code is a String, so callers must compare it as text, not as a number.
     */
    public String getRs() {
        return rs;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    /**
     * total and currentPage are kept as strings; any arithmetic on them needs a parse step first.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }


    public R getLoginVer() {
        return loginVer;
    }

    public void setLoginVer(R loginVer) {
        this.loginVer = loginVer;
    }

    public R getTodoList() {
        return todoList;
    }

    public void setTodoList(R todoList) {
        this.todoList = todoList;
    }

    public R getTruckingOrder() {
        return truckingOrder;
    }

    public void setTruckingOrder(R truckingOrder) {
        this.truckingOrder = truckingOrder;
    }

    public R getTrkTakeupPlactList() {
        return trkTakeupPlactList;
    }

    public void setTrkTakeupPlactList(R trkTakeupPlactList) {
        this.trkTakeupPlactList = trkTakeupPlactList;
    }

    public R getYardList() {
        return yardList;
    }

    public void setYardList(R yardList) {
        this.yardList = yardList;
    }

    public R getPortList() {
        return portList;
    }

    public void setPortList(R portList) {
        this.portList = portList;
    }

    public R getTrkGroupList() {
        return trkGroupList;
    }

    public void setTrkGroupList(R trkGroupList) {
        this.trkGroupList = trkGroupList;
    }

    public R getContactDet() {
        return contactDet;
    }

    public void setContactDet(R contactDet) {
        this.contactDet = contactDet;
    }

    public R getFdRequestList() {
        return fdRequestList;
    }

    public void setFdRequestList(R fdRequestList) {
        this.fdRequestList = fdRequestList;
    }

    public R getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(R coordinates) {
        this.coordinates = coordinates;
    }

    public R getUpdateHis() {
        return updateHis;
    }

    public void setUpdateHis(R updateHis) {
        this.updateHis = updateHis;
    }

    public R getMessage() {
        return message;
    }

    public void setMessage(R message) {
        this.message = message;
    }

    public R getTakeYardPort() {
        return takeYardPort;
    }

    public void setTakeYardPort(R takeYardPort) {
        this.takeYardPort = takeYardPort;
    }

}
