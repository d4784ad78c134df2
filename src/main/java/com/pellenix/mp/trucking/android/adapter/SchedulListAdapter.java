/*
 * Binds ContactsView entries to item_schedul rows showing name and mobile, and highlights in
 * orange the entries flagged by isClick. Click handling is delegated: each row's clickable layout
 * gets the listener passed to the constructor and is tagged with its position, so that listener
 * can map a tapped view back to its entry.
 */
package com.pellenix.mp.trucking.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.net.bean.ContactsView;

import java.util.List;

public class SchedulListAdapter extends BaseListAdapter<ContactsView> {

	private List<ContactsView> mContactList;
	private LayoutInflater inflater;
	private View.OnClickListener onClickListener;

	private ContactsView contactsView;

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param contactList
	 * @param onClickListener
	 */
	public SchedulListAdapter(Context context, List<ContactsView> contactList, View.OnClickListener onClickListener) {
		super(context, contactList, 0);
		mContext = context;
		mContactList = contactList;
		inflater = LayoutInflater.from(mContext);
		this.onClickListener = onClickListener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_schedul, null);
			holder = new ViewHolder();
			holder.init(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		contactsView = mContactList.get(position);

		// Both branches set the background, so a recycled row never keeps an earlier row's
		// highlight; passing null clears it.
		if (contactsView.isClick()) {
			holder.mLayoutOnClick.setBackgroundColor(convertView.getResources().getColor(R.color.orange));
		} else {
			holder.mLayoutOnClick.setBackgroundDrawable(null);
		}
		holder.mTvContactName.setText(contactsView.getContactName());
		holder.mTvPhone.setText(contactsView.getContactMobile());
		// Stored as a boxed Integer, so the listener passed in can map the tapped view back to its
		// entry.
		holder.mLayoutOnClick.setTag(position);
		// getContactUserId must be non-null for every entry, because toString is called on it for
		// this debug log.
		Log.d("SchedulListAdapter", "ContactUserId=" + contactsView.getContactUserId().toString());
		holder.mLayoutOnClick.setOnClickListener(onClickListener);

		return convertView;
	}

	class ViewHolder {
		public LinearLayout mLayoutOnClick;
		public TextView mTvContactName;
		public TextView mTvPhone;

		void init(View view) {
			mLayoutOnClick = (LinearLayout) view
					.findViewById(R.id.ll_schedul_onclick);
			mTvContactName = (TextView) view.findViewById(R.id.tv_schedul_name);
			mTvPhone = (TextView) view.findViewById(R.id.tv_schedul_phone);
		}
	}

}
