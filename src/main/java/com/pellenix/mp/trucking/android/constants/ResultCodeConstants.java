/*
 * Holds shared codes: user types, container status values, flags for which field an edit changed,
 * and string flags for forced upgrades and message read state.
 */
package com.pellenix.mp.trucking.android.constants;

public class ResultCodeConstants {
	public static final String DEFAULT_PAGE_SIZE="15";

	public static final int USERTYPE_1 = 1;//车队
	public static final int USERTYPE_2 = 2;//司机
	public static final int USERTYPE_3 = 3;//个人
	/*
	 * 车子状态
	 */
	public static final int TRUCK_DETAIL_STATUS_DEL = -1;//-1：订单删除（0,10不显示）
	public static final int TRUCK_DETAIL_STATUS_0 = 0;
	public static final int TRUCK_DETAIL_STATUS_10 = 10;
	public static final int TRUCK_DETAIL_STATUS_20 = 20;
	public static final int TRUCK_DETAIL_STATUS_30 = 30;
	public static final int TRUCK_DETAIL_STATUS_40 = 40;

	/*
	 * 修改字段标示
	 */
	public static final int FLAG_UPDATE_CTNNO = 1;
	public static final int FLAG_UPDATE_SEALNO = 2;
	public static final int FLAG_UPDATE_TAKEUP = 3;

	/*
	 *升级强制标示
	 */
	public static final String REQUEST_UPGRADE_0 = "0";
	public static final String REQUEST_UPGRADE_1 = "1";

	/*
	 * 用户自己的消息 1:未读 2：已读
	 */
	public static final String REQUEST_MESSAGE_TYPE_1 = "1";
	public static final String REQUEST_MESSAGE_TYPE_2 = "2";


}
