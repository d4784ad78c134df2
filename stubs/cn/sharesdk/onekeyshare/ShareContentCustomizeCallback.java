/*
 * Stand-in for ShareSDK's ShareContentCustomizeCallback (not served here): the app fills the
 * share content for the platform picked.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
