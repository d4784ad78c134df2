/*
 * Shows a modal tips dialog with a title, a message and a single confirm button, 80% as wide as a
 * screen width read from shared preferences. Every constructor ends in the one taking a theme and
 * strings. The resource-id constructors resolve their strings at construction time, and those
 * without a theme use the no-title style. onCreate applies the stored texts to the layout. The
 * button falls back to this class's onClick, which dismisses the dialog, unless a listener was
 * supplied.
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

public class TipsDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Button mButtonConfirm;
	private TextView mTextViewMsg;
	private TextView mTextViewTitle;
	private String mDialogMsg;
	Context mContext;

	private View.OnClickListener confirmListener;
	private String mDialogTitle;
	
	public TipsDialog(Context context, int dialogTitleId, int dialogStrid) {
		// getString throws Resources.NotFoundException for an id that does not exist, so a bad id
		// fails at construction, before the dialog is shown.
		this(context, context.getResources().getString(dialogTitleId), context.getResources().getString(dialogStrid), null);
	}
	
	
	public TipsDialog(Context context, String dialogTitle, String dialogString){
		this(context, dialogTitle, dialogString,null);
	}
	
	public TipsDialog(Context context, String dialogTitle, String dialogString,
			View.OnClickListener listener) {
		this(context,R.style.dialog_style_no_title,dialogTitle,dialogString,listener);
	}

	public TipsDialog(Context context, int dialogTitleId, int dialogStrid,
			View.OnClickListener listener) {
		this(context, context.getResources().getString(dialogTitleId), context.getResources().getString(dialogStrid), listener);
	}
	
	public TipsDialog(Context context,int theme, int dialogTitleId, int dialogStrid,
			View.OnClickListener listener) {
		this(context,theme, context.getResources().getString(dialogTitleId), context.getResources().getString(dialogStrid), listener);
	}
	
	public TipsDialog(Context context,int theme, String dialogTitle, 
			String dialogString,
			View.OnClickListener listener) {
		// Only the two constructors that take a theme choose it; the others pass the no-title
		// style.
		super(context, theme);
		this.mContext = context;
		mDialogMsg = dialogString;
		mDialogTitle = dialogTitle;
		this.confirmListener = listener;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_msg_1button);

		// With this off, the back key and touches outside do nothing, so the confirm button is the
		// only way to close the dialog.
		setCancelable(false);
		SharedPreferences sp = mContext.getSharedPreferences(
				"jikatong.xml", Context.MODE_PRIVATE);
		int swidth = sp.getInt("screen_width", 480);
		// set dialog width,height
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The width falls back to 480 when none was stored, so 480 * 8 / 10 gives 384 pixels.
		params.width = swidth * 8 / 10;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;

		getWindow().setAttributes(params);
		mTextViewMsg = (TextView) findViewById(R.id.tv_dialog_msg);
		mTextViewMsg.setText(mDialogMsg);
		mTextViewMsg.setGravity(Gravity.CENTER);

		mTextViewTitle = (TextView) findViewById(R.id.tv_dialog_title);
		mTextViewTitle.setText(mDialogTitle);
		
		mButtonConfirm = (Button) findViewById(R.id.btn_confirm);
		// A supplied listener replaces the dismissing fallback, so that listener must dismiss the
		// dialog itself or the dialog stays on screen.
		if (confirmListener == null) {
			mButtonConfirm.setOnClickListener(this);
		} else {
			mButtonConfirm.setOnClickListener(confirmListener);
		}
	}

	@Override
	public void onClick(View view) {
		// Only reached when no listener was supplied.
		switch (view.getId()) {
		case R.id.btn_confirm:
			dismiss();
			break;
		default:
			break;
		}
	}
}
