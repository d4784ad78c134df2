/*
 * Shows the detail of one trucking container task, passed in through the intent, and lets the user
 * act on it according to user type (1, 2 or 3) and the task's numeric status. onCreate reads the
 * task into mTruckDetail and calls switchView(true). switchView fills the basic fields and, on
 * that first pass, appends the loading-address, pick-up and party cards. It then sets panels and
 * buttons by status. Clicks either start editor or schedule screens for a result, or post requests
 * whose callbacks Base64-decode a JSON reply, update mTruckDetail and the views, and in one case
 * broadcast the new status. Both the title back control and the back key leave through finishStep,
 * which returns the current status to the caller.
 */
package com.pellenix.mp.trucking.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.constants.ResquestCodeConstants;
import com.pellenix.mp.trucking.android.constants.ResultCodeConstants;
import com.pellenix.mp.trucking.android.net.BaseResult;
import com.pellenix.mp.trucking.android.net.bean.Coordinates;
import com.pellenix.mp.trucking.android.net.bean.TrkPlan;
import com.pellenix.mp.trucking.android.net.bean.TrkTakeupPlace;
import com.pellenix.mp.trucking.android.net.bean.TruckDetail;
import com.pellenix.mp.trucking.android.net.bean.UpDateHis;
import com.pellenix.mp.trucking.android.request.bean.TruckDetailRequest;
import com.pellenix.mp.trucking.android.request.bean.UpdateHisRequest;
import com.pellenix.mp.trucking.android.request.bean.UpdateTruckCtnRequest;
import com.pellenix.mp.trucking.android.request.bean.UpdateTruckStatusRequest;
import com.pellenix.mp.trucking.android.util.BASE64Util;
import com.pellenix.mp.trucking.android.util.TimestampTool;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import roboguice.inject.InjectView;

/**
 * 任务详情界面
 */
