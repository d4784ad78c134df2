/*
 * Stand-in for ShareSDK's OnekeyShare (not served here): sign-in and sharing through ShareSDK is
 * not rebuilt. show() asks the app's callback for the Wechat platform's content (as the share
 * sheet does when one is picked) and hands its text and link to Android's own share chooser.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {

    private ShareContentCustomizeCallback mCallback;

    /** 无 SSO 授权可关 */
    public void disableSSOWhenAuthorize() {
    }

    /** Android 的文字分享不带图片 */
    public void setViewToShare(Bitmap bitmap) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        mCallback = callback;
    }

    public void show(Context context) {
        Platform.ShareParams params = new Platform.ShareParams();
        if (mCallback != null) {
            mCallback.onShare(new Platform(Wechat.NAME), params);
        }
        String title = params.getTitle();
        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, params.getText() + " " + params.getUrl())
                .putExtra(Intent.EXTRA_SUBJECT, title), title));
    }
}
