/*
 * Lists incoming friend requests in a pull-to-refresh list with a swipe-to-delete menu. getData
 * fetches pages from the server and appends them to mInvitationItems, which the adapter displays
 * directly; a page-1 response replaces the list. The static currentPage is reset to 1 on resume,
 * on stop, when the fragment is shown again and after a pull refresh, and it is advanced when the
 * last row becomes visible. Accept or reject decisions arrive as local broadcasts naming a row
 * position, and swipe deletes call the remove endpoint; both change the row only after a success
 * code. Creating the fragment also zeroes the stored unread-invite count and broadcasts that
 * change.
 */
package com.pellenix.mp.trucking.android.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;
import com.synolix.jikatong.widget.swipemenulistview.SwipeMenu;
import com.synolix.jikatong.widget.swipemenulistview.SwipeMenuCreator;
import com.synolix.jikatong.widget.swipemenulistview.SwipeMenuItem;
import com.synolix.jikatong.widget.swipemenulistview.SwipeMenuListView;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.adapter.InvitationListAdapter;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.net.bean.InvitationItem;
import com.pellenix.mp.trucking.android.request.bean.FriendRequest;
import com.pellenix.mp.trucking.android.request.bean.RemoveFriendRequest;
import com.pellenix.mp.trucking.android.request.bean.TaskRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class InvitationFragment extends BaseFragment {

	/**
	 * The adapter holds this same list instance, so every change here must be followed by
	 * notifyDataSetChanged to reach the screen.
	 */
	private List<InvitationItem> mInvitationItems;

	private InvitationListAdapter mAdapter;

	private PullToRefreshSwipeMenuListView mPullToRefreshSwipeMenuListView;
	private SwipeMenuListView mActualListView;

	/**
	 * Registered in onCreate and unregistered in onDestroy through the same LocalBroadcastManager.
	 */
	private GetDataReceiver mReceiver;

	/**
	 * Static, so one page counter is shared by every instance of this fragment and outlives any
	 * single instance. It holds the number of the last page requested.
	 */
	private static int currentPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mReceiver = new GetDataReceiver();
		IntentFilter filter = new IntentFilter("BOARDCAST_CONTRACT_ACCEPT");
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(mReceiver, filter);
		// Clearing the unread count here marks the invitations as read as soon as this fragment is
		// created.
		sendBroadcastRead();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_swipe_listview, container, false);
		mPullToRefreshSwipeMenuListView = (PullToRefreshSwipeMenuListView) rootView.findViewById(R.id.plv_content);
		mPullToRefreshSwipeMenuListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshSwipeMenuListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

				// The label records when this pull happened. The reload itself runs from
				// GetDataTask after its delay.
				String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetDataTask().execute();

			}
		});
		mPullToRefreshSwipeMenuListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Pages only while the fragment is visible. The counter is advanced before the
				// request, and getData rolls it back if that page comes back empty or fails. For
				// example, at page 2 an empty page 3 sets currentPage back to 2, so the next
				// scroll asks for page 3 again.
				if (isVisible()) {
					showProgressdialog();
					currentPage++;
					getData(currentPage);
				}
			}
		});
		return rootView;
	}

	/**
	 * fragment跳转会触发这里
	 *
	 * @param hidden
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Coming back into view reloads from page 1, which replaces the whole list.
		if (!hidden) {
			showProgressdialog();
			currentPage = 1;
			getData(currentPage);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mActualListView = mPullToRefreshSwipeMenuListView.getRefreshableView();
		registerForContextMenu(mActualListView);

		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity);
				// set item background

				deleteItem.setBackground(R.color.color_del);
				// set item width
				deleteItem.setWidth(dp2px(80));
				// set item title
				deleteItem.setTitle(mActivity.getResources().getString(R.string.txt_del));
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(0xFFFFFFFF);

				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		mActualListView.setMenuCreator(creator);

		// position is the adapter row that was swiped. The row is removed only after the server
		// confirms.
		mActualListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				showProgressdialog();
				removeRequest(position);
				return false;
			}
		});

		// This dialog is closed by the response to the page-1 load that onResume starts.
		showProgressdialog();
		// An existing list is kept when the view is recreated, and a new adapter is built around
		// it.
		if (mInvitationItems == null) {
			mInvitationItems = new ArrayList<>();
		}
		mAdapter = new InvitationListAdapter(mActivity, mInvitationItems);
		mActualListView.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		currentPage = 1;
		getData(currentPage);
		Log.d("好友请求", "onResume");

	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing on stop means old rows are not shown when the fragment resumes; onResume then
		// fetches page 1 again.
		currentPage = 1;
		mInvitationItems.clear();
		mAdapter.notifyDataSetChanged();
		Log.d("好友请求", "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver);
	}

	/**
	 * Waits two seconds off the main thread. Then, on the main thread, it ends the pull animation
	 * and reloads page 1; the returned list is only handed to super.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<InvitationItem>> {

		@Override
		protected List<InvitationItem> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return mInvitationItems;
		}

		@Override
		protected void onPostExecute(List<InvitationItem> result) {
			// Call onRefreshComplete when the list has been refreshed.
			mPullToRefreshSwipeMenuListView.onRefreshComplete();
			currentPage = 1;
			getData(currentPage);
			super.onPostExecute(result);
		}
	}

	/**
	 * 操作处理结果
	 *
	 * @param postion
	 */
	private void operateData(int postion, int status) {

		// Sets the new status on the same object and puts it back at its old index, so the row
		// keeps its place. status receives the decision value carried by the broadcast.
		InvitationItem item = mInvitationItems.get(postion);
		mInvitationItems.remove(postion);
		item.setStatus(status);
		mInvitationItems.add(postion, item);
		mAdapter.notifyDataSetChanged();


	}

	/**
	 * 请求移除请求
	 *
	 * @param postion
	 */
	private void removeRequest(final int postion) {
		// The item is captured now, and on success it is removed as an object rather than by
		// index, so rows shifting during the request do not change which row is dropped.
		final InvitationItem invitationItem = mInvitationItems.get(postion);
		String url = "http://trucking.example//trucking/contactsCtrl/removeContactReq.rest?paramet="
				+ RemoveFriendRequest.toJson(getToken(), invitationItem.getRelaId());
		FinalHttp fh = new FinalHttp();

		fh.post(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String obj) {
				super.onSuccess(obj);
				try {
					BaseResult<String> item = gson.fromJson(BASE64Util.decodeStr(obj), new TypeToken<BaseResult<String>>() {
					}.getType());
					dismissProgressDialog();

					if (item != null) {
						switch (Integer.valueOf(item.getData().getRs())) {
							case ResquestCodeConstants.RESULT_CODE_0:
								mInvitationItems.remove(invitationItem);
								mAdapter.notifyDataSetChanged();
								break;
							default:
								handleRsCode(item.getData().getRs());
								break;
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					handleErrorCode(e, 0, e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				handleErrorCode(t, errorNo, strMsg);
			}
		});

	}

	/**
	 * 同意或拒绝好友请求
	 *
	 * @param postion
	 */
	private void requestAgreeFriendRequest(final int postion, final int isAgree) {
		final InvitationItem invitationItem = mInvitationItems.get(postion);
		String url = "http://trucking.example//trucking/contactsCtrl/agreeFriendRequest.rest?paramet="
				+ FriendRequest.toJson(getToken(), invitationItem.getContactUserId(), isAgree);
		FinalHttp fh = new FinalHttp();
		fh.post(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String obj) {
				super.onSuccess(obj);
				try {
					BaseResult<String> item = gson.fromJson(BASE64Util.decodeStr(obj), new TypeToken<BaseResult<String>>() {
					}.getType());
					dismissProgressDialog();

					if (item != null) {
						switch (Integer.valueOf(item.getData().getRs())) {
							case ResquestCodeConstants.RESULT_CODE_0:
								// The row's index is looked up again, because the list may have
								// been cleared or paged while the request ran. If the item is no
								// longer present (-1), nothing is updated.
								int current = mInvitationItems.indexOf(invitationItem);
								if (current != -1) {
									operateData(current, isAgree);
								}
								break;
							default:
								handleRsCode(item.getData().getRs());
								break;
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					handleErrorCode(e, 0, e.getMessage());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				handleErrorCode(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * pageNo is captured so the callbacks can tell whether currentPage still points at this
	 * request.
	 */
	private void getData(final int pageNo) {
		final String url = "http://trucking.example//trucking/contactsCtrl/friendRequest.rest?paramet="
				+ TaskRequest.toJson(getToken(), pageNo);
		FinalHttp fh = new FinalHttp();
		fh.post(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String obj) {
				super.onSuccess(obj);
				try {
					BaseResult<List<InvitationItem>> item = gson.fromJson(BASE64Util.decodeStr(obj), new TypeToken<BaseResult<List<InvitationItem>>>() {
					}.getType());

					dismissProgressDialog();
					if (checkResultIsNull(item)) {
						return;
					}

					switch (Integer.valueOf(item.getData().getRs())) {
						case ResquestCodeConstants.RESULT_CODE_0:
							List<InvitationItem> mContacts = item.getData().getFdRequestList();

							// Clearing only once a page-1 response has arrived keeps the old rows
							// visible until the new ones are parsed.
							if (1 == pageNo) {
								mInvitationItems.clear();
							}
							if (mContacts != null && mContacts.size() > 0) {
								mInvitationItems.addAll(mContacts);
								mAdapter.notifyDataSetChanged();

							} else {
								// The currentPage == pageNo test leaves the counter alone if it
								// was reset or advanced after this request was sent, for example
								// when onResume set it to 1.
								if (1 != pageNo && currentPage == pageNo) {
									// 没有更多数据：页码退回，下次仍取这一页
									currentPage = pageNo - 1;
								}
								mAdapter.notifyDataSetChanged();
								showCenterToast(R.string.toast_no_more);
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

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failed later page rolls the counter back the same way, so that page is retried
				// on the next scroll.
				if (1 != pageNo && currentPage == pageNo) {
					currentPage = pageNo - 1;
				}
				handleErrorCode(t, errorNo, strMsg);
			}
		});
	}

	private class GetDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The position travels as a string extra and is parsed with Integer.valueOf. The
			// decision defaults to -1 when EXTRA_CONTACT_ACCEPT_REQUEST_RESULT is absent.
			if (intent != null && intent.getStringExtra("EXTRA_CONTACT_ACCEPT_REQUEST_ID") != null) {
				showProgressdialog();
				int position = Integer.valueOf(intent.getStringExtra("EXTRA_CONTACT_ACCEPT_REQUEST_ID"));
				requestAgreeFriendRequest(position, intent.getIntExtra("EXTRA_CONTACT_ACCEPT_REQUEST_RESULT", -1));
			}

		}
	}

	/**
	 * 单位转换
	 *
	 * @param dp
	 * @return
	 */
	private int dp2px(int dp) {
		// For example, 80 dp at a density of 2.0 gives 160 px. The float result is truncated
		// toward zero by the cast.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * 清零未读邀请数量并通知
	 */
	private void sendBroadcastRead() {
		//修改本地未读邀请数量
		saveInviteCtn("0");
		// The intent carries only the RECEIVE_CONTACT_NUM action and no extras, so a receiver can
		// learn the new count only from the stored value.
		Intent intent = new Intent();
		intent.setAction("RECEIVE_CONTACT_NUM");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);//发送广播
	}

	private void saveInviteCtn(String num) {
		// The count is stored as a string under SHARED_INVITE_CTN, and commit() writes it
		// synchronously before returning.
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putString("SHARED_INVITE_CTN", num);
		edit.commit();
	}

}
