/*
 * Outer wrapper of a response; its only field, data, holds the payload.
 */
package com.pellenix.mp.trucking.android.net;

/**
 * 接口返回的最外层：{"data": {...}}，data 即 BaseResultData
 */
public class BaseResult<R> {

    private BaseResultData<R> data;

    public BaseResultData<R> getData() {
        return data;
    }
}
