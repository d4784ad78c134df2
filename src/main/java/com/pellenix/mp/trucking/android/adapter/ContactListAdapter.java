/*
 * Binds a list of ContactsView entries to item_contact rows and turns taps on a row into either a
 * local broadcast or a dialer launch. getView fills each row and stores the data that each click
 * needs as view tags: the mobile number on the call icon and the contact user id on the detail
 * area. onClick reads those tags back, so the two methods must agree on what each tag holds.
 */
package com.pellenix.mp.trucking.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.net.bean.ContactsView;

import java.util.List;

public class ContactListAdapter extends BaseListAdapter<ContactsView> implements View.OnClickListener {

	private List<ContactsView> mContactList;
	private LayoutInflater inflater;

	private ContactsView contactsView;
	/**
	 * Chooses the second text line in getView, where 3 shows the mobile and any other value shows
	 * the company name. It is also sent along with the detail broadcast.
	 */
	private int mUserType;

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param contactList
	 * @param usertype
	 */
	public ContactListAdapter(Context context, List<ContactsView> contactList, int usertype) {
		super(context, contactList, 0);
		mContext = context;
		mContactList = contactList;
		mUserType = usertype;
		inflater = LayoutInflater.from(mContext);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_contact, null);
			holder = new ViewHolder();
			holder.init(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This is a field, not a local, so it holds whichever row was bound last; onClick never
		// reads it and relies on the view tags instead.
		contactsView = mContactList.get(position);
		holder.mTvContactName.setText(contactsView.getContactName());
		if (mUserType != 3) {
			holder.mTvPhone.setText(contactsView.getCompanyName());
		} else {
			holder.mTvPhone.setText(contactsView.getContactMobile());
		}
		// The adapter itself listens on both targets, and onClick tells them apart by view id.
		holder.mIvCall.setOnClickListener(this);
		holder.mIvCall.setTag(contactsView.getContactMobile());

		holder.mLayoutDetail.setOnClickListener(this);
		holder.mLayoutDetail.setTag(contactsView.getContactUserId());
		return convertView;
	}

	/**
	 * view间的点击
	 *
	 * @param v
	 *            view
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.ll_contact_go_to_detail:
				Intent intent = new Intent("BOARDCAST_CONTRACT_DETAIL");
				// String.valueOf turns a missing tag into the text "null" rather than throwing.
				intent.putExtra("EXTRA_CONTACT_DETAIL", String.valueOf(v.getTag()));
				intent.putExtra("EXTRA_CONTACT_USER_TYPE", mUserType);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				break;

			case R.id.iv_contact_call:
				try {
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call. NEW_TASK is set because mContext need not be an Activity. Any
					// exception, such as having no dialer app, is caught and ignored.
					Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + v.getTag()));
					phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(phoneIntent);
				} catch (Exception e) {

				}

				break;
		}
	}

	class ViewHolder {
		public TextView mTvContactName;
		public TextView mTvPhone;
		public TextView mTvDetail;
		public ImageView mIvCall;
		public LinearLayout mLayoutDetail;

		void init(View view) {
			mTvContactName = (TextView) view.findViewById(R.id.tv_contact_contactname);
			mTvPhone = (TextView) view.findViewById(R.id.tv_contact_phone);
			mTvDetail = (TextView) view.findViewById(R.id.tv_contact_go_to_detail);
			mIvCall = (ImageView) view.findViewById(R.id.iv_contact_call);
			mLayoutDetail = (LinearLayout) view.findViewById(R.id.ll_contact_go_to_detail);
		}
	}

}
