/*
 * Lets the user change the login password. Two text watchers keep the confirm button enabled only
 * while both password fields hold text, and a checkbox switches both fields between masked and
 * plain display. On confirm, the input is checked locally in a fixed order; the first failure is
 * shown in the hint view, and only after every check passes is a progress dialog opened and the
 * request posted. The request carries a string built from the saved token and both passwords. The
 * reply is Base64-decoded and parsed with the inherited Gson, and its result code either confirms
 * success and closes the screen, shows a specific toast, or falls through to the shared
 * BaseActivity handlers.
 */
package com.pellenix.mp.trucking.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.request.bean.ChangePwdRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;
import com.pellenix.mp.trucking.android.util.StringUtil;
import com.pellenix.mp.trucking.android.widget.ClearEditText;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import roboguice.inject.InjectView;

/**
 * 修改密码页面
 */
public class ChangePwdActivity extends BaseActivity implements
        View.OnClickListener
{

    /**
     * Inline error line: setHint makes it visible, and it is hidden again once every check in
     * onClick passes.
     */
    @InjectView(R.id.tv_error_hint)
    private TextView mTextViewHint;

    @InjectView(R.id.cet_change_pwd_oldpwd)
    private ClearEditText mCetOldPwd;

    @InjectView(R.id.cet_change_pwd_newpwd)
    private ClearEditText mCetNewPwd;

    @InjectView(R.id.cb_change_pwd_show)
    private CheckBox mCbShow;

    @InjectView(R.id.btn_confirm)
    private Button mButtonConfirm;

    // 新密码是否已输入
    private boolean newPwdFilled;

    // 旧密码是否已输入
    private boolean oldPwdFilled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initView();
    }

    private void setHint(int strId)
    {
        mTextViewHint.setVisibility(View.VISIBLE);
        mTextViewHint.setText(strId);
    }

    private void initView()
    {

        enableBackBtn();
        setTitle(R.string.txt_title_change_pwd);
        // Each watcher updates only its own flag and then recomputes the button state from both
        // flags. Spaces count as text here; the trimmed checks in onClick reject fields made only
        // of spaces.
        mCetOldPwd.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.length() > 0)
                {
                    oldPwdFilled = true;
                }
                else
                {
                    oldPwdFilled = false;
                }
                // Example: old field "a" and new field empty gives true && false, so the button
                // stays disabled.
                mButtonConfirm
                        .setEnabled(newPwdFilled && oldPwdFilled ? true : false);
            }
        });

        mCetNewPwd.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.length() > 0)
                {
                    newPwdFilled = true;
                }
                else
                {
                    newPwdFilled = false;
                }
                mButtonConfirm
                        .setEnabled(newPwdFilled && oldPwdFilled ? true : false);
            }
        });
        // HideReturnsTransformationMethod shows the text in plain form and
        // PasswordTransformationMethod masks it; both fields always switch together.
        mCbShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked)
            {
                if (isChecked)
                {// 选中
                    mCetOldPwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    mCetNewPwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }
                else
                {
                    mCetOldPwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    mCetNewPwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
            }
        });
    }

    public void onClick(View v)
    {
        // Runs first so the back arrow finishes the screen; the parent switch has no branch for
        // btn_confirm.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.btn_confirm:

                // The checks below use these trimmed values, so a field holding only spaces counts
                // as empty.
                String oldPwd = mCetOldPwd.getText().toString().trim();
                String newPwd = mCetNewPwd.getText().toString().trim();
                if (StringUtil.isTrimBlank(oldPwd))
                {
                    setHint(R.string.toast_input_oldpwd_empty);
                    return;
                }
                if (StringUtil.isTrimBlank(newPwd))
                {
                    setHint(R.string.toast_input_newpwd_empty);
                    return;
                }
                // Length and character rules come from StringUtil and apply only to the new
                // password.
                if (!StringUtil.checkPwdLength(newPwd))
                {
                    setHint(R.string.toast_input_lenght_error);
                    return;
                }
                if (!StringUtil.checkPwdType(newPwd))
                {
                    setHint(R.string.error_pwd_fomat_wrong);
                    return;
                }
                // When StringUtil.isConfirmPassword returns true for the old and new pair,
                // toast_pwd_same is shown and nothing is sent.
                if (StringUtil.isConfirmPassword(oldPwd, newPwd))
                {
                    setHint(R.string.toast_pwd_same);
                    return;
                }
                // Every check has passed, so any earlier error text is cleared before the request
                // starts.
                mTextViewHint.setVisibility(View.GONE);
                // Opened before the request; the success path dismisses it after parsing, and the
                // failure and JSON-error paths dismiss it through handleErrorCode.
                showProgressdialog(R.string.dialog_change_pwd);
                ChangePwd();
                break;
        }
    }

    private void ChangePwd()
    {

        String url = "http://api.example//system/systemCtrl/modifyLoginPwd.rest";
        AjaxParams params = new AjaxParams();
        // The whole request travels as a single form field named "paramet", built from the stored
        // token and both password fields.
        params.put("paramet",
                ChangePwdRequest.toJson(getToken(),
                        mCetOldPwd.getText().toString(), mCetNewPwd.getText()
                                .toString()));
        // A new FinalHttp client is created for each request; onSuccess receives the raw response
        // body as a String.
        FinalHttp http = new FinalHttp();
        http.post(url, params, new AjaxCallBack<String>()
        {

            @Override
            public void onSuccess(String result)
            {
                super.onSuccess(result);
                try
                {
                    // The body is Base64 text, so it is decoded before parsing; the anonymous
                    // TypeToken subclass keeps the generic BaseResult<String> type for Gson.
                    BaseResult<String> item = gson.fromJson(
                            BASE64Util.decodeStr(result),
                            new TypeToken<BaseResult<String>>()
                            {
                            }.getType());
                    dismissProgressDialog();
                    // A null parse result, as Gson returns for an empty body, toasts toast_null
                    // and stops here.
                    if (checkResultIsNull(item))
                    {
                        return;
                    }
                    // As in handleRsCode, Integer.valueOf requires rs to be a numeric string.
                    switch (Integer.valueOf(item.getData().getRs()))
                    {
                        case ResquestCodeConstants.RESULT_CODE_0:
                            // On success, the tips dialog's own button dismisses it and finishes
                            // the activity, so the screen closes only after the user taps it.
                            showTipsDialog("",
                                    getString(R.string.dialog_change_pwd_succ),
                                    new View.OnClickListener()
                                    {

                                        @Override
                                        public void onClick(View v)
                                        {
                                            dismissTipsDialog();
                                            finish();
                                        }
                                    });
                            break;
                        case ResquestCodeConstants.RESULT_CODE_205:
                            // Code 205 is handled here because handleRsCode has no case for it.
                            showCenterToast(R.string.toast_rs_205);
                            break;
                        default:
                            // Any other code goes to the shared handler; code 2 there blanks the
                            // token and opens the login screen.
                            handleRsCode(item.getData().getRs());
                            break;
                    }
                }
                catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                    // errorNo is passed as 0; a JsonSyntaxException matches none of the timeout or
                    // host checks, so handleErrorCode shows toast_error.
                    handleErrorCode(e, 0, e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg)
            {
                super.onFailure(t, errorNo, strMsg);
                // On a transport failure, handleErrorCode closes the progress dialog and picks a
                // timeout, no-connection or generic toast.
                handleErrorCode(t, errorNo, strMsg);
            }
        });
    }

}
