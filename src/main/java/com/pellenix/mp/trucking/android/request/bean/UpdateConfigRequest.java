/*
 * Turns a version string into a request parameter. A new instance stores it, the inherited gson
 * writes it as JSON, and BASE64Util.encodeStr encodes that text.
 */
package com.pellenix.mp.trucking.android.request.bean;

import com.pellenix.mp.trucking.android.util.BASE64Util;

/**
 * Description：更新版本配置request
 */
public class UpdateConfigRequest extends BaseRequest{

    private String version;

    public static String toJson(String version){
        instance = new UpdateConfigRequest();

        instance.version = version;
        return BASE64Util.encodeStr(gson.toJson(instance));
    }

    private static UpdateConfigRequest instance;
}
