/*
 * Holds three lists from one response: take-up places, yards and ports. Yards and ports share the
 * Yard type, which matches YardAndPortManager storing both in one table and telling them apart
 * only by the type passed in.
 */
package com.pellenix.mp.trucking.android.net.bean;

import java.util.List;

public class TakeYardPort {

    private static final String TAG = "TakeYardPort";

    private List<TrkTakeupPlace> takeUpPlaceList;
    private List<Yard> yardList;
    /**
     * Holds Yard objects, the same type as yardList, so only the field a Yard sits in shows
     * whether it is a port.
     */
    private List<Yard> portList;

    public List<TrkTakeupPlace> getTakeUpPlaceList() {
        return takeUpPlaceList;
    }

    public void setTakeUpPlaceList(List<TrkTakeupPlace> takeUpPlaceList) {
        this.takeUpPlaceList = takeUpPlaceList;
    }

    public List<Yard> getYardList() {
        return yardList;
    }

    public void setYardList(List<Yard> yardList) {
        this.yardList = yardList;
    }

    public List<Yard> getPortList() {
        return portList;
    }

    public void setPortList(List<Yard> portList) {
        this.portList = portList;
    }
}
