/*
 * Holds either a yard or a port row of the yard_and_port table. YardActivity shows yardName for
 * yards and portName for ports, and shows phone and city for both. The unused id and name pair of
 * a row can stay null.
 */
package com.pellenix.mp.trucking.android.net.bean;

/**
 * 车场/港口，两者同用此类（yard_and_port 表）
 */
public class Yard {

    private String yardId;
    private String yardName;
    private String phone;
    private String portId;
    private String portName;
    /**
     * 城市
     */
    private String city;

    public String getYardId() {
        return yardId;
    }

    public void setYardId(String yardId) {
        this.yardId = yardId;
    }

    public String getYardName() {
        return yardName;
    }

    public void setYardName(String yardName) {
        this.yardName = yardName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPortId() {
        return portId;
    }

    public void setPortId(String portId) {
        this.portId = portId;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    /**
     * May be null; YardActivity shows null as an empty string.
     */
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
