/*
 * Hosts the phone-number step of registration in one container. That fragment gets the first
 * chance to consume back presses before the activity does.
 */
package com.pellenix.mp.trucking.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.view.fragment.InputPhoneNoFragment;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {

	private InputPhoneNoFragment inputPhoneNoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);

		// On first creation the fragment is placed with replace. After re-creation the fragment
		// manager has restored it, so the first fragment in its list is taken back as the
		// reference.
		if (savedInstanceState == null) {
			initScreen();
		} else {
			inputPhoneNoFragment = (InputPhoneNoFragment) getSupportFragmentManager().getFragments().get(0);
		}
	}

	private void initScreen() {
		inputPhoneNoFragment = new InputPhoneNoFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.container, inputPhoneNoFragment).commit();
	}

	@Override
	public void onBackPressed() {
		// The fragment's onBackPressed returns true when it handled the press. Only false lets the
		// activity's default back behaviour run.
		if (!inputPhoneNoFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}

}
