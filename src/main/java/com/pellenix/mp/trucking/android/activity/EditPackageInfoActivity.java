/*
 * Edits one value of a container record in one of three modes chosen by EXTRA_ID: container
 * number, seal number, or pickup place. The number modes use mEditTextNewNo. The place mode hides
 * that field and shows mEditTextNewPlace, plus a button that opens PickStationActivity so a
 * station can be chosen. On confirm, a container number is checked with
 * StringUtil.VerifyContainerNo, but the user can still accept an invalid one from a dialog.
 * finishStep returns the mode id and the text of the field that mode uses, as EXTRA_ID and
 * EXTRA_STR.
 */
package com.pellenix.mp.trucking.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.util.StringUtil;
import com.pellenix.mp.trucking.android.widget.ClearEditText;

import roboguice.inject.InjectView;

/**
 * @ClassName EditPackageInfoActivity
 */
public class EditPackageInfoActivity extends BaseActivity {

    @InjectView(R.id.et_task_new_info_no)
    private ClearEditText mEditTextNewNo;
    @InjectView(R.id.et_task_new_info_place)
    private ClearEditText mEditTextNewPlace;
    @InjectView(R.id.btn_update_place)
    private Button mButtonAddress;
    @InjectView(R.id.btn_confirm)
    private Button mButtonConfirm;
    private int typeId;
    /**
     * Input cap for the active field: 12 for container number, 10 for seal number and for place.
     */
    private int maxLength;
    /**
     * Load port forwarded to the station picker; it is read only in place mode.
     */
    private String mLoadPort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_package_info);
        enableBackBtn();
        // Without EXTRA_ID the activity opens in container-number mode.
        typeId = getIntent().getIntExtra("EXTRA_ID",
                R.id.rl_task_package_container_no_edit);
        // Both fields get the same incoming value because which one is visible depends on the mode
        // set below.
        mEditTextNewNo.setText(getIntent().getStringExtra("EXTRA_STR"));
        mEditTextNewPlace.setText(getIntent().getStringExtra("EXTRA_STR"));
        switch (typeId) {
            case R.id.rl_task_package_container_no_edit://编辑柜号
                maxLength = 12;
                setTitle(R.string.txt_title_edit_ctn_no);
                mEditTextNewNo.setHint(R.string.hint_enter_truck_no);
                mEditTextNewNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                break;
            case R.id.rl_task_package_container_lock_edit://编辑铅号
                setTitle(R.string.txt_title_edit_seal_no);
                maxLength = 10;
                mEditTextNewNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                mEditTextNewNo.setHint(R.string.hint_enter_truck_lock_no);
                break;
            case R.id.rl_task_package_container_address_edit://编辑提柜地
                setTitle(R.string.txt_title_edit_place_no);
                mLoadPort = getIntent().getStringExtra("EXTRA_LOAD_PORT");
                mButtonAddress.setVisibility(View.VISIBLE);
                maxLength = 10;
                mEditTextNewNo.setVisibility(View.GONE);
                mEditTextNewPlace.setVisibility(View.VISIBLE);
                mEditTextNewPlace.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                mEditTextNewPlace.setHint(R.string.hint_enter_truck_pick_place);
                // Place mode enables confirm immediately, so the current place can be confirmed
                // without editing.
                mButtonConfirm.setEnabled(true);
                break;
        }
        //光标追踪到文字的末尾
        mEditTextNewNo.setSelection(mEditTextNewNo.getText().length());
        mEditTextNewPlace.setSelection(mEditTextNewPlace.getText().length());
        // The watchers are attached after the prefill, so the initial text does not change the
        // button. In the number modes confirm is then enabled only while the field is non-empty.
        mEditTextNewNo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mButtonConfirm.setEnabled(true);
                } else {
                    mButtonConfirm.setEnabled(false);
                }
            }
        });
        //仅更新提柜地才用到
        mEditTextNewPlace.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mButtonConfirm.setEnabled(true);
                } else {
                    mButtonConfirm.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyBoardCancle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ResquestCodeConstants.REQUEST_STATION_PICK_CODE_1:
                if (RESULT_OK == resultCode) {
                    // The station name becomes the place text, and the station id is kept as the
                    // field's tag; finishStep returns only the text.
                    mEditTextNewPlace.setText(data.getStringExtra("EXTRA_STATION_NAME"));
                    //光标追踪到文字的末尾
                    mEditTextNewPlace.setSelection(mEditTextNewPlace.getText().length());
                    mEditTextNewPlace.setTag(data.getStringExtra("EXTRA_STATION_ID"));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Only container-number mode is verified. A failing number opens a dialog whose
                // confirm button still completes through finishStep, so the check warns rather
                // than blocks.
                if (R.id.rl_task_package_container_no_edit == typeId && !StringUtil.VerifyContainerNo(mEditTextNewNo.getText().toString())) {
                    showConfirmCancelDialog(getString(R.string.dialog_wrong_ctn_no), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissConfirmCancelDialog();
                            finishStep();
                        }
                    }, getString(R.string.btn_txt_confirm_1));
                } else {
                    finishStep();
                }
                break;
            case R.id.btn_update_place:
                // The picked station comes back in onActivityResult under
                // REQUEST_STATION_PICK_CODE_1.
                intent = new Intent(this, PickStationActivity.class);
                intent.putExtra("EXTRA_LOAD_PORT", mLoadPort);
                startActivityForResult(intent, ResquestCodeConstants.REQUEST_STATION_PICK_CODE_1);
                break;
        }
    }

    private void finishStep() {
        Intent data = new Intent();
        data.putExtra("EXTRA_ID", typeId);
        // Place mode reads the place field and the other modes read the number field, matching
        // whichever field was visible.
        if (R.id.rl_task_package_container_address_edit == typeId) {
            data.putExtra("EXTRA_STR", mEditTextNewPlace.getText().toString());
        } else {
            data.putExtra("EXTRA_STR", mEditTextNewNo.getText().toString());
        }
        setResult(RESULT_OK, data);
        finish();
    }

}
