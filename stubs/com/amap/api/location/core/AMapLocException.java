/*
 * Stand-in for AMap location's AMapLocException (not served here): the error of an AMapLocation;
 * the stand-in only delivers positions the platform gave, so its code is 0.
 */
package com.amap.api.location.core;

public class AMapLocException extends Exception {

    private final int errorCode;

    public AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
