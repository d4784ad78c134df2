/*
 * Shows a web page in a ProgressWebView. The page address comes from the Addurl extra and the
 * title resource from the titleName extra, and the title falls back to the app name when none is
 * passed.
 */
package com.pellenix.mp.trucking.android.activity;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.widget.ProgressWebView;

import roboguice.inject.InjectView;

public class LeagelActivity extends BaseActivity {


    @InjectView(R.id.wv_web)
    private ProgressWebView mProgressWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_leagel);
        enableBackBtn();
        // These settings are applied before loadUrl so the page loads with them in effect.
        mProgressWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mProgressWebView.getSettings().setJavaScriptEnabled(true);
        setTitle(getIntent().getIntExtra("titleName",R.string.app_name));
        mProgressWebView.loadUrl(getIntent().getStringExtra("Addurl"));
    }

}
