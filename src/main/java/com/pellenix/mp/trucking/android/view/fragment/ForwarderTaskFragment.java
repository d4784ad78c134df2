/*
 * Shows the user's to-do trucking tasks as a pull-to-refresh list with pinned section headers,
 * fetched one page at a time over HTTP as Base64-encoded JSON. getData posts a page request. On
 * success generateDataset merges the new page into mForwarderTaskDateListsAll, sorts each date's
 * orders, and rebuilds the flat mForwarderTaskPinnedList of section and item rows that the adapter
 * shows. Scrolling to the last row requests the next page, and pulling down waits briefly, then
 * resets to page one and reloads. Tapping an item row fetches that container's detail and opens
 * TaskInfoActivity, and the status it returns is written back into the tapped row.
 */
package com.pellenix.mp.trucking.android.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.synolix.jikatong.widget.PinnedSectionListView;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.activity.TaskInfoActivity;
import com.pellenix.mp.trucking.android.adapter.ForwarderTaskListAdapter;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.constants.ResultCodeConstants;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.net.bean.ForwarderTaskDateList;
import com.pellenix.mp.trucking.android.net.bean.ForwarderTaskItem;
import com.pellenix.mp.trucking.android.net.bean.ForwarderTaskList;
import com.pellenix.mp.trucking.android.net.bean.TruckDetail;
import com.pellenix.mp.trucking.android.pojo.ForwarderTaskPinned;
import com.pellenix.mp.trucking.android.request.bean.TaskRequest;
import com.pellenix.mp.trucking.android.request.bean.TruckDetailRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ForwarderTaskFragment extends BaseFragment {

	/**
	 * Page last requested. It is static, so every instance of this fragment shares it; onCreate
	 * and pull-to-refresh reset it to 1, and getData rolls it back by one when a later page comes
	 * back empty or fails.
	 */
	private static int currentPage = 1;
	/**
	 * Markers used only inside generateDataset to remember the date and order number of the last
	 * section header emitted; both are reset at the start of each rebuild.
	 */
	private static String beginningDate = "";
	private static String truckingOrderNo = "";
	private LinearLayout mLinearLayoutPrompt;
	private TextView mTargetManual;
	private PullToRefreshPinnedSectionListView mPullToRefreshPinnedSectionListView;
	private PinnedSectionListView mActualPinnedSectionListView;
	/**
	 * Flattened rows, each section header followed by its item rows, handed to the adapter;
	 * onItemClick and onActivityResult index into it directly.
	 */
	private List<ForwarderTaskPinned> mForwarderTaskPinnedList = null;
	private ForwarderTaskListAdapter mListAdapter;
	/**
	 * Every page received so far, grouped by date; generateDataset rebuilds
	 * mForwarderTaskPinnedList from this whole list each time, not only from the newest page.
	 */
	private List<ForwarderTaskDateList> mForwarderTaskDateListsAll = null;
	/**
	 * Running counters assigned to rows during generateDataset: sectionPosition goes up once per
	 * trucking order and listPosition once per emitted row.
	 */
	private int sectionPosition = 0;
	private int listPosition = 0;
	/**
	 * Index in mForwarderTaskPinnedList of the item last tapped, so onActivityResult knows which
	 * row to update.
	 */
	private int selectPostion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mForwarderTaskPinnedList != null) {
			mForwarderTaskPinnedList.clear();
		}
		// A new fragment starts from the first page, because the static counter may still hold a
		// value left by an earlier instance.
		currentPage = 1;

		if (mForwarderTaskDateListsAll == null) {
			mForwarderTaskDateListsAll = new ArrayList<ForwarderTaskDateList>();
		} else {
			mForwarderTaskDateListsAll.clear();
		}

		if (mForwarderTaskPinnedList == null) {

			mForwarderTaskPinnedList = new ArrayList<ForwarderTaskPinned>();
		} else {
			mForwarderTaskPinnedList.clear();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_task, container, false);
		setTitle(view, R.string.txt_title_myorder);

		mLinearLayoutPrompt = (LinearLayout) view.findViewById(R.id.ll_prompt);
		mTargetManual = (TextView) view.findViewById(R.id.tv_target_manual);
		mTargetManual.setText(Html
				.fromHtml("欢迎下载集时运，您可在工具<font color='#2F88E2'>使用手册</font>中查看集时运使用说明"));
		mPullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) view
				.findViewById(R.id.lv_task_list);
		// Only a pull from the top triggers a refresh; further pages come from the last-item
		// listener instead.
		mPullToRefreshPinnedSectionListView
				.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshPinnedSectionListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedSectionListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<PinnedSectionListView> refreshView) {
						String label = DateUtils.formatDateTime(mActivity,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Do work to refresh the list here.
						new GetDataTask().execute();

					}
				});

		mPullToRefreshPinnedSectionListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Load the next page when the list reaches its end
						if (isVisible()) {
							// The counter is advanced before the request so that getData's
							// callbacks can compare it with their own page number; the isVisible
							// check keeps a hidden fragment from paging.
							currentPage = currentPage + 1;
							showProgressdialog();
							getData(currentPage);
						}

					}
				});
		mPullToRefreshPinnedSectionListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int position, long id) {
						// The pull-to-refresh header occupies position 0
						ForwarderTaskPinned item = mForwarderTaskPinnedList
								.get(position - 1);
						// Section header rows carry an empty ForwarderTaskItem and are ignored;
						// only item rows open the detail screen.
						if (item.viewType != ForwarderTaskPinned.SECTION) {
							selectPostion = position - 1;
							requestTaskDetail(
									item.forwarderTaskItem.getCtnId(),
									item.forwarderTaskItem.getTrkCtn(),
									item.forwarderTaskItem.getChechanDate());
						}

					}

				});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mActualPinnedSectionListView = mPullToRefreshPinnedSectionListView
				.getRefreshableView();
		registerForContextMenu(mActualPinnedSectionListView);
		showProgressdialog();
		// The adapter is bound to the same list object that generateDataset fills, so later
		// changes need only notifyDataSetChanged or updateListView.
		mListAdapter = new ForwarderTaskListAdapter(mActivity,
				mForwarderTaskPinnedList, getUserType());
		mActualPinnedSectionListView.setAdapter(mListAdapter);
		getData(currentPage);

		if (mListAdapter != null) {
			// Call notifyDataSetChanged() since our ListView has changed
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Posts the container id to get its detail, then opens TaskInfoActivity for a result. status
	 * and chechanDate are taken from the tapped row and set on the returned detail before it is
	 * passed on.
	 */
	private void requestTaskDetail(String ctnId, final String status,
			final String chechanDate) {

		showProgressdialog();
		String url = "http://api.example//trucking/delegationOrderCtrl/truckingOrderDetail.rest?paramet="
				+ TruckDetailRequest.toJson(getToken(), ctnId);
		FinalHttp fh = new FinalHttp();
		fh.post(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);

				BaseResult<TruckDetail> item;
				try {
					// The response body is Base64 text, decoded before Gson parses it into
					// BaseResult<TruckDetail>; on a parse error the error is reported and the
					// method returns early.
					item = gson.fromJson(
							BASE64Util.decodeStr(data),
							new TypeToken<BaseResult<TruckDetail>>() {
							}.getType());
				} catch (JsonSyntaxException e) {
					handleErrorCode(e, 0, e.getMessage());
					return;
				}
				dismissProgressDialog();
				if (!checkResultIsNull(item)) {
					// rs is a numeric string, and Integer.valueOf throws NumberFormatException if
					// it is not. Code 0 means success; any other code goes to handleRsCode.
					switch (Integer.valueOf(item.getData().getRs())) {
					case ResquestCodeConstants.RESULT_CODE_0:
						TruckDetail detail = item.getData().getTruckingOrder();
						Intent intent = new Intent(mActivity,
								TaskInfoActivity.class);
						detail.setStatus(status);
						detail.setChechanDate(chechanDate);
						// status must also parse as an integer here; a detail with the deleted
						// status gets count 1 before it is passed to the activity.
						if (Integer.parseInt(status) == ResultCodeConstants.TRUCK_DETAIL_STATUS_DEL) {
							detail.setCount(1);
						}
						intent.putExtra("EXTRA_TRUCK_DATA",
								detail);
						// The request code routes the result back to onActivityResult below.
						startActivityForResult(intent,
								ResquestCodeConstants.REQUEST_TASK_INFO);
						break;

					default:
						handleRsCode(item.getData().getRs());
						break;
					}

				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				handleErrorCode(t, errorNo, strMsg);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("生命周期", "onResume");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("生命周期", "onActivityResult");
		switch (requestCode) {
		case ResquestCodeConstants.REQUEST_TASK_INFO:
			if (Activity.RESULT_OK == resultCode) {

				try {
					// On RESULT_OK the status string returned by TaskInfoActivity replaces the
					// tapped row's status. An exception, for example from a null intent or an
					// index no longer in the list after a reload, is only logged.
					mForwarderTaskPinnedList.get(selectPostion).forwarderTaskItem
							.setTrkCtn(data
									.getStringExtra("EXTRA_STATUS"));
				} catch (Exception e) {
					Log.e("ForwarderTaskFragment", "", e);
				}

				if (mListAdapter != null) {
					// Call notifyDataSetChanged() since our ListView has
					// changed
					mListAdapter.notifyDataSetChanged();
				}
			}

			break;

		}

	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("生命周期", "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("生命周期", "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("生命周期", "onDestroy");
	}

	/**
	 * Called when fragment is shown and hidden.
	 **/
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Redraws the rows when the fragment becomes visible again, so status changes made while
		// it was hidden show up.
		if (!hidden) {
			if (mListAdapter != null) {
				// Call notifyDataSetChanged() since our ListView has changed
				mListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 数据源
	 * 
	 * @param forwarderTaskDateLists
	 * @param isInit
	 */
	private void generateDataset(
			List<ForwarderTaskDateList> forwarderTaskDateLists, boolean isInit) {
		Log.d("请求page：" + currentPage, currentPage + "");
		Log.d("绑定前数据size：" + mForwarderTaskPinnedList.size(),
				mForwarderTaskPinnedList.size() + "");

		// The first page starts from scratch: both the grouped pages and the flat rows are
		// emptied, and the adapter is shown the empty list first.
		if (isInit) {
			// 初始化
			mForwarderTaskDateListsAll.clear();
			mForwarderTaskPinnedList.clear();
			mListAdapter.updateListView(mForwarderTaskPinnedList);
			mListAdapter.notifyDataSetChanged();
		}
		sectionPosition = 0;// 大组的位置
		listPosition = 0;
		// 1.指示位
		beginningDate = "";
		truckingOrderNo = "";

		// 2.添加实体之后，重新排序
		// 判断时间是否相同
		if ((mForwarderTaskDateListsAll != null && mForwarderTaskDateListsAll
				.size() != 0)) {
			for (ForwarderTaskDateList FTDL : forwarderTaskDateLists) {
				boolean isAdd = true;
				for (int i = 0; i < mForwarderTaskDateListsAll.size(); i++) {
					if (mForwarderTaskDateListsAll.get(i).getBinningDate()
							.equals(FTDL.getBinningDate())) {
						// 直接增加
						mForwarderTaskDateListsAll.get(i).getTruckingOrders()
								.addAll(FTDL.getTruckingOrders());
						isAdd = false;
						break;
					}
				}
				if (isAdd) {
					// 插入新值
					mForwarderTaskDateListsAll.add(FTDL);
				}
			}

		} else {
			mForwarderTaskDateListsAll.addAll(forwarderTaskDateLists);
		}

		// Sorts each date's orders by trucking order number in descending string order, so orders
		// with the same number sit next to each other for the header check below.
		for (int i = 0; i < mForwarderTaskDateListsAll.size(); i++) {
			// 排序
			ComparatorDateLists comparator = new ComparatorDateLists();
			Collections.sort(mForwarderTaskDateListsAll.get(i)
					.getTruckingOrders(), comparator);
		}
		ForwarderTaskPinned forwarderTaskPinned = null;
		// Flattening pass: a SECTION row is emitted when the date changes (last flag true) or,
		// within the same date, when the order number changes (flag false), followed by one ITEM
		// row per container. Example: date D with orders B and A, two containers each, gives
		// SECTION(D,B,true) at list position 0, items at 1 and 2, then SECTION(D,A,false) at 3 and
		// items at 4 and 5, with section positions 0 and 1.
		for (ForwarderTaskDateList forwarderTaskDateList : mForwarderTaskDateListsAll) {
			for (ForwarderTaskList forwarderTaskList : forwarderTaskDateList
					.getTruckingOrders()) {
				boolean isAdd = true;
				// A repeated order number under the same date gets no new header; its containers
				// are appended under the previous one.
				if (beginningDate.equals(forwarderTaskDateList.getBinningDate())) {
					// 时间相同
					// 判断托运单号
					if (truckingOrderNo
							.equals(forwarderTaskList.getTruckingOrderNo())) {
						// 托运单号相同
						isAdd = false;
					} else {
						truckingOrderNo = forwarderTaskList.getTruckingOrderNo();

						forwarderTaskPinned = new ForwarderTaskPinned(
								ForwarderTaskPinned.SECTION, forwarderTaskDateList.getBinningDate(),
								forwarderTaskList.getTruckingOrderNo(),
								new ForwarderTaskItem(), false);
					}

				} else {
					beginningDate = forwarderTaskDateList.getBinningDate();

					truckingOrderNo = forwarderTaskList.getTruckingOrderNo();

					forwarderTaskPinned = new ForwarderTaskPinned(
							ForwarderTaskPinned.SECTION, forwarderTaskDateList.getBinningDate(),
							forwarderTaskList.getTruckingOrderNo(),
							new ForwarderTaskItem(), true);
				}
				// When isAdd is false, forwarderTaskPinned still holds the previous row, so a
				// header is added only when one was just created.
				if (isAdd) {
					forwarderTaskPinned.sectionPosition = sectionPosition;
					forwarderTaskPinned.listPosition = listPosition++;
					mForwarderTaskPinnedList.add(forwarderTaskPinned);
				}

				// An order with a null container list still gets its header but no item rows.
				if (forwarderTaskList.getCtns() != null) {
					for (ForwarderTaskItem forwarderTaskItem : forwarderTaskList
							.getCtns()) {
						forwarderTaskPinned = new ForwarderTaskPinned(
								ForwarderTaskPinned.ITEM,
								forwarderTaskDateList.getBinningDate(),
								forwarderTaskList.getTruckingOrderNo(),
								forwarderTaskItem, true);
						forwarderTaskPinned.sectionPosition = sectionPosition;
						forwarderTaskPinned.listPosition = listPosition++;
						mForwarderTaskPinnedList.add(forwarderTaskPinned);
					}
				}
				// sectionPosition advances for every order, including one whose header was
				// skipped.
				sectionPosition++;

			}

		}
		Log.d("绑定后数据size：" + mForwarderTaskPinnedList.size(),
				mForwarderTaskPinnedList.size() + "");

	}

	/**
	 * 获取待办任务列表
	 */
	private void getData(final int pageNumber) {

		// pageNumber is captured by the callbacks so they can tell whether currentPage has moved
		// on since this request was sent.
		String url = "http://api.example//trucking/delegationOrderCtrl/todoList.rest?paramet="
				+ TaskRequest.toJson(getToken(), pageNumber);
		FinalHttp fh = new FinalHttp();
		fh.post(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String obj) {
				super.onSuccess(obj);

				try {

					BaseResult<List<ForwarderTaskDateList>> item = gson
							.fromJson(
									BASE64Util.decodeStr(obj),
									new TypeToken<BaseResult<List<ForwarderTaskDateList>>>() {
									}.getType());
					// A null result closes the progress dialog and leaves the list unchanged.
					if (checkResultIsNull(item)) {
						dismissProgressDialog();
						return;
					}
					switch (Integer.valueOf(item.getData().getRs())) {
					case ResquestCodeConstants.RESULT_CODE_0:
						List<ForwarderTaskDateList> taskL = item.getData()
								.getTodoList();
						if (taskL != null && taskL.size() > 0) {
							// The flat rows are cleared for every non-empty page because
							// generateDataset rebuilds them from all pages held in
							// mForwarderTaskDateListsAll; page 1 also drops the earlier pages.
							mForwarderTaskPinnedList.clear();
							if (1 == pageNumber) {

								generateDataset(taskL, true);
							} else {
								generateDataset(taskL, false);
							}

							mListAdapter
									.updateListView(mForwarderTaskPinnedList);
							mListAdapter.notifyDataSetChanged();
						} else {

							// An empty first page empties the list. An empty later page rolls the
							// counter back only if no newer page was requested in the meantime.
							// Example: currentPage is 3 and page 3 comes back empty, so
							// currentPage becomes 2 and the next scroll asks for page 3 again.
							if (1 == pageNumber) {
								mForwarderTaskPinnedList.clear();
								mListAdapter
										.updateListView(mForwarderTaskPinnedList);
								mListAdapter.notifyDataSetChanged();
							} else if (currentPage == pageNumber) {
								// 没有更多数据：页码退回，下次仍取这一页
								currentPage = pageNumber - 1;
							}
							showCenterToast(R.string.toast_no_more);

						}
						// Shows or hides the empty-list prompt after every result code.
						isShowInstru();
						break;

					case ResquestCodeConstants.RESULT_CODE_3:
						isShowInstru();
						break;

					case ResquestCodeConstants.RESULT_CODE_4:
						isShowInstru();
						break;

					default:
						isShowInstru();
						handleRsCode(item.getData().getRs());
						break;
					}

					dismissProgressDialog();
				} catch (JsonSyntaxException e) {
					isShowInstru();
					e.printStackTrace();
					handleErrorCode(e, 0, e.getMessage());
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failed later page is rolled back the same way, so the next scroll retries it;
				// a failed first page leaves the counter at 1.
				if (1 != pageNumber && currentPage == pageNumber) {
					currentPage = pageNumber - 1;
				}
				isShowInstru();
				handleErrorCode(t, errorNo, strMsg);
			}

		});

	}

	/**
	 * 是否显示指示位
	 */
	private void isShowInstru() {
		// The prompt is visible exactly when there are no rows; a null or empty list is replaced
		// with a new empty ArrayList.
		if (mForwarderTaskPinnedList == null
				|| mForwarderTaskPinnedList.size() == 0) {
			mForwarderTaskPinnedList = new ArrayList<ForwarderTaskPinned>();
			mLinearLayoutPrompt
					.setVisibility(View.VISIBLE);
		} else {
			mLinearLayoutPrompt.setVisibility(View.GONE);
		}
	}

	/**
	 * Orders by trucking order number from largest to smallest in plain string order: compare(B,
	 * A) returns A.compareTo(B), which is negative, so B comes first. Characters are compared, not
	 * numbers, so "9" is placed before "10".
	 */
	public class ComparatorDateLists implements Comparator {
		@Override
		public int compare(Object first, Object second) {
			ForwarderTaskList FT0 = (ForwarderTaskList) first;
			ForwarderTaskList FT1 = (ForwarderTaskList) second;

			return FT1.getTruckingOrderNo().compareTo(FT0.getTruckingOrderNo());
		}
	}

	/**
	 * Runs on pull-to-refresh: after a two-second pause on a background thread it ends the refresh
	 * animation on the UI thread and reloads from page one.
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<ForwarderTaskPinned>> {

		@Override
		protected List<ForwarderTaskPinned> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return mForwarderTaskPinnedList;
		}

		@Override
		protected void onPostExecute(List<ForwarderTaskPinned> result) {
			// Call onRefreshComplete when the list has been refreshed.
			mPullToRefreshPinnedSectionListView.onRefreshComplete();
			// Resetting the page and clearing both lists before requesting page 1 keeps a refresh
			// from mixing old and new pages.
			currentPage = 1;
			mForwarderTaskDateListsAll.clear();
			mForwarderTaskPinnedList.clear();
			mListAdapter.updateListView(mForwarderTaskPinnedList);
			getData(currentPage);
			super.onPostExecute(result);
		}

	}

}
