/*
 * Stand-in for ShareSDK's QQ platform (not served here): only its name, compared by the app's
 * share callback.
 */
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
