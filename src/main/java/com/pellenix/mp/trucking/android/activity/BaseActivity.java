/*
 * Serves as the shared parent for the app's activities: onCreate caches the application object,
 * the support fragment manager and the private "jikatong.xml" preferences that the helpers below
 * read and write, so subclasses must call super.onCreate before using them. Around that it offers
 * title-bar wiring, centered toasts, one reused progress dialog, tips and confirm dialogs rebuilt
 * on every call, and getters and setters for the application's config preferences. Subclass
 * network callbacks pass server result codes to handleRsCode and transport failures to
 * handleErrorCode, which also closes the progress dialog. The class is its own click listener, so
 * the back arrow finishes the activity.
 */
package com.pellenix.mp.trucking.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.pellenix.mp.trucking.android.JiKaTongApplication;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.widget.ConfirmCancelDialog;
import com.pellenix.mp.trucking.android.widget.TipsDialog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

import roboguice.activity.RoboFragmentActivity;

/**
 * [基本类，所有的activity都从此继承]
 */
public class BaseActivity extends RoboFragmentActivity implements View.OnClickListener {

    /**
     * Set in onCreate from getSupportFragmentManager; it is null until super.onCreate of this
     * class has run.
     */
    protected FragmentManager mFragmentMan;
    protected Intent intent;
    /**
     * 切换Fragment的引用
     */
    protected Fragment mContent;

    @Inject
    protected Context mContext;

    /**
     * Private "jikatong.xml" store that holds "token" and "user_type"; result code 2 blanks the
     * token. It is separate from the application's config store used by the getCon/setCon methods.
     */
    protected SharedPreferences mSharedPreferences;
    /**
     * Created on the first show and reused afterwards; dismissProgressDialog checks for null, so
     * it may be called before any dialog has been shown.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Holds only the most recent tips dialog; each showTipsDialog call replaces the reference
     * without dismissing an earlier dialog, so isTipsShowing and dismissTipsDialog only see the
     * latest one.
     */
    private TipsDialog mTipsDialog;
    /**
     * Like mTipsDialog, it tracks only the confirm dialog built by the latest
     * showConfirmCancelDialog call.
     */
    private ConfirmCancelDialog mConfirmCancelDialog;

