/*
 * Collects the phone number for a new account and checks it with the server. initView wires up the
 * title, a link to the legal terms, a back button and a register button that is enabled by the
 * typed length. Pressing register runs check(), shows a progress dialog and calls
 * requestCheckUser. That method posts the number, Base64-decodes and parses the reply, and uses
 * its rs code to pick the verify-code step, account update, login or a toast. The verify-code step
 * is placed in this fragment's child container through enterNextFragment, so it stacks on this
 * screen's own back stack.
 */
package com.pellenix.mp.trucking.android.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.activity.AccountUpdateActivity;
import com.pellenix.mp.trucking.android.activity.LeagelActivity;
import com.pellenix.mp.trucking.android.activity.LoginActivity;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.request.bean.MobileRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.commons.lang3.StringUtils;

public class InputPhoneNoFragment extends BaseFragment {
    /**
     * Assigned last in initView; the phone watcher toggles it, and its click starts the check and
     * the request.
     */
    private Button mBtnRegister;
    private EditText mEtPhone;
    private View rootView;
    private TextView mTvProtocol;
    private TextView mTvTitle;
    private TextView mTvBack;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d("状态", "onCreateView");
        // initView finds every widget through rootView, so it must run after this inflation; the
        // view is not attached to container because the fragment manager attaches the returned
        // view.
        rootView = inflater.inflate(R.layout.fragment_input_phone_no, container,
                false);
        initView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("状态", "onViewCreated");
    }

    public void onResume() {
        super.onResume();
        Log.d("状态", "onResume");
    }

    private void initView() {

        mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mTvTitle.setText(getResources().getString(R.string.txt_please_input_phone_no));
        mTvProtocol = (TextView) rootView.findViewById(R.id.tv_protocol);
        // Three string pieces are joined as HTML so the middle piece shows darker (#666666) than
        // the grey text around it; a tap anywhere on the TextView opens the terms.
        mTvProtocol.setText(Html.fromHtml("<font color=#999999>"+getString(R.string.txt_agree_jikatong_protocol1)+"</font>"+"<font color=#666666>"+getString(R.string.txt_agree_jikatong_protocol2)+"</font>"+"<font color=#999999>"+getString(R.string.txt_agree_jikatong_protocol3)+"</font>"));
        mTvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                    Intent intentUrl = new Intent(mActivity,LeagelActivity.class);
                    // The title is passed as a resource id (an int), not as text, so the receiving
                    // activity has to resolve it.
                    intentUrl.putExtra("titleName", R.string.txt_leagel_title);
                    // The page is an HTML file bundled in the app's assets, not a remote page.
                    intentUrl.putExtra("Addurl", "file:///android_asset/legal.htm");
                    startActivity(intentUrl);
            }
        });

        mEtPhone = (EditText) rootView.findViewById(R.id.et_login_phone);

        mEtPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables register once 11 or more characters are typed: 10 keeps it disabled and
                // 11 enables it. A 12-character entry also enables it, but check() then returns
                // false without showing an error.
                if (s.length() > 10) {
                    mBtnRegister.setEnabled(true);
                } else {
                    mBtnRegister.setEnabled(false);
                }
            }
        });

        mTvBack =(TextView) rootView.findViewById(R.id.tv_title_back);
        mTvBack.setVisibility(View.VISIBLE);
        mTvBack.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View arg0) {

               // Opens login and finishes the host activity, instead of popping a fragment back
               // stack.
               toActivity(LoginActivity.class);

            }

        });

        mBtnRegister = (Button) rootView.findViewById(R.id.btn_register);

        mBtnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The progress dialog is shown only after check() passes, so a number of the wrong
                // length never opens it.
                if (check()) {
                    showProgressdialog();
                    requestCheckUser();
                }
            }
        });

    }

    /**
     * 检查手机账户
     */
    private void requestCheckUser() {
        FinalHttp fh = new FinalHttp();

        // MobileRequest serializes the number, which is appended to the URL as the paramet query
        // value; no separate parameters are given to post.
        fh.post("http://api.example//system/systemCtrl/sendMobileUser.rest?paramet=" + MobileRequest.toJson(mEtPhone.getText().toString()), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                Log.i("REQUEST_RESULT", data);
                BaseResult<String> item;
                try {
                    // The reply is Base64 text: it is decoded first and then parsed by gson into
                    // BaseResult<String>. Malformed JSON goes to handleErrorCode and ends the
                    // callback here.
                    item = gson.fromJson(BASE64Util.decodeStr(String.valueOf(data)), new TypeToken<BaseResult<String>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    handleErrorCode(e, 0, e.getMessage());
                    return;
                }
                // This point is reached only after a successful parse.
                dismissProgressDialog();
                if (!checkResultIsNull(item)) {
                    // rs arrives as a string and is converted to an int to pick the branch; any
                    // code without its own case goes to handleRsCode.
                    switch (Integer.valueOf(item.getData().getRs())) {
                        case ResquestCodeConstants.RESULT_CODE_0:
                            InputVerifyCodeFragment inputVerifyCodeFragment = new InputVerifyCodeFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("EXTRA_MOBILE", mEtPhone.getText().toString());
                            bundle.putString("EXTRA_TYPE", "1"); // 1注册2找回密码
                            inputVerifyCodeFragment.setArguments(bundle);
                            enterNextFragment(inputVerifyCodeFragment);
                            break;
                        case ResquestCodeConstants.RESULT_CODE_5:
                            Intent intent = new Intent(mActivity, AccountUpdateActivity.class);
                            intent.putExtra("EXTRA_MOBILE", mEtPhone.getText().toString());
                            startActivity(intent);
                            // Finishing the host activity closes the registration screen once
                            // account update takes over.
                            mActivity.finish();
                            break;
                        case ResquestCodeConstants.RESULT_CODE_1:
                            // Code 1 opens login, shows a toast and finishes this activity.
                            Intent i1 = new Intent(mActivity, LoginActivity.class);
                            startActivity(i1);
                            showCenterToast(R.string.toast_account_update);
                            mActivity.finish();
                            break;
                        case ResquestCodeConstants.RESULT_CODE_7:
                            showCenterToast(R.string.toast_rs_7);
                            break;
                        default:
                            handleRsCode(item.getData().getRs());
                            break;
                    }
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Transport failures go to the same handler that parse failures use.
                handleErrorCode(t, errorNo, strMsg);
            }
        });
    }

    private void enterNextFragment(Fragment fragment){
        // Uses the child fragment manager, so R.id.fragment_mainLayout must be a container inside
        // this fragment's own layout.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Adding the step to the back stack lets the back key return to phone entry.
        transaction.addToBackStack(null);
        transaction.replace(R.id.fragment_mainLayout, fragment).commit();
    }

    /**
     * Unlike enterNextFragment, this keeps from alive by hiding it. to is added the first time and
     * only shown after that, so its state survives switching.
     */
    public void switchContent(Fragment from, Fragment to) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if(!to.isAdded()) {
            transaction
                    .hide(from)
                    .add(R.id.fragment_mainLayout, to)
                    .commit();
        } else {
            transaction
                    .hide(from)
                    .show(to)
                    .commit();
        }
    }
    
  //从fragment界面跳转到指定的activity界面
    public void toActivity(Class<?> cls){
        Intent intent=new Intent(getActivity(),cls);
        startActivity(intent);
        // Finishing the host activity closes the screen that started the new one. getActivity()
        // must be non-null, so the fragment has to still be attached.
        getActivity().finish();
    }  


    /**
     * Returns true only for exactly 11 characters. Empty input sets an error on the field; any
     * other length returns false with no message, e.g. "12345" (5 characters).
     */
    private boolean check() { //检查手机号是否符合要求
        boolean b = false;
        String phoneNumber = mEtPhone.getText().toString();
        if (StringUtils.isEmpty(phoneNumber)) {
            mEtPhone.setError(getResources().getString(R.string.error_input_phone_no));
        } else if (phoneNumber.length() == 11) {
            b = true;
        }
        return b;
    }

    @Override  
    public void onHiddenChanged(boolean hidden) {  
         // Only logs the new hidden state.
         super.onHiddenChanged(hidden);
         if(hidden)
             Log.d("状态", "ture");
         else 
             Log.d("状态", "f");
    } 
    
}
