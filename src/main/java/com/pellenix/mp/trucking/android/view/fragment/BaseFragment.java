/*
 * Shared base for the app's fragments: onCreate binds the host activity and a private
 * SharedPreferences file, and subclasses call the helpers from their network callbacks. A typical
 * request shows a progress dialog. On failure it goes through handleErrorCode, which dismisses the
 * dialog and maps the exception type to a centered toast. On success the subclass dismisses the
 * dialog and passes a non-zero server rs code to handleRsCode for its toast. The token and user
 * type read from the preferences are shared with subclasses, and RESULT_CODE_2 clears the token
 * and sends the user to LoginActivity. Each dialog kind keeps one reference so later calls can
 * query or dismiss it.
 */
package com.pellenix.mp.trucking.android.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.activity.LoginActivity;
import com.pellenix.mp.trucking.android.activity.impl.BackPressImpl;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.listener.OnBackPressListener;
import com.pellenix.mp.trucking.android.widget.ConfirmCancelDialog;
import com.pellenix.mp.trucking.android.widget.TipsDialog;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class BaseFragment extends Fragment implements OnBackPressListener, View.OnClickListener {

    /**
     * Marked for injection but overwritten in onCreate with getActivity(), so every helper that
     * uses it needs onCreate to have run first.
     */
    @Inject
    protected Activity mActivity;

    /**
     * Set in onCreate from the file jikatong.xml; getToken, getUserType and the token reset in
     * handleRsCode all use it.
     */
    protected SharedPreferences mSharedPreferences;

    /**
     * Holds only the newest tips dialog; each show call replaces it, so isTipsShowing and
     * dismissTipsDialog only see the latest one.
     */
    private TipsDialog mTipsDialog;
    /**
     * Created once on first use and then reused by every later show call.
     */
    private ProgressDialog mProgressDialog;
    private ConfirmCancelDialog mConfirmCancelDialog;
    protected Gson gson = new Gson();


    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the injected value with the attached activity; super.onCreate must stay first.
        mActivity = getActivity();
        mSharedPreferences = mActivity.getSharedPreferences("jikatong.xml", Context.MODE_PRIVATE);
    }

    @Override
    public boolean onBackPressed() {
        // Back handling is handed to BackPressImpl with this fragment, and its boolean is returned
        // as is.
        return new BackPressImpl(this).onBackPressed();
    }

    protected void showTips() {
    }



    protected void showCenterToast(int resId) {
        // getString throws if resId is not a string resource or the fragment is detached; the
        // exception is only logged and no toast appears.
        try {
            showCenterToast(getString(resId));
        } catch (Exception e) {
            Log.e("BaseFragment", e.toString());
        }
    }

    protected void showCenterToast(String msg) {
        // Uses getActivity() rather than mActivity, so the toast follows the current attachment.
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void enableBackBtn(View view) {
        // The view must contain tv_title_back; clicks on it reach onClick below, which sends a
        // back key event.
        view.findViewById(R.id.tv_title_back).setVisibility(View.VISIBLE);
        view.findViewById(R.id.tv_title_back).setOnClickListener(this);
    }


    protected void setTitle(View view, int strId) {
        setTitle(view, getResources().getString(strId));
    }

    protected void setTitle(View view, String text) {
        // The layout passed in must contain tv_title; findViewById would otherwise return null and
        // setText would throw.
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(text);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void handleResultCode(String resultCode) {
		// resultCode must be a decimal integer string, since Integer.valueOf throws
		// NumberFormatException otherwise. Codes other than the three listed show nothing.
		switch (Integer.valueOf(resultCode)) {
		case ResquestCodeConstants.RESULT_CODE_1:
			showCenterToast(R.string.toast_result_code_1);
			break;
		case ResquestCodeConstants.RESULT_CODE_88:
			showCenterToast(R.string.toast_result_code_88);
			break;
		case ResquestCodeConstants.RESULT_CODE_500:
			showCenterToast(R.string.toast_result_code_500);
			break;
		default:
			break;
		}
	}


    @Override
    public void onClick(View v) {
    	
    	
        switch (v.getId()) {
            case R.id.tv_title_back:
				/**
				 * 模拟返回键，sendKeyDownUpSync不能在主线程调用，所以另起线程
				 */
				new Thread() {
					@Override
					public void run() {
						try {
							// The key event goes through normal key dispatch, so the activity's
							// own back handling runs; any failure is only printed.
							Instrumentation inst = new Instrumentation();
							inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
                break;

            default:
                break;
        }
    }

    /**
     * 显示提示框
     */
    public void showProgressdialog() {
        // All three showProgressdialog overloads end in showProgressDialog with an empty title and
        // the given or default dialog_loading text.
        showProgressdialog(R.string.dialog_loading);
    }

    /**
     * 显示提示框
     */
    public void showProgressdialog(int strResId) {
        showProgressdialog(getResources().getString(strResId));
    }

    /**
     * 显示提示框
     */
    public void showProgressdialog(String msg) {
        this.showProgressDialog("", msg);
    }


    @SuppressLint("InlinedApi")
    public void showProgressDialog(String title, String msg) {
        // Built lazily with the mydialog style and reused, so repeated calls re-show the same
        // dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity, R.style.mydialog);

        }


        // ProgressDialog installs its own layout when first shown, so the custom layout is set
        // after show() to replace it; tv_loading_msg is then looked up inside that layout.
        mProgressDialog.show();
        mProgressDialog.setContentView(R.layout.custom_progressdialog);
        TextView textView = (TextView) mProgressDialog.findViewById(R.id.tv_loading_msg);

        // Touches outside do not close it, so only dismissProgressDialog hides it.
        mProgressDialog.setCanceledOnTouchOutside(false);
        textView.setText(msg);
    }

    public void showProgressDialog(int titleResId, int msgResId) {
        this.showProgressDialog(getString(titleResId), getString(msgResId));
    }

    public void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden, so callbacks may
        // call this more than once.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected int getUserType() {
        // Returns 3 when no user_type has been stored.
        return mSharedPreferences.getInt("user_type", 3);
    }

    public void showTipsDialog(int title, int msg) {
        // Only shows while the fragment is visible. A new TipsDialog replaces the stored reference
        // each time, and this method does not dismiss the previous one.
        if (isVisible()) {
            mTipsDialog = new TipsDialog(mActivity, title, msg);
            mTipsDialog.setCancelable(true);
            mTipsDialog.setCanceledOnTouchOutside(true);
            mTipsDialog.show();

        }
    }

    public void showTipsDialog(int msgId) {
        this.showTipsDialog(getString(msgId));
    }

    public void showTipsDialog(String msg) {
        this.showTipsDialog("", msg);
    }

    public void showTipsDialog(String title, String msg) {
        if (isVisible()) {
            mTipsDialog = new TipsDialog(mActivity, title, msg);
            mTipsDialog.setCancelable(true);
            mTipsDialog.setCanceledOnTouchOutside(true);
            mTipsDialog.show();
        }
    }

    public boolean isTipsShowing() {
        // False when no tips dialog has been created yet.
        return (mTipsDialog != null) ? mTipsDialog.isShowing() : false;
    }

    public void dismissTipsDialog() {
        if ((mTipsDialog != null) && mTipsDialog.isShowing()) {
            mTipsDialog.dismiss();
        }
    }

    protected String getToken() {
        // Empty string when no token is stored or after handleRsCode cleared it for RESULT_CODE_2.
        return mSharedPreferences.getString("token", "");
    }

    public void handleErrorCode(Throwable t, int errorNo, String strMsg) {
        // The progress dialog is dismissed first, so a failed request does not leave it showing.
        dismissProgressDialog();
        // Checks run in order. Connect timeouts, socket timeouts and TimeoutException map to
        // toast_time_out, and UnknownHostException maps to toast_no_connection. Anything else,
        // such as a JsonSyntaxException passed in by a subclass, falls through to toast_error.
        if (ConnectTimeoutException.class.isInstance(t))
            showCenterToast(R.string.toast_time_out);
        else if (TimeoutException.class.isInstance(t))
            showCenterToast(R.string.toast_time_out);
        else if (UnknownHostException.class.isInstance(t))
            showCenterToast(R.string.toast_no_connection);
        else if (SocketTimeoutException.class.isInstance(t))
            showCenterToast(R.string.toast_time_out);
        else
            showCenterToast(R.string.toast_error);
        // String.valueOf turns a null strMsg into the text null before logging.
        Log.e("handleErrorCode", String.valueOf(strMsg));


    }

    public void handleRsCode(String rs) {
        // Does nothing unless the fragment is visible, so a response arriving while hidden shows
        // no toast and skips the logout path. rs must parse as an integer, and codes without a
        // case are ignored.
        if (isVisible()) {
            switch (Integer.valueOf(rs)) {
                case ResquestCodeConstants.RESULT_CODE_1:
                    showCenterToast(R.string.toast_rs_1);
                    break;
                case ResquestCodeConstants.RESULT_CODE_2:
                    showCenterToast(R.string.toast_rs_2);
                    /**
                     * token置空
                     */
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putString("token", "");
                    editor.commit();

                    startActivity(new Intent(mActivity, LoginActivity.class));
                    mActivity.finish();
                    break;
                case ResquestCodeConstants.RESULT_CODE_3:
                    showCenterToast(R.string.toast_rs_3);
                    break;
                case ResquestCodeConstants.RESULT_CODE_4:
                    showCenterToast(R.string.toast_rs_4);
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

                default:
                    break;
            }
        }
    }

    protected boolean checkResultIsNull(Object obj) {
        // Returns true and shows toast_null only when obj is null; callers return early or skip
        // handling on true.
        boolean isNull = false;
        if (obj == null) {
            showCenterToast(R.string.toast_null);
            isNull = true;
        }
        return isNull;
    }

    public void showConfirmCancelDialog(int msg, View.OnClickListener listener) {
        // Works like showTipsDialog: it shows only while visible and keeps the newest dialog. The
        // listener is passed straight to ConfirmCancelDialog.
        if (isVisible()) {
            mConfirmCancelDialog = new ConfirmCancelDialog(mActivity, getString(msg), listener);
            mConfirmCancelDialog.setCancelable(true);
            mConfirmCancelDialog.setCanceledOnTouchOutside(true);
            mConfirmCancelDialog.show();
        }
    }

    public void showConfirmCancelDialog(String msg, View.OnClickListener listener) {
        if (isVisible()) {
            mConfirmCancelDialog = new ConfirmCancelDialog(mActivity, msg, listener);
            mConfirmCancelDialog.setCancelable(true);
            mConfirmCancelDialog.setCanceledOnTouchOutside(true);
            mConfirmCancelDialog.show();
        }
    }

    public boolean isConfirmCancelDialogShowing() {
        // False when no confirm dialog has been created yet.
        return (mConfirmCancelDialog != null) ? mConfirmCancelDialog.isShowing() : false;
    }

    public void dismissConfirmCancelDialog() {
        if (mConfirmCancelDialog != null && mConfirmCancelDialog.isShowing()) {
            mConfirmCancelDialog.dismiss();
        }
    }


}
