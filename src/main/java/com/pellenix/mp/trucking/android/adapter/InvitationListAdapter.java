/*
 * Shows invitation entries in item_invitation rows, each with a contact name, a company or mobile
 * line, and either an add button or a status label chosen from the entry's status and owner
 * values. Pressing the add button sends a local broadcast that carries the row position as a
 * string, for whichever receiver listens to that action.
 */
package com.pellenix.mp.trucking.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.net.bean.InvitationItem;

import java.util.List;

public class InvitationListAdapter extends BaseListAdapter<InvitationItem> implements View.OnClickListener {

	private LayoutInflater inflater;

	public InvitationListAdapter(Context context, List<InvitationItem> list) {
		super(context, list, 0);

		inflater = LayoutInflater.from(mContext);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		InvitationItem invitationItem = getItem(position);
		ViewInvitationItem viewInvitationItem;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_invitation, null);
			viewInvitationItem = new ViewInvitationItem();
			viewInvitationItem.init(convertView);
			convertView.setTag(viewInvitationItem);
		} else {
			viewInvitationItem = (ViewInvitationItem) convertView.getTag();
		}

		viewInvitationItem.mTextViewContactName.setText(invitationItem.getContactName());

		// A null or empty company name falls back to the contact's mobile number.
		if (invitationItem.getCompanyName() == null || invitationItem.getCompanyName().equals("")) {
			viewInvitationItem.mTextViewCompanyName.setText(invitationItem.getContactMobile());
		} else {
			viewInvitationItem.mTextViewCompanyName.setText(invitationItem.getCompanyName());
		}
		int status = invitationItem.getStatus();
		int owner = invitationItem.getOwner();
		// Statuses -1, 0 and 1 each set the visibility of both the button and the label. Any other
		// value leaves a recycled row showing its previous state.
		switch (status) {
			case -1:
				viewInvitationItem.mButtonAdd.setVisibility(View.GONE);
				viewInvitationItem.mTextViewState.setVisibility(View.VISIBLE);
				viewInvitationItem.mTextViewState.setText(R.string.txt_invitation_rejected);
				viewInvitationItem.mTextViewState.setTextColor(Color.rgb(153, 153, 153));
				break;
			case 0:
				// Only status 0 with owner 0 gets the add button. Status 0 with any other owner
				// shows the pending text instead.
				if (owner == 0) {
					viewInvitationItem.mButtonAdd.setVisibility(View.VISIBLE);
					viewInvitationItem.mTextViewState.setVisibility(View.GONE);
					viewInvitationItem.mButtonAdd.setOnClickListener(this);
					// The position is stored as a String tag and sent back as the request id in
					// onClick, so a receiver gets the row index in text form, for example "3".
					viewInvitationItem.mButtonAdd.setTag(String.valueOf(position));
					viewInvitationItem.mTextViewState.setTextColor(Color.rgb(153, 153, 153));
				} else {
					viewInvitationItem.mButtonAdd.setVisibility(View.GONE);
					viewInvitationItem.mTextViewState.setVisibility(View.VISIBLE);
					viewInvitationItem.mTextViewState.setText(R.string.txt_invitation_pending);
					viewInvitationItem.mTextViewState.setTextColor(Color.rgb(153, 153, 153));
				}
				break;
			case 1:
				viewInvitationItem.mButtonAdd.setVisibility(View.GONE);
				viewInvitationItem.mTextViewState.setVisibility(View.VISIBLE);
				viewInvitationItem.mTextViewState.setText(R.string.txt_invitation_passed);
				viewInvitationItem.mTextViewState.setTextColor(Color.rgb(0, 188, 81));
				break;
		}
		return convertView;
	}

	/**
	 * view点击事件
	 *
	 * @param v
	 *            view
	 */
	@Override
	public void onClick(View v) {
		// Starts at -1 and becomes 1 only for the add button, the one view that getView registers
		// with this listener.
		int requestResult = -1;
		switch (v.getId()) {
			case R.id.btn_add_friend:
				requestResult = 1;
				break;
			default:
				break;
		}
		Intent intent = new Intent("BOARDCAST_CONTRACT_ACCEPT");
		// getTag must be non-null here, since toString is called on it. The add button's tag is
		// set alongside its listener.
		intent.putExtra("EXTRA_CONTACT_ACCEPT_REQUEST_ID", v.getTag().toString());
		intent.putExtra("EXTRA_CONTACT_ACCEPT_REQUEST_RESULT", requestResult);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Cached as the row tag so recycled rows skip findViewById.
	 */
	class ViewInvitationItem {
		public TextView mTextViewContactName;
		public TextView mTextViewCompanyName;
		public TextView mTextViewState;
		public Button mButtonAdd;

		public void init(View view) {
			mTextViewContactName = (TextView) view.findViewById(R.id.tv_invitation_contactname);
			mTextViewCompanyName = (TextView) view.findViewById(R.id.tv_invitation_companyname);
			mTextViewState = (TextView) view.findViewById(R.id.tv_invitaiton_state);
			mButtonAdd = (Button) view.findViewById(R.id.btn_add_friend);
		}
	}

}
