/*
 * Final step of registration or password recovery: takes a new password for the mobile number and
 * verification code handed in through the arguments. The field's length toggles the register
 * button, and a checkbox switches the text between masked and plain. Pressing register runs
 * check() on character classes and length. Then verfiyCodeRequest posts mobile, code and password
 * to the endpoint picked by the type argument, and uses the decoded rs code to choose the next
 * screen.
 */
package com.pellenix.mp.trucking.android.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.activity.AccountUpdateActivity;
import com.pellenix.mp.trucking.android.activity.LoginActivity;
import com.pellenix.mp.trucking.android.activity.RegSuccessActivity;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.request.bean.RegRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.commons.lang3.StringUtils;

/**
 * 设置密码
 */
public class InputPwdFragment extends BaseFragment {
    private Button mBtnRegister;
    private EditText mEtPwd;
    private View rootView;
    /**
     * Filled from the arguments in onCreateView: type "2" selects password recovery and "1"
     * registration.
     */
    private String mobile,type,verfiyCode;
    private CheckBox mCheckBoxShowPwd;
    private LinearLayout mLinearLayoutShowPwd;
    private LinearLayout mLinearLayoutShowPwdNull;
    private LinearLayout mlLayoutInputPwd;
    private TextView mTextViewPwd;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_input_pwd, container, false);
        initView();
        // getArguments() must be non-null, so the fragment has to be created with a Bundle. The
        // three values are read only later, in the response handlers and the request.
        mobile = getArguments().getString("EXTRA_MOBILE");
        type = getArguments().getString("EXTRA_TYPE");
        verfiyCode = getArguments().getString("EXTRA_VERFIY_CODE");
        return rootView;
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        setTitle(rootView,R.string.txt_input_pwd);
        enableBackBtn(rootView);
        mlLayoutInputPwd = (LinearLayout) rootView.findViewById(R.id.ll_input_pwd);
        // A listener with an empty body still makes the layout clickable, so taps on it stop here
        // and do not reach views underneath; the listeners below do the same.
        mlLayoutInputPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        
        mTextViewPwd = (TextView) rootView.findViewById(R.id.tv_protocol_pwd);
        mTextViewPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                
            }
        });
        
        mEtPwd = (EditText) rootView.findViewById(R.id.et_pwd);
        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Enables register at 6 or more characters, matching the lower length limit in
                // check(); 5 keeps it disabled. The upper limit of 12 is enforced only by check().
                if (s.length() > 5) {
                    mBtnRegister.setEnabled(true);
                }else{
                    mBtnRegister.setEnabled(false);
                }
            }
        });
        
        mLinearLayoutShowPwd = (LinearLayout) rootView.findViewById(R.id.ll_show_pwd);
        mLinearLayoutShowPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        
        mLinearLayoutShowPwdNull = (LinearLayout) rootView.findViewById(R.id.ll_show_pwd_null);
        mLinearLayoutShowPwdNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               
            }
        });
        
        //密码是否显示
        mCheckBoxShowPwd = (CheckBox) rootView.findViewById(R.id.cb_show_pwd);
        mCheckBoxShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                
                if(!isChecked){ //未选中时显示密码
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{ //选中时隐藏密码
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        mBtnRegister =(Button) rootView.findViewById(R.id.btn_register);
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(check()){
                    showProgressdialog();
                    verfiyCodeRequest();
                }
            }
        });
    }
    
  //验证码访问服务器
    private void verfiyCodeRequest() {
        FinalHttp fh = new FinalHttp();
        String url;
        // Any type other than "2", including null, uses the registration endpoint.
        if("2".equals(type)){ //密码修改请求
            url="http://api.example//system/systemCtrl/findLoginPwd.rest?paramet=";
        }else{
            url="http://api.example//system/systemCtrl/userRegister.rest?paramet=";
        }
        // RegRequest serializes mobile, verification code and typed password together, and they
        // are sent as the paramet query value.
        fh.post(url+RegRequest.toJson(mobile,verfiyCode,mEtPwd.getText().toString()), new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String obj) {
                super.onSuccess(obj);
                BaseResult<String> item;
                try {
                    // Same decoding as the phone step: the Base64 text is decoded and parsed into
                    // BaseResult<String>; a parse failure goes to handleErrorCode and returns
                    // early.
                    item = gson.fromJson(
                            BASE64Util.decodeStr(obj),
                            new TypeToken<BaseResult<String>>() {
                            }.getType());
                } catch (JsonSyntaxException e) {
                    handleErrorCode(e, 0, e.getMessage());
                    return;
                }
                dismissProgressDialog();
                if (!checkResultIsNull(item)) {
                    switch (Integer.valueOf(item.getData().getRs())) {
                    case ResquestCodeConstants.RESULT_CODE_0:
                        
                        // Only type "1" opens the registration success screen with mobile and
                        // password; every other type shows the password-changed toast and opens
                        // login. Both branches finish the host activity.
                        if("1".equals(type)){
                            Intent succ = new Intent(mActivity,
                                    RegSuccessActivity.class);
                            succ.putExtra("EXTRA_MOBILE", mobile);
                            succ.putExtra("EXTRA_PWD", mEtPwd.getText().toString());
                            startActivity(succ);
                        }else{
                            showCenterToast(R.string.dialog_change_pwd_succ);
                            startActivity(new Intent(mActivity,LoginActivity.class));
                        }
                        
                        mActivity.finish();
                        break;
                    case ResquestCodeConstants.RESULT_CODE_5:// 需要完善账户信息
                        Intent intent = new Intent(mActivity,
                                AccountUpdateActivity.class);
                        intent.putExtra("EXTRA_MOBILE", mobile);
                        startActivity(intent);
                        mActivity.finish();
                        break;
                    default:
                        // Any rs value without its own case goes to handleRsCode.
                        handleRsCode(item.getData().getRs());
                        break;
                    }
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
     * 检查密码格式
     */
    private boolean check() {
        // Sets a 0 or 1 flag for each of four character classes, then requires a flag sum of at
        // least 2 and a length of 6 to 12.
        boolean b = false;
        int inum = 0; //数字
        int iA = 0;  //大写字母
        int ia = 0;  //小写字母
        int ichar = 0;  //字符
        // Each pattern requires the whole trimmed text to use only digits, letters and !@#$%^&,
        // and its lookahead requires at least one character of its class. Any other character,
        // such as * or an inner space, makes all four fail.
        Pattern pnum = Pattern.compile("^(?=.*[0-9])[0-9A-Za-z!@#$%^&]+$");  //数字
        Pattern pA = Pattern.compile("^(?=.*[A-Z])[0-9A-Za-z!@#$%^&]+$");   //大写字母
        Pattern pa = Pattern.compile("^(?=.*[a-z])[0-9A-Za-z!@#$%^&]+$"); //小写字母
        Pattern pchar = Pattern.compile("^(?=.*[!@#$%^&])[0-9A-Za-z!@#$%^&]+$"); //字符
        String pwd = mEtPwd.getText().toString();
        
        // Empty input shows the password prompt as the field error and returns false.
        if (StringUtils.isEmpty(pwd)) {
            mEtPwd.setError(getResources().getString(R.string.txt_input_pwd));
        }else{
            
            Matcher matcher1 = pnum.matcher(pwd.trim());
            if (matcher1.matches()) {
                inum = 1;
              } 
            Matcher matcherA = pA.matcher(pwd.trim());
            if (matcherA.matches()) {
              iA = 1;
            }
            Matcher matchera = pa.matcher(pwd.trim());
            if (matchera.matches()) {
              ia = 1;
            }
            Matcher matcherchar = pchar.matcher(pwd.trim());
            if (matcherchar.matches()) {
              ichar = 1;
            }
            
            // Example: "abc123" sets inum and ia, the sum is 2 and it passes; "abcdef" sets only
            // ia, the sum is 1 and it gets the format error; "ab*123" sums to 0.
            if((inum+iA+ia+ichar)<2){
                mEtPwd.setError(getResources().getString(R.string.error_pwd_fomat_wrong));
            }else{
                // Length comes from the untrimmed text, while the patterns use the trimmed text. 5
                // or 13 characters set the length error; 6 to 12 return true.
                int passLength = mEtPwd.getText().toString().length();
                if (passLength <6 || passLength > 12) {
                    mEtPwd.setError(getResources().getString(R.string.txt_pwd_constitute));
                }else{
                    b=true;
                }
             }
            
        }
        return b;
    }

}
