/*
 * Shows the signed-in user's profile and offers editing of name and mobile, password change,
 * version info, app sharing and logout. Each onResume shows a progress dialog and posts a
 * token-bearing request. The Base64-decoded JSON reply is cached in mineInfo and drawn by
 * initViewData, and that cached object is passed to the edit screen. Results from the edit screen
 * return through onActivityResult, which requests the profile again. Logout blanks the stored
 * token, opens the login screen and finishes the host activity.
 */
package com.pellenix.mp.trucking.android.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.activity.ChangePwdActivity;
import com.pellenix.mp.trucking.android.activity.EditInfoActivity;
import com.pellenix.mp.trucking.android.activity.LoginActivity;
import com.pellenix.mp.trucking.android.activity.VersionActivity;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.net.bean.MineInfo;
import com.pellenix.mp.trucking.android.request.bean.TokenRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class MineFragment extends BaseFragment implements View.OnClickListener{
    private View mView;
    private TextView mTextViewLoginName;
    private TextView mTextViewUserName;
    private LinearLayout mLinearLayoutUserName;
    private TextView mTextViewUserMobile;
    private LinearLayout mLinearLayoutUserMobile;
    private TextView mTextViewUsertype;
    private TextView mTextViewCompanyName;
    private TextView mTextViewCopmanyAddress;
    private TextView mTextViewLogout;
    private LinearLayout mLinearLayoutCompName;
    private LinearLayout mLinearLayoutCompAddress;
    private LinearLayout mLinearLayoutEditPwd;
    private LinearLayout mLinearLayoutVersion;
    private LinearLayout mLinearLayoutShare;
    /**
     * Shared by every click branch and by the logout listener; each branch overwrites it before
     * use.
     */
    private Intent intent;
    /**
     * Stays null until a reply with result code 0 arrives, so an edit row tapped before that
     * passes null as the contact-detail extra.
     */
    private MineInfo mineInfo;
    /**
     * Replaced with a new instance on every share tap.
     */
    private OnekeyShare oks;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout_ attributes on the root of fragment_mine are not
        // resolved against a container.
        mView = inflater.inflate(R.layout.fragment_mine,null);
        initView(mView);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Must run before initViewData, which writes into the fields bound here.
     */
    private void initView(View view) {
        mTextViewLoginName = (TextView) view.findViewById(R.id.tv_mine_login_name);
        mTextViewUserName = (TextView) view.findViewById(R.id.tv_mine_user_name);
        mLinearLayoutUserName = (LinearLayout) view.findViewById(R.id.ll_mine_user_name);
        mTextViewUserMobile = (TextView) view.findViewById(R.id.tv_mine_mobile);
        mLinearLayoutUserMobile = (LinearLayout) view.findViewById(R.id.ll_mine_mobile);
        mTextViewUsertype = (TextView) view.findViewById(R.id.tv_mine_usertype);
        mLinearLayoutEditPwd = (LinearLayout) view.findViewById(R.id.llyt_mine_edit_pwd);
        mLinearLayoutVersion = (LinearLayout) view.findViewById(R.id.llyt_mine_version);
        mLinearLayoutShare = (LinearLayout) view.findViewById(R.id.llyt_mine_share);
        mTextViewLogout = (TextView) view.findViewById(R.id.tv_mine_logout);
        mTextViewCompanyName = (TextView) view.findViewById(R.id.tv_mine_company_name);
        mTextViewCopmanyAddress = (TextView) view.findViewById(R.id.tv_mine_company_address);
        mLinearLayoutCompName = (LinearLayout) view.findViewById(R.id.llyt_company_name);
        mLinearLayoutCompAddress = (LinearLayout) view.findViewById(R.id.llyt_company_address);

        // Only these six views route to onClick; the company rows are bound for display and
        // visibility only.
        mLinearLayoutUserMobile.setOnClickListener(this);
        mLinearLayoutUserName.setOnClickListener(this);
        mLinearLayoutEditPwd.setOnClickListener(this);
        mLinearLayoutVersion.setOnClickListener(this);
        mLinearLayoutShare.setOnClickListener(this);
        mTextViewLogout.setOnClickListener(this);
    }

    /**
     * Login name, mobile and user name are set for every role, while the role id chooses the type
     * label and which company rows are filled and shown. Rows are only ever made visible here,
     * never hidden, so a row that is not shown keeps the visibility set in the layout. For
     * example, role 2 shows the company name row but leaves the address row as the layout defines
     * it.
     */
    private void initViewData(MineInfo info) {
        mTextViewLoginName.setText(info.getLoginName());
        mTextViewUserMobile.setText(info.getMobile());
        mTextViewUserName.setText(info.getUserName());
        switch (info.getRoleId()){
            case 1 :
                // 货主
                mTextViewUsertype.setText(R.string.str_ary_contract_tab_title_0);
                mTextViewCompanyName.setText(info.getCompanyName());
                mTextViewCopmanyAddress.setText(info.getCompanyAddress());
                mLinearLayoutCompName.setVisibility(View.VISIBLE);
                mLinearLayoutCompAddress.setVisibility(View.VISIBLE);
                break;
            case 2:
                // 货代
                mTextViewUsertype.setText(R.string.str_ary_contract_tab_title_1);
                mTextViewCompanyName.setText(info.getCompanyName());
                mLinearLayoutCompName.setVisibility(View.VISIBLE);
                break;
            // Any role id other than 1 or 2 (e.g. 3 or 0) lands here: only the third label is set
            // and the company fields are left untouched.
            default:
                mTextViewUsertype.setText(R.string.str_ary_contract_tab_title_2);
                // 司机
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both edit request codes re-fetch the profile whatever the result code, so a cancelled
        // edit still refreshes; the success tip appears only for RESULT_OK.
        switch (requestCode){
            case ResquestCodeConstants.REQUEST_EDIT_NAME:
            case ResquestCodeConstants.REQUEST_EDIT_MOBILE:
                requestMineInfo();
                if(Activity.RESULT_OK == resultCode){
                    showTipsDialog(R.string.toast_succ);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_mine_user_name:
                intent = new Intent(mActivity, EditInfoActivity.class);
                // The clicked row's resource id is sent together with the cached profile; this
                // branch and the mobile branch differ only in that id and in the request code.
                intent.putExtra("EXTRA_ID",v.getId());
                intent.putExtra("EXTRA_CONTACT_DETAIL",mineInfo);
                // The request code is what onActivityResult switches on to decide whether to
                // reload.
                startActivityForResult(intent, ResquestCodeConstants.REQUEST_EDIT_NAME);
                break;
            case R.id.ll_mine_mobile:
                intent = new Intent(mActivity,EditInfoActivity.class);
                intent.putExtra("EXTRA_ID",v.getId());
                intent.putExtra("EXTRA_CONTACT_DETAIL",mineInfo);
                startActivityForResult(intent, ResquestCodeConstants.REQUEST_EDIT_MOBILE);
                break;
            case R.id.llyt_mine_edit_pwd:
                intent = new Intent(mActivity,ChangePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.llyt_mine_version:
                intent = new Intent(mActivity,VersionActivity.class);
                startActivity(intent);
                break;
            case R.id.llyt_mine_share:
                showShare();
                break;
            case R.id.tv_mine_logout:
                // The logout steps run only from the dialog's confirm listener, not on the first
                // tap.
                showConfirmCancelDialog(R.string.dialog_exit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent = new Intent(mActivity,LoginActivity.class);
                        // commit writes synchronously, so the token is already blank in the
                        // preferences before the login screen starts.
                        SharedPreferences.Editor edit = mSharedPreferences.edit();
                        edit.putString("token", "");
                        edit.commit();
                        startActivity(intent);
                        dismissConfirmCancelDialog();
                        // Finishing the host activity takes it off the back stack, so Back from
                        // the login screen does not return to this profile.
                        mActivity.finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showProgressdialog();
        requestMineInfo();
    }

    private void requestMineInfo() {
        // The token is turned into JSON and carried in the query string; the POST itself sends no
        // other parameters.
        final String url = "http://api.example//system/systemCtrl/myUserInfo.rest?paramet=" + TokenRequest.toJson(getToken());
        FinalHttp fh = new FinalHttp();
        fh.post(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String obj) {
                super.onSuccess(obj);
                try {
                    // The response body is Base64 text. It is decoded to a string first and then
                    // parsed into a BaseResult wrapping MineInfo.
                    BaseResult<MineInfo> item= gson.fromJson(BASE64Util.decodeStr(obj), new TypeToken<BaseResult<MineInfo>>() {}.getType());
                    dismissProgressDialog();
                    // When the base check reports an empty result, nothing else runs and the views
                    // keep their old values.
                    if (checkResultIsNull(item)) {
                        return;
                    }
                    // rs arrives as a numeric string and is converted to an int so it can match
                    // the integer result-code constants.
                    switch (Integer.valueOf(item.getData().getRs())) {

                        // Codes 3 and 4 are accepted quietly: no view changes and no error
                        // handling.
                        case ResquestCodeConstants.RESULT_CODE_3:
                        case ResquestCodeConstants.RESULT_CODE_4:
                            break;
                        // Only code 0 replaces the cached profile and redraws the fields.
                        case ResquestCodeConstants.RESULT_CODE_0:
                            mineInfo = item.getData().getContactDet();
                            initViewData(mineInfo);
                            break;
                        default:
                            // Any other code is handed to the shared handler with its original
                            // string form.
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
                // A transport failure goes to the same shared error handler used for parse errors.
                handleErrorCode(t, errorNo, strMsg);
            }
        });
    }

    // 分享
    private void showShare() {
         oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // The launcher icon is decoded and attached as the shared image for every platform.
        Bitmap  bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        oks.setViewToShare(bmp) ;
        // Each target is customized separately. QQ gets a title URL plus body text. WeChat gets a
        // webpage share with URL and text. Every other platform gets a webpage share with URL and
        // the same string used as the title instead of the text.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // qq
                if(QQ.NAME.equals(platform.getName())){
                    paramsToShare.setTitleUrl("http://api.example//trucking/downLoad/shareApp.rest");
                    paramsToShare.setText(getResources().getString(R.string.share_txt_content));
                }else if(Wechat.NAME.equals(platform.getName())){
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl("http://api.example//trucking/downLoad/shareApp.rest");
                    paramsToShare.setText(getResources().getString(R.string.share_txt_content));
                }else{
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setUrl("http://api.example//trucking/downLoad/shareApp.rest");
                    paramsToShare.setTitle(getResources().getString(R.string.share_txt_content));
                }
            }
        });
        // 启动分享GUI
        oks.show(getActivity());
    }


}
