/*
 * Feeds a PinnedSectionListView a flat list of ForwarderTaskPinned entries, each either a section
 * header or a task row, all drawn from one item_forwarder_task layout. getView hides one half of
 * that layout according to viewType, and getItemViewType and isItemViewTypePinned tell the list
 * which entries are headers to pin. The constructor reads the screen width once, and the row
 * holder applies the derived widths when a row is first inflated. A long press on a task row
 * copies its text, which getViewValue builds from the item at press time.
 */
package com.pellenix.mp.trucking.android.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.jikatong.widget.PinnedSectionListView;
import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.constants.ResultCodeConstants;
import com.pellenix.mp.trucking.android.pojo.ForwarderTaskPinned;
import com.pellenix.mp.trucking.android.util.PhoneInfoUtil;

import java.util.List;

public class ForwarderTaskListAdapter extends BaseListAdapter<ForwarderTaskPinned> implements PinnedSectionListView.PinnedSectionListAdapter {

	private LayoutInflater inflater;

	/**
	 * These format strings are loaded once from resources, and every String.format call below
	 * gives each of them exactly one argument.
	 */
	private final String ctnNoFormatter;
	private final String sealNoFormatter;
	private final String trunkOrderNoFormatter;

	/**
	 * Compared with 1 to pick between the _h and _c status strings.
	 */
	private final int userType;
	/**
	 * Zone widths in pixels, computed in the constructor and applied in ViewTaskPinned.init.
	 */
	private int layoutWidth1;
	private int layoutWidth2;
	/**
	 * Shared by every holder, so each init overwrites these with the params of the row being
	 * inflated.
	 */
	private ViewGroup.LayoutParams layoutParams1;
	private ViewGroup.LayoutParams layoutParams2;

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param list
	 * @param userType
	 */
	public ForwarderTaskListAdapter(Context context, List<ForwarderTaskPinned> list, int userType) {
		super(context, list, 0);

		inflater = LayoutInflater.from(mContext);

		this.userType = userType;

		ctnNoFormatter = mContext.getString(R.string.txt_task_ctn_no);
		sealNoFormatter = mContext.getString(R.string.txt_task_seal_no);
		trunkOrderNoFormatter = mContext.getString(R.string.txt_task_trunk_order_no);
		int screenWidth = PhoneInfoUtil.GET_SCREEN_WIDTH(mContext);

		// Integer division truncates before multiplying. A 1080-wide screen gives 360, and then
		// 1080/12*5 = 450. A 480-wide screen gives 160, and then 480/48*19 = 190.
		layoutWidth1 = screenWidth / 3;
		if (screenWidth > 480) {
			layoutWidth2 = screenWidth / 12 * 5;
		} else {
			layoutWidth2 = screenWidth / 48 * 19;
		}
	}

	/**
	 * Both callbacks do nothing, so no section state is kept beyond each entry's viewType.
	 */
	public void prepareSections(int sectionsNumber) {
	}

	public void onSectionAdded(ForwarderTaskPinned section, int sectionPosition) {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewTaskPinned viewTaskPinned;
		// A row is inflated only when there is nothing to recycle. The holder is cached as the tag
		// so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_forwarder_task, null);
			viewTaskPinned = new ViewTaskPinned();
			viewTaskPinned.init(convertView);
			convertView.setTag(viewTaskPinned);
		} else {
			viewTaskPinned = (ViewTaskPinned) convertView.getTag();
		}

		ForwarderTaskPinned forwarderTaskPinned = getItem(position);
		// A null entry returns the row untouched, still showing whatever it last held.
		if (forwarderTaskPinned == null) {
			return convertView;
		}

