/*
 * Shows the profile-edit layout and, when tv_change_confirm is clicked, checks the name, phone,
 * company name and company address fields, toasting toast_input_empty for each field that is blank
 * after trimming.
 */
package com.pellenix.mp.trucking.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.util.StringUtil;

import roboguice.inject.InjectView;

/**
 * 修改信息的页面
 */
public class ChangeInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * RoboGuice injects these views when setContentView runs in onCreate, so they are null before
	 * that call.
	 */
	@InjectView(R.id.et_change_name)
	private EditText mEtName;

	@InjectView(R.id.et_change_phone)
	private EditText mEtPhone;

	@InjectView(R.id.tv_change_type)
	private TextView mTvType;

	@InjectView(R.id.et_change_companyname)
	private EditText mEtCompanyName;

	@InjectView(R.id.et_change_companyaddress)
	private EditText mEtCompanyAddress;

	@InjectView(R.id.tv_change_confirm)
	private TextView mTvConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_info);
	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_change_confirm:
			// 姓名不能为空
			if (StringUtil.isTrimBlank(mEtName.getText().toString())) {
				showCenterToast(R.string.toast_input_empty);
			}

			// 手机号不能为空
			if (StringUtil.isTrimBlank(mEtPhone.getText().toString())) {
				showCenterToast(R.string.toast_input_empty);
			}

			// 单位不能为空
			if (StringUtil.isTrimBlank(mEtCompanyName.getText().toString())) {
				showCenterToast(R.string.toast_input_empty);
			}

			// 单位地址不能为空
			if (StringUtil.isTrimBlank(mEtCompanyAddress.getText().toString())) {
				showCenterToast(R.string.toast_input_empty);
			}

			break;

		default:
			break;
		}
		// The parent handler is called last so the back arrow still finishes the activity.
		super.onClick(v);
	}
}
