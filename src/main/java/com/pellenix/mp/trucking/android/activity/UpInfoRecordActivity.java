/*
 * Shows a container's number, seal number and take-up place with a list of its update history, all
 * read from the intent that started it. onCreate binds the views in initView before initDate fills
 * them. Both the title-bar back text and the hardware back key go through onBack, which closes the
 * screen with RESULT_OK and an empty intent.
 */
package com.pellenix.mp.trucking.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.adapter.UpDateHistAdapter;
import com.pellenix.mp.trucking.android.net.BaseResultData;
import com.pellenix.mp.trucking.android.net.bean.UpDateHis;

import java.util.List;

/**
 * 上货信息更新记录：集装箱号，封条，发货地，记录列表
 * 
 */
public class UpInfoRecordActivity extends BaseActivity {

	private static final String TAG = "UpInfoRecordActivity";
	private TextView mTextViewNo;
	private TextView mTextViewLock;
	private TextView mTextViewAddress;
	private ListView mListUpRecord;
	private UpDateHistAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_info_record);
		initView();
		initDate();
	}

	/** 初始化界面 **/
	private void initView() {

		setTitle(R.string.txt_title_up_info_record);
		TextView tv_back = (TextView) findViewById(R.id.tv_title_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);

		mTextViewNo = (TextView) findViewById(R.id.tv_task_package_container_no);
		mTextViewLock = (TextView) findViewById(R.id.tv_task_package_container_lock);
		mTextViewAddress = (TextView) findViewById(R.id.tv_task_package_container_address);
		mListUpRecord = (ListView) findViewById(R.id.lv_up_info_record);
	}

	/** 初始化数据 **/
	private void initDate() {
		// The caller must put a serialized BaseResultData under EXTRA_UPDATE_HIS; the cast is
		// unchecked, and its getUpdateHis list goes straight to the adapter.
		BaseResultData<List<UpDateHis>> data = (BaseResultData<List<UpDateHis>>) getIntent().getSerializableExtra("EXTRA_UPDATE_HIS");
		String ctnNo = getIntent().getStringExtra("EXTRA_CTN_NO");
		String sealNo = getIntent().getStringExtra("EXTRA_SEAL_NO");
		String takeupPlace = getIntent().getStringExtra("EXTRA_TAKE_UP");

		mTextViewNo.setText(ctnNo);
		mTextViewLock.setText(sealNo);
		mTextViewAddress.setText(takeupPlace);
		mAdapter = new UpDateHistAdapter(this, data.getUpdateHis());
		mListUpRecord.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_back:
			onBack();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Only the first back event is taken over; repeated events from a held key, and all other
		// keys, go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			onBack();
			handled = true;
		} else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	private void onBack() {
		Intent data = new Intent();
		// The returned intent carries no extras, so RESULT_OK only signals that the screen was
		// closed.
		this.setResult(RESULT_OK, data);
		this.finish();
	}

}
