/*
 * Lets a newly registered user choose an identity type and enter company and personal names, then
 * submits them to the server. The spinner position sets userType to position + 1 and shows or
 * hides the company fields to match. Confirm validates the fields for that type and asks for
 * confirmation in a dialog that names the chosen item. requestEditUserInfo then posts the data and
 * decodes the Base64 response into BaseResult<LoginInfo>. On result code 0 the user type is saved
 * and MainActivity opens. Leaving through the title back button or the back key clears the saved
 * token and returns to LoginActivity.
 */
package com.pellenix.mp.trucking.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.net.bean.LoginInfo;
import com.pellenix.mp.trucking.android.request.bean.IdentityImproveRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;
import com.pellenix.mp.trucking.android.util.StringUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import roboguice.inject.InjectView;

public class IdentityImproveActivity extends BaseActivity  {

    @InjectView(R.id.sp_identity)
    private Spinner mSpIdentity;
    @InjectView(R.id.et_company_name)
    private EditText mEditTextIncName;
    @InjectView(R.id.et_company_address)
    private EditText mEditTextIncAddress;
    @InjectView(R.id.et_username)
    private EditText mEditTextUserName;
    @InjectView(R.id.btn_confirm)
    private Button mButtonConfirm;

    /**
     * Starts at 1 to match spinner position 0, which is the type selected before the user touches
     * the spinner.
     */
    private int userType = 1;

    @InjectView(R.id.tv_tips)
    private TextView mTextViewTips;
    private String[] mItems;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_improve);
        enableBackBtn();

        // The tip is built as HTML, so its middle part shows in a different colour from the grey
        // text around it.
        mTextViewTips.setText(Html.fromHtml("<font color=#999999>" + getString(R.string.txt_identity_improve_tips1)
                + "</font><font color=#0089E8>" + getString(R.string.txt_identity_improve_tips2)
                + "</font><font color=#999999>" + getString(R.string.txt_identity_improve_tips3) + "</font>"));

        mobile = getIntent().getStringExtra("EXTRA_MOBILE");
        mItems = getResources().getStringArray(R.array.str_arry_user_type);

        initView();
    }


    private void initView() {
        setTitle(R.string.txt_title_identity_supplement);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_usertype, mItems);
        mSpIdentity.setAdapter(adapter);
        mSpIdentity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 gives type 1, 1 gives 2, and 2 gives 3. These are the values sent to
                // the server and checked in onClick.
                userType = position + 1;
                switch (position) {
                    // Type 1 shows both company name and address, type 2 only the name, and any
                    // other type hides both.
                    case 0://企业
                        mEditTextIncName.setVisibility(View.VISIBLE);
                        mEditTextIncAddress.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mEditTextIncName.setVisibility(View.VISIBLE);
                        mEditTextIncAddress.setVisibility(View.GONE);
                        break;
                    default:
                        mEditTextIncName.setVisibility(View.GONE);
                        mEditTextIncAddress.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_back://回到登陆页面
                startActivity(new Intent(this, LoginActivity.class));
                // Clearing the token stops LoginActivity from logging in again on its own with the
                // old session.
                saveToken("");
                finish();
                break;
            case R.id.btn_confirm://确认
                // The cases fall through on purpose. Type 1 checks the address and then the type 2
                // name checks, and type 2 runs only the name checks. Type 3 skips the company
                // fields entirely. Any other value returns without submitting.
                switch (userType) {
                    case 1://企业
                        // The address has a limit of 30, the company name 20 and the user name 10,
                        // each checked with StringUtil.checkStrLengthAll. The error appears on the
                        // field itself.
                        if (!StringUtil.checkStrLengthAll(mEditTextIncAddress.getText().toString(), 30)) {
                            mEditTextIncAddress.setError(String.format(getString(R.string.toast_too_long), 30));
                            return;
                        }
                    case 2:
                        // A company name made only of spaces counts as blank.
                        if (StringUtil.isTrimBlank(mEditTextIncName.getText().toString())) {
                            showCenterToast(R.string.toast_company_not_null);
                            return;
                        }
                        if (!StringUtil.checkStrLengthAll(mEditTextIncName.getText().toString(), 20)) {
                            mEditTextIncName.setError(String.format(getString(R.string.toast_too_long), 20));
                            return;
                        }
                    case 3:

                        break;
                    default:
                        return;
                }

                if (StringUtil.isTrimBlank(mEditTextUserName.getText().toString())) {
                    showCenterToast(R.string.toast_name_not_null);
                    return;
                }
                if (!StringUtil.checkStrLengthAll(mEditTextUserName.getText().toString(), 10)) {
                    mEditTextUserName.setError(String.format(getString(R.string.toast_too_long), 10));
                    return;
                }

                String message = getString(R.string.dialog_identity_improve);
                // The dialog text is formatted with the label of the currently selected spinner
                // item.
                showConfirmCancelDialog(String.format(message, mItems[mSpIdentity.getSelectedItemPosition()]), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissConfirmCancelDialog();
                        // The progress dialog is shown before the request starts and is dismissed
                        // inside the response callback.
                        showProgressdialog();
                        requestEditUserInfo();
                    }
                });
                break;
        }
    }

    /**
     * 保存token到本地
     */
    private void saveToken(String token) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("token", token);
        // commit writes synchronously, so the cleared token is stored before the next screen reads
        // it.
        editor.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back does the same as the title back button: it opens the login screen, clears the token
        // and finishes. Returning false stops any further handling of the key here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, LoginActivity.class));

            saveToken("");
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onStop() {
        super.onStop();
        KeyBoardCancle();
    }
    /**
     * 修改个人信息
     */
    private void requestEditUserInfo() {
        FinalHttp fh = new FinalHttp();
        // The request parameters are serialized to JSON by IdentityImproveRequest.toJson and
        // appended to the query string. They include the current token, the typed names, the
        // mobile number from the intent and userType.
        fh.post("http://api.example//system/systemCtrl/modifyUserInfo.rest?paramet=" + IdentityImproveRequest.toJson(getToken(), mEditTextUserName.getText().toString(),
                mobile, userType, mEditTextIncName.getText().toString(), mEditTextIncAddress.getText().toString()), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String obj) {
                super.onSuccess(obj);
                BaseResult<LoginInfo> item;
                try {
                    // The response body is Base64 text, so it is decoded before Gson parses it.
                    item = gson.fromJson(BASE64Util.decodeStr(obj), new TypeToken<BaseResult<LoginInfo>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    // On a parse failure the handler returns before this callback's
                    // dismissProgressDialog runs.
                    handleErrorCode(e, 0, e.getMessage());
                    return;
                }
                dismissProgressDialog();
                if (!checkResultIsNull(item))
                    switch (Integer.valueOf(item.getData().getRs())) {
                        case ResquestCodeConstants.RESULT_CODE_0:
                            //保存用户类型
                            mSharedPreferences.edit().putInt("user_type", userType).commit();
                            intent = new Intent(IdentityImproveActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        default:
                            // Every nonzero code goes to the shared handler in BaseActivity.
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
