/*
 * Stand-in for ShareSDK's Wechat platform (not served here): only its name, compared by the app's
 * share callback and used by OnekeyShare.show.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
