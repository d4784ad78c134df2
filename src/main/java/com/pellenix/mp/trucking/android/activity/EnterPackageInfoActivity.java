/*
 * Collects a container number, a seal number and a lock place, then returns them to the calling
 * screen as an activity result. Two flags, set by text watchers on the number fields, enable the
 * confirm button only while both fields hold text. The lock place can be typed in, or picked by
 * launching PickStationActivity for a result. That result writes the station name into the field
 * and keeps the station id as the view's tag. On confirm, a length check and a container-number
 * check run, then finishStep packs the values into an Intent with RESULT_OK and closes the screen.
 */
package com.pellenix.mp.trucking.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.util.StringUtil;
import com.pellenix.mp.trucking.android.widget.ClearEditText;

import roboguice.inject.InjectView;

public class EnterPackageInfoActivity extends BaseActivity {

    @InjectView(R.id.et_enter_package_no)
    private ClearEditText mEditTextNo;
    @InjectView(R.id.et_enter_package_lock_no)
    private ClearEditText mEditTextLockNo;
    @InjectView(R.id.et_enter_package_lock_place)
    private ClearEditText mTextViewLockPlace;
    private String mLoadPort;
    /**
     * no tracks whether the container-number field has text and lockNo whether the seal-number
     * field has text; both start false, so the confirm button's state comes only from these two
     * watchers.
     */
    private boolean no, lockNo = false;
    @InjectView(R.id.btn_confirm)
    private Button mButtonConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_package);
        initView();
    }

    private void initView() {
        setTitle(R.string.txt_title_insert_truck_info);
        enableBackBtn();
        // Held only to be passed on to PickStationActivity under the same extra key.
        mLoadPort = getIntent().getStringExtra("EXTRA_LOAD_PORT");
        mEditTextNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any character, spaces included, counts as filled. For example, typing "A" sets
                // no to true, but the button stays disabled until the seal field is also
                // non-empty.
                if (s.length() > 0) {
                    no = true;
                } else {
                    no = false;
                }

                mButtonConfirm.setEnabled(no && lockNo);
            }
        });

        mEditTextLockNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {
                    lockNo = true;
                } else {
                    lockNo = false;
                }
                // Both watchers recompute the same expression, so whichever field changes last
                // decides the button state from the latest value of both flags.
                mButtonConfirm.setEnabled(no && lockNo);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ResquestCodeConstants.REQUEST_STATION_PICK_CODE_1:
                if (RESULT_OK == resultCode) {
                    // The station id goes into the tag rather than the text, so finishStep can
                    // return both the shown name and the id.
                    mTextViewLockPlace.setText(data.getStringExtra("EXTRA_STATION_NAME"));
                    // Moves the cursor to the end of the inserted station name.
                    mTextViewLockPlace.setSelection(mTextViewLockPlace.getText().length());
                    mTextViewLockPlace.setTag(data.getStringExtra("EXTRA_STATION_ID"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the soft keyboard whenever the screen loses the foreground.
        KeyBoardCancle();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_pick_up_place://取货地点
                intent = new Intent(this, PickStationActivity.class);
                intent.putExtra("EXTRA_LOAD_PORT", mLoadPort);
                // The result comes back in onActivityResult under the same request code.
                startActivityForResult(intent, ResquestCodeConstants.REQUEST_STATION_PICK_CODE_1);
                break;
            case R.id.btn_confirm:
                // The lock-place text must pass StringUtil.checkStrLengthAll with limit 10;
                // otherwise a toast shows the limit and nothing is returned.
                if (!StringUtil.checkStrLengthAll(mTextViewLockPlace.getText().toString(), 10)) {
                    showCenterToast(String.format(getString(R.string.toast_too_long),10));
                    return;
                }
                // A container number that fails VerifyContainerNo does not block submission; the
                // dialog's confirm button still calls finishStep, so the user can keep the entered
                // number.
                if (!StringUtil.VerifyContainerNo(mEditTextNo.getText().toString())) {
                    showConfirmCancelDialog(getString(R.string.dialog_wrong_ctn_no), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissConfirmCancelDialog();
                            finishStep();
                        }
                    }, getString(R.string.btn_txt_confirm_1));
                    return;
                }
                finishStep();
                break;
        }
    }

    private void finishStep() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_CTN_NO", mEditTextNo.getText().toString());
        intent.putExtra("EXTRA_SEAL_NO", mEditTextLockNo.getText().toString());
        // The tag is set only by a station pick, so a place that was typed by hand is returned
        // with a name but no EXTRA_STATION_ID.
        if (null != mTextViewLockPlace.getTag()) {
            intent.putExtra("EXTRA_STATION_ID", mTextViewLockPlace.getTag().toString());
        }
        intent.putExtra("EXTRA_STATION_NAME", mTextViewLockPlace.getText().toString());
        // The caller receives the container number, seal number and station name, plus the station
        // id when one exists.
        setResult(RESULT_OK, intent);
        finish();
    }
}
