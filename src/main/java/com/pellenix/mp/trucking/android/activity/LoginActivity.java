/*
 * Signs the user in, either with a token saved in shared preferences or with phone and password,
 * and routes to the next screen by the server's result code. onCreate stores the screen size and,
 * if a saved token exists, starts an automatic login at once. Both shorter requestLogin overloads
 * call the three-argument one. That method posts the credentials or token along with the device
 * model, OS version, app version, client type "0" and push registration id. The reply is
 * Base64-decoded JSON. When loginVer is present, the token, refresh interval and unread flag are
 * saved from it. Code 0 opens MainActivity, 5 AccountUpdateActivity, 6 IdentityImproveActivity,
 * and any other code goes to handleRsCode.
 */
package com.pellenix.mp.trucking.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.net.bean.LoginInfo;
import com.pellenix.mp.trucking.android.request.bean.LoginRequestBean;
import com.pellenix.mp.trucking.android.util.BASE64Util;
import com.pellenix.mp.trucking.android.util.PhoneInfoUtil;
import com.pellenix.mp.trucking.android.util.StringUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import roboguice.inject.InjectView;

/**
 * 登陆界面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.et_login_phone)
    private EditText mEtPhoneNo;

    @InjectView(R.id.et_login_pwd)
    private EditText mEtPwd;
    @InjectView(R.id.btn_login_login)
    private Button mBtnLogin;
    @InjectView(R.id.tv_login_forget_pwd)
    private TextView mTvRetrievePwd;
    @InjectView(R.id.tv_login_register)
    private TextView mTextViewRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();
        initData();
        // An empty token means there is no saved session. Any other value logs in without the form
        // and shows the progress dialog until the reply arrives.
        if (!"".equals(getToken())) {
            showProgressdialog();
            requestLogin();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {

        // Only the forgot-password and register texts get this activity as their listener here.
        mTvRetrievePwd.setOnClickListener(this);
        mTextViewRegister.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // The screen width and height in pixels are stored under screen_width and screen_high on
        // every launch of this screen.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("screen_width", width);
        editor.putInt("screen_high", height);

        editor.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_login://登录
                // Phone and password each must contain more than spaces before a request is sent.
                if (StringUtil.isTrimBlank(mEtPhoneNo.getText().toString())) {
                    showCenterToast(R.string.hint_login_mobile_null);
                    return;
                }
                if (StringUtil.isTrimBlank(mEtPwd.getText().toString())) {
                    showCenterToast(R.string.hint_login_pwd_null);
                    return;
                }
                // The keyboard is hidden before the progress dialog appears.
                KeyBoardCancle();
                showProgressdialog();
                requestLogin(mEtPhoneNo.getText().toString(), mEtPwd.getText().toString());
                break;
            case R.id.tv_login_register://注册
                intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                // Finishing here removes the login screen from the back stack; the register and
                // forgot-password screens start it again when needed.
                finish();
                break;
            case R.id.tv_login_forget_pwd://找回密码
                intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }


    /**
     * 保存用户类型到本地
     */
    private void setUserType(String userType) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // userType must be numeric text, because Integer.valueOf throws on anything else.
        editor.putInt("user_type", Integer.valueOf(userType));
        editor.commit();
    }

    /**
     * 保存token
     */
    private void saveToken(String token) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("token", token);

        editor.commit();

    }

    /**
     * 保存刷新时间间隔
     */
    private void saveInterval(int interval) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("interval", interval);

        editor.commit();
    }

    /**
     * 是否有未读运单
     */
    private void saveInviteCtn(String num) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("SHARED_INVITE_CTN", num);

        editor.commit();
    }


    /**
     * 登陆
     */
    private void requestLogin() {
        // The token path sends no phone or password.
        requestLogin(null, null, getToken());
    }

    /**
     * 登陆
     */
    private void requestLogin(String userMobile, String pwd) {
        // The password path sends no token, so the server authenticates by credentials only.
        requestLogin(userMobile, pwd, null);
    }

    /**
     * 登陆 : client_type 0表示Android系统
     */
    private void requestLogin(String userMobile, String pwd, String token) {
        FinalHttp fhLogin = new FinalHttp();
        // An empty registration id is sent when no push id has been stored in preferences.
        fhLogin.post("http://api.example//system/systemCtrl/userLogin.rest?paramet=" + LoginRequestBean.toJson(userMobile, pwd, token, Build.MODEL,
                Build.VERSION.RELEASE, PhoneInfoUtil.GET_APP_INFO(this).versionName, "0", mSharedPreferences.getString(JPushInterface.EXTRA_REGISTRATION_ID, "")), new
                AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String obj) {
                        super.onSuccess(obj);
                        BaseResult<LoginInfo> baseResult;
                        try {
                            // The response body is Base64 text, so it is decoded before Gson
                            // parses it into BaseResult<LoginInfo>.
                            baseResult = gson.fromJson(BASE64Util.decodeStr(obj), new TypeToken<BaseResult<LoginInfo>>() {
                            }.getType());
                        } catch (JsonSyntaxException e) {
                            // On a parse failure this returns before dismissProgressDialog is
                            // called here.
                            handleErrorCode(e, 0, e.getMessage());
                            return;
                        }
                        LoginActivity.this.dismissProgressDialog();
                        if (!checkResultIsNull(baseResult)) {
                            //如果baseResult.getData().getLoginVer()不为空,则保存该值
                            if (null != baseResult.getData().getLoginVer()) {
                                saveToken(baseResult.getData().getLoginVer().getTokenCode());
                            }
                            if (null != baseResult.getData().getLoginVer()) {
                                // The interval arrives as text and must parse as an integer.
                                saveInterval(Integer.valueOf(baseResult.getData().getLoginVer().getInterval()));
                                //是否有未读运单
                                saveInviteCtn(baseResult.getData().getLoginVer().getIsRead());
                            }
                            // rs is numeric text. Its value picks the next screen, and this login
                            // screen finishes in each of the three handled cases.
                            switch (Integer.valueOf(baseResult.getData().getRs())) {
                                case ResquestCodeConstants.RESULT_CODE_0: {//成功
                                    //保存用户类型
                                    setUserType(baseResult.getData().getLoginVer().getUserType());

                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    // ISTOLOGIN tells MainActivity that it was opened from a fresh
                                    // login.
                                    intent.putExtra("ISTOLOGIN", true);
                                    startActivity(intent);
                                    finish();
                                    break;
                                }
                                case ResquestCodeConstants.RESULT_CODE_5: {//手机号存在且未完善企业信息
                                    Intent intent = new Intent(LoginActivity.this, AccountUpdateActivity.class);
                                    // The phone field's current text is passed as EXTRA_MOBILE,
                                    // and the next screen uses it to identify the account.
                                    intent.putExtra("EXTRA_MOBILE", mEtPhoneNo.getText().toString());
                                    startActivity(intent);
                                    finish();
                                    break;
                                }
                                case ResquestCodeConstants.RESULT_CODE_6: {//注册完没有选用户类型
                                    Intent intent = new Intent(LoginActivity.this, IdentityImproveActivity.class);
                                    intent.putExtra("EXTRA_MOBILE", mEtPhoneNo.getText().toString());
                                    startActivity(intent);
                                    finish();
                                    break;
                                }
                                default:
                                    // Any code other than 0, 5 or 6 goes to BaseActivity's
                                    // handler, and the user stays on this screen.
                                    handleRsCode(baseResult.getData().getRs());
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // Network failures are reported through the same BaseActivity handler as
                        // parse errors.
                        handleErrorCode(t, errorNo, strMsg);
                    }
                }
        );
    }

}
