/*
 * Displays the installed version name, the latest version label and, line by line, that version's
 * feature and release notes. initView sets the two headings, and initDate turns each note text
 * into one TextView per entry, added to its LinearLayout.
 */
package com.pellenix.mp.trucking.android.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.adapter.StringAdapter;

/**
 * 版本信息：当前版本，最新版本功能介绍
 * 
 */
public class VersionActivity extends BaseActivity {

	private static final String TAG = "VersionActivity";
	private TextView mTxtNowVersion,mTxtNewVersion;
	private ListView mLiseViewFun,mLiseViewSoon;
	private LinearLayout mLayoutFun,mLayoutRel;
	private StringAdapter mFunAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);
		initView();
		initDate();
	}

	/** 初始化界面 **/
	private void initView() {
		setTitle(R.string.txt_mine_version);
		enableBackBtn();

		mTxtNowVersion = (TextView) findViewById(R.id.tv_now_version);
		mTxtNewVersion = (TextView) findViewById(R.id.tv_new_version);
		mLiseViewFun = (ListView) findViewById(R.id.lv_version_new);
		mLiseViewSoon = (ListView) findViewById(R.id.lv_version_soon);
		mLayoutFun = (LinearLayout) findViewById(R.id.ll_version_fun);
		mLayoutRel = (LinearLayout) findViewById(R.id.ll_version_rel);
		
		mTxtNowVersion.setText("当前版本v"+getVersionName());
		mTxtNewVersion.setText("最新版本"+getConVer()+"功能介绍");
	}

	/** 初始化数据：以“|”分隔的功能与发布说明逐条显示 **/
	private void initDate() {
		// split takes a regular expression, so the bar is escaped; "a|b" gives the two lines "-a"
		// and "-b", and text without a bar, even empty text, gives a single line.
		String[] functionText = getConFun().split("\\|");
		for(String fun : functionText){
			TextView tvfun = new TextView(this);
			tvfun.setText("-"+fun);
			tvfun.setTextSize(18);
			// Every entry gets the same 18sp size and version text colour, and rows are added in
			// text order.
			tvfun.setTextColor(getResources().getColor(R.color.color_txt_version));
			mLayoutFun.addView(tvfun);
		}
		
		// Release notes go through the same split-and-append steps into mLayoutRel.
		String[] releasesText = getConRel().split("\\|");
		for(String rel : releasesText){
			TextView tvRel = new TextView(this);
			tvRel.setText("-"+rel);
			tvRel.setTextSize(18);
			tvRel.setTextColor(getResources().getColor(R.color.color_txt_version));
			mLayoutRel.addView(tvRel);
		}
	}

}
