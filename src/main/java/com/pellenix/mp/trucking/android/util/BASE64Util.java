/*
 * Base64 text codec over UTF-8, so results do not depend on the platform default charset.
 */
package com.pellenix.mp.trucking.android.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 请求参数与返回内容的 Base64 编解码（UTF-8，结果不换行，可直接拼进 URL）
 */
public class BASE64Util {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encodeStr(String str) {
        // NO_WRAP keeps the output on one line.
        return Base64.encodeToString(str.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decodeStr(String str) {
        // Throws IllegalArgumentException on malformed input.
        return new String(Base64.decode(str, Base64.DEFAULT), UTF_8);
    }
}
