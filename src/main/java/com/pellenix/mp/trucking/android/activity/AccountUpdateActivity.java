/*
 * Asks the user to confirm an existing account by entering its password, and logs in with it. The
 * screen shows the account number from the "EXTRA_MOBILE" extra and enables the update button only
 * while the password field has text. A click posts a login request, decodes the Base64 response
 * and parses it with Gson into BaseResult<LoginInfo>. An rs code of 6 goes on to
 * IdentityImproveActivity with the same number. Code 0 stores the user type and invite flag, then
 * opens MainActivity. Any other code goes to handleRsCode.
 */
package com.pellenix.mp.trucking.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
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
import com.pellenix.mp.trucking.android.widget.ClearEditText;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import roboguice.inject.InjectView;

/**
 * 检验旧账户密码
 */
public class AccountUpdateActivity extends BaseActivity {

    /** 账户信息 */
    @InjectView(R.id.tv_account_update_mobile)
    private TextView mTextViewAccount;

    @InjectView(R.id.et_pwd)
    private ClearEditText mClearEditTextPwd;

    @InjectView(R.id.btn_update)
    private Button mButtonUpdate;

    @InjectView(R.id.tv_find_pwd)
    private TextView mTextViewFindPwd;

    /** 账号 */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_update);

        // The number is kept for the request and is passed on to IdentityImproveActivity.
        mobile = getIntent().getStringExtra("EXTRA_MOBILE");

        // Two font spans: the label in grey followed by the account number in orange.
        mTextViewAccount.setText(Html.fromHtml("<font color=#666666>"
                + getString(R.string.txt_account_update_yjt_club_account) + "</font><font color=#FF8500>" + mobile
                + "</font>"));

        mClearEditTextPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button stays disabled while the field is empty, so a request is only sent
                // with at least one password character.
                if (s.length() > 0) {
                    mButtonUpdate.setEnabled(true);
                } else {
                    mButtonUpdate.setEnabled(false);
                }
            }
        });

        mTextViewFindPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_update:
                showProgressdialog();
                requestUpdate();
                break;
            case R.id.tv_find_pwd:
                startActivity(new Intent(AccountUpdateActivity.this, ForgetPwdActivity.class));
                // The activity is finished, so going back from ForgetPwdActivity does not return
                // to this screen.
                finish();
                break;
        }
    }

    /** 请求 */
    private void requestUpdate() {
        FinalHttp fh = new FinalHttp();
        // The request carries the number, the typed password, the device model, the OS release,
        // the app version name, the fixed value "1" and the stored push registration id (empty
        // string if none is stored).
        fh.post("http://api.example//system/systemCtrl/userLogin.rest?paramet=" + LoginRequestBean.toJson(mobile, mClearEditTextPwd.getText().toString(), null, Build.MODEL, Build.VERSION.RELEASE, PhoneInfoUtil.GET_APP_INFO(AccountUpdateActivity.this).versionName, "1", mSharedPreferences.getString(JPushInterface.EXTRA_REGISTRATION_ID, "")), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String obj) {
                super.onSuccess(obj);
                BaseResult<LoginInfo> item;
                try {
                    // The response body is Base64 text, so it is decoded before Gson parses it; a
                    // parse error is handed to handleErrorCode and stops here.
                    item = gson.fromJson(BASE64Util.decodeStr(obj),
                            new TypeToken<BaseResult<LoginInfo>>() {
                            }.getType());
                } catch (JsonSyntaxException e) {
                    handleErrorCode(e, 0, e.getMessage());
                    return;
                }
                dismissProgressDialog();
                if (checkResultIsNull(item)) {
                    return;
                }
                // The token is saved whenever login data is present, before the rs code is
                // checked, so a non-zero code can still store it.
                if (item.getData().getLoginVer() != null) {
                    saveToken(item.getData().getLoginVer().getTokenCode());
                }
                // rs arrives as a string and is turned into an int so it can be matched against
                // the result-code constants.
                switch (Integer.valueOf(item.getData().getRs())) {
                    case ResquestCodeConstants.RESULT_CODE_6:
                        Intent intent = new Intent(AccountUpdateActivity.this, IdentityImproveActivity.class);
                        intent.putExtra("EXTRA_MOBILE", mobile);
                        startActivity(intent);
                        finish();
                        break;
                    case ResquestCodeConstants.RESULT_CODE_0:
                        setUserType(item.getData().getLoginVer().getUserType());
                        // The isRead value is stored under "SHARED_INVITE_CTN" before the main
                        // screen opens.
                        mSharedPreferences.edit().putString("SHARED_INVITE_CTN", item.getData().getLoginVer().getIsRead()).commit();
                        Intent intent2 = new Intent(AccountUpdateActivity.this, MainActivity.class);
                        startActivity(intent2);
                        finish();
                        break;
                    default:
                        handleRsCode(item.getData().getRs());
                        break;
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                handleErrorCode(t, errorNo, strMsg);
            }
        });
    }

    private void saveToken(String token) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("token", token);
        edit.commit();
    }

    /**
     * The user type arrives as a string and is stored as an int under "user_type".
     */
    private void setUserType(String userType) {
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt("user_type", Integer.valueOf(userType));
        edit.commit();
    }
}