public class TaskInfoActivity extends BaseActivity {
	/**
	 * Fields marked InjectView are bound by RoboGuice to ids in the content layout; onCreate uses
	 * mImageViewAdd right after setContentView, so the binding must be in place by then.
	 */
	@InjectView(R.id.llyt_task_info_content)
	private LinearLayout mLinearLayoutContent;
	@InjectView(R.id.btn_update_status)
	private Button mButtonUpdateStatus;
	@InjectView(R.id.btn_update_schedul)
	private Button mButtonSchedul;
	@InjectView(R.id.llyt_task_info_package)
	private LinearLayout mLinearLayoutPackage;
	@InjectView(R.id.tv_task_info_order_status)
	private TextView mTextViewOrderStatus;
	@InjectView(R.id.ll_task_info_chechan_time)
	private LinearLayout mLayoutChechantime;
	@InjectView(R.id.tv_task_info_chechan_time)
	private TextView mTextViewChechantime;
	@InjectView(R.id.tv_task_info_package_time)
	private TextView mTextViewPackagetime;
	@InjectView(R.id.tv_task_info_order_no)
	private TextView mTextViewOrderNo;
	@InjectView(R.id.iv_add)
	private ImageView mImageViewAdd;
	@InjectView(R.id.llyt_line)
	private LinearLayout mLinearLayoutLine;
	@InjectView(R.id.tv_task_info_container_type)
	private TextView mTextViewContainerType;
	@InjectView(R.id.tv_task_info_container_shell_weight)
	private TextView mTextViewShellWeight;
	@InjectView(R.id.tv_task_info_take_up_remark)
	private TextView mTextViewTakeUpRemark;
	/**
	 * Shown only to user type 3 once the task reaches TRUCK_DETAIL_STATUS_40 (see
	 * switchBtnByUserType).
	 */
	@InjectView(R.id.rlyt_task_info_got_record)
	private RelativeLayout mRelativeLayoutGotRecord;
	@InjectView(R.id.tv_task_info_load_port)
	private TextView mTextViewLoadPort;
	@InjectView(R.id.tv_task_info_dest_port)
	private TextView mTextViewDestPort;
	@InjectView(R.id.tv_task_info_ship_voy)
	private TextView mTextViewShipVoy;
	@InjectView(R.id.tv_task_info_sail_date)
	private TextView mTextViewSail_date;
	@InjectView(R.id.tv_task_info_closing_date)
	private TextView mTextViewClosing_date;
	@InjectView(R.id.tv_task_info_sailing_date)
	private TextView mTextViewSailing_date;
	@InjectView(R.id.tv_task_info_in_port)
	private TextView mTextViewInPort;
	@InjectView(R.id.rlyt_task_package_driver)
	private RelativeLayout mRelativeLayoutPackageDriver;
	@InjectView(R.id.tv_task_package_container_driver)
	private TextView mTextViewContainerDriver;
	@InjectView(R.id.llyt_task_package_ctn_info)
	private LinearLayout mLinearLayoutCtnInfo;
	@InjectView(R.id.tv_task_package_container_no)
	private TextView mTextViewContainerNo;
	@InjectView(R.id.tv_task_package_container_lock)
	private TextView mTextViewContainerLock;
	@InjectView(R.id.tv_task_package_container_address)
	private TextView mTextViewContainerAddress;
	@InjectView(R.id.tv_task_package_container_no_edit)
	private TextView mTextViewContainerNoEdit;
	@InjectView(R.id.tv_task_package_container_lock_edit)
	private TextView mTextViewContainerLockEdit;
	@InjectView(R.id.tv_task_package_container_address_edit)
	private TextView mTextViewContainerAddressEdit;
	/**
	 * Receives the cards added at runtime, in this order: the loading-address cards from
	 * bindBasicData, then the pick-up card, then the party cards.
	 */
	@InjectView(R.id.llyt_truck_detail_content)
	private LinearLayout mLinearLayoutTruckDetailContent;
	/**
	 * These three rows are looked up by hand in onCreate. They only get click listeners in
	 * showPackageInfoByUsertype, for TRUCK_DETAIL_STATUS_30 and a user type other than 1 or 2.
	 */
	private RelativeLayout mRelativeContainerNoEdit;
	private RelativeLayout mRelativeContainerLockEdit;
	private RelativeLayout mRelativeContainerAddressEdit;
	/**
	 * The task being shown. It is read from the intent and then changed in place by request
	 * callbacks and activity results, so the status that finishStep returns reflects those edits.
	 */
	private TruckDetail mTruckDetail;
	/**
	 * Hold the values returned by the package-info entry screen. The edit cases in
	 * onActivityResult declare locals with the same names, which shadow these.
	 */
	private String ctnNo, sealNo, takeupPlace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskinfo);
		// The caller must supply the task under this key; every later method reads it.
		mTruckDetail = (TruckDetail) getIntent().getSerializableExtra(
				"EXTRA_TRUCK_DATA");
		mRelativeContainerNoEdit = (RelativeLayout) findViewById(R.id.rl_task_package_container_no_edit);
		mRelativeContainerLockEdit = (RelativeLayout) findViewById(R.id.rl_task_package_container_lock_edit);
		mRelativeContainerAddressEdit = (RelativeLayout) findViewById(R.id.rl_task_package_container_address_edit);
		TextView tv_back = (TextView) findViewById(R.id.tv_title_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(this);
		mImageViewAdd.setOnClickListener(this);
		// true marks the first pass, so the appended cards are inflated once. The schedule result
		// refresh passes false, so it does not add the same rows again.
		switchView(true);
	}

	/**
	 * Makes a TextView open the dialer with the number stored in its tag, not its displayed text.
	 * Callers show commas as dashes but tag the raw string, so "123,456" is shown as "123-456" and
	 * dialled as "tel:123,456". Any exception from starting the dialer is swallowed, so a tap
	 * cannot crash the screen.
	 */
	private void setTextViewCall(TextView textViewCall) {
		textViewCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + v.getTag()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Replaces mTruckDetail with a new object whose text fields hold their own field names and
	 * whose status is the given int as a string. It also adds three plans whose fields end in 0, 1
	 * and 2. The new object carries no binning date or status-dependent data beyond these.
	 */
	private void fakeData(int status) {
		mTruckDetail = new TruckDetail();
		mTruckDetail.setAimportName("aimportName");
		mTruckDetail.setBinningDate("binningDate");
		mTruckDetail.setCtnId("ctnId");
		mTruckDetail.setCtnNo("ctnNo");
		mTruckDetail.setDriverUserMobile("driverUserMobile");
		mTruckDetail.setDriverUserName("driverUserName");
		mTruckDetail.setEtd("etd");
		mTruckDetail.setOrderUserMobile("orderUserMobile");
		mTruckDetail.setOrderUserName("orderUserName");
		mTruckDetail.setPortareaName("portareaName");
		mTruckDetail.setRoleId("roleId");
		mTruckDetail.setStatus(String.valueOf(status));
		mTruckDetail.setSealNo("sealNo");
		mTruckDetail.setTrkPlanId("trkPlanId");
		List<TrkPlan> trkPlans = new ArrayList<TrkPlan>();
		for (int i = 0; i < 3; i++) {
			TrkPlan trkPlan = new TrkPlan();
			trkPlan.setAddressName("addressName" + i);
			trkPlan.setBinningDemand("binningDemand" + i);
			trkPlan.setContact("contact" + i);
			trkPlan.setMobile("mobile" + i);
			trkPlan.setRemark("remark" + i);
			trkPlans.add(trkPlan);
		}
		mTruckDetail.setTrkPlanList(trkPlans);
		mTruckDetail.setTruckingOrderNo("truckingOrderNo");
		mTruckDetail.setTruckingUserMobile("truckingUserMobile");
		mTruckDetail.setTruckingUserName("truckingUserName");
		mTruckDetail.setType("type");
		mTruckDetail.setVesselnameVoyno("vesselnameVoyno");
		mTruckDetail.setWeight("weight");
	}

	/**
	 * For user types 1 and 2, shows the package section with the driver's name and mobile. The
	 * container info block and its separator appear only when the parsed status is strictly
	 * greater than TRUCK_DETAIL_STATUS_20. Any other user type hides the package section at status
	 * 20; at status 30 it shows the edit markers and routes the three edit rows to onClick. The
	 * status string is parsed here, so a non-numeric status throws NumberFormatException.
	 */
	private void showPackageInfoByUsertype(int usertype) {
		switch (usertype) {
		case 1:
			mLinearLayoutPackage.setVisibility(View.VISIBLE);
			mRelativeLayoutPackageDriver.setVisibility(View.VISIBLE);
			mTextViewContainerDriver.setText(mTruckDetail.getDriverUserName()
					+ "  " + mTruckDetail.getDriverUserMobile());
			// Strict comparison: at exactly TRUCK_DETAIL_STATUS_20 a driver is shown but the
			// container number, seal and take-up block stay hidden.
			if (ResultCodeConstants.TRUCK_DETAIL_STATUS_20 < Integer.parseInt(mTruckDetail
					.getStatus())) {
				mLinearLayoutCtnInfo.setVisibility(View.VISIBLE);
				mLinearLayoutLine.setVisibility(View.VISIBLE);
			} else {
				mLinearLayoutCtnInfo.setVisibility(View.GONE);
				mLinearLayoutLine.setVisibility(View.GONE);
			}
			break;
		case 2:
			mLinearLayoutPackage.setVisibility(View.VISIBLE);
			mRelativeLayoutPackageDriver.setVisibility(View.VISIBLE);
			mTextViewContainerDriver.setText(mTruckDetail.getDriverUserName()
					+ "  " + mTruckDetail.getDriverUserMobile());
			if (ResultCodeConstants.TRUCK_DETAIL_STATUS_20 < Integer.parseInt(mTruckDetail
					.getStatus())) {
				mLinearLayoutCtnInfo.setVisibility(View.VISIBLE);
				mLinearLayoutLine.setVisibility(View.VISIBLE);
			} else {
				mLinearLayoutCtnInfo.setVisibility(View.GONE);
				mLinearLayoutLine.setVisibility(View.GONE);
			}
			break;
		default:
			// switchView calls this only for statuses 20, 30 and 40, so here only 20 and 30 change
			// anything and 40 keeps the layout's visibility.
			if (ResultCodeConstants.TRUCK_DETAIL_STATUS_20 == Integer.parseInt(mTruckDetail
					.getStatus())) {
				mLinearLayoutPackage.setVisibility(View.GONE);
			}
			if (ResultCodeConstants.TRUCK_DETAIL_STATUS_30 == Integer.parseInt(mTruckDetail
					.getStatus())) {
				mTextViewContainerNoEdit.setVisibility(View.VISIBLE);
				mTextViewContainerLockEdit.setVisibility(View.VISIBLE);
				mTextViewContainerAddressEdit.setVisibility(View.VISIBLE);
				mRelativeContainerNoEdit.setOnClickListener(this);
				mRelativeContainerLockEdit.setOnClickListener(this);
				mRelativeContainerAddressEdit.setOnClickListener(this);
			}
			break;
		}
	}

	/**
	 * Sets the title by user type, shows the history icon and binds the data. It then dispatches
	 * on status to decide which panels and buttons are visible. isFist is true only from onCreate;
	 * the schedule result passes false, which refreshes text and visibility without appending
	 * cards.
	 */
	@SuppressLint("NewApi")
	private void switchView(boolean isFist) {
		// User type 3 gets the task title and is marked as having seen the history, so the icon
		// below uses the read drawable.
		if (getUserType() == 3) {
			setTitle(R.string.txt_title_mytask);
			mTruckDetail.setIsDisplay(1);
		} else {
			setTitle(R.string.txt_title_my_ship_order);
		}
		if (null != mTruckDetail) {
			// The history icon appears only when getCount() is 0 and the task is not in the
			// deleted state. An isDisplay of 0 picks the unread drawable; any other value picks
			// the read one.
			if (0 == mTruckDetail.getCount()
					&& Integer.parseInt(mTruckDetail.getStatus()) != ResultCodeConstants.TRUCK_DETAIL_STATUS_DEL) {
				mImageViewAdd.setVisibility(View.VISIBLE);
				if (mTruckDetail.getIsDisplay() == 0) {
					mImageViewAdd.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.unread));
				} else {
					mImageViewAdd.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.read));
				}
			}
			bindBasicData(isFist);
			// The pick-up and party cards are added with addView, so running these again would
			// stack duplicate copies under the existing ones.
			if (isFist) {
				bindOrderPickUp();
				bindEntrustData(getUserType());
			}
			// A status outside the listed constants leaves panels and buttons as the layout
			// declares them.
			switch (Integer.parseInt(mTruckDetail.getStatus())) {
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_DEL:
				mLayoutChechantime.setVisibility(View.VISIBLE);
				// 司机被删除后,看不见任务单
				if (getUserType() == 3) {
					mLinearLayoutPackage.setVisibility(View.GONE);
				} else {
					mTextViewContainerDriver.setText(mTruckDetail
							.getDriverUserName()
							+ "  "
							+ mTruckDetail.getDriverUserMobile());
					mRelativeLayoutPackageDriver.setVisibility(View.VISIBLE);
					mLinearLayoutCtnInfo.setVisibility(View.GONE);
				}
				break;
			// Before a driver is involved the package section is hidden and no action button is
			// set.
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_0:
				mLinearLayoutPackage.setVisibility(View.GONE);
				break;
			// Still hides the package section, but switchBtnByUserType can offer the schedule
			// button to user type 2.
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_10:
				mLinearLayoutPackage.setVisibility(View.GONE);
				switchBtnByUserType(getUserType());
				break;
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_20:
				showPackageInfoByUsertype(getUserType());
				switchBtnByUserType(getUserType());
				break;
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_30:
				// Statuses 30 and 40 fill the container number, seal and take-up place before
				// visibility is decided, so the rows carry data once shown.
				bindPackageData();
				showPackageInfoByUsertype(getUserType());
				switchBtnByUserType(getUserType());
				break;
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_40:
				bindPackageData();
				showPackageInfoByUsertype(getUserType());
				switchBtnByUserType(getUserType());
				break;
			}
		}
	}

	/**
	 * Adds the pick-up order card for every user type except 3. The phone row is hidden when the
	 * order phone is null or empty; otherwise it shows commas as dashes and dials the raw value.
	 */
	private void bindOrderPickUp() {
		LayoutInflater layoutInflater = getLayoutInflater();
		PickUpOrderHolder pickUpOrderHolder;
		LinearLayout layout;
		switch (getUserType()) {
		case 3:

			break;

		default:
			layout = (LinearLayout) layoutInflater.inflate(
					R.layout.view_task_pick_order, null);
			pickUpOrderHolder = new PickUpOrderHolder();
			pickUpOrderHolder.initHolder(layout);
			pickUpOrderHolder.mTextViewPickupOrderAddress
					.setText(mTruckDetail.getOrderAddress());

			if (mTruckDetail.getOrderPhone() == null
					|| mTruckDetail.getOrderPhone().equals("")) {
				pickUpOrderHolder.mTextViewPickupOrderMobile
						.setVisibility(View.GONE);
			} else {
				pickUpOrderHolder.mTextViewPickupOrderMobile.setText(mTruckDetail
						.getOrderPhone().replaceAll(",", "-"));
				pickUpOrderHolder.mTextViewPickupOrderMobile
						.setTag(mTruckDetail.getOrderPhone());
				setTextViewCall(pickUpOrderHolder.mTextViewPickupOrderMobile);
			}
			pickUpOrderHolder.mTextViewPickupOrderConnecter
					.setText(mTruckDetail.getOrderContact());
			pickUpOrderHolder.mTextViewPickupOrderTime.setText(mTruckDetail
					.getOrderMblDate());
			mLinearLayoutTruckDetailContent.addView(layout);
			break;
		}
	}

	/**
	 * Sets the action buttons. For user types other than 3, status 10 shows the schedule button to
	 * type 2 only. Status 20 does the same and then falls through to 30, which shows the
	 * locate-truck button; 40 hides it. For type 3 the update button reads as pick-up complete at
	 * 20 and port complete at 30; at 40 it is hidden and the history record row appears.
	 */
	private void switchBtnByUserType(int userType) {
		if (3 != userType) {
			switch (Integer.parseInt(mTruckDetail.getStatus())) {
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_10:
				if (2 == userType) {
					mButtonSchedul.setText(R.string.btn_txt_task_car_schedul);
					mButtonSchedul.setVisibility(View.VISIBLE);
				}
				break;
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_20:
				if (2 == userType) {
					mButtonSchedul.setText(R.string.btn_txt_task_car_schedul);
					mButtonSchedul.setVisibility(View.VISIBLE);
				}
				// 继续设置查车按钮
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_30:
				mButtonUpdateStatus
						.setText(R.string.btn_txt_task_car_location);
				mButtonUpdateStatus.setVisibility(View.VISIBLE);
				// 装箱时间早于明天时才可查车,并设置橙色背景
				boolean isEnabled = false;
				// The button is enabled as soon as any plan's binning timestamp is earlier than
				// TimestampTool.getTomToDate(). For example, if only the second of three plans
				// qualifies, the loop stops there, colours the button orange and enables it. If no
				// plan qualifies the button stays visible but disabled, with its default
				// background.
				for (TrkPlan trkPlan : mTruckDetail.getTrkPlanList()) {
					TimestampTool.getTomToDate();
					if (trkPlan.getBinningDate() < TimestampTool
							.getTomToDate()) {
						isEnabled = true;
						mButtonUpdateStatus.setBackgroundColor(getResources()
								.getColor(R.color.orange));
						break;
					}
				}
				mButtonUpdateStatus.setEnabled(isEnabled);
				break;
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_40:
				mButtonUpdateStatus.setVisibility(View.GONE);
				break;
			}
		} else {
			switch (Integer.parseInt(mTruckDetail.getStatus())) {
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_20:
				mButtonUpdateStatus.setText(R.string.btn_txt_task_truck_complete);
				mButtonUpdateStatus.setVisibility(View.VISIBLE);
				break;
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_30:
				mButtonUpdateStatus
						.setText(R.string.btn_txt_task_truck_port_complete);
				mButtonUpdateStatus.setVisibility(View.VISIBLE);
				break;
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_40:
				mButtonUpdateStatus.setVisibility(View.GONE);
				mRelativeLayoutGotRecord.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * The title back control leaves through finishStep. The history icon fetches the change
	 * history. The schedule button opens SchedulActivity with the container id, status, driver id
	 * and the shown driver text; its reply is handled in onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_back:
			finishStep();
			break;
		case R.id.iv_add:
			showProgressdialog();
			requestUpdateHis(mTruckDetail.getCtnId(), mTruckDetail.getCtnNo(),
					mTruckDetail.getSealNo(), mTruckDetail.getTakeUp());
			break;
		case R.id.btn_update_schedul:
			intent = new Intent(this, SchedulActivity.class);
			intent.putExtra("EXTRA_CTN_ID",
					mTruckDetail.getCtnId());
			intent.putExtra("EXTRA_STATUS",
					mTruckDetail.getStatus());
			intent.putExtra("EXTRA_DRIVER_ID",
					mTruckDetail.getDriverUserId());
			intent.putExtra("EXTRA_DRIVER",
					mTextViewContainerDriver.getText().toString());
			startActivityForResult(intent, ResquestCodeConstants.REQUEST_PACKAGE_INFO_EDIT_UPDATE_SCHEDUL);
			break;
		case R.id.btn_update_status:
			// Users other than type 3 use this button to locate the truck; type 3 uses it to move
			// the task to its next status.
			if (3 != getUserType()) {
				showProgressdialog();
				requestCoordinates(mTruckDetail.getCtnId());
			} else {
				// At status 30, the container number and the seal number must both be non-null and
				// non-empty before the task can move to 40; otherwise a toast asks for them.
				if (ResultCodeConstants.TRUCK_DETAIL_STATUS_30 == Integer
						.valueOf(mTruckDetail.getStatus())
						&& (mTruckDetail.getSealNo() == null
								|| "".equals(mTruckDetail.getSealNo()) || mTruckDetail
								.getCtnNo() == null
								|| "".equals(mTruckDetail.getCtnNo()))) {
					showCenterToast(R.string.dialog_ctnno_sealno_not_null);
				} else {
					// At status 20 the task does not change here. It moves to 30 only after the
					// entry screen returns its values to onActivityResult. Statuses other than 20
					// and 30 do nothing on this branch.
					if (ResultCodeConstants.TRUCK_DETAIL_STATUS_20 == Integer
							.valueOf(mTruckDetail.getStatus())) {
						intent = new Intent(this,
								EnterPackageInfoActivity.class);
						intent.putExtra("EXTRA_LOAD_PORT",
								mTruckDetail.getLoadportName());
						startActivityForResult(intent,
								ResquestCodeConstants.ACTIVITY_TASK_ENTER_PACKAGE_INFO);
					}

					// At status 30 with both numbers present, the status is posted as 40 along
					// with the values already held.
					if (ResultCodeConstants.TRUCK_DETAIL_STATUS_30 == Integer
							.valueOf(mTruckDetail.getStatus())) {
						showProgressdialog();
						updateStatus(mTruckDetail.getCtnId(),
								ResultCodeConstants.TRUCK_DETAIL_STATUS_40,
								mTruckDetail.getTruckingUserId(),
								mTruckDetail.getCtnNo(),
								mTruckDetail.getSealNo(),
								mTruckDetail.getTakeUp());
					}
				}
			}
			break;
		// Each edit row opens the editor with its own view id and current text. The request code
		// tells onActivityResult which field the returned text replaces; the address row also
		// passes the load port.
		case R.id.rl_task_package_container_no_edit:
			intent = new Intent(this, EditPackageInfoActivity.class);
			intent.putExtra("EXTRA_ID", v.getId());
			intent.putExtra("EXTRA_STR", mTextViewContainerNo
					.getText().toString());
			startActivityForResult(intent,
					ResquestCodeConstants.REQUEST_PACKAGE_INFO_EDIT_TYPE_CTN_NO);
			break;
		case R.id.rl_task_package_container_lock_edit:
			intent = new Intent(this, EditPackageInfoActivity.class);
			intent.putExtra("EXTRA_ID", v.getId());
			intent.putExtra("EXTRA_STR", mTextViewContainerLock
					.getText().toString());
			startActivityForResult(intent,
					ResquestCodeConstants.REQUEST_PACKAGE_INFO_EDIT_TYPE_SEAL_NO);
			break;
		case R.id.rl_task_package_container_address_edit:
			intent = new Intent(this, EditPackageInfoActivity.class);
			intent.putExtra("EXTRA_ID", v.getId());
			intent.putExtra("EXTRA_STR", mTextViewContainerAddress
					.getText().toString());
			intent.putExtra("EXTRA_LOAD_PORT",
					mTruckDetail.getLoadportName());
			startActivityForResult(intent,
					ResquestCodeConstants.REQUEST_PACKAGE_INFO_EDIT_TYPE_PLACE_NO);
			break;
		}
	}

	/**
	 * Posts the container id and token as a URL parameter built by TruckDetailRequest.toJson. The
	 * reply body is Base64-decoded and parsed by Gson into a BaseResult of coordinates, and on
	 * result code 0 its data opens CheckCarLocationActivity. Other result codes go to
	 * handleRsCode; parse errors and network failures go to handleErrorCode.
	 */
	private void requestCoordinates(String ctnId) {
		String url = "http://api.example//trucking/delegationOrderCtrl/queryCoordinates.rest?paramet="
				+ TruckDetailRequest.toJson(getToken(), ctnId);
		FinalHttp fh = new FinalHttp();
		fh.post(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String obj) {
				super.onSuccess(obj);
				try {
					BaseResult<List<Coordinates>> item = gson.fromJson(
							BASE64Util.decodeStr(obj),
							new TypeToken<BaseResult<List<Coordinates>>>() {
							}.getType());
					// Dismisses the dialog opened in onClick once parsing succeeds and before the
					// result code is examined, so every parsed reply clears it.
					dismissProgressDialog();
					if (!checkResultIsNull(item)) {
						switch (Integer.valueOf(item.getData().getRs())) {
						case ResquestCodeConstants.RESULT_CODE_0:
							intent = new Intent(TaskInfoActivity.this,
									CheckCarLocationActivity.class);
							if (null != item.getData()) {
								intent.putExtra("EXTRA_TRACK",
										item.getData());
							}
							startActivity(intent);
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
	 * For user types other than 3, shows a status badge whose text and background follow the
	 * status. At 10 to 40, type 1 gets the _h strings and others get the _c strings, and the
	 * deleted state also shows the chechan time row. It then copies plain fields into the views,
	 * and on the first pass appends the loading-address cards.
	 */
	private void bindBasicData(boolean isFist) {
		if (getUserType() != 3) {
			mTextViewOrderStatus.setVisibility(View.VISIBLE);
			switch (Integer.valueOf(mTruckDetail.getStatus())) {
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_DEL:
				mTextViewOrderStatus.setText(R.string.txt_task_trkctn_del);
				mTextViewOrderStatus
						.setBackgroundResource(R.drawable.bg_task_list_status_del);
				mLayoutChechantime.setVisibility(View.VISIBLE);
				break;
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_0:
				mTextViewOrderStatus.setText(R.string.txt_task_trkctn_0_h);
				mTextViewOrderStatus
						.setBackgroundResource(R.drawable.bg_task_list_status_yellow);
				break;
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_10:
				if (1 == getUserType()) {
					mTextViewOrderStatus.setText(R.string.txt_task_trkctn_10_h);
				} else {
					mTextViewOrderStatus.setText(R.string.txt_task_trkctn_10_c);
				}
				mTextViewOrderStatus
						.setBackgroundResource(R.drawable.bg_task_list_status_red);
				break;
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_20:
				if (1 == getUserType()) {
					mTextViewOrderStatus.setText(R.string.txt_task_trkctn_20_h);
				} else {
					mTextViewOrderStatus.setText(R.string.txt_task_trkctn_20_c);
				}
				mTextViewOrderStatus
						.setBackgroundResource(R.drawable.bg_task_list_status_orange);
				break;
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_30:
				if (1 == getUserType()) {
					mTextViewOrderStatus.setText(R.string.txt_task_trkctn_30_h);
				} else {
					mTextViewOrderStatus.setText(R.string.txt_task_trkctn_30_c);
				}
				mTextViewOrderStatus
						.setBackgroundResource(R.drawable.bg_task_list_status_sky_blue);
				break;
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_40:
				if (1 == getUserType()) {
					mTextViewOrderStatus.setText(R.string.txt_task_trkctn_40_h);
				} else {
					mTextViewOrderStatus.setText(R.string.txt_task_trkctn_40_c);
				}
				mTextViewOrderStatus
						.setBackgroundResource(R.drawable.bg_task_list_status_green);
				break;
			}
		}
		mTextViewOrderNo.setText(mTruckDetail.getTruckingOrderNo());
		mTextViewChechantime.setText(mTruckDetail.getChechanDate());
		mTextViewPackagetime.setText(mTruckDetail.getBinningDate());
		mTextViewContainerType.setText(mTruckDetail.getType());
		// Weight gets a " KGS" suffix only when present, so "2200" is shown as "2200 KGS" while
		// null or empty shows nothing.
		if (null == mTruckDetail.getWeight()
				|| mTruckDetail.getWeight().equals("")) {
			mTextViewShellWeight.setText("");
		} else {
			mTextViewShellWeight.setText(mTruckDetail.getWeight() + " KGS");
		}
		mTextViewTakeUpRemark.setText(mTruckDetail.getTakeUpRemark());
		mTextViewLoadPort.setText(mTruckDetail.getLoadportName());
		mTextViewDestPort.setText(mTruckDetail.getLoadportName());
		mTextViewDestPort.setText(mTruckDetail.getAimportName());
		mTextViewShipVoy.setText(mTruckDetail.getVesselnameVoyno());

		mTextViewSail_date.setText(mTruckDetail.getEtd());

		// 截关日期
		mTextViewClosing_date.setText(mTruckDetail.getClosingDate());

		// 离港日期
		mTextViewSailing_date.setText(mTruckDetail.getSailingDate());

		mTextViewInPort.setText(mTruckDetail.getPortareaName());

		if (isFist) {
			bindLoadTruckAddressData();
		}

	}

	/**
	 * Sets the driver row to the name only. For user types 1 and 2, showPackageInfoByUsertype runs
	 * right after this and replaces it with name plus mobile.
	 */
	private void bindPackageData() {
		mTextViewContainerDriver.setText(mTruckDetail.getDriverUserName());
		mTextViewContainerNo.setText(mTruckDetail.getCtnNo());
		mTextViewContainerLock.setText(mTruckDetail.getSealNo());
		mTextViewContainerAddress.setText(mTruckDetail.getTakeUp());
	}

	/**
	 * Holds the text views of one inflated loading-address card so that bindLoadTruckAddressData
	 * can fill them.
	 */
	private class LoadTruckHolder {
		public TextView mTextViewPackageTitle;
		public TextView mTextViewPackageAdress;
		public TextView mTextViewPackageLocation;
		public TextView mTextViewPackageConnecter;
		public TextView mTextViewContract;
		public TextView mTextViewDate;
		public TextView mTextViewRequire;
		public TextView mTextViewPackageTips;

		public void initHolder(View v) {
			mTextViewPackageTitle = (TextView) v
					.findViewById(R.id.tv_task_package_address_title);
			mTextViewPackageAdress = (TextView) v
					.findViewById(R.id.tv_task_package_address);
			mTextViewPackageLocation = (TextView) v
					.findViewById(R.id.tv_task_package_location);
			mTextViewPackageConnecter = (TextView) v
					.findViewById(R.id.tv_task_package_connecter);
			mTextViewContract = (TextView) v
					.findViewById(R.id.tv_task_package_contract);

			mTextViewDate = (TextView) v.findViewById(R.id.tv_task_package_date);

			mTextViewRequire = (TextView) v
					.findViewById(R.id.tv_task_package_require);

			mTextViewPackageTips = (TextView) v
					.findViewById(R.id.tv_task_package_tips);
		}
	}

	/**
	 * Holds the text views of the pick-up order card for bindOrderPickUp.
	 */
	private class PickUpOrderHolder {

		public TextView mTextViewPickupOrderAddress;
		public TextView mTextViewPickupOrderConnecter;
		public TextView mTextViewPickupOrderMobile;
		public TextView mTextViewPickupOrderTime;

		public void initHolder(View v) {

			mTextViewPickupOrderAddress = (TextView) v
					.findViewById(R.id.tv_task_package_pickup_order_address);

			mTextViewPickupOrderConnecter = (TextView) v
					.findViewById(R.id.tv_task_package_pickup_order_connecter);

			mTextViewPickupOrderMobile = (TextView) v
					.findViewById(R.id.tv_task_package_pickup_order_mobile);

			mTextViewPickupOrderTime = (TextView) v
					.findViewById(R.id.tv_task_package_pickup_order_time);
		}
	}

	/**
	 * Appends one card per plan, in list order; a null list adds nothing. Titles get a 1-based
	 * index only when there are two or more plans, so three plans are titled with the location
	 * label followed by 1, 2 and 3, while a single plan keeps the layout's own title.
	 */
	private void bindLoadTruckAddressData() {
		if (null != mTruckDetail.getTrkPlanList()) {
			LayoutInflater layoutInflater = getLayoutInflater();
			for (int i = 0; i < mTruckDetail.getTrkPlanList().size(); i++) {
				TrkPlan trkPlan = mTruckDetail.getTrkPlanList().get(i);
				LoadTruckHolder loadTruckHolder = new LoadTruckHolder();
				LinearLayout layout = (LinearLayout) layoutInflater.inflate(
						R.layout.view_task_package_address, null);
				loadTruckHolder.initHolder(layout);
				if (mTruckDetail.getTrkPlanList().size() > 1) {
					loadTruckHolder.mTextViewPackageTitle
							.setText(getString(R.string.txt_task_package_localtion)
									+ " " + (i + 1));
				}
				loadTruckHolder.mTextViewPackageAdress.setText(trkPlan
						.getAddress());
				loadTruckHolder.mTextViewPackageLocation.setText(trkPlan
						.getAddressName());
				loadTruckHolder.mTextViewPackageConnecter.setText(trkPlan
						.getContact());
				// As with the other phone rows, a null or empty mobile hides the row; otherwise
				// the raw value is tagged for dialling.
				if (trkPlan.getMobile() == null || trkPlan.getMobile().equals("")) {
					loadTruckHolder.mTextViewContract.setVisibility(View.GONE);
				} else {
					loadTruckHolder.mTextViewContract.setText(trkPlan.getMobile()
							.replaceAll(",", "-"));
					loadTruckHolder.mTextViewContract.setTag(trkPlan.getMobile());
					setTextViewCall(loadTruckHolder.mTextViewContract);
				}
				// The plan's binning date is a raw timestamp; it is formatted here for display.
				// switchBtnByUserType compares the same raw value with tomorrow's.
				loadTruckHolder.mTextViewDate.setText(TimestampTool
						.getDateToString(trkPlan.getBinningDate()));
				loadTruckHolder.mTextViewRequire.setText(trkPlan
						.getBinningDemand());
				loadTruckHolder.mTextViewPackageTips
						.setText(trkPlan.getRemark());
				mLinearLayoutTruckDetailContent.addView(layout);
			}
		}
	}

	/**
	 * Type 1 gets one card for the trucking user, titled as the accepter. Type 2 gets an entrust
	 * card for the order user followed by an accepter card for the trucking user. Type 3 gets one
	 * card for the trucking user, titled with the speard strings. Any other type adds nothing.
	 */
	private void bindEntrustData(int userType) {
		EntrustHolder orderOwnerHolder = new EntrustHolder();
		LayoutInflater layoutInflater = getLayoutInflater();
		LinearLayout layout;
		switch (userType) {
		case 1:
			layout = (LinearLayout) layoutInflater.inflate(
					R.layout.view_task_entrust, null);
			orderOwnerHolder.initHolder(layout);
			orderOwnerHolder.mTextViewTitle
					.setText(R.string.txt_task_package_accepter);
			orderOwnerHolder.mTextViewOwnerTitle
					.setText(R.string.txt_task_package_accepter_owner);
			orderOwnerHolder.mTextViewEntrustOwner.setText(mTruckDetail
					.getTruckingUserName());
			// For types 1 and 3, only a null mobile skips the setup, so an empty one is still
			// shown and dialled. Type 2 hides the row when the mobile is null or empty.
			if (mTruckDetail.getTruckingUserMobile() != null) {
				orderOwnerHolder.mTextViewEntrustConnect.setText(mTruckDetail
						.getTruckingUserMobile().replaceAll(",", "-"));
				orderOwnerHolder.mTextViewEntrustConnect.setTag(mTruckDetail
						.getTruckingUserMobile());
				setTextViewCall(orderOwnerHolder.mTextViewEntrustConnect);
			}
			mLinearLayoutTruckDetailContent.addView(layout);
			break;
		case 2:
			layout = (LinearLayout) layoutInflater.inflate(
					R.layout.view_task_entrust, null);
			orderOwnerHolder.initHolder(layout);
			orderOwnerHolder.mTextViewTitle
					.setText(R.string.txt_task_package_entrust);
			orderOwnerHolder.mTextViewOwnerTitle
					.setText(R.string.txt_task_package_entrust_owner);
			orderOwnerHolder.mTextViewEntrustOwner.setText(mTruckDetail
					.getOrderUserName());

			if (mTruckDetail.getOrderUserMobile() == null
					|| mTruckDetail.getOrderUserMobile().equals("")) {
				orderOwnerHolder.mTextViewEntrustConnect
						.setVisibility(View.GONE);
			} else {
				orderOwnerHolder.mTextViewEntrustConnect.setText(mTruckDetail
						.getOrderUserMobile().replaceAll(",", "-"));
				orderOwnerHolder.mTextViewEntrustConnect.setTag(mTruckDetail
						.getOrderUserMobile());
				setTextViewCall(orderOwnerHolder.mTextViewEntrustConnect);
			}
			mLinearLayoutTruckDetailContent.addView(layout);

			// A fresh holder and layout are needed for the second card, since each card added to
			// the container must be a separate view.
			orderOwnerHolder = new EntrustHolder();
			layout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.view_task_entrust, null);
			orderOwnerHolder.initHolder(layout);
			orderOwnerHolder.mTextViewTitle
					.setText(R.string.txt_task_package_accepter);
			orderOwnerHolder.mTextViewOwnerTitle
					.setText(R.string.txt_task_package_accepter_owner);
			orderOwnerHolder.mTextViewEntrustOwner.setText(mTruckDetail
					.getTruckingUserName());

			if (mTruckDetail.getTruckingUserMobile() == null
					|| mTruckDetail.getTruckingUserMobile().equals("")) {
				orderOwnerHolder.mTextViewEntrustConnect
						.setVisibility(View.GONE);
			} else {
				orderOwnerHolder.mTextViewEntrustConnect.setText(mTruckDetail
						.getTruckingUserMobile().replaceAll(",", "-"));
				orderOwnerHolder.mTextViewEntrustConnect.setTag(mTruckDetail
						.getTruckingUserMobile());

				setTextViewCall(orderOwnerHolder.mTextViewEntrustConnect);
			}
			mLinearLayoutTruckDetailContent.addView(layout);
			break;
		case 3:
			layout = (LinearLayout) layoutInflater.inflate(
					R.layout.view_task_entrust, null);
			orderOwnerHolder.initHolder(layout);
			orderOwnerHolder.mTextViewTitle
					.setText(R.string.txt_task_package_speard);
			orderOwnerHolder.mTextViewOwnerTitle
					.setText(R.string.txt_task_package_speard_owner);
			orderOwnerHolder.mTextViewEntrustOwner.setText(mTruckDetail
					.getTruckingUserName());
			if (mTruckDetail.getTruckingUserMobile() != null) {
				orderOwnerHolder.mTextViewEntrustConnect.setText(mTruckDetail
						.getTruckingUserMobile().replaceAll(",", "-"));
				orderOwnerHolder.mTextViewEntrustConnect.setTag(mTruckDetail
						.getTruckingUserMobile());
				setTextViewCall(orderOwnerHolder.mTextViewEntrustConnect);
			}
			mLinearLayoutTruckDetailContent.addView(layout);
			break;
		}
	}

	/**
	 * Holds the title, owner label, name and phone views of one inflated party card.
	 */
	private class EntrustHolder {
		public TextView mTextViewTitle;
		public TextView mTextViewOwnerTitle;
		public TextView mTextViewEntrustOwner;
		public TextView mTextViewEntrustConnect;

		public void initHolder(View v) {
			mTextViewTitle = (TextView) v
					.findViewById(R.id.tv_task_package_speard_title);

			mTextViewOwnerTitle = (TextView) v
					.findViewById(R.id.tv_task_package_speard_t1);

			mTextViewEntrustOwner = (TextView) v
					.findViewById(R.id.tv_task_package_speard_owner);

			mTextViewEntrustConnect = (TextView) v
					.findViewById(R.id.tv_task_package_speard_connect);
		}
	}

	/**
	 * Runs after a successful status post. It advances the local status from 20 to "30" or from 30
	 * to "40", shows a toast, then closes through finishStep so the caller receives the new
	 * status. Any other status leaves the screen open.
	 */
	private void switchStatusListener() {
		if (null != mTruckDetail) {
			switch (Integer.parseInt(mTruckDetail.getStatus())) {
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_20:
				mTruckDetail.setStatus("30");
				showCenterToast(R.string.btn_txt_task_truck_ok);
				finishStep();
				break;
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_30:
				showCenterToast(R.string.btn_txt_task_truck_port_complete);
				mTruckDetail.setStatus("40");
				finishStep();
				break;
			}
		}
	}

	/**
	 * Posts the target status with the container number, seal and take-up place. On result code 0,
	 * it sends the local broadcast BOARDCAST_CHANGE_STATUS carrying the target status as a string.
	 * switchStatusListener then advances the local copy from its current status, not from the
	 * status argument, and closes the screen.
	 */
	private void updateStatus(String ctnId, final int status,
			String truckingUserId, String ctnNo, String sealNo, String takeupPlace) {
		String url = "http://api.example//trucking/delegationOrderCtrl/modifyStatus.rest?paramet="
				+ UpdateTruckStatusRequest.toJson(getToken(), ctnId, status,
						truckingUserId, ctnNo, sealNo, takeupPlace);
		FinalHttp fh = new FinalHttp();
		fh.post(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String obj) {
				super.onSuccess(obj);
				try {
					BaseResult<List<TrkTakeupPlace>> item = gson
							.fromJson(
									BASE64Util.decodeStr(obj),
									new TypeToken<BaseResult<List<TrkTakeupPlace>>>() {
									}.getType());
					dismissProgressDialog();
					if (!checkResultIsNull(item)) {
						switch (Integer.valueOf(item.getData().getRs())) {
						case ResquestCodeConstants.RESULT_CODE_0:
							Intent intent = new Intent(
									"BOARDCAST_CHANGE_STATUS");
							intent.putExtra("EXTRA_TRK_CTN",
									String.valueOf(status));
							LocalBroadcastManager.getInstance(TaskInfoActivity.this.mContext)
									.sendBroadcast(intent);
							switchStatusListener();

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
	 * Posts all three container fields plus a flag naming the one that changed; callers pass the
	 * current values for the other two. On code 0, each non-null value is written to mTruckDetail
	 * and its view, the count is reset to 0, and the history icon is shown with the read drawable.
	 * Codes 8 and 9 get their own toasts.
	 */
	private void requestUpdateCtn(String ctnId, final String ctnNo,
			final String sealNo, final String takeupPlace, int flag) {
		String url = "http://api.example//trucking/delegationOrderCtrl/modifyCtn.rest?paramet="
				+ UpdateTruckCtnRequest.toJson(getToken(), ctnId, ctnNo,
						sealNo, takeupPlace, flag);
		FinalHttp fh = new FinalHttp();
		fh.post(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String obj) {
				super.onSuccess(obj);
				try {
					BaseResult<List<TrkTakeupPlace>> item = gson
							.fromJson(
									BASE64Util.decodeStr(obj),
									new TypeToken<BaseResult<List<TrkTakeupPlace>>>() {
									}.getType());
					dismissProgressDialog();
					if (!checkResultIsNull(item)) {
						switch (Integer.valueOf(item.getData().getRs())) {
						case ResquestCodeConstants.RESULT_CODE_0:
							if (ctnNo != null) {
								mTruckDetail.setCtnNo(ctnNo);
								mTextViewContainerNo.setText(ctnNo);
							}

							if (sealNo != null) {
								mTruckDetail.setSealNo(sealNo);
								mTextViewContainerLock.setText(sealNo);
							}

							if (takeupPlace != null) {
								mTruckDetail.setTakeUp(takeupPlace);
								mTextViewContainerAddress.setText(takeupPlace);
							}

							mTruckDetail.setCount(0);
							mTruckDetail.setIsDisplay(1);
							mImageViewAdd.setVisibility(View.VISIBLE);
							mImageViewAdd
									.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.read));
							showCenterToast(R.string.toast_succ);

							break;
						case ResquestCodeConstants.RESULT_CODE_8:
							showCenterToast(R.string.toast_rs_8);
							break;
						case ResquestCodeConstants.RESULT_CODE_9:
							showCenterToast(R.string.toast_rs_9);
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
	 * Fetches the container's change history. On code 0 it opens UpInfoRecordActivity with the
	 * current number, seal, take-up place and the history list, and that screen's result marks the
	 * history read in onActivityResult. The request carries only the container id; the other three
	 * values are just passed through to the next screen.
	 */
	private void requestUpdateHis(String ctnId, final String ctnNo,
			final String sealNo, final String takeupPlace) {
		String url = "http://api.example//trucking/delegationOrderCtrl/ctnNoSealTakeUpHistory.rest?paramet="
				+ UpdateHisRequest.toJson(getToken(), ctnId);
		FinalHttp fh = new FinalHttp();
		fh.post(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String obj) {
				super.onSuccess(obj);
				try {
					BaseResult<List<UpDateHis>> item = gson.fromJson(
							BASE64Util.decodeStr(obj),
							new TypeToken<BaseResult<List<UpDateHis>>>() {
							}.getType());
					dismissProgressDialog();
					if (!checkResultIsNull(item)) {
						switch (Integer.valueOf(item.getData().getRs())) {
						case ResquestCodeConstants.RESULT_CODE_0:
							intent = new Intent(TaskInfoActivity.this,
									UpInfoRecordActivity.class);
							if (null != item.getData()) {
								intent.putExtra("EXTRA_CTN_NO",
										ctnNo);
								intent.putExtra("EXTRA_SEAL_NO",
										sealNo);
								intent.putExtra("EXTRA_TAKE_UP",
										takeupPlace);
								intent.putExtra(
										"EXTRA_UPDATE_HIS",
										item.getData());
							}
							startActivityForResult(intent,
									ResquestCodeConstants.REQUEST_PACKAGE_INFO_EDIT_UPDATE_HIS);
							break;
						case ResquestCodeConstants.RESULT_CODE_8:
							showCenterToast(R.string.toast_rs_8);
							break;
						case ResquestCodeConstants.RESULT_CODE_9:
							showCenterToast(R.string.toast_rs_9);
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
	 * Each case acts only on RESULT_OK, so cancelling an editor or the schedule screen sends
	 * nothing and changes nothing. On RESULT_OK, the returned intent is read without a null check.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ResquestCodeConstants.ACTIVITY_TASK_ENTER_PACKAGE_INFO:
			if (RESULT_OK == resultCode) {
				takeupPlace = data
						.getStringExtra("EXTRA_STATION_NAME");
				ctnNo = data.getStringExtra("EXTRA_CTN_NO");
				sealNo = data.getStringExtra("EXTRA_SEAL_NO");
				// Moves the task to status 30 with the entered take-up place, container number and
				// seal. On success, updateStatus's reply handling then closes the screen.
				updateStatus(mTruckDetail.getCtnId(),
						ResultCodeConstants.TRUCK_DETAIL_STATUS_30,
						mTruckDetail.getTruckingUserId(), ctnNo, sealNo, takeupPlace);
				showProgressdialog();
			}
			break;
		case ResquestCodeConstants.REQUEST_PACKAGE_INFO_EDIT_TYPE_CTN_NO:
			if (RESULT_OK == resultCode) {
				// Only the container number changes; the seal and take-up place are resent as
				// currently held.
				String ctnNo = data.getStringExtra("EXTRA_STR");
				requestUpdateCtn(mTruckDetail.getCtnId(), ctnNo,
						mTruckDetail.getSealNo(), mTruckDetail.getTakeUp(),
						ResultCodeConstants.FLAG_UPDATE_CTNNO);
				showProgressdialog();
			}
			break;
		case ResquestCodeConstants.REQUEST_PACKAGE_INFO_EDIT_TYPE_SEAL_NO:
			if (RESULT_OK == resultCode) {
				String sealNo = data.getStringExtra("EXTRA_STR");
				requestUpdateCtn(mTruckDetail.getCtnId(),
						mTruckDetail.getCtnNo(), sealNo,
						mTruckDetail.getTakeUp(), ResultCodeConstants.FLAG_UPDATE_SEALNO);
				showProgressdialog();
			}
			break;
		case ResquestCodeConstants.REQUEST_PACKAGE_INFO_EDIT_TYPE_PLACE_NO:
			if (RESULT_OK == resultCode) {
				String takeupPlace = data
						.getStringExtra("EXTRA_STR");
				requestUpdateCtn(mTruckDetail.getCtnId(),
						mTruckDetail.getCtnNo(), mTruckDetail.getSealNo(),
						takeupPlace, ResultCodeConstants.FLAG_UPDATE_TAKEUP);
				showProgressdialog();
			}
			break;
		// After scheduling, the driver fields and the status returned by the schedule screen
		// replace the local ones. switchView(false) then refreshes the badge, panels and buttons
		// without appending cards again.
		case ResquestCodeConstants.REQUEST_PACKAGE_INFO_EDIT_UPDATE_SCHEDUL:
			if (RESULT_OK == resultCode) {
				mTruckDetail.setDriverUserId(data
						.getStringExtra("EXTRA_DRIVER_ID"));
				mTruckDetail.setDriverUserName(data
						.getStringExtra("EXTRA_DRIVER"));
				mTruckDetail.getDriverUserName();
				mTruckDetail.setDriverUserMobile(data
						.getStringExtra("EXTRA_MOBILE"));
				mTruckDetail.setStatus(data
						.getStringExtra("EXTRA_STATUS"));
				showCenterToast("调度成功！");
				// 显示更新详情数据
				switchView(false);
			}
			break;
		case ResquestCodeConstants.REQUEST_PACKAGE_INFO_EDIT_UPDATE_HIS:
			// Returning from the history screen marks the history as seen and switches the icon to
			// the read drawable.
			if (RESULT_OK == resultCode) {
				mTruckDetail.setIsDisplay(1);
				mImageViewAdd.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.read));
			}
			break;
		}
	}

	/**
	 * Shows the driver row with name and mobile taken from mTruckDetail.
	 */
	private void updateDetail() {
		mRelativeLayoutPackageDriver.setVisibility(View.VISIBLE);
		mTextViewContainerDriver.setText(mTruckDetail.getDriverUserName()
				+ "  " + mTruckDetail.getDriverUserMobile());

	}

	// 返回按钮相应
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back key press (repeat count 0) is routed to finishStep so the status is
		// returned; repeated events and other keys get the default handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finishStep();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Always returns RESULT_OK with the current status string, even when nothing changed, so the
	 * caller can update its own copy from it.
	 */
	private void finishStep() {
		Intent intent = new Intent();
		intent.putExtra("EXTRA_STATUS", mTruckDetail.getStatus());
		setResult(RESULT_OK, intent);
		finish();
	}

}
