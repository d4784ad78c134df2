/*
 * Hosts the main tabbed screen: a NestRadioGroup picks which of five fragments fills the content
 * frame. Fragments are created lazily and swapped by hiding the current one, then adding or
 * showing the next. On creation the starting tab follows the user type: 3 shows the truck task tab
 * and hides the forwarder tab, any other value the reverse. It then shows the stored invite count
 * and posts the stored config version to the server. When that reply succeeds and a local place
 * table is empty or the update flag is "0", an AsyncTask starts the request that refills the
 * takeup-place, yard and port tables. A local broadcast refreshes the invite badge, and a
 * two-second timer window turns two back presses into an exit.
 */
package com.pellenix.mp.trucking.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.manager.TrkTakeupPlaceManager;
import com.pellenix.mp.trucking.android.manager.YardAndPortManager;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.net.bean.TakeYardPort;
import com.pellenix.mp.trucking.android.net.bean.TrkTakeupPlace;
import com.pellenix.mp.trucking.android.net.bean.UpConfig;
import com.pellenix.mp.trucking.android.net.bean.Yard;
import com.pellenix.mp.trucking.android.request.bean.ContactDetailRequest;
import com.pellenix.mp.trucking.android.request.bean.PickupStationRequest;
import com.pellenix.mp.trucking.android.request.bean.TokenRequest;
import com.pellenix.mp.trucking.android.request.bean.UpdateConfigRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;
import com.pellenix.mp.trucking.android.util.PhoneInfoUtil;
import com.pellenix.mp.trucking.android.view.fragment.ContractFragment;
import com.pellenix.mp.trucking.android.view.fragment.ForwarderTaskFragment;
import com.pellenix.mp.trucking.android.view.fragment.MineFragment;
import com.pellenix.mp.trucking.android.view.fragment.TaskFragment;
import com.pellenix.mp.trucking.android.view.fragment.ToolsFragment;
import com.pellenix.mp.trucking.android.widget.NestRadioGroup;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import roboguice.inject.InjectView;

/**
 * 起始界面，显示任务、我的任务、多功能使用
 */
public class MainActivity extends BaseActivity implements NestRadioGroup.OnCheckedChangeListener {

	/**
	 * Tab bar. Its checked-change events reach onCheckedChanged only after onCreate registers this
	 * activity as the listener.
	 */
	@InjectView(R.id.rg_index)
	private NestRadioGroup mRadioGroup;
	/**
	 * Badge for the invite count stored in shared preferences. It is hidden whenever that count is
	 * zero or less.
	 */
	@InjectView(R.id.tv_main_contact_num)
	private TextView mTvContactNum;

	// 板车任务
	private TaskFragment mTaskFragment;
	// 货代任务
	private ForwarderTaskFragment mForwarderFragment;
	/**
	 * Each of these is created the first time its tab is chosen and then reused. Because switching
	 * hides rather than removes, a fragment keeps its state while another tab is shown.
	 */
	private ToolsFragment mToolsFragment;
	private ContractFragment mContactsFragment;
	private MineFragment mMineFragment;

	/**
	 * These are static, so init rebinds them on every creation and any later instance shares them.
	 * The config and list callbacks use them to count, clear and store rows.
	 */
	private static TrkTakeupPlaceManager mPlaceManager;
	private static YardAndPortManager mYardPortManager;

	// 是否退出应用
	private static boolean isQuit = false;
	/**
	 * Runs the task that clears isQuit two seconds after the first back press. onDestroy cancels
	 * it.
	 */
	Timer mTimer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// mContent is the currently displayed fragment. Clearing it makes initContent take its
		// first-launch branch, which adds the starting fragment.
		mContent = null;

		// init chooses and shows the starting tab before the listener below is attached.
		init();
		// 获取配置信息并按需更新本地数据
		initData();

		mRadioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Empty override that does not call super, so no fragment state is written to the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存实例状态
	}

	/**
	 * Each case builds its fragment on first use and hands the current fragment and the target to
	 * switchContent. Unknown ids are ignored.
	 */
	@Override
	public void onCheckedChanged(NestRadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_task: // 正式任务
			if (mTaskFragment == null) {
				mTaskFragment = new TaskFragment();
			}
			switchContent(mContent, mTaskFragment);
			break;

		case R.id.rb_forwarder: // 货代任务
			if (mForwarderFragment == null) {
				mForwarderFragment = new ForwarderTaskFragment();
			}
			switchContent(mContent, mForwarderFragment);
			break;

		case R.id.rb_tools: // 多功能
			if (mToolsFragment == null) {
				mToolsFragment = new ToolsFragment();
			}
			switchContent(mContent, mToolsFragment);
			break;

		case R.id.rb_contact: // 通讯录
			if (mContactsFragment == null) {
				mContactsFragment = new ContractFragment();
			}
			switchContent(mContent, mContactsFragment);
			break;

		case R.id.rb_mine: // 我的
			if (mMineFragment == null) {
				mMineFragment = new MineFragment();
			}
			switchContent(mContent, mMineFragment);
			break;

		default:
			break;
		}

	}

	/**
	 * Resetting the static isQuit stops a later instance from starting inside the "second press
	 * exits" window. This also drops the receiver that onStart registered.
	 */
	@Override
	protected void onDestroy() {
		mTimer.cancel();
		isQuit = false;
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverContactNum);
		super.onDestroy();
	}

	/**
	 * The receiver is registered on every start, and only onDestroy unregisters it.
	 */
	@Override
	protected void onStart() {
		IntentFilter filterContactNum = new IntentFilter();
		filterContactNum.addAction("RECEIVE_CONTACT_NUM");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiverContactNum, filterContactNum);
		super.onStart();
	}

	private void init() {

		// 初始化车场码头数据
		mPlaceManager = TrkTakeupPlaceManager.getInstance(mContext);
		mYardPortManager = YardAndPortManager.getInstance(mContext);

		initContent();

		// The tab hidden here matches the fragment initContent chose, so the visible task tab is
		// always the one already showing.
		if (getUserType() == 3) { // 用户角色是板车，不显示货代任务
			findViewById(R.id.rb_forwarder).setVisibility(View.GONE);
		} else {
			findViewById(R.id.rb_task).setVisibility(View.GONE);
		}
		
		// 设置邀请码数量
		setContactNum();
	}
	

	// 初始化，判断当前角色，并加载Layout
	private void initContent() {
		// On a first creation the fragment for the user type is added to the frame and its tab
		// toggled. mContent records it so switchContent can hide it later.
		if (mContent == null) {

			if (getUserType() == 3) { // 用户角色是板车
				mTaskFragment = new TaskFragment();
				FragmentTransaction trasection = mFragmentMan.beginTransaction();
				trasection.add(R.id.framelayout_content, mTaskFragment);
				trasection.commit();
				mContent = mTaskFragment;

				RadioButton rb = (RadioButton) findViewById(R.id.rb_task);
				rb.toggle();
			} else {
				mForwarderFragment = new ForwarderTaskFragment();
				FragmentTransaction trasection = mFragmentMan.beginTransaction();
				trasection.add(R.id.framelayout_content, mForwarderFragment);
				trasection.commit();
				mContent = mForwarderFragment;

				RadioButton rb = (RadioButton) findViewById(R.id.rb_forwarder);
				rb.toggle();
			}
		} else {
			// When mContent is already set, an empty transaction is committed and the layout does
			// not change.
			FragmentTransaction trasection = mFragmentMan.beginTransaction();
			trasection.commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The method returns false for every key and never calls super.
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 捕捉返回按键
			if (!isQuit) {
				isQuit = true;
				Toast.makeText(getBaseContext(), R.string.toast_quit, Toast.LENGTH_SHORT).show();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer's thread, reopening the window so the next back press
						// only warns again.
						isQuit = false;
					}
				};
				mTimer.schedule(task, 2000);
			} else {
				this.finish();
				System.exit(0);
			}
			break;
		}
		return ret;
	}

	/**
	 * Does nothing when the target is already current, so tapping the active tab again is a no-op.
	 * Otherwise the current fragment is hidden, not removed, so its views survive. The target is
	 * added to the frame on its first display and only shown after that.
	 */
	protected void switchContent(Fragment from, Fragment to) {
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = mFragmentMan.beginTransaction()
					.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.framelayout_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}
	
	/**
	 * Handles local broadcasts with the RECEIVE_CONTACT_NUM action by rereading the stored invite
	 * count into the badge.
	 */
	BroadcastReceiver receiverContactNum = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("RECEIVE_CONTACT_NUM")) {
				setContactNum();
			}
		}
	};
	
	/**
	 * 设置邀请码消息数量
	 */
	private void setContactNum() {
		// The count is kept as a string under SHARED_INVITE_CTN with "0" as the default. A stored
		// "3" makes the badge visible with text 3, while "0" or a negative value hides it. A
		// non-numeric value makes Integer.valueOf throw NumberFormatException.
		int num = Integer.valueOf(mSharedPreferences.getString("SHARED_INVITE_CTN", "0"));
		if (num > 0) {
			mTvContactNum.setVisibility(View.VISIBLE);
			mTvContactNum.setText(mSharedPreferences.getString("SHARED_INVITE_CTN", "0"));
		} else {
			mTvContactNum.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 检测更新
	 */
	private void checkAppUpdate() {
		// The query parameter is JSON holding the token and the installed versionName. The reply
		// body is Base64-decoded before Gson parses it.
		String url = "http://trucking.example//trucking/delegationOrderCtrl/appCheckUpdate.rest?paramet=" + ContactDetailRequest.toJson(getToken(), PhoneInfoUtil.GET_APP_INFO(this).versionName);

		FinalHttp fh = new FinalHttp();
		fh.post(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String obj) {
				super.onSuccess(obj);
				try {
					BaseResult<String> item = gson.fromJson(BASE64Util.decodeStr(obj), new TypeToken<BaseResult<String>>() {
					}.getType());
					dismissProgressDialog();
					if (checkResultIsNull(item)) { // 数据返回验证为空，直接退出验证
						return;
					}

					// 执行结果，是否成功
					switch (Integer.valueOf(item.getData().getRs())) {
					// rs arrives as a numeric string. Code 0 needs no action here, and any other
					// code goes to handleRsCode.
					case ResquestCodeConstants.RESULT_CODE_0: // 成功

						break;

					default: // 错误处理
						handleRsCode(item.getData().getRs());
						break;
					}
				} catch (JsonSyntaxException e) {
					// A body that is not valid JSON is reported through handleErrorCode with error
					// number 0.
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
	 * getConVer must not return null, since equals is called on it. An empty stored version is
	 * replaced by the fixed default string.
	 */
	private void initData() {
		if (getConVer().equals("")) {
			saveConfigInfo("v1.0.0._05151510");
		} else {
			saveConfigInfo(getConVer());
		}
		
	}
	
	/**
	 * 获取配置信息,得到数据去本地化
	 */
	private void saveConfigInfo(String version) { // 调取第一个接口

		// Only the version is sent. A successful reply carries an UpConfig, and the setCon* calls
		// below store each of its fields.
		String url = "http://trucking.example//trucking/downLoad/updateVer.rest?paramet=" + UpdateConfigRequest.toJson(version);
		
		FinalHttp fh = new FinalHttp();
		fh.post(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String obj) {
				super.onSuccess(obj);
				Log.d("获取配置信息", obj);
				try {
					BaseResult<UpConfig> item = gson.fromJson(BASE64Util.decodeStr(obj), new TypeToken<BaseResult<UpConfig>>() {
					}.getType());

					if (checkResultIsNull(item)) { // 数据返回验证为空，直接退出验证
						return;
					}

					// 执行结果，是否成功
					switch (Integer.valueOf(item.getData().getRs())) {
					case ResquestCodeConstants.RESULT_CODE_0: // 成功
						UpConfig upConfig = item.getData().getMessage();
						if (upConfig != null) {
							setConIsUpDate(upConfig.getIsUpdate());
							setConVer(upConfig.getVersion());
							setConFun(upConfig.getFunctionText());
							setConBug(upConfig.getBugText());
							setConRel(upConfig.getFutureReleasesText());
							// A refresh starts if takeup places are missing, if yard (ctype 1) or
							// port (ctype 2) rows are missing, or if the update flag just stored
							// is "0". For example, with yards and ports stored but no takeup
							// places, the first count is 0 and the task runs.
							if (mPlaceManager.getCount("1=1")==0 || mYardPortManager.getCount("ctype = 1") == 0 || mYardPortManager.getCount("ctype = 2") == 0 || getConIsUpDate().equals("0")) {
								// 如果数据库未取得数据或配置标记需要更新，则取数
								Log.d("数据更新", "yes");
								// The task calls saveTakeYardPort from its worker thread.
								saveAsyncTask saveTask = new saveAsyncTask();
								saveTask.execute();
								
							}
							
						}

						break;

					default: // 错误处理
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
				handleErrorCode(t, errorNo, strMsg);
			}
		});
	}
	
	
	/**
	 * 获取车场和码头
	 */
	private void saveTakeYardPort() {

		String url = "http://trucking.example//trucking/delegationOrderCtrl/takeUpPlaceList.rest?paramet=" + PickupStationRequest.toJson(getToken(), "");

		FinalHttp fh = new FinalHttp();
		fh.post(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String obj) {
				super.onSuccess(obj);
				try {
					BaseResult<TakeYardPort> item = gson.fromJson(BASE64Util.decodeStr(obj), new TypeToken<BaseResult<TakeYardPort>>() {
					}.getType());

					if (checkResultIsNull(item)) { // 数据返回验证为空，直接退出验证
						return;
					}

					// 执行结果，是否成功
					switch (Integer.valueOf(item.getData().getRs())) {
					case ResquestCodeConstants.RESULT_CODE_0: // 成功
						// On code 0 the reply must carry a TakeYardPort, because its three lists
						// are read from it directly.
						TakeYardPort takeYardPort = item.getData().getTakeYardPort();
						List<TrkTakeupPlace> trkTakeupPlaces = takeYardPort.getTakeUpPlaceList();
						List<Yard> yards = takeYardPort.getYardList();
						List<Yard> ports = takeYardPort.getPortList();

						// Each table is replaced only when its new list is non-empty: first
						// delete, then save. A null or empty list leaves the stored rows in place.
						if (trkTakeupPlaces != null && trkTakeupPlaces.size() > 0) {
							// 如果数据库已经存在数据，先清空数据库表中的数据。
							mPlaceManager.delAll();
							mPlaceManager.saveAllPlace(trkTakeupPlaces);
						}
						
						// 堆场和码头分别储存
						if (yards != null && yards.size() > 0) {
							// 如果数据库已经存在数据，先清空数据库表中的数据。
							mYardPortManager.delAll(YardAndPortManager.YARD_TYPE);
							// Yards and ports share one manager, and each call is tagged with its
							// own type constant.
							mYardPortManager.saveAllPlace(yards, YardAndPortManager.YARD_TYPE);
						}
						
						if (ports != null && ports.size() > 0) {
							// 如果数据库已经存在数据，先清空数据库表中的数据。
							mYardPortManager.delAll(YardAndPortManager.PORT_TYPE);
							mYardPortManager.saveAllPlace(ports, YardAndPortManager.PORT_TYPE);
						}
						break;

					default: // 错误处理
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
				handleErrorCode(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * 获取堆场数据去本地化
	 */
	private void saveYardList() {

		// Requests the yard list on its own. On code 0 it replaces the stored yard rows, but only
		// when the list is non-empty.
		String url = "http://trucking.example//trucking/delegationOrderCtrl/yardList.rest?paramet=" + PickupStationRequest.toJson(getToken(), "");

		FinalHttp fh = new FinalHttp();
		fh.post(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String obj) {
				super.onSuccess(obj);
				Log.d("堆场数据本地化", obj);
				try {
					BaseResult<List<Yard>> item = gson.fromJson(BASE64Util.decodeStr(obj), new TypeToken<BaseResult<List<Yard>>>() {
					}.getType());

					if (checkResultIsNull(item)) { // 数据返回验证为空，直接退出验证
						return;
					}

					// 执行结果，是否成功
					switch (Integer.valueOf(item.getData().getRs())) {
					case ResquestCodeConstants.RESULT_CODE_0: // 成功
						List<Yard> list = item.getData().getYardList();
						if (list != null && list.size() > 0) {
							// 如果数据库已经存在数据，先清空数据库表中的数据。
							mYardPortManager.delAll(YardAndPortManager.YARD_TYPE);
							mYardPortManager.saveAllPlace(list, YardAndPortManager.YARD_TYPE);
						}
						break;

					// Codes 3 (empty content) and 4 (message to show) are accepted with no action
					// and do not reach handleRsCode.
					case ResquestCodeConstants.RESULT_CODE_3: // 返回的内容为空

						break;
					case ResquestCodeConstants.RESULT_CODE_4: // 需要提示信息

						break;
					default: // 错误处理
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
				handleErrorCode(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * 获取码头数据去本地化
	 */
	private void savePortList() {

		// The port list request carries only the token.
		String url = "http://trucking.example//trucking/delegationOrderCtrl/portList.rest?paramet=" + TokenRequest.toJson(getToken());

		FinalHttp fh = new FinalHttp();
		fh.post(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String obj) {
				super.onSuccess(obj);
				Log.d("码头数据本地化", "");
				try {
					BaseResult<List<Yard>> item = gson.fromJson(BASE64Util.decodeStr(obj), new TypeToken<BaseResult<List<Yard>>>() {
					}.getType());

					// The progress dialog is dismissed before the null check, so it closes even
					// when the reply holds no data.
					dismissProgressDialog();

					if (checkResultIsNull(item)) { // 数据返回验证为空，直接退出验证
						return;
					}

					// 执行结果，是否成功
					switch (Integer.valueOf(item.getData().getRs())) {
					case ResquestCodeConstants.RESULT_CODE_0: // 成功
						List<Yard> list = item.getData().getPortList();
						if (list != null && list.size() > 0) {
							// 如果数据库已经存在数据，先清空数据库表中的数据。
							mYardPortManager.delAll(YardAndPortManager.PORT_TYPE);
							mYardPortManager.saveAllPlace(list, YardAndPortManager.PORT_TYPE);
						}
						break;

					case ResquestCodeConstants.RESULT_CODE_3: // 返回的内容为空

						break;
					case ResquestCodeConstants.RESULT_CODE_4: // 需要提示信息

						break;
					default: // 错误处理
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
				handleErrorCode(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * 异步任务，获取车场和码头数据
	 */
	class saveAsyncTask extends AsyncTask<Void, Integer, Integer> {

		/**
		 * doInBackground calls no publishProgress, so this override only passes through to super.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * Returns null as the task result once saveTakeYardPort has been called.
		 */
		@Override
		protected Integer doInBackground(Void... params) {

			saveTakeYardPort();

			return null;
		}

	}
}