    protected JiKaTongApplication jktApplication;
    /**
     * One Gson instance that subclasses share for parsing responses.
     */
    protected Gson gson = new Gson();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super.onCreate runs first so RoboGuice has injected members such as mContext before the
        // fields below are set.
        super.onCreate(savedInstanceState);
        jktApplication = (JiKaTongApplication) getApplication();
        mFragmentMan = getSupportFragmentManager();
        // MODE_PRIVATE keeps the file private to this app; every activity that opens the same name
        // shares one preferences store.
        mSharedPreferences = getSharedPreferences("jikatong.xml", MODE_PRIVATE);
    }

    /**
     * 在屏幕中心显示toast
     *
     * @param msg
     */
    protected void showCenterToast(int msg) {
        showCenterToast(getString(msg));
    }


    /**
     * 在屏幕中心显示toast
     * @param msg
     */
    protected void showCenterToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero x and y offsets moves the toast from its default bottom
        // position to the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Requires a layout containing tv_title_back to be set with setContentView first; otherwise
     * findViewById returns null and the next line throws.
     */
    protected void enableBackBtn() {
        TextView tv_back = (TextView) findViewById(R.id.tv_title_back);
        tv_back.setVisibility(View.VISIBLE);

        // 使可以点击
        tv_back.setOnClickListener(this);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource and delegates to the String overload, which writes into the
        // layout's tv_title view rather than changing the window title.
        setTitle(getResources().getString(titleId));
    }

    /**
     * Like enableBackBtn, this needs tv_title in the current layout.
     */
    public void setTitle(String title) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
    }


    @Override
    public void onClick(View v) {
        // Only the back arrow is handled here; subclasses that override onClick call super so the
        // back arrow keeps finishing the activity.
        switch (v.getId()) {
            case R.id.tv_title_back:
                finish();
                break;

            default:
                break;
        }
    }
    /**
     * 通用的显示请求结果的处理方法
     */
    public void handleRsCode(String rs) {
        // rs must be a decimal integer string; a null or non-numeric value throws
        // NumberFormatException before any branch runs. Java requires every case constant to be
        // distinct, so each code reaches exactly one branch.
        switch (Integer.valueOf(rs)) {
            case ResquestCodeConstants.RESULT_CODE_1:
                showCenterToast(R.string.toast_rs_1);
                break;
            case ResquestCodeConstants.RESULT_CODE_2:
                showCenterToast(R.string.toast_rs_2);
                // Blanks the saved token and commits it before LoginActivity is opened and this
                // screen finishes, so later getToken calls return the same empty value as when no
                // token was ever stored.
                SharedPreferences.Editor sharedata = mSharedPreferences.edit();
                sharedata.putString("token","");
                sharedata.commit();
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                finish();
                break;
            case ResquestCodeConstants.RESULT_CODE_3:
                showCenterToast(R.string.toast_rs_3);
                break;
            case ResquestCodeConstants.RESULT_CODE_4:
                showCenterToast(R.string.toast_rs_4);
                break;
            case ResquestCodeConstants.RESULT_CODE_7:
                showCenterToast(R.string.toast_rs_7);
                break;
            case ResquestCodeConstants.RESULT_CODE_10:
                // These three codes use dialogWarns, which stays on screen until the user
                // dismisses it, instead of a short-lived toast.
                dialogWarns(R.string.toast_rs_10);
                break;
            case ResquestCodeConstants.RESULT_CODE_11:
                dialogWarns(R.string.toast_rs_11);
                break;
            case ResquestCodeConstants.RESULT_CODE_12:
                dialogWarns(R.string.toast_rs_12);
                break;
            case ResquestCodeConstants.RESULT_CODE_13:
                showCenterToast(R.string.toast_rs_13);
                break;
            case ResquestCodeConstants.RESULT_CODE_14:
                showCenterToast(R.string.toast_rs_14);
                break;
            case ResquestCodeConstants.RESULT_CODE_15:
                showCenterToast(R.string.toast_rs_15);
                break;
            case ResquestCodeConstants.RESULT_CODE_201:
                showCenterToast(R.string.toast_rs_201);
                break;
            case ResquestCodeConstants.RESULT_CODE_202:
                showCenterToast(R.string.toast_rs_202);
                break;
            case ResquestCodeConstants.RESULT_CODE_203:
                showCenterToast(R.string.toast_rs_203);
                break;
            case ResquestCodeConstants.RESULT_CODE_204:
                showCenterToast(R.string.toast_rs_204);
                break;
            case ResquestCodeConstants.RESULT_CODE_208:
                showCenterToast(R.string.toast_rs_208);
                break;
            case ResquestCodeConstants.RESULT_CODE_209:
                showCenterToast(R.string.toast_rs_209);
                break;
            case ResquestCodeConstants.RESULT_CODE_210:
                showCenterToast(R.string.toast_rs_210);
                break;
            case ResquestCodeConstants.RESULT_CODE_211:
                showCenterToast(R.string.toast_rs_211);
                break;
            case ResquestCodeConstants.RESULT_CODE_301:
                showCenterToast(R.string.toast_rs_301);
                break;
            case ResquestCodeConstants.RESULT_CODE_302:
                showCenterToast(R.string.toast_rs_302);
                break;
            case ResquestCodeConstants.RESULT_CODE_401:
                showCenterToast(R.string.toast_rs_401);
                break;
            case ResquestCodeConstants.RESULT_CODE_402:
                showCenterToast(R.string.toast_rs_402);
                break;
            case ResquestCodeConstants.RESULT_CODE_403:
                showCenterToast(R.string.toast_rs_403);
                break;
            case ResquestCodeConstants.RESULT_CODE_501:
                showCenterToast(R.string.toast_rs_501);
                break;
            case ResquestCodeConstants.RESULT_CODE_502:
                showCenterToast(R.string.toast_rs_502);
                break;
            case ResquestCodeConstants.RESULT_CODE_503:
                showCenterToast(R.string.toast_rs_503);
                break;


            // A code with no case gets no feedback at all.
            default:
                break;
        }
    }


    /**
     * The overloads all end in showProgressDialog(String, String) with an empty title; only the
     * message text is written into the custom layout.
     */
    public void showProgressdialog() {
        showProgressdialog(R.string.dialog_loading);
    }

    public void showProgressdialog(int strResId) {
        showProgressdialog(getResources().getString(strResId));
    }

    public void showProgressdialog(String msg) {
        showProgressDialog("", msg);
    }

    /**
     * 显示加载中对话框
     *
     * @param title
     * @param msg
     */
    @SuppressLint("InlinedApi")
    public void showProgressDialog(String title, String msg) {
        if (null == mProgressDialog) {
            // R.style.mydialog themes the dialog; the instance is kept so repeated calls reuse one
            // dialog instead of stacking new ones.
            mProgressDialog = new ProgressDialog(this,R.style.mydialog);
        }
        // show() comes before setContentView so the custom layout replaces the one ProgressDialog
        // installs when it is first shown, and tv_loading_msg can be found only once that layout
        // is present.
        mProgressDialog.show();
        mProgressDialog.setContentView(R.layout.custom_progressdialog);
        TextView textView = (TextView) mProgressDialog.findViewById(R.id.tv_loading_msg);

        // Outside taps are ignored, but the back key can still cancel the dialog because its
        // cancelable flag is left at the default.
        mProgressDialog.setCanceledOnTouchOutside(false);
        textView.setText(msg);
    }

    public void showProgressDialog(int titleResId, int msgResId) {
        showProgressDialog(getString(titleResId), getString(msgResId));
    }

    /**
     * Does nothing if no dialog was ever created or the dialog is already hidden.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 读取Integer型的共享参数：用户的类型
     */
    protected int getUserType() {
        // Returns 3 when "user_type" has never been stored.
        return mSharedPreferences.getInt("user_type", 3);
    }

    /**
     * 显示TipsDialog
     *
     * @param msg
     */
    public void showTipsDialog(String msg) {
        showTipsDialog("", msg);
    }

    public void showTipsDialog(int title, int msg) {
        // Showing a dialog on a finishing activity risks a leaked window or a bad-token error, so
        // nothing is shown in that case.
        if (!isFinishing()) {
            mTipsDialog = new TipsDialog(mContext, title, msg);
            // Both the back key and a tap outside close the dialog.
            mTipsDialog.setCancelable(true);
            mTipsDialog.setCanceledOnTouchOutside(true);
            mTipsDialog.show();
        }
    }

    public void showTipsDialog(String title, String msg) {
        if (!isFinishing()) {
            mTipsDialog = new TipsDialog(mContext, title, msg);
            mTipsDialog.setCancelable(true);
            mTipsDialog.setCanceledOnTouchOutside(true);
            mTipsDialog.show();
        }
    }

    /**
     * The listener is handed to TipsDialog; ChangePwdActivity uses it to dismiss the dialog and
     * finish the screen.
     */
    public void showTipsDialog(String title, String msg,android.view.View.OnClickListener listener) {
        if (!isFinishing()) {
            mTipsDialog = new TipsDialog(mContext, title, msg, listener);
            mTipsDialog.setCancelable(true);
            mTipsDialog.setCanceledOnTouchOutside(true);
            mTipsDialog.show();
        }
    }

    public boolean isTipsShowing() {
        // Returns false before any tips dialog has been built.
        return mTipsDialog == null ? false : mTipsDialog.isShowing();
    }

    public void dismissTipsDialog() {
        if (mTipsDialog != null && mTipsDialog.isShowing()) {
            mTipsDialog.dismiss();
        }
    }

    /**
     * 检测请求返回的结果是否为空
     */
    protected boolean checkResultIsNull(Object obj) {
        // Only a null reference returns true and shows toast_null; a non-null object with empty
        // content passes.
        boolean isNull = false;
        if (obj == null) {
            showCenterToast(R.string.toast_null);
            isNull = true;
        }
        return isNull;
    }

    /**
     * Returns an empty string when no token is stored or after result code 2 has blanked it.
     */
    protected String getToken() {
        return mSharedPreferences.getString("token", "");
    }

    /**
     * 统一处理错误代码
     */
    public void handleErrorCode(Throwable t, int errorNo, String strMsg) {

        // Dismissing first means a failed request never leaves the loading dialog up, whichever
        // branch follows.
        dismissProgressDialog();

        // The three timeout types share toast_time_out, UnknownHostException (a host name that
        // could not be resolved) maps to toast_no_connection, and anything else gets toast_error.
        // A null t fails every isInstance check, so it also gets toast_error.
        if (ConnectTimeoutException.class.isInstance(t)) {
            showCenterToast(R.string.toast_time_out);
        } else if (TimeoutException.class.isInstance(t)) {
            showCenterToast(R.string.toast_time_out);
        } else if (UnknownHostException.class.isInstance(t)) {
            showCenterToast(R.string.toast_no_connection);
        } else if (SocketTimeoutException.class.isInstance(t)) {
            showCenterToast(R.string.toast_time_out);
        } else {
            // 请求错误处理
            showCenterToast(R.string.toast_error);
        }
        // String.valueOf turns a null message into the text "null", so Log.e never receives null.
        Log.e("handleErrorCode", String.valueOf(strMsg));

    }

    /**
     * 隐藏软键盘
     */
    protected void KeyBoardCancle() {
        // peekDecorView returns null if the window has no decor view yet; then there is no window
        // token and no keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard whether it was opened explicitly or implicitly.
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示确认取消弹窗
     */
    public void showConfirmCancelDialog(int msg,android.view.View.OnClickListener listener) {
        showConfirmCancelDialog(getString(msg) ,listener);
    }

    /**
     * 显示确认取消弹窗
     */
    public void showConfirmCancelDialog(String msg ,android.view.View.OnClickListener listener) {
        // Same isFinishing guard as the tips dialogs; the new dialog replaces any earlier
        // mConfirmCancelDialog reference.
        if (!isFinishing()) {
            mConfirmCancelDialog = new ConfirmCancelDialog(mContext, msg, listener);
            mConfirmCancelDialog.setCancelable(true);
            mConfirmCancelDialog.setCanceledOnTouchOutside(true);
            mConfirmCancelDialog.show();
        }
    }

    public void showConfirmCancelDialog(String msg ,android.view.View.OnClickListener listener, String btn_text) {
        if (!isFinishing()) {
            mConfirmCancelDialog = new ConfirmCancelDialog(mContext, msg, listener,btn_text);
            mConfirmCancelDialog.setCancelable(true);
            mConfirmCancelDialog.setCanceledOnTouchOutside(true);
            mConfirmCancelDialog.show();
        }
    }

    public boolean isConfirmCancelDialogShowing() {
        // Returns false before any confirm dialog has been built.
        return mConfirmCancelDialog == null ? false : mConfirmCancelDialog.isShowing();
    }

    public void dismissConfirmCancelDialog() {
        if (mConfirmCancelDialog != null && mConfirmCancelDialog.isShowing()) {
            mConfirmCancelDialog.dismiss();
        }
    }


    /**
     * 获取版本信息
     */
    public String getVersionName(){
        // Falls back to an empty string if PackageManager cannot find the package; flags 0 asks
        // for no extra package details.
        String  versionName = "";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                    0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("BASEAVTIVITY","",e);
        }
        return versionName;
    }

    /**
     * 设置configshare中的版本是否更新 key_isupdate
     * @param isUpDate
     */
    public void setConIsUpDate(String isUpDate){
        // Writes to the application's config store, not to mSharedPreferences; commit writes
        // synchronously.
        jktApplication.getConfigShare().edit().putString("key_isupdate", isUpDate).commit();
    }

    /**
     * 获取是否更新版本的信息
     */
    public String getConIsUpDate(){
        // Defaults to "1" when key_isupdate has never been set.
        return jktApplication.getConfigShare().getString("key_isupdate", "1");
    }

    /**
     * 设置configshare中的版本 key_version
     */
    public void setConVer(String version ){
        jktApplication.getConfigShare().edit().putString("key_version", version).commit();
    }

    /**
     * 获取configshare中的版本 key_version
     */
    public String getConVer(){
        // Like getConFun, getConBug and getConRel, a missing key reads as an empty string.
        return jktApplication.getConfigShare().getString("key_version", "");
    }

    /**
     * 获取新功能信息
     */
    public String getConFun(){
        return jktApplication.getConfigShare().getString("key_function", "");
    }

    /**
     * 设置新功能简介
     * @param function
     */
    public void setConFun(String function){
        jktApplication.getConfigShare().edit().putString("key_function", function).commit();
    }

    /**
     * 设置bug简介
     * @param bug
     */
    public void setConBug(String bug){
        jktApplication.getConfigShare().edit().putString("key_bug", bug).commit();
    }

    /**
     * 获取bug简介
     */
    public String getConBug(){
        return jktApplication.getConfigShare().getString("key_bug", "");
    }

    /**
     * 设置版本Releases
     * @param rel
     */
    public void setConRel(String rel){
        jktApplication.getConfigShare().edit().putString("key_releases", rel).commit();
    }

    /**
     * 获取版本Releases
     */
    public String getConRel(){
        return jktApplication.getConfigShare().getString("key_releases", "");
    }

    /**
     * 设置对话框
     * @param message
     */
    public void dialogWarns(int message){
        // A new dialog is built on every call and no reference is kept; the message resource
        // becomes the dialog title and there is no body text.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(message));
        // The empty listener still closes the dialog, because AlertDialog dismisses itself after
        // any button click.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.create().show();
    }
}
