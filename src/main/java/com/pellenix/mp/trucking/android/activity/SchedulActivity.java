/*
 * Lets the user pick one driver from a paged contact list, dispatch a container to that driver,
 * and return the choice to the calling screen. getData posts a request, Base64-decodes and parses
 * the reply, and fills mContactsViews, the list shared with the adapter; page 1 replaces the rows
 * and later pages append. onResume, pull-to-refresh and scrolling to the last row all call
 * getData, while onStop empties the list. Tapping a row sets mContactsView, and the OK button
 * checks it and opens a confirmation. Confirming calls schedulRequest, whose success path ends the
 * activity through finishStep.
 */
package com.pellenix.mp.trucking.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.adapter.SchedulListAdapter;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.net.bean.ContactsView;
import com.pellenix.mp.trucking.android.request.bean.ContactRequest;
import com.pellenix.mp.trucking.android.request.bean.SchedulRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 排车页面：选择司机并排车
 * 
 */
public class SchedulActivity extends BaseActivity {

	private static final String TAG = "Schedul_Activity";
	// 刷新控件
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mActualListView;
	/**
	 * 1-based number of the last page requested; scrolling to the end raises it, and an empty or
	 * failed reply for that page lowers it by one again.
	 */
	private int currentPage = 1;
	/**
	 * Row the user last tapped; while it is null the OK button shows a warning instead of a
	 * confirmation.
	 */
	private ContactsView mContactsView;
	/**
	 * Backing list handed to the adapter; it is changed in place and followed by
	 * notifyDataSetChanged so the adapter keeps seeing the same instance.
	 */
	private List<ContactsView> mContactsViews;
	private SchedulListAdapter mAdapter;
	private Button mButtonOK;
	private String mCtnId,mStatus;
	/**
	 * After a successful dispatch these three are overwritten with the chosen contact and returned
	 * by finishStep.
	 */
	private String mDriverId,mDriver,mMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scheduling);
		initView();
	}

	/** 初始化界面 **/
	private void initView() {
		enableBackBtn();
		setTitle(R.string.btn_txt_task_car_schedul);
		// Container id sent with the dispatch request; mDriverId decides between the duplicate
		// warning and the two confirmation texts.
		mCtnId = getIntent().getStringExtra("EXTRA_CTN_ID");
		mStatus = getIntent().getStringExtra("EXTRA_STATUS");
		mDriverId = getIntent().getStringExtra("EXTRA_DRIVER_ID");
		mDriver = getIntent().getStringExtra("EXTRA_DRIVER");

		mButtonOK = (Button) findViewById(R.id.btn_shcedul_ok);
		mButtonOK.setOnClickListener(onClickListenerOK);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_schedul_driver);
		// Only a pull from the top triggers a refresh; further pages come from the last-item
		// listener below.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Stamps the refresh header with the current date and time before the
						// delayed reload starts.
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Do work to refresh the list here.
						new GetDataTask().execute();
					}
				});
		mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// The page is advanced before it is requested; getData moves it back if
						// that page comes back empty or the request fails.
						currentPage++;

						getData(currentPage);
					}
				});
		mActualListView = mPullToRefreshListView.getRefreshableView();
		registerForContextMenu(mActualListView);

		// The progress dialog stays up until a reply body is parsed in getData's onSuccess.
		showProgressdialog();

		if (mContactsViews == null) {
			mContactsViews = new ArrayList<ContactsView>();
		}

		// The adapter gets onClickListener, so a click on a row reports its position through the
		// view tag.
		mAdapter = new SchedulListAdapter(mContext, mContactsViews,onClickListener);
		mActualListView.setAdapter(mAdapter);

	
	}

	  @Override 
	  public void onResume(){ 
		  super.onResume(); 
		  // Every resume reloads from page 1, and because onStop cleared the list, returning to
		  // this screen shows a fresh first page.
		  currentPage = 1;
		  getData(currentPage);
		  Log.d("司机", "onResume");
	  }
	  
	  @Override 
	  public void onStop(){ 
		  super.onStop(); 
		  currentPage = 1;
		  // Clearing here pairs with the reload in onResume, so new pages are not appended to
		  // stale rows.
		  mContactsViews.clear();
		  mAdapter.notifyDataSetChanged();
		  Log.d("司机", "onStop");
	  }
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "userid:" + v.getTag().toString());
			// The tag carries the row position as text and indexes mContactsViews, so it must
			// match the adapter's row order.
			int position = Integer.valueOf(v.getTag().toString());
			mContactsView = mContactsViews.get(position);
			// Exactly one row ends up flagged: a tap on position 2 of five rows clears rows 0, 1,
			// 3 and 4 and sets row 2.
			for (int i = 0; i < mContactsViews.size(); i++) {
				if (i == position) {
					mContactsViews.get(i).setClick(true);
				} else {
					mContactsViews.get(i).setClick(false);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	};
	
	View.OnClickListener onClickListenerOK = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mContactsView == null){
				dialogWarn("请选择司机！");
				return;
			}
			// Picking the driver already assigned stops with a warning; otherwise a driver id of
			// "0" gives the plain confirmation and any other id gives the re-dispatch
			// confirmation.
			if(mContactsView.getContactUserId().equals(mDriverId)){
				dialogWarn("不能重复排车！");
			}else{
				if("0".equals(mDriverId)){
					dialogConfirm("确认排车给司机"+mContactsView.getContactName()+"？");
				}else{
					dialogConfirm("您选择的集装箱已排车，确认重新排车给司机"+mContactsView.getContactName()+"？");
				}
			
			}
		}
	};

	/**
	 * 获取数据
	 * @param pageNo 第几页
	 */
	private void getData(final int pageNo) {
		String url = "http://api.example//trucking/contactsCtrl/addressBookList.rest?paramet=";
		// The query parameter is JSON built from the token, the page number and a fixed 3; the
		// reply body is Base64 text that is decoded before Gson parses it.
		url += ContactRequest.toJson(getToken(), pageNo, 3);

		FinalHttp fh = new FinalHttp();
		fh.post(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String obj) {
				super.onSuccess(obj);
				try {
					BaseResult<List<ContactsView>> item = gson.fromJson(BASE64Util.decodeStr(obj),new TypeToken<BaseResult<List<ContactsView>>>() {}.getType());
					// The dialog is dismissed as soon as the body parses, before the null check,
					// so an empty result still clears it.
					dismissProgressDialog();
					if (checkResultIsNull(item)) {
						return;
					}
					// rs arrives as text and is parsed to an int; code 0 loads rows, codes 3 and 4
					// are ignored, and any other code goes to handleRsCode.
					switch (Integer.valueOf(item.getData().getRs())) {
					case ResquestCodeConstants.RESULT_CODE_0:
						List<ContactsView> mContacts = item.getData().getTrkGroupList();
						if (mContacts != null && mContacts.size() > 0) {
							
							// A first-page reply replaces the rows, so refresh and resume do not
							// duplicate entries; an empty first page leaves the current rows in
							// place.
							if(1 == pageNo){
								mContactsViews.clear();
							}
							mContactsViews.addAll(mContacts);
							mAdapter.notifyDataSetChanged();
						} else if (1 != pageNo && currentPage == pageNo) {
							// 没有更多数据：页码退回，下次仍取这一页
							currentPage = pageNo - 1;
						}
						break;
					case ResquestCodeConstants.RESULT_CODE_3:
						break;
					case ResquestCodeConstants.RESULT_CODE_4:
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
				// The page is rolled back only if no newer page was requested in the meantime:
				// with currentPage 3, a failed page 3 sets it to 2, so the next scroll retries
				// page 3; page 1 is never rolled back.
				if (1 != pageNo && currentPage == pageNo) {
					currentPage = pageNo - 1;
				}
				handleErrorCode(t, errorNo, strMsg);
			}

		});
	}

	/**
	 * Waits two seconds off the main thread, then on the main thread ends the refresh animation
	 * and reloads page 1; getData refills the rows, not the list returned here.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<ContactsView>> {

		@Override
		protected List<ContactsView> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return mContactsViews;
		}

		@Override
		protected void onPostExecute(List<ContactsView> result) {
			mPullToRefreshListView.onRefreshComplete();
			currentPage = 1;
			getData(currentPage);
			super.onPostExecute(result);
		}
	}

	/**
	 * 排车请求
	 * @param ctnid 集装箱id
	 * @param contactsView 联系人信息
	 */
	private void schedulRequest(String ctnid, final ContactsView contactsView) {
		String url = "http://api.example//trucking/delegationOrderCtrl/dispatchTruck.rest?paramet=";
		url += SchedulRequest.toJson(getToken(), ctnid,
				contactsView.getContactUserId());

		FinalHttp fh = new FinalHttp();
		fh.post(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String obj) {
				super.onSuccess(obj);
				try {
					// Only rs 0 counts as success; the new driver's id, name and mobile are stored
					// before finishStep hands them back.
					BaseResult<ContactsView> item = gson.fromJson(BASE64Util.decodeStr(obj),new TypeToken<BaseResult<ContactsView>>() {}.getType());
					dismissProgressDialog();
					if(!checkResultIsNull(item)){
						switch (Integer.valueOf(item.getData().getRs())) {
						case ResquestCodeConstants.RESULT_CODE_0:
							mDriverId = contactsView.getContactUserId();
							mDriver = contactsView.getContactName();
							mMobile = contactsView.getContactMobile();
							finishStep();
							break;
						default:
							dismissConfirmCancelDialog();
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

	private void finishStep() {
		Intent data = new Intent();
		data.putExtra("EXTRA_DRIVER_ID", mDriverId);
		data.putExtra("EXTRA_DRIVER", mDriver);
		data.putExtra("EXTRA_MOBILE", mMobile);		
		// The result always reports status "20" with RESULT_OK, together with the driver fields
		// set by schedulRequest.
		data.putExtra("EXTRA_STATUS", "20");
		setResult(RESULT_OK, data);
		finish();
	}
	
	
	/**
	 * 确认信息弹窗
	 * 
	 * @param message
	 *            提示信息
	 */
	protected void dialogConfirm(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(message);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// Reads mContactsView when the button is pressed, so the driver dispatched
						// is the row tapped most recently.
						schedulRequest(mCtnId, mContactsView);
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		builder.create().show();
	}

	/**
	 * 提示信息弹窗
	 * 
	 * @param message
	 *            提示信息
	 */
	protected void dialogWarn(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(message);
		// Single button; the warning does nothing beyond closing.
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int whichButton) {

					}
				});
		builder.create().show();
	}
}
