/*
 * One trucking order number with its container list. ForwarderTaskDateList.truckingOrders holds
 * these, and ctns holds ForwarderTaskItem entries.
 */
package com.pellenix.mp.trucking.android.net.bean;

import java.util.List;

public class ForwarderTaskList {
    /**
     * 订舱单号
     */
    private String truckingOrderNo;
    /**
     * item
     */
    private List<ForwarderTaskItem> ctns;

    public String getTruckingOrderNo() {
        return truckingOrderNo;
    }

    public void setTruckingOrderNo(String truckingOrderNo) {
        this.truckingOrderNo = truckingOrderNo;
    }

    public List<ForwarderTaskItem> getCtns() {
        return ctns;
    }

    public void setCtns(List<ForwarderTaskItem> ctns) {
        this.ctns = ctns;
    }
}
