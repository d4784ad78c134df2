/*
 * Hosts the contact book screen: a radio group picks one of four child fragments shown in one
 * container, and an add button opens AddContactsActivity to pick a contact. onCreateView adds
 * PackageProxyFragment as the default child. After that, switchContent hides the current child and
 * adds or shows the chosen one, tracking it in mContent, which is also saved with the instance
 * state. A local broadcast receiver lives from onCreate to onDestroy. It takes a contact user id
 * and user type, fetches that contact's details from the server, and opens ContactDetailActivity
 * with them.
 */
package com.pellenix.mp.trucking.android.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.activity.AddContactsActivity;
import com.pellenix.mp.trucking.android.activity.ContactDetailActivity;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.net.bean.ContactsView;
import com.pellenix.mp.trucking.android.request.bean.ContactDetailRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ContractFragment extends BaseFragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	public static final String CURRENT_CONTACT = "currentContact";

	/**
	 * Key under which putFragment stores the current child and getFragment reads it back.
	 */
	private static final String SAVE_TAG = "SAVE_TAG";

	/**
	 * The child now shown; switchContent compares against it to skip reselecting the same tab.
	 */
	protected Fragment mContent;

	private RadioGroup mRadioGroup;
	private PackageProxyFragment mProxyFragment;
	private DriverFragment mDriverFragment;
	private CarGroupFragment mCarGroupFragment;
	private InvitationFragment mInvitationFragment;

	private View mView;
	private GetDataReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mReceiver = new GetDataReceiver();
		// Only broadcasts with this action reach GetDataReceiver.
		IntentFilter filter = new IntentFilter(
				"BOARDCAST_CONTRACT_DETAIL");
		// Registered with mActivity, which BaseFragment.onCreate sets just above, so
		// super.onCreate must stay first.
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, filter);

		if (savedInstanceState != null) {
			// Restores the saved child reference; onCreateView later sets mContent to its newly
			// added PackageProxyFragment.
			mContent = getChildFragmentManager().getFragment(
					savedInstanceState, SAVE_TAG);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// putFragment needs mContent to be in the child manager; onCreateView sets it before any
		// save can happen.
		getChildFragmentManager().putFragment(outState, SAVE_TAG, mContent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_contact_list, null);
		setTitle(mView, R.string.txt_title_contact_book);

		initView(mView);

		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();

		// 默认代理包月
		mProxyFragment = new PackageProxyFragment();
		// Added directly rather than through switchContent because there is no current child to
		// hide yet.
		transaction.add(R.id.framelayout_content, mProxyFragment);
		mContent = mProxyFragment;
		RadioButton radio = (RadioButton) mView.findViewById(R.id.rb_agent);
		// The check fires onCheckedChanged, but switchContent finds mContent already equal to
		// mProxyFragment and does nothing.
		radio.setChecked(true);

		transaction.commit();
		return mView;
	}

	private void initView(View view) {
		TextView mTvAdd = (TextView) view.findViewById(R.id.tv_add);
		mTvAdd.setVisibility(View.VISIBLE);
		mTvAdd.setOnClickListener(this);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.rg_index);
		mRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.tv_add:
			Intent intent = new Intent(getActivity(),
					AddContactsActivity.class);
			// Single-select mode with an empty wNumberStr extra.
			intent.putExtra(AddContactsActivity.SELECT_MODE, AddContactsActivity.SINGLE_SELECT_MODE);
			
			Bundle mBundle = new Bundle();
			String  wNumberStr = "";
			mBundle.putString("wNumberStr", wNumberStr);
			
			intent.putExtras(mBundle);
			// Started from the fragment, so the result returns to this fragment's
			// onActivityResult.
			startActivityForResult(intent, ResquestCodeConstants.REQUEST_CONTACT_PICK_CODE_1);

			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ResquestCodeConstants.REQUEST_CONTACT_PICK_CODE_1:
			// Only RESULT_OK shows the invitation-success tip; a cancel shows nothing.
			if (Activity.RESULT_OK == resultCode) {
				showTipsDialog(getString(R.string.txt_invitation_invite_succ));
			}
			break;

		default:
			break;
		}
	}

	private class GetDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without a contact id are ignored, and the user type defaults to 1 when
			// absent.
			if (intent != null
					&& intent.getStringExtra("EXTRA_CONTACT_DETAIL") != null) {
				showProgressdialog();
				requestContactDetail(
						intent.getStringExtra("EXTRA_CONTACT_DETAIL"),
						intent.getIntExtra(
								"EXTRA_CONTACT_USER_TYPE",
								1));
			}

		}
	}

	private void requestContactDetail(final String contactUserId, final int userType) {
		// The token and contact id are serialized into the paramet query parameter.
		String url = "http://api.example//trucking/contactsCtrl/contactDetail.rest"+ "?"
				+ "paramet=" + ContactDetailRequest.toJson(getToken(), contactUserId);
		FinalHttp fh = new FinalHttp();
		fh.post(url, new AjaxCallBack<String>() {
			public void onSuccess(String obj) {
				super.onSuccess(obj);
				Gson gson = new Gson();

				try {

					BaseResult<ContactsView> item = gson.fromJson(
							BASE64Util.decodeStr(obj),
							new TypeToken<BaseResult<ContactsView>>() {
							}.getType());
					dismissProgressDialog();

					// Work continues only for a non-null result. RESULT_CODE_0 opens the detail
					// screen, and any other rs goes to handleRsCode.
					if (!checkResultIsNull(item))
						switch (Integer.valueOf(item.getData().getRs())) {
						case ResquestCodeConstants.RESULT_CODE_0:
							// A success without contactDet opens nothing and shows no message.
							if (item.getData().getContactDet() != null) {
								Intent intent = new Intent(mActivity,
										ContactDetailActivity.class);
								intent.putExtra(
										"EXTRA_CONTACT_DETAIL",
										item.getData().getContactDet());
								// The user type comes from the broadcast, not from the server
								// response.
								intent.putExtra("EXTRA_CONTACT_USER_TYPE", userType);
								startActivity(intent);
							}
							break;
						default:
							handleRsCode(item.getData().getRs());
							break;
						}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					handleErrorCode(e, 0, e.getMessage());
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				handleErrorCode(t, errorNo, strMsg);
			}
		});

	}
	
	
	/**
	 * 选择类型切换
	 * 
	 * @param from
	 * @param to
	 */
	private void switchContent(Fragment from, Fragment to) {
		// Reselecting the current tab does nothing, so the visible child is never hidden.
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction()
					.setCustomAnimations(android.R.anim.fade_in,
							android.R.anim.fade_out);
			// The first selection adds the fragment and later ones only show it, so each child is
			// added once and keeps its state.
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.framelayout_content, to)
						.commit(); // 隐藏当前的fragment，add下一个
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_agent:
			// Each child is created on its first tab selection and then reused.
			if (mProxyFragment == null) {
				mProxyFragment = new PackageProxyFragment();
			}

			switchContent(mContent, mProxyFragment);
			break;
		case R.id.rb_car_group:
			if (mCarGroupFragment == null) {
				mCarGroupFragment = new CarGroupFragment();
			}

			switchContent(mContent, mCarGroupFragment);
			break;
		case R.id.rb_driver:
			if (mDriverFragment == null)
				mDriverFragment = new DriverFragment();

			switchContent(mContent, mDriverFragment);
			break;

		case R.id.rb_invitation:
			if (mInvitationFragment == null)
				mInvitationFragment = new InvitationFragment();

			switchContent(mContent, mInvitationFragment);

			break;
		default:
			break;
		}
	}


}
