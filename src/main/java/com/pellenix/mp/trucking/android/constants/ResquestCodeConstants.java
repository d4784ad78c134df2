/*
 * Holds int request codes that tag which screen or request a result belongs to, plus result codes
 * grouped by numeric range. The request codes sit in separate blocks: 1001 to 1007 for task and
 * package-info edits, 3001 and 3002 for contacts, 4001 and 4002 for user info, and 5001 for task
 * info. No two request codes share a value.
 */
package com.pellenix.mp.trucking.android.constants;

public class ResquestCodeConstants {

	public static final int REQUEST_CONTACT_PICK_CODE_1 = 3001;

	/*
	 * ACTIVITY resquestCode 1000---1100
	 */
	public static final int ACTIVITY_TASK_ENTER_PACKAGE_INFO = 1001;

	public static final int REQUEST_CONTACT_EDIT_NICKNAME = 3002;

	/**
	 * Station picking shares the 1000 block with the package-info edits, so a new code in that
	 * block must avoid every value from 1001 to 1007.
	 */
	public static final int REQUEST_STATION_PICK_CODE_1 = 1002;
	/**
	 * 修改用户信息
	 */
	public static final int REQUEST_EDIT_NAME = 4001;
	public static final int REQUEST_EDIT_MOBILE = 4002;
	/*
	 * 修改箱号铁封提柜地点
	 */
	public static final int REQUEST_PACKAGE_INFO_EDIT_TYPE_CTN_NO = 1003;
	public static final int REQUEST_PACKAGE_INFO_EDIT_TYPE_SEAL_NO = 1004;
	public static final int REQUEST_PACKAGE_INFO_EDIT_TYPE_PLACE_NO = 1005;
	/*
	 * 修改箱号铁封提柜地点时 更新调度接车状态
	 */
	public static final int REQUEST_PACKAGE_INFO_EDIT_UPDATE_SCHEDUL = 1006;
	/*
	 * 修改记录
	 */
	public static final int REQUEST_PACKAGE_INFO_EDIT_UPDATE_HIS = 1007;
	/*
	 * 接车信息
	 */
	public static final int REQUEST_TASK_INFO = 5001;

	/*
	 * RESULT_CODE 500---503
	 */
	public static final int RESULT_CODE_500 = 500;
	public static final int RESULT_CODE_501 = 501;
	public static final int RESULT_CODE_502 = 502;
	public static final int RESULT_CODE_503 = 503;
	/*
	 * RESULT_CODE 200---211
	 */
	public static final int RESULT_CODE_201 = 201;
	public static final int RESULT_CODE_202 = 202;
	public static final int RESULT_CODE_203 = 203;
	public static final int RESULT_CODE_204 = 204;
	public static final int RESULT_CODE_205 = 205;
	public static final int RESULT_CODE_208 = 208;
	public static final int RESULT_CODE_209 = 209;
	public static final int RESULT_CODE_210 = 210;
	public static final int RESULT_CODE_211 = 211;

	/*
	 * RESULT_CODE 0---9
	 */
	public static final int RESULT_CODE_0 = 0;
	/**
	 * Each RESULT_CODE_n constant holds the value n, so the name gives the number. The groups 0 to
	 * 15, 88, 201 to 211, 301 to 302, 401 to 403 and 500 to 503 do not overlap.
	 */
	public static final int RESULT_CODE_1 = 1;
	public static final int RESULT_CODE_2 = 2;
	public static final int RESULT_CODE_3 = 3;
	public static final int RESULT_CODE_4 = 4;
	public static final int RESULT_CODE_5 = 5;
	public static final int RESULT_CODE_6 = 6;
	public static final int RESULT_CODE_7 = 7;
	public static final int RESULT_CODE_8 = 8;
	public static final int RESULT_CODE_9 = 9;
	/**
	 * RESULT_CODE 10---15
	 */
	public static final int RESULT_CODE_10 = 10;
	public static final int RESULT_CODE_11 = 11;
	public static final int RESULT_CODE_12 = 12;
	public static final int RESULT_CODE_13 = 13;
	public static final int RESULT_CODE_14 = 14;
	public static final int RESULT_CODE_15 = 15;

	/**
	 * 88 lies outside every range named in this file's block comments.
	 */
	public static final int RESULT_CODE_88 = 88;

	/*
	 * RESULT_CODE 300---310
	 */
	public static final int RESULT_CODE_301 = 301;
	public static final int RESULT_CODE_302 = 302;

	/*
	 * RESULT_CODE 400---410
	 */
	public static final int RESULT_CODE_401 = 401;
	public static final int RESULT_CODE_402 = 402;
	public static final int RESULT_CODE_403 = 403;

}
