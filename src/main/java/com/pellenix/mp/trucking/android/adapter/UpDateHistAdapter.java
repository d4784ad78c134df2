/*
 * Shows the edit history of a container record, one row per UpDateHis entry, and reuses rows
 * through a ViewHolder stored as the view's tag. Each row shows the update time, container number,
 * seal number and pick-up place. The one field named by getIsUpdate is drawn in orange and the
 * others in gray.
 */
package com.pellenix.mp.trucking.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellenix.mp.trucking.android.R;
import com.pellenix.mp.trucking.android.constants.ResultCodeConstants;
import com.pellenix.mp.trucking.android.net.bean.UpDateHis;

import java.util.List;

public class UpDateHistAdapter extends BaseListAdapter<UpDateHis> {
	private List<UpDateHis> mUpHisList;
	private UpDateHis mUpHisView;
	private LayoutInflater inflater;

	public UpDateHistAdapter(Context context, List<UpDateHis> items) {
		super(context, items, 0);
		mContext = context;
		mUpHisList = items;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated view needs its text views looked up; a recycled view already
		// carries its holder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_up_info_record, null);
			holder = new ViewHolder();
			holder.init(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		mUpHisView = mUpHisList.get(position);

		// All three fields are reset to gray first because a recycled row keeps any orange set for
		// an earlier entry.
		int color_gray = mContext.getResources().getColor(R.color.gray);
		//箱号
		holder.mTvHisNo.setTextColor(color_gray);
		//铁封号
		holder.mTvHisSeal.setTextColor(color_gray);
		//提柜点
		holder.mTvHisTake.setTextColor(color_gray);

		int color = mContext.getResources().getColor(R.color.orange);

		// A flag other than 1, 2 or 3 matches no case and leaves all three fields gray.
		switch (mUpHisView.getIsUpdate()) {
		case ResultCodeConstants.FLAG_UPDATE_CTNNO:
			holder.mTvHisNo.setTextColor(color);
			break;
		case ResultCodeConstants.FLAG_UPDATE_SEALNO:
			holder.mTvHisSeal.setTextColor(color);
			break;
		case ResultCodeConstants.FLAG_UPDATE_TAKEUP:
			holder.mTvHisTake.setTextColor(color);
			break;
		}

		holder.mTvHisTime.setText(mUpHisView.getUpdateTime());
		holder.mTvHisNo.setText(mUpHisView.getCtnNo());
		holder.mTvHisSeal.setText(mUpHisView.getSealNo());
		holder.mTvHisTake.setText(mUpHisView.getTakeupPlace());

		return convertView;
	}

	class ViewHolder {
		public TextView mTvHisTime;
		public TextView mTvHisNo;
		public TextView mTvHisSeal;
		public TextView mTvHisTake;

		void init(View layout) {
			mTvHisTime= (TextView) layout
					.findViewById(R.id.tv_tv_up_info_time);
			mTvHisNo = (TextView) layout
					.findViewById(R.id.tv_up_info_container_no);
			mTvHisSeal = (TextView) layout
					.findViewById(R.id.tv_up_info_container_lock);
			mTvHisTake= (TextView) layout
					.findViewById(R.id.tv_up_info_container_address);
		}
	}

}
