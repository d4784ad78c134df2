/*
 * Hosts the password-recovery flow by placing FindPwdStepOneFragment into the container view, and
 * lets that fragment handle back presses first.
 */
package com.pellenix.mp.trucking.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.view.fragment.FindPwdStepOneFragment;

/**
 * 忘记密码页面
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private FindPwdStepOneFragment findPwdStepOneFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);

        if (savedInstanceState == null) {
            initScreen();
        } else {
            // After recreation the fragment manager has already restored the fragment. The
            // reference is therefore taken from its first entry instead of adding a second copy.
            findPwdStepOneFragment = (FindPwdStepOneFragment) getSupportFragmentManager().getFragments().get(0);
        }
    }

    private void initScreen() {
        findPwdStepOneFragment = new FindPwdStepOneFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, findPwdStepOneFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // When the fragment returns true it has handled the press itself; only on false does the
        // activity take the default back action.
        if (!findPwdStepOneFragment.onBackPressed())
            super.onBackPressed();
    }
}
