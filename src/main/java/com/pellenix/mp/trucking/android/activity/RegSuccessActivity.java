/*
 * Shows the account id and password handed over by the registration flow. The user leaves for the
 * login screen either through the enter-system button or the back key.
 */
package com.pellenix.mp.trucking.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pellenix.mp.trucking.android.R;

import roboguice.inject.InjectView;

/**
 * 注册成功，页面跳出注册页面
 */
public class RegSuccessActivity extends BaseActivity {

	@InjectView(R.id.tv_id)
	private TextView mTvId;
	@InjectView(R.id.tv_pwd)
	private TextView mTvPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_register_sucess);

		initView();

		initData();
	}

	private void initView() {
		setTitle(R.string.txt_title_register_success);
	}

	/**
	 * Calls the base click handling first. The enter button opens login and finishes this screen,
	 * so back cannot return to it.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_enter_system:
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens login without finishing this activity and returns false. Every other
		// key goes to the base handling.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 捕捉返回按键，跳转到登录页面
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);

			ret = false;
			break;

		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	private void initData() {
		// Reads the EXTRA_MOBILE and EXTRA_PWD string extras set by the caller. An absent extra
		// leaves its field empty.
		mTvId.setText(getIntent().getStringExtra("EXTRA_MOBILE"));
		mTvPwd.setText(getIntent().getStringExtra("EXTRA_PWD"));
	}

}
