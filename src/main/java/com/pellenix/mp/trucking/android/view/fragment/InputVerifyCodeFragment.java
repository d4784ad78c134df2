/*
 * Drives the verification-code step: it reads a mobile number and a type from the fragment
 * arguments, shows the number with its middle digits masked, and asks the server to send a code as
 * soon as the view is created. The count button resends the code and restarts its countdown. Once
 * the user types a code, the register button checks it and posts it for verification. Each
 * response is Base64-decoded, parsed by Gson into a BaseResult and dispatched on its rs code. A
 * verified code hands mobile, code and type to InputPwdFragment through this fragment's child
 * fragment manager.
 */
package com.pellenix.mp.trucking.android.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.request.bean.RequestVerfiyCodeRequest;
import com.pellenix.mp.trucking.android.request.bean.VerfiyCodeRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;
import com.pellenix.mp.trucking.android.widget.CountButton;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.commons.lang3.StringUtils;

public class InputVerifyCodeFragment extends BaseFragment {

	private View rootView;
	private EditText mEtVerificationCode;
	private CountButton mBtnCount;
	private Button mBtnRegister;
	/**
	 * Read from the EXTRA_MOBILE argument and reused for masking, for both server requests and for
	 * the bundle passed to InputPwdFragment.
	 */
	private String mobile;
	/**
	 * Read from EXTRA_TYPE, sent unchanged with both requests and forwarded to the next fragment.
	 */
	private String type;
	private TextView mTextViewMobile;
	private TextView mTextViewCode;
	private LinearLayout mLayoutInputCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_input_verify_code, container, false);
		// The fragment must be created with an arguments bundle. mobile has to be set before
		// initView runs, because initView masks it.
		mobile = getArguments().getString("EXTRA_MOBILE");
		type = getArguments().getString("EXTRA_TYPE");
		initView();
		setTitle(rootView, R.string.txt_please_input_verify_code);
		enableBackBtn(rootView);
		// Sending the code and starting the countdown here means every creation of this view
		// requests a fresh code without a tap. The same pair of calls runs again on each tap of
		// the count button.
		requestVerfiyCode(mobile);
		mBtnCount.countDownStart(mobile, getActivity(), "register");
		return rootView;
	}

	private void initView() {
		mTextViewMobile = (TextView) rootView.findViewById(R.id.tv_send_mobile);
		mLayoutInputCode = (LinearLayout) rootView.findViewById(R.id.ll_inout_code);
		mLayoutInputCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mTextViewCode = (TextView) rootView.findViewById(R.id.tv_protocol_code);
		mTextViewCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Needs a mobile string of at least seven characters, otherwise index 6 is out of range.
		// Indices 3 to 6 are replaced, so "12345678901" is shown as "123****8901".
		char[] hidemobile = mobile.toCharArray();
		// mask the middle digits of the mobile number
		for (int i = 3; i < 7; i++) {
			hidemobile[i] = '*';
		}
		mTextViewMobile.setText(String.format(getString(R.string.txt_input_verify_code), String.valueOf(hidemobile)));

		mEtVerificationCode = (EditText) rootView.findViewById(R.id.et_verify_code);
		// Keeps the register button enabled only while the field holds text. mBtnRegister is
		// assigned further down in initView, and the watcher only fires on later edits, after that
		// assignment.
		mEtVerificationCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					mBtnRegister.setEnabled(true);
				} else {
					mBtnRegister.setEnabled(false);
				}
			}
		});

		mBtnCount = (CountButton) rootView.findViewById(R.id.btn_verify_code);
		mBtnCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				requestVerfiyCode(mobile);
				mBtnCount.countDownStart(mobile, getActivity(), "register");
			}
		});
		mBtnRegister = (Button) rootView.findViewById(R.id.btn_register);
		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// check() repeats the empty test and marks the field with an error, so no
				// verification request is sent for an empty code.
				if (check()) {
					showProgressdialog();
					verfiyCodeRequest();
				}
			}
		});
	}

	/**
	 * 请求发送验证码
	 *
	 * @param mobile
	 */
	private void requestVerfiyCode(String mobile) {
		FinalHttp fh = new FinalHttp();
		final String url = "http://trucking.example//system/systemCtrl/userSendMessage.rest?paramet="
				+ RequestVerfiyCodeRequest.toJson(mobile, type);

		fh.post(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				BaseResult<String> item;
				try {
					// The body is Base64 text wrapping JSON. A payload Gson cannot parse is
					// reported through handleErrorCode, and the callback returns early.
					item = gson.fromJson(BASE64Util.decodeStr(data), new TypeToken<BaseResult<String>>() {
					}.getType());
				} catch (JsonSyntaxException e) {
					handleErrorCode(e, 0, e.getMessage());
					return;
				}

				dismissProgressDialog();
				if (checkResultIsNull(item))
					return;

				// rs arrives as a string and must be numeric text for Integer.valueOf. Any code
				// not listed here goes to handleRsCode.
				switch (Integer.valueOf(item.getData().getRs())) {
					case ResquestCodeConstants.RESULT_CODE_0:
						showCenterToast(R.string.toast_rs_0_vc);
						break;
					case ResquestCodeConstants.RESULT_CODE_1:
						showCenterToast(R.string.toast_get_verify_code_fail);
						break;
					case ResquestCodeConstants.RESULT_CODE_202:
						showCenterToast(R.string.toast_rs_202);
						break;
					case ResquestCodeConstants.RESULT_CODE_302:
						showCenterToast(R.string.toast_rs_302);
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
	 * 验证验证码请求
	 */
	private void verfiyCodeRequest() {
		FinalHttp fh = new FinalHttp();
		// The code is read from the field at the moment of the request and sent together with
		// mobile and type.
		final String url = "http://trucking.example//system/systemCtrl/exitSecCode.rest?paramet="
				+ VerfiyCodeRequest.toJson(mobile, mEtVerificationCode.getText().toString(), type);

		fh.post(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String obj) {
				super.onSuccess(obj);
				BaseResult<String> item;
				try {
					item = gson.fromJson(BASE64Util.decodeStr(obj), new TypeToken<BaseResult<String>>() {
					}.getType());
				} catch (JsonSyntaxException e) {
					handleErrorCode(e, 0, e.getMessage());
					return;
				}

				dismissProgressDialog();
				if (checkResultIsNull(item))
					return;

				switch (Integer.valueOf(item.getData().getRs())) {
					case ResquestCodeConstants.RESULT_CODE_0:
						// Code 0 means the server accepted the code. The field text is read again
						// here, so the password step receives the mobile, the verified code and
						// the type.
						InputPwdFragment inputPwdFragment = new InputPwdFragment();
						Bundle bundle = new Bundle();
						bundle.putString("EXTRA_MOBILE", mobile);
						bundle.putString("EXTRA_VERFIY_CODE", mEtVerificationCode.getText().toString());
						bundle.putString("EXTRA_TYPE", type);
						inputPwdFragment.setArguments(bundle);
						enterNextFragment(inputPwdFragment);//跳转设置密码修改页面
						break;
					case ResquestCodeConstants.RESULT_CODE_1:
						showCenterToast(R.string.toast_verify_code_fail);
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
	 * Uses the child fragment manager, so the container R.id.fragment_mainLayout is looked up
	 * within this fragment's own view. Adding the transaction to the back stack lets Back return
	 * to code entry.
	 */
	private void enterNextFragment(Fragment fragment) {
		FragmentTransaction mFragmentTransaction = getChildFragmentManager().beginTransaction();
		mFragmentTransaction.addToBackStack(null);
		mFragmentTransaction.replace(R.id.fragment_mainLayout, fragment).commit();
	}

	/**
	 * Starts the given activity and finishes the host activity, so Back does not return to it.
	 */
	public void toActivity(Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);
		startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Returns false and sets an error message on the field when the code is empty; any non-empty
	 * text passes.
	 */
	private boolean check() {
		boolean mCheck = true;
		if (StringUtils.isEmpty(mEtVerificationCode.getText().toString())) {
			mEtVerificationCode.setError(getResources().getString(R.string.error_input_verify_code));
			mCheck = false;
		}
		return mCheck;
	}
}
