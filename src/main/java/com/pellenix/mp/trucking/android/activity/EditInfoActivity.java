/*
 * Edits a single text field in one of three modes, chosen by the view id passed as EXTRA_ID: a
 * contact's nickname (opened from ContactDetailActivity), the user's own name, or the user's own
 * mobile number. onCreate sets the title, input limits and prefilled text for the mode, then
 * attaches a watcher that decides when the confirm button is enabled. onClick checks the text for
 * the same mode and sends either a contact-modify request or a user-info-modify request. Both
 * requests finish the activity on rs code 0. The nickname path returns the new nickname as
 * CONTACTS_INFO, and the user-info path returns RESULT_OK with no data.
 */
package com.pellenix.mp.trucking.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.net.bean.LoginInfo;
import com.pellenix.mp.trucking.android.net.bean.MineInfo;
import com.pellenix.mp.trucking.android.request.bean.EditNickNameRequest;
import com.pellenix.mp.trucking.android.request.bean.IdentityImproveRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;
import com.pellenix.mp.trucking.android.util.StringUtil;
import com.pellenix.mp.trucking.android.widget.ClearEditText;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import roboguice.inject.InjectView;

/**
 * 编辑个人信息
 *
 * @ClassName EditInfoActivity
 */
public class EditInfoActivity extends BaseActivity {

    @InjectView(R.id.et_task_new_info_no)
    private ClearEditText mEditText;
    @InjectView(R.id.btn_confirm)
    private Button mButtonConfirm;
    /**
     * Mode selector that every switch in this class branches on. A value matching none of the
     * cases leaves the title, limits and confirm handling untouched.
     */
    private int typeId;
    /**
     * Own profile data for the name and mobile modes. It may be null, in which case the field
     * starts empty.
     */
    private MineInfo mineInfo;

    /**
     * Contact id sent with the nickname update; it is set only in nickname mode.
     */
    private String modifiyContactUserId;//修改联系人通讯id
    private String UserName;//联系人姓名
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        enableBackBtn();
        // The default id belongs to none of the cases below, so an intent without EXTRA_ID gets no
        // mode-specific setup.
        typeId = getIntent().getIntExtra("EXTRA_ID", R.id.tv_task_package_container_no_edit);
        mineInfo = (MineInfo) getIntent().getSerializableExtra("EXTRA_CONTACT_DETAIL");
        switch (typeId) {
            case R.id.tv_contact_detail_nickname://修改昵称
                // Confirm is enabled up front because an empty nickname is a valid submission that
                // clears it.
                mButtonConfirm.setEnabled(true);
            	setTitle(R.string.txt_title_edit_nick_name);
                UserName = getIntent().getStringExtra("EXTRA_CONTACT_USER_NAME");
                String NickName = getIntent().getStringExtra("EXTRA_CONTACT_NICK_NAME");
                // A missing or empty nickname shows a hint instead of prefilling the field.
                if (null == NickName || "".equals(NickName)) {
                    mEditText.setHint(R.string.hint_enter_nick_name);
                } else {
                    mEditText.setText(NickName);
                }
                modifiyContactUserId = getIntent().getStringExtra("EXTRA_CONTACT_ID");
                // 设置EditText文本为10后就不能继续输入了
                mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;
            case R.id.ll_mine_user_name:
            	setTitle(R.string.txt_title_edit_name);
            	 // 设置EditText文本为10后就不能继续输入了
                mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            	if (mineInfo != null) {
            		 mEditText.setText(mineInfo.getUserName());
				}
                mEditText.setHintTextColor(getResources().getColor(R.color.color_txt_dark_grey));
                break;
            case R.id.ll_mine_mobile://手机
            	setTitle(R.string.txt_title_edit_mobile);
            	if (mineInfo != null) {
		            mEditText.setText(mineInfo.getMobile());
				}
                // The numeric keypad and the 11-character cap match the exact 11-character check
                // used by the watcher and by onClick.
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                mEditText.setHintTextColor(getResources().getColor(R.color.color_txt_dark_grey));
                mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                break;
        }
        //光标追踪到文字的末尾
        mEditText.setSelection(mEditText.getText().length());
        // The watcher is added after the prefill setText calls, so prefilling does not fire it;
        // the button state only changes once the user edits the text.
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                switch (typeId) {
                    case R.id.ll_mine_mobile:
                        // In mobile mode confirm is enabled only at exactly 11 characters; for
                        // example, 10 digits keeps it disabled.
                        if (s.length() == 11) {
                            mButtonConfirm.setEnabled(true);
                        } else {
                            mButtonConfirm.setEnabled(false);
                        }
                        break;
                    case R.id.tv_contact_detail_nickname:
                        // Nickname mode keeps confirm enabled even when the text is empty.
                        mButtonConfirm.setEnabled(true);
                        break;
                    default:
                        // In user-name mode, any non-empty text enables confirm.
                        if (s.length() > 0) {
                            mButtonConfirm.setEnabled(true);
                        } else {
                            mButtonConfirm.setEnabled(false);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                switch (typeId) {
                    case R.id.tv_contact_detail_nickname://修改联系人昵称
                        // Blank or whitespace-only input is sent as an empty nickname instead of
                        // being rejected, which clears the contact's nickname.
                        if (mEditText.getText().toString() == null || mEditText.getText().toString().trim().equals("")) {
                            showProgressdialog();
                            requestEditNickName(modifiyContactUserId, "");
                        } else {
                            // Besides the 10-character input filter, StringUtil applies its own
                            // check with the same limit of 10. A failure shows the too-long toast
                            // with 10 filled in and sends nothing. A non-blank nickname is sent
                            // untrimmed.
                            if (StringUtil.checkStrLengthAll(mEditText.getText().toString(), 10)) {
                                showProgressdialog();
                                requestEditNickName(modifiyContactUserId, mEditText.getText().toString());
                            } else {
                                showCenterToast(String.format(getString(R.string.toast_too_long), 10));
                            }
                        }
                        break;
                    case R.id.ll_mine_user_name:
                        // The name is trimmed before it is checked and sent, so surrounding spaces
                        // are dropped.
                        String UserName = mEditText.getText().toString().trim();
                        if (UserName.equals("")) {
                            showCenterToast(R.string.toast_too_no_null);
                        } else {
                            if (StringUtil.checkStrLengthAll(UserName, 10)) {
                                showProgressdialog();
                                // Only the name is set; mobile, company name and company address
                                // are passed as null.
                                requestEditUserInfo(getToken(), UserName, null, getUserType(), null, null);
                            } else {
                                showCenterToast(String.format(getString(R.string.toast_too_long), 10));
                            }
                        }
                        break;
                    case R.id.ll_mine_mobile:
                        // The progress dialog is shown before the length check, so the else branch
                        // has to dismiss it again.
                        showProgressdialog();
                        if (mEditText.getText().toString().length() == 11) {
                            // Only the mobile number is sent; the name and company fields are
                            // null.
                            requestEditUserInfo(getToken(), null, mEditText.getText().toString(), getUserType(), null, null);
                        } else {
                            dismissProgressDialog();
                            showCenterToast(String.format(getString(R.string.txt_input_phone_no), 10));
                        }
                        break;
                }
                break;
        }
    }

