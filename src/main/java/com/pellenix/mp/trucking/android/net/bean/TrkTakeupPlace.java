/*
 * Take-up place bean with an id, a name and a city. TrkTakeupPlaceManager writes these three
 * fields to columns of the same names and reads them back, so adding a field needs changes to both
 * its save and its row-mapping code.
 */
package com.pellenix.mp.trucking.android.net.bean;

public class TrkTakeupPlace {

    /**
     * 取箱地ID
     */
    private String takeupPlaceId;
    /**
     * 取箱地名称
     */
    private String takeupPlaceName;
    /**
     * 城市
     */
    private String city;

    public String getTakeupPlaceId() {
        return takeupPlaceId;
    }

    public void setTakeupPlaceId(String takeupPlaceId) {
        this.takeupPlaceId = takeupPlaceId;
    }

    public String getTakeupPlaceName() {
        return takeupPlaceName;
    }

    public void setTakeupPlaceName(String takeupPlaceName) {
        this.takeupPlaceName = takeupPlaceName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

}
