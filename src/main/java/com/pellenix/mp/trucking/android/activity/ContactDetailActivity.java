/*
 * Shows one contact passed in through the intent and lets the user rename or delete it. onCreate
 * reads the serialized ContactsView and the user type, then initView fills the views and registers
 * this activity as the click listener. A nickname tap opens EditInfoActivity for a result, and
 * onActivityResult writes the returned nickname back into both mContactsView and the screen. A
 * delete tap shows the progress dialog and posts a removal request, and the activity finishes only
 * when the server's rs code is 0.
 */
package com.pellenix.mp.trucking.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.net.bean.ContactsView;
import com.pellenix.mp.trucking.android.request.bean.ContactDetailRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import roboguice.inject.InjectView;

public class ContactDetailActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.tv_contact_detail_name)
    private TextView mTvName;
    @InjectView(R.id.tv_contact_detail_phone)
    private TextView mTvPhone;
    @InjectView(R.id.ll_contact_detail_companyname)
    private LinearLayout mLlCompanyName;
    @InjectView(R.id.tv_contact_detail_companyname)
    private TextView mTvCompanyName;
    @InjectView(R.id.tv_contact_detail_nickname)
    private TextView mTvNickName;
    @InjectView(R.id.tv_contact_detail_delete)
    private TextView mTvDeleteContact;

    /**
     * Contact being shown. It is read once in onCreate and updated in place when a new nickname
     * comes back, so later nickname edits start from the current value.
     */
    private ContactsView mContactsView;
    /**
     * User type from the intent, 1 when the extra is absent; only the value 3 changes the layout.
     */
    private int mUserType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);

        //获得联系人基本信息
        mContactsView = (ContactsView) getIntent().getSerializableExtra("EXTRA_CONTACT_DETAIL");
        mUserType = getIntent().getIntExtra("EXTRA_CONTACT_USER_TYPE", 1);

        // initView dereferences mContactsView, so the extras must be read before this call.
        initView();
    }

    private void initView() {
        enableBackBtn();
        setTitle(R.string.txt_title_contact);
        mTvName.setText(mContactsView.getContactName());
        mTvPhone.setText(mContactsView.getContactMobile());
        // 用户类型为3时不显示公司名称
        if (mUserType == 3) {
            mLlCompanyName.setVisibility(View.GONE);
        }
        mTvCompanyName.setText(mContactsView.getCompanyName());
        mTvNickName.setText(mContactsView.getNickName());

        mTvNickName.setOnClickListener(this);
        mTvDeleteContact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_contact_detail_nickname://修改定昵称
                Intent intent = new Intent(this, EditInfoActivity.class);
                // The clicked view's id tells EditInfoActivity which edit mode to use; it matches
                // that activity's tv_contact_detail_nickname case.
                intent.putExtra("EXTRA_ID", v.getId());
                intent.putExtra("EXTRA_CONTACT_USER_NAME", mTvName.getText().toString());
                // The nickname currently on screen is passed so the editor can prefill it; an
                // empty string makes the editor show a hint instead.
                intent.putExtra("EXTRA_CONTACT_NICK_NAME", mTvNickName.getText().toString());
                intent.putExtra("EXTRA_CONTACT_ID", mContactsView.getContactUserId());
                startActivityForResult(intent, ResquestCodeConstants.REQUEST_CONTACT_EDIT_NICKNAME);
                break;
            case R.id.tv_contact_detail_delete://删除联系人
                showProgressdialog();
                deleteContact(mContactsView.getContactUserId());
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ResquestCodeConstants.REQUEST_CONTACT_EDIT_NICKNAME:
                if (RESULT_OK == resultCode) {
                    // The nickname comes back under CONTACTS_INFO and is applied only on
                    // RESULT_OK, so backing out of the editor keeps the old name.
                    mContactsView.setNickName(data.getStringExtra("CONTACTS_INFO"));
                    mTvNickName.setText(data.getStringExtra("CONTACTS_INFO"));
                }
                break;
        }
    }

    /**
     * 删除联系人
     */
    private void deleteContact(String contactUserId) {
        String url = "http://api.trucking.example//trucking/contactsCtrl/removeContact.rest?paramet=";
        // The request is appended as the paramet query value, built from the session token and the
        // contact's user id.
        url = url + ContactDetailRequest.toJson(getToken(), contactUserId);
        FinalHttp fh = new FinalHttp();
        fh.post(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String obj) {
                super.onSuccess(obj);
                try {
                    // The response body is Base64-encoded JSON, so it is decoded before Gson maps
                    // it to BaseResult<String>.
                    BaseResult<String> item = gson.fromJson(BASE64Util.decodeStr(obj),
                            new TypeToken<BaseResult<String>>() {
                            }.getType());
                    dismissProgressDialog();
                    // When checkResultIsNull reports that there is no usable result, the callback
                    // stops here.
                    if (checkResultIsNull(item)) return;
                    // rs arrives as a string and is parsed to an int for the switch. A 0 means the
                    // contact was removed, so the screen closes; any other code goes to
                    // handleRsCode.
                    switch (Integer.valueOf(item.getData().getRs())) {
                        case ResquestCodeConstants.RESULT_CODE_0:
                            finish();
                            break;
                        default:
                            handleRsCode(item.getData().getRs());
                            break;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Unparseable responses go to the shared error handler with error number 0.
                    handleErrorCode(e, 0, e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Network failures go to the same handler with the library's error number and
                // message.
                handleErrorCode(t, errorNo, strMsg);
            }
        });
    }
}
