/*
 * One date group of tasks. ctns holds TaskItem entries, and truckingOrders holds ForwarderTaskItem
 * entries for orders that a forwarder uses within the app.
 */
package com.pellenix.mp.trucking.android.net.bean;

import java.util.List;

public class TaskList {

    /**
     * ctns 提箱日期
     */
    private String binningDate;
    /**
     * task item
     */
    private List<TaskItem> ctns;
    /**
     * FORWARDER在app使用订舱
     */
    private List<ForwarderTaskItem> truckingOrders;


    /**
     * The element type is ForwarderTaskItem here, while ForwarderTaskDateList.truckingOrders holds
     * ForwarderTaskList.
     */
    public List<ForwarderTaskItem> getTruckingOrders() {
        return truckingOrders;
    }

    public void setTruckingOrders(List<ForwarderTaskItem> truckingOrders) {
        this.truckingOrders = truckingOrders;
    }

    public String getBinningDate() {
        return binningDate;
    }

    public void setBinningDate(String binningDate) {
        this.binningDate = binningDate;
    }

    public List<TaskItem> getCtns() {
        return ctns;
    }

    public void setCtns(List<TaskItem> ctns) {
        this.ctns = ctns;
    }
}