    /**
     * 修改联系人昵称
     *
     * @param nickName
     * @param contactUserId
     */
    private void requestEditNickName(String contactUserId, final String nickName) {
        String url = "http://api.trucking.example//trucking/contactsCtrl/modifyContact.rest?paramet=";
        // The token, contact id and nickname are serialized into the paramet query value.
        url = url + EditNickNameRequest.toJson(getToken(), contactUserId, nickName);
        FinalHttp fh = new FinalHttp();
        fh.post(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String obj) {
                super.onSuccess(obj);
                try {
                    BaseResult<String> item = gson.fromJson(BASE64Util.decodeStr(obj),
                            new TypeToken<BaseResult<String>>() {
                            }.getType());
                    dismissProgressDialog();
                    if (checkResultIsNull(item)) return;
                    switch (Integer.valueOf(item.getData().getRs())) {
                        case ResquestCodeConstants.RESULT_CODE_0:
                        	// The new nickname is handed back under CONTACTS_INFO, which
                        	// ContactDetailActivity reads in its onActivityResult.
                        	Intent data = new Intent();
                        	data.putExtra("CONTACTS_INFO", nickName);
                        	setResult(RESULT_OK, data);
                            finish();
                            break;
                        default:
                            handleRsCode(item.getData().getRs());
                            break;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    handleErrorCode(e, 0, e.getMessage());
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
     * 更新用户信息
     *
     * @param userName
     */
    private void requestEditUserInfo(String tokenCode, String userName, String mobile, int userType, String incName, String incAddress) {
        FinalHttp fh = new FinalHttp();
        // The request carries the session token, the user type and whichever of name or mobile the
        // caller filled in, with the rest null.
        fh.post("http://api.trucking.example//system/systemCtrl/modifyUserInfo.rest?paramet=" + IdentityImproveRequest.toJson(tokenCode, userName, mobile, userType, incName, incAddress), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String obj) {
                super.onSuccess(obj);
                BaseResult<LoginInfo> item;
                try {
                    // The body is Base64-decoded and then parsed as BaseResult<LoginInfo>. On a
                    // syntax error the callback returns right after the shared error handler runs.
                    item = gson.fromJson(BASE64Util.decodeStr(obj),
                            new TypeToken<BaseResult<LoginInfo>>() {
                            }.getType());
                } catch (JsonSyntaxException e) {
                    handleErrorCode(e, 0, e.getMessage());
                    return;
                }
                dismissProgressDialog();
                if (checkResultIsNull(item)) return;
                switch (Integer.valueOf(item.getData().getRs())) {
                    case ResquestCodeConstants.RESULT_CODE_0:
                    	 // No data is returned; the caller only learns that the update succeeded.
                    	 setResult(RESULT_OK);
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

}
