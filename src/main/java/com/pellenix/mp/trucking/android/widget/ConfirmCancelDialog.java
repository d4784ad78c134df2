/*
 * Shows a modal message dialog with a confirm and a cancel button, 80% as wide as a screen width
 * read from shared preferences. The constructors only store the message, the listeners and an
 * optional confirm label, and onCreate applies them to the views when the dialog is first shown. A
 * button with no supplied listener falls back to this class's onClick, which only dismisses. A
 * supplied listener replaces that fallback, so the dialog stays open unless that listener
 * dismisses it.
 */
package com.pellenix.mp.trucking.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pellenix.mp.trucking.android.R;

public class ConfirmCancelDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Button mButtonConfirm;
	private Button mButtonCancel;
	private TextView mTextViewMsg;
	private String mDialogMsg;
	/**
	 * Stays null unless the constructor with a confirm label is used, in which case the button
	 * keeps its layout text.
	 */
	private String mConfirmText;
	Context mContext;

	private View.OnClickListener confirmListener;
	/**
	 * Only the constructor taking two listeners sets this, so the other constructors leave the
	 * cancel button dismissing.
	 */
	private View.OnClickListener cancelListener;

	public ConfirmCancelDialog(Context context, String dialogString,
			View.OnClickListener listener) {
		super(context, R.style.dialog_style_no_title);

		this.mContext = context;
		mDialogMsg = dialogString;
		this.confirmListener = listener;
	}

	public ConfirmCancelDialog(Context context, String dialogString,
			View.OnClickListener listener, String confirmText) {
		super(context, R.style.dialog_style_no_title);

		this.mContext = context;
		mDialogMsg = dialogString;
		this.confirmListener = listener;
		this.mConfirmText = confirmText;
	}

	public ConfirmCancelDialog(Context context, String dialogString,
			View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
		super(context, R.style.dialog_style_no_title);

		this.mContext = context;
		mDialogMsg = dialogString;
		this.confirmListener = confirmListener;
		this.cancelListener = cancelListener;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_msg_2button);

		// With this off, the back key and touches outside do not close the dialog; only the
		// buttons can close it.
		setCancelable(false);
		SharedPreferences sp = mContext.getSharedPreferences(
				"jikatong.xml", Context.MODE_PRIVATE);
		// Falls back to 480 when no width was stored. Integer math then gives 480 * 8 / 10 = 384
		// pixels, and 1081 gives 864.
		int swidth = sp.getInt("screen_width", 480);
		// set dialog width,height
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = swidth * 8 / 10;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// The attributes are written back so that the new width actually takes effect.
		getWindow().setAttributes(params);
		mTextViewMsg = (TextView) findViewById(R.id.tv_dialog_msg);
		mTextViewMsg.setText(mDialogMsg);
		mTextViewMsg.setGravity(Gravity.CENTER);

		mButtonConfirm = (Button) findViewById(R.id.btn_confirm);
		if(mConfirmText !=null)
		{
			mButtonConfirm.setText(mConfirmText);
		}
		mButtonCancel = (Button) findViewById(R.id.btn_cancel);
		
		if (confirmListener == null) {
			mButtonConfirm.setOnClickListener(this);
		} else {
			mButtonConfirm.setOnClickListener(confirmListener);
		}
		if (cancelListener == null) {
			mButtonCancel.setOnClickListener(this);
		} else {
			mButtonCancel.setOnClickListener(cancelListener);
		}
	}

	@Override
	public void onClick(View view) {
		// Only reached for a button that had no listener supplied, so each case just closes the
		// dialog.
		switch (view.getId()) {
		case R.id.btn_confirm:
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
}
