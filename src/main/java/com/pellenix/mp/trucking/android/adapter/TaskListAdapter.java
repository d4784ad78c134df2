/*
 * Builds the rows of a list that mixes pinned section headers and task rows, all drawn from one
 * list of TaskPinned items whose viewType picks the layout. The constructor works out column
 * widths from the screen width once, and each task row's ViewTaskPinned.init applies those widths
 * to its newly inflated text views. getView fills a task row from its taskItem and picks the
 * status label and background from the trkCtn value. Header rows show only taskTitle.
 * isItemViewTypePinned makes PinnedSectionListView keep header rows pinned.
 */
package com.pellenix.mp.trucking.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synolix.jikatong.widget.PinnedSectionListView;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.constants.ResultCodeConstants;
import com.pellenix.mp.trucking.android.pojo.TaskPinned;
import com.pellenix.mp.trucking.android.util.PhoneInfoUtil;

import java.util.List;

public class TaskListAdapter extends BaseListAdapter<TaskPinned> implements
		PinnedSectionListView.PinnedSectionListAdapter {
	private LayoutInflater inflater;

	private final String loadTimeFormatter;
	private ViewGroup.LayoutParams layoutParamsCType;
	private ViewGroup.LayoutParams layoutParamsAddress;
	private ViewGroup.LayoutParams layoutParamsLoadTime;
	private int layoutWidthCType;
	private int layoutWidthAddress;
	private int layoutWidthLoadTime;

	public TaskListAdapter(Context context, List<TaskPinned> items) {
		super(context, items, 0);
		inflater = LayoutInflater.from(mContext);
		// The format string is read once here, so getView does not look up the resource for every
		// row.
		loadTimeFormatter = mContext.getString(R.string.txt_task_info_package_time_deatil);

		int screenWidth = PhoneInfoUtil.GET_SCREEN_WIDTH(mContext);
		// The address column gets a third of the screen, so a 720 px screen gives 240.
		layoutWidthAddress = screenWidth / 3;

		// Integer division truncates before the multiply. At 720 px the type column is 720/108 =
		// 6, times 12 = 72, and the load-time column is 720/72 = 10, times 26 = 260. At 480 px the
		// else branch gives 4 * 14 = 56 and 20 * 9 = 180.
		if (screenWidth > 480) {
			layoutWidthCType = screenWidth / 108 * 12;
			layoutWidthLoadTime = screenWidth / 72 * 26;
		} else {
			layoutWidthCType = screenWidth / 108 * 14;
			layoutWidthLoadTime = screenWidth / 24 * 9;
		}
	}

	public void prepareSections(int sectionsNumber) {
	}

	public void onSectionAdded(TaskPinned section, int sectionPosition) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskPinned taskPinned = getItem(position);
		switch (taskPinned.viewType) {
		case TaskPinned.ITEM:
			ViewTaskPinned viewTaskPinned;
			// Each call inflates a new view instead of reusing convertView, so every row starts
			// from the layout defaults and no status set for an earlier row carries over.
			convertView = inflater.inflate(R.layout.item_task, null);
			viewTaskPinned = new ViewTaskPinned();
			viewTaskPinned.init(convertView);
			viewTaskPinned.mTextViewAddress
					.setText(taskPinned.taskItem.getCpackingAddress());
			viewTaskPinned.mTextViewCType.setText(taskPinned.taskItem.getType());

			// Status values other than -1, 20, 30 and 40, such as 0 or 10, reach default and leave
			// the status view as the layout defines it.
			switch (Integer.valueOf(taskPinned.taskItem.getTrkCtn())) {
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_DEL:
				viewTaskPinned.mTextViewCStatus
						.setText(R.string.txt_task_trkctn_del);
				viewTaskPinned.mTextViewCStatus
						.setBackgroundResource(R.drawable.bg_task_list_status_del);
				break;
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_20:
				viewTaskPinned.mTextViewCStatus
						.setText(R.string.txt_task_trkctn_20_driver);
				viewTaskPinned.mTextViewCStatus
						.setBackgroundResource(R.drawable.bg_task_list_status_red);
				break;
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_30:
				viewTaskPinned.mTextViewCStatus
						.setText(R.string.txt_task_trkctn_30_driver);
				viewTaskPinned.mTextViewCStatus
						.setBackgroundResource(R.drawable.bg_task_list_status_orange);
				break;
			case ResultCodeConstants.TRUCK_DETAIL_STATUS_40:
				viewTaskPinned.mTextViewCStatus
						.setText(R.string.txt_task_trkctn_40_driver);
				viewTaskPinned.mTextViewCStatus
						.setBackgroundResource(R.drawable.bg_task_list_status_green);
				break;
			default:
				break;
			}

			// loadTimeFormatter takes the binning time as its one argument.
			viewTaskPinned.mTextViewLoadtime.setText(String.format(loadTimeFormatter,
					taskPinned.taskItem.getBinningTime()));
			convertView.setTag(viewTaskPinned);
			break;
		case TaskPinned.SECTION:
			ViewSection viewSection = new ViewSection();
			convertView = inflater.inflate(R.layout.item_task_section, null);
			viewSection.init(convertView);
			viewSection.mTextViewSection.setText(taskPinned.taskTitle);
			convertView.setTag(viewSection);
			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires each value from getItemViewType to lie from 0 to this count minus one,
		// so TaskPinned.ITEM and SECTION must both fall in 0..1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).viewType;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// section headers are pinned
		return viewType == TaskPinned.SECTION;
	}

	/**
	 * Holds a task row's four text views. init also sets the widths of the type, address and
	 * load-time columns to the values the constructor computed, and leaves the status view at its
	 * layout width.
	 */
	class ViewTaskPinned {
		public TextView mTextViewCType;
		public TextView mTextViewAddress;
		public TextView mTextViewCStatus;
		public TextView mTextViewLoadtime;

		public void init(View layout) {
			mTextViewCType = (TextView) layout
					.findViewById(R.id.tv_task_container_type);
			// The params object belongs to this row's view. The adapter field keeps only the last
			// one set, and changing its width resizes this row's column.
			layoutParamsCType = mTextViewCType.getLayoutParams();
			layoutParamsCType.width = layoutWidthCType;
			mTextViewCType.setLayoutParams(layoutParamsCType);

			mTextViewAddress = (TextView) layout
					.findViewById(R.id.tv_task_address);
			layoutParamsAddress = mTextViewAddress.getLayoutParams();
			layoutParamsAddress.width = layoutWidthAddress;
			mTextViewAddress.setLayoutParams(layoutParamsAddress);

			mTextViewCStatus = (TextView) layout
					.findViewById(R.id.tv_task_status);

			mTextViewLoadtime = (TextView) layout
					.findViewById(R.id.tv_task_load_time);
			layoutParamsLoadTime = mTextViewLoadtime.getLayoutParams();
			layoutParamsLoadTime.width = layoutWidthLoadTime;
			mTextViewLoadtime.setLayoutParams(layoutParamsLoadTime);
		}
	}

	class ViewSection {
		public TextView mTextViewSection;

		public void init(View layout) {
			mTextViewSection = (TextView) layout
					.findViewById(R.id.tv_task_section);
		}
	}
}
