/*
 * Assembles an encoded request parameter from tokenCode, ctnId, ctnNo, sealNo, takeupPlace and
 * flag. The values are copied onto a new instance, serialized to JSON by the inherited gson, then
 * passed through BASE64Util.encodeStr.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

public class UpdateTruckCtnRequest extends BaseRequest{

    private String tokenCode;
    private String ctnId;
    private String ctnNo;
    private String sealNo;
    private String takeupPlace;
    private String flag;

    public static String toJson(String tokenCode , String ctnId , String ctnNo , String sealNo , String takeupPlace , int flag){
        instance = new UpdateTruckCtnRequest();

        instance.tokenCode = tokenCode;
        instance.ctnId = ctnId;
        instance.ctnNo = ctnNo;
        instance.sealNo = sealNo;
        instance.takeupPlace = takeupPlace;
        // flag travels as a string, so 1 becomes "1" in the JSON.
        instance.flag = String.valueOf(flag);
        return BASE64Util.encodeStr(gson.toJson(instance));
    }

    private static UpdateTruckCtnRequest instance;
}
