/*
 * Builds an encoded parameter from seven values. They are stored on a new instance, the inherited
 * gson renders it as JSON, and BASE64Util.encodeStr encodes the text.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

/**
 * Description： 更新车辆状态request
 */
public class UpdateTruckStatusRequest extends BaseRequest{

    private String tokenCode;
    private String ctnId;
    private String truckingUserId;
    private String state;
    private String ctnNo;
    private String sealNo;
    private String takeupPlace;

    public static String toJson(String tokenCode , String ctnId , int state , String truckingUserId , String ctnNo , String sealNo , String takeupPlace){
        instance = new UpdateTruckStatusRequest();

        instance.tokenCode = tokenCode;
        instance.ctnId = ctnId;
        // state arrives as an int but is stored as text, so 2 is sent as "2". It is the third
        // argument, before truckingUserId, unlike the field order.
        instance.state = String.valueOf(state);
        instance.truckingUserId = truckingUserId;
        instance.ctnNo = ctnNo;
        instance.sealNo = sealNo;
        instance.takeupPlace = takeupPlace;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }

    private static UpdateTruckStatusRequest instance;
}