		switch (forwarderTaskPinned.viewType) {
			case ForwarderTaskPinned.SECTION:
				viewTaskPinned.mLayoutTitle.setVisibility(View.VISIBLE);
				viewTaskPinned.mLayoutContent.setVisibility(View.GONE);
				// Headers whose isDateShow is false keep the title area but hide the date text.
				if (!forwarderTaskPinned.isDateShow) {
					viewTaskPinned.mTextViewSection.setVisibility(View.GONE);
				} else {
					viewTaskPinned.mTextViewSection.setVisibility(View.VISIBLE);
					viewTaskPinned.mTextViewSection.setText(forwarderTaskPinned.taskTitle);
				}

				// truckOrderNo must be non-null here. A number longer than 21 characters is cut to
				// its last 21 and wrapped in the formatter, so a 25-character number loses its
				// first 4. Shorter numbers are shown as they are, without the formatter.
				if (21 < forwarderTaskPinned.truckOrderNo.length()) {
					String truckOrderNo = forwarderTaskPinned.truckOrderNo.substring(forwarderTaskPinned.truckOrderNo.length() - 21);
					viewTaskPinned.mTextViewTruckOrderNo.setText(String.format(trunkOrderNoFormatter, truckOrderNo));
				} else {
					viewTaskPinned.mTextViewTruckOrderNo.setText(forwarderTaskPinned.truckOrderNo);
				}

				break;

			case ForwarderTaskPinned.ITEM:
				viewTaskPinned.mLayoutTitle.setVisibility(View.GONE);
				viewTaskPinned.mLayoutContent.setVisibility(View.VISIBLE);

				if (forwarderTaskPinned.forwarderTaskItem != null) {
					viewTaskPinned.mTextViewAddress.setText(forwarderTaskPinned.forwarderTaskItem.getCpackingAddress());
					viewTaskPinned.mTextViewCType.setText(forwarderTaskPinned.forwarderTaskItem.getType());

					// The code is converted with Integer.valueOf and matched against the
					// ResultCodeConstants cases. Codes not listed fall to default and leave the
					// text and background as they were, which on a recycled row is the earlier
					// row's status.
					switch (Integer.valueOf(forwarderTaskPinned.forwarderTaskItem.getTrkCtn())) {
						case ResultCodeConstants.TRUCK_DETAIL_STATUS_0:
							viewTaskPinned.mTextViewCStatus.setText(R.string.txt_task_trkctn_0_h);
							viewTaskPinned.mTextViewCStatus.setBackgroundResource(R.drawable.bg_task_list_status_yellow);
							break;
						case ResultCodeConstants.TRUCK_DETAIL_STATUS_10:
							// For codes 10, 20, 30 and 40, userType 1 picks the _h text and any
							// other value picks the _c text. The background color depends on the
							// code alone.
							if (userType == 1) {
								viewTaskPinned.mTextViewCStatus.setText(R.string.txt_task_trkctn_10_h);
							} else {
								viewTaskPinned.mTextViewCStatus.setText(R.string.txt_task_trkctn_10_c);
							}
							viewTaskPinned.mTextViewCStatus.setBackgroundResource(R.drawable.bg_task_list_status_red);
							break;
						case ResultCodeConstants.TRUCK_DETAIL_STATUS_20:
							if (userType == 1) {
								viewTaskPinned.mTextViewCStatus.setText(R.string.txt_task_trkctn_20_h);
							} else {
								viewTaskPinned.mTextViewCStatus.setText(R.string.txt_task_trkctn_20_c);
							}
							viewTaskPinned.mTextViewCStatus.setBackgroundResource(R.drawable.bg_task_list_status_orange);
							break;
						case ResultCodeConstants.TRUCK_DETAIL_STATUS_30:
							if (userType == 1) {
								viewTaskPinned.mTextViewCStatus.setText(R.string.txt_task_trkctn_30_h);
							} else {
								viewTaskPinned.mTextViewCStatus.setText(R.string.txt_task_trkctn_30_c);
							}
							viewTaskPinned.mTextViewCStatus.setBackgroundResource(R.drawable.bg_task_list_status_sky_blue);
							break;
						case ResultCodeConstants.TRUCK_DETAIL_STATUS_40:
							if (userType == 1) {
								viewTaskPinned.mTextViewCStatus.setText(R.string.txt_task_trkctn_40_h);
							} else {
								viewTaskPinned.mTextViewCStatus.setText(R.string.txt_task_trkctn_40_c);
							}
							viewTaskPinned.mTextViewCStatus.setBackgroundResource(R.drawable.bg_task_list_status_green);
							break;
						case ResultCodeConstants.TRUCK_DETAIL_STATUS_DEL:
							viewTaskPinned.mTextViewCStatus.setText(R.string.txt_task_trkctn_del);
							viewTaskPinned.mTextViewCStatus.setBackgroundResource(R.drawable.bg_task_list_status_del);
							break;
						default:
							break;
					}

					// A null container or seal number puts the txt_task_info_null text into the
					// same formatter, matching what getViewValue copies.
					if (forwarderTaskPinned.forwarderTaskItem.getCtnNo() == null) {
						viewTaskPinned.mTextViewCtnNo.setText(String.format(ctnNoFormatter, mContext.getString(R.string.txt_task_info_null)));
					} else {
						viewTaskPinned.mTextViewCtnNo.setText(String.format(ctnNoFormatter, forwarderTaskPinned.forwarderTaskItem.getCtnNo()));
					}

					if (forwarderTaskPinned.forwarderTaskItem.getSealNo() == null) {
						viewTaskPinned.mTextViewSealNo.setText(String.format(sealNoFormatter, mContext.getString(R.string.txt_task_info_null)));
					} else {
						viewTaskPinned.mTextViewSealNo.setText(String.format(sealNoFormatter, forwarderTaskPinned.forwarderTaskItem.getSealNo()));
					}

					// A new listener is attached on each bind. It captures position and re-reads
					// the entry through getViewValue when pressed, so it copies whatever sits at
					// that position at press time. Returning true consumes the long press.
					viewTaskPinned.layout2.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							ClipboardManager c = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
							c.setText(getViewValue(position));
							Toast toast = Toast.makeText(mContext, R.string.toast_copy_succ, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return true;
						}
					});
				} else {
					// A task entry without forwarderTaskItem clears the address and hides the
					// whole content area.
					viewTaskPinned.mTextViewAddress.setText("");
					viewTaskPinned.mLayoutContent.setVisibility(View.GONE);
				}

				break;
			default:
				break;
		}

		return convertView;
	}

	/**
	 * Builds the clipboard text as type, address, container line and seal line, each followed by a
	 * newline, using the same null placeholders as getView. It expects the entry at position to
	 * have a non-null forwarderTaskItem, and getView attaches the listener only in that case.
	 */
	private String getViewValue(int position) {
		StringBuffer buffer = new StringBuffer();
		ForwarderTaskPinned forwarderTaskPinned = getItem(position);
		buffer.append(forwarderTaskPinned.forwarderTaskItem.getType());
		buffer.append("\n");
		buffer.append(forwarderTaskPinned.forwarderTaskItem.getCpackingAddress());
		buffer.append("\n");
		if (forwarderTaskPinned.forwarderTaskItem.getCtnNo() == null) {
			buffer.append(String.format(ctnNoFormatter, mContext.getString(R.string.txt_task_info_null)));
		} else {
			buffer.append(String.format(ctnNoFormatter, forwarderTaskPinned.forwarderTaskItem.getCtnNo()));
		}
		buffer.append("\n");

		if (forwarderTaskPinned.forwarderTaskItem.getSealNo() == null) {
			buffer.append(String.format(sealNoFormatter, mContext.getString(R.string.txt_task_info_null)));
		} else {
			buffer.append(String.format(sealNoFormatter, forwarderTaskPinned.forwarderTaskItem.getSealNo()));
		}
		buffer.append("\n");

		return buffer.toString();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.BaseAdapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount() {
		// There are two view types, headers and task rows, so the values getItemViewType returns
		// must stay within 0 and 1 for view recycling.
		return 2;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.BaseAdapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position) {
		// Falls back to 1, a task row, when the lookup throws. The exception is logged.
		int itemType = ForwarderTaskPinned.ITEM;
		try {
			itemType = getItem(position).viewType;
		} catch (Exception e) {
			Log.e("ForwarderTaskListAdapter", "", e);
		}
		return itemType;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only section headers are reported as pinned.
		return viewType == ForwarderTaskPinned.SECTION;
	}

	/**
	 * Holds both the header and the task views, because both live in the same inflated layout.
	 */
	class ViewTaskPinned {
		public TextView mTextViewSection;
		public TextView mTextViewTruckOrderNo;
		public LinearLayout mLayoutTitle;
		public LinearLayout mLayoutContent;
		public TextView mTextViewCType;
		public TextView mTextViewAddress;
		private LinearLayout layout1;
		private LinearLayout layout2;
		public TextView mTextViewCStatus;
		public TextView mTextViewCtnNo;
		public TextView mTextViewSealNo;

		public void init(View view) {
			mLayoutTitle = (LinearLayout) view.findViewById(R.id.ly_item_title);
			mLayoutContent = (LinearLayout) view.findViewById(R.id.ly_item_content);

			mTextViewSection = (TextView) view.findViewById(R.id.tv_task_section);
			mTextViewTruckOrderNo = (TextView) view.findViewById(R.id.tv_task_truck_order_no);

			layout1 = (LinearLayout) view.findViewById(R.id.llyt_zone_1);
			// Widths are set only here, when the row is first inflated, and recycled rows keep
			// them.
			layoutParams1 = layout1.getLayoutParams();
			layoutParams1.width = layoutWidth1;
			layout1.setLayoutParams(layoutParams1);

			layout2 = (LinearLayout) view.findViewById(R.id.llyt_zone_2);
			layoutParams2 = layout2.getLayoutParams();
			layoutParams2.width = layoutWidth2;
			layout2.setLayoutParams(layoutParams2);

			mTextViewCType = (TextView) view.findViewById(R.id.tv_task_container_type);
			mTextViewAddress = (TextView) view.findViewById(R.id.tv_task_address);

			mTextViewCStatus = (TextView) view.findViewById(R.id.tv_task_status);
			mTextViewCtnNo = (TextView) view.findViewById(R.id.tv_task_ctn_no);
			mTextViewSealNo = (TextView) view.findViewById(R.id.tv_task_seal_no);
		}
	}

	/**
	 * Holds only the two header views; getView binds headers through ViewTaskPinned.
	 */
	class ViewSection {
		public TextView mTextViewSection;
		public TextView mTextViewTruckOrderNo;

		public void init(View view) {
			mTextViewSection = (TextView) view.findViewById(R.id.tv_task_section);
			mTextViewTruckOrderNo = (TextView) view.findViewById(R.id.tv_task_truck_order_no);
		}
	}
}
