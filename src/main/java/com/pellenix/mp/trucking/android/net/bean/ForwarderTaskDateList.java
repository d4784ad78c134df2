/*
 * Groups trucking orders under one binning date. Data nests from date, to the ForwarderTaskList
 * orders in truckingOrders, to the ForwarderTaskItem containers inside each order.
 */
package com.pellenix.mp.trucking.android.net.bean;

import java.util.List;

public class ForwarderTaskDateList {

    /**
     * 提箱日期
     */
    private String binningDate;
    /**
     * task item
     */
    private List<ForwarderTaskList> truckingOrders;

    public String getBinningDate() {
        return binningDate;
    }

    public void setBinningDate(String binningDate) {
        this.binningDate = binningDate;
    }

    /**
     * Returns the stored list itself, so changes to it show up in this object.
     */
    public List<ForwarderTaskList> getTruckingOrders() {
        return truckingOrders;
    }

    public void setTruckingOrders(List<ForwarderTaskList> truckingOrders) {
        this.truckingOrders = truckingOrders;
    }
}
