/*
 * Runs the first step of password recovery: the user enters a phone number, and the server's reply
 * decides where the flow goes next. Typing enables the button once the text passes ten characters,
 * and a click validates the number, shows the progress dialog and calls requestCheckUser. That
 * request posts the number, Base64-decodes the reply, parses it with gson and branches on its rs
 * code. Depending on the code, it shows a toast, opens InputVerifyCodeFragment inside this
 * fragment with the number and type "2", or starts AccountUpdateActivity. The two
 * requestVerfiyCode variants post the same number to the message-sending endpoint and handle their
 * replies the same way.
 */
package com.pellenix.mp.trucking.android.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.activity.AccountUpdateActivity;
import com.pellenix.mp.trucking.android.activity.LoginActivity;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.request.bean.MobileRequest;
import com.pellenix.mp.trucking.android.request.bean.RequestVerfiyCodeRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.commons.lang3.StringUtils;

public class FindPwdStepOneFragment extends BaseFragment {


    private View rootView;
    private Button mBtnRegister;
    private EditText mEtPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because initView and setTitle look up every widget
        // through it.
        rootView = inflater.inflate(R.layout.fragment_find_pwd_step1, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        setTitle(rootView, R.string.txt_title_find_pwd);
        mEtPhone = (EditText) rootView.findViewById(R.id.et_login_phone);
        // The watcher reads mBtnRegister, which is only assigned a few lines below; this works
        // because afterTextChanged runs on a later text change, after initView has finished.
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button turns on at eleven or more characters, for example 11 digits, and
                // stays off at ten. Longer input, such as 12 digits, still enables it, but check()
                // then rejects it without showing an error.
                if (s.length() > 10) {
                    mBtnRegister.setEnabled(true);
                } else {
                    mBtnRegister.setEnabled(false);
                }
            }
        });
        mBtnRegister = (Button) rootView.findViewById(R.id.btn_register);
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown only after validation passes, so an invalid number
                // never leaves a dialog open with no request pending.
                if (check()) {
                    showProgressdialog();
                    requestCheckUser();
                }
            }
        });
        enableBackBtn(rootView);

    }

    /**
     * Handles the title back view by going back to LoginActivity and finishing the host activity,
     * so that pressing back does not return to this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_back:
                startActivity(new Intent(mActivity, LoginActivity.class));
                mActivity.finish();
                break;
        }
    }

    /**
     * Asks the server to send a message to the number now in the field, with type "2". A result
     * code of 0 only closes the dialog, and any other code goes to handleRsCode.
     */
    private void requestVerfiyCode() {
        FinalHttp fh = new FinalHttp();
        fh.post("http://trucking-api.example//system/systemCtrl/userSendMessage.rest?paramet=" + RequestVerfiyCodeRequest.toJson(mEtPhone.getText().toString(), "2"), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                Log.i("REQUEST_RESULT", data);
                BaseResult<String> item;
                try {
                    // The response body is Base64 text, so it is decoded before gson parses it
                    // into a BaseResult wrapper. If parsing fails, handleErrorCode reports the
                    // error and the callback returns early.
                    item = gson.fromJson(BASE64Util.decodeStr(String.valueOf(data)),
                            new TypeToken<BaseResult<String>>() {
                            }.getType());
                } catch (JsonSyntaxException e) {
                    handleErrorCode(e, 0, e.getMessage());
                    return;
                }
                dismissProgressDialog();
                // checkResultIsNull runs after the dialog is dismissed, so the dialog closes
                // before any early return caused by a missing result.
                if (checkResultIsNull(item)) {
                    return;
                }
                switch (Integer.valueOf(item.getData().getRs())) {
                    case ResquestCodeConstants.RESULT_CODE_0:
                        break;
                    default:
                        handleRsCode(item.getData().getRs());
                        break;
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                handleErrorCode(t, errorNo, strMsg);
            }


        });
    }

    /**
     * The replacement goes through the child fragment manager into R.id.fragment_mainLayout, and
     * the back stack entry lets a back press return to this step.
     */
    private void enterNextFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_mainLayout, fragment).commit();
    }

    /**
     * Rejects an empty field and shows an error on it. Any length other than exactly 11 is
     * rejected without a message, so "138" fails quietly.
     */
    private boolean check() {
        String phoneNumber = mEtPhone.getText().toString();
        if (StringUtils.isEmpty(phoneNumber)) {
            mEtPhone.setError(getResources().getString(R.string.error_input_phone_no));
            return false;
        } else if (phoneNumber.length() != 11) {
            return false;
        }
        return true;
    }

    /**
     * Checks the entered number against the server before anything else happens, and this call is
     * the only one the button click triggers.
     */
    private void requestCheckUser() {
        FinalHttp fh = new FinalHttp();
        fh.post("http://trucking-api.example//system/systemCtrl/sendMobileUser.rest?paramet=" + MobileRequest.toJson(mEtPhone.getText().toString()), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                Log.i("REQUEST_RESULT", data);
                BaseResult<String> item;
                try {
                    item = gson.fromJson(BASE64Util.decodeStr(String.valueOf(data)),
                            new TypeToken<BaseResult<String>>() {
                            }.getType());
                } catch (JsonSyntaxException e) {
                    handleErrorCode(e, 0, e.getMessage());
                    return;
                }
                dismissProgressDialog();
                if (checkResultIsNull(item)) {
                    return;
                }
                // The rs field is a string that is parsed as an int here. A non-numeric value
                // would throw NumberFormatException, which the JsonSyntaxException catch above
                // does not handle.
                switch (Integer.valueOf(item.getData().getRs())) {
                    case ResquestCodeConstants.RESULT_CODE_0:
                        showCenterToast(R.string.toast_rs_202);
                        break;
                    case ResquestCodeConstants.RESULT_CODE_1:
                        break;
                    // Code 7 moves on to verification-code entry. The bundle carries the number
                    // and type "2", the same type used in the send-message requests.
                    case ResquestCodeConstants.RESULT_CODE_7:
                        InputVerifyCodeFragment inputVerifyCodeFragment = new InputVerifyCodeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("EXTRA_MOBILE", mEtPhone.getText().toString());
                        bundle.putString("EXTRA_TYPE", "2");
                        inputVerifyCodeFragment.setArguments(bundle);
                        enterNextFragment(inputVerifyCodeFragment);
                        break;
                    // Code 5 leaves this fragment flow for AccountUpdateActivity and passes the
                    // number under the same EXTRA_MOBILE key.
                    case ResquestCodeConstants.RESULT_CODE_5:
                        Intent intent = new Intent(mActivity, AccountUpdateActivity.class);
                        intent.putExtra("EXTRA_MOBILE", mEtPhone.getText().toString());
                        startActivity(intent);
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

    /**
     * Posts the given mobile number to the send-message endpoint. On code 0 it opens
     * InputVerifyCodeFragment with the text from mEtPhone, and on code 202 it shows the
     * toast_rs_202 message.
     */
    private void requestVerfiyCode(String mobile) {
        FinalHttp fh = new FinalHttp();
        fh.post("http://trucking-api.example//system/systemCtrl/userSendMessage.rest?paramet=" + RequestVerfiyCodeRequest.toJson(mobile, "2"), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                BaseResult<String> item;
                try {
                    item = gson.fromJson(BASE64Util.decodeStr(data),
                            new TypeToken<BaseResult<String>>() {
                            }.getType());
                } catch (JsonSyntaxException e) {
                    handleErrorCode(e, 0, e.getMessage());
                    return;
                }
                dismissProgressDialog();
                if (checkResultIsNull(item)) {
                    return;
                }
                switch (Integer.valueOf(item.getData().getRs())) {
                    case ResquestCodeConstants.RESULT_CODE_0:
                        InputVerifyCodeFragment inputVerifyCodeFragment = new InputVerifyCodeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("EXTRA_MOBILE", mEtPhone.getText().toString());
                        bundle.putString("EXTRA_TYPE", "2");
                        inputVerifyCodeFragment.setArguments(bundle);
                        enterNextFragment(inputVerifyCodeFragment);
                        break;
                    case ResquestCodeConstants.RESULT_CODE_202:
                        showCenterToast(R.string.toast_rs_202);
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
}
