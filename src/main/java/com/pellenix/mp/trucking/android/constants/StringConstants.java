/*
 * Holds the string keys used for Intent extras and the action names of app broadcasts. Sender and
 * receiver must use the same string value, because the value, not the field name, is the key that
 * is stored. Most values repeat their field name. EXTRA_ACTION_ID stores "EXTRA_ID" and
 * EXTRA_CONTACT_USET_TYPE stores "EXTRA_CONTACT_USER_TYPE", so searching by name misses them.
 */
package com.pellenix.mp.trucking.android.constants;

public class StringConstants {

    public static final String EXTRA_STATUS = "EXTRA_STATUS";

    public static final String REQUEST_URL = "REQUEST_URL";
    public static final String REQUEST_RESULT = "REQUEST_RESULT";
    /**
     * Its value is "BOARDCAST_CONTRACT_ACCEPT", not the field name, so a receiver registered for
     * that string gets this broadcast.
     */
    public static final String BOARDCAST_CONTRACT_FRIEND_REQUEST = "BOARDCAST_CONTRACT_ACCEPT";
    public static final String BOARDCAST_CONTRACT_DETAIL = "BOARDCAST_CONTRACT_DETAIL";


    public static final String CONTACTS_INFO = "CONTACTS_INFO";
    /**
     * 持久化保存 的 接到联系人邀请数量
     */
    public static final String RECEIVE_CONTACT_NUM = "RECEIVE_CONTACT_NUM";
    /**
     * ACITONACTIVITY的广播，主要是一些状态的修改
     */
    public static final String BOARDCAST_CHANGE_STATUS = "BOARDCAST_CHANGE_STATUS";
    /*
     * ###################intent key#############################
     */
    // 验证码
    public static final String EXTRA_VERFIY_CODE = "EXTRA_VERFIY_CODE";
    // 车牌号
    public static final String EXTRA_TRACK = "EXTRA_TRACK";
    // 电话号码
    public static final String EXTRA_MOBILE = "EXTRA_MOBILE";
    // 密码
    public static final String EXTRA_PWD = "EXTRA_PWD";
    //任务ID
    public static final String EXTRA_TASK_ID = "EXTRA_TASK_ID";
    //箱ID
    public static final String EXTRA_CTN_ID = "EXTRA_CTN_ID";
    //联系人操作类型
    public static final String EXTRA_CONTACT_ACCEPT_REQUEST_RESULT = "EXTRA_CONTACT_ACCEPT_REQUEST_RESULT";
    //联系人 ID
    public static final String EXTRA_CONTACT_ID = "EXTRA_CONTACT_ID";
    //联系人请求 ID
    public static final String EXTRA_CONTACT_ACCEPT_REQUEST_ID = "EXTRA_CONTACT_ACCEPT_REQUEST_ID";
    //null-查看联系人信息    0-添加联系人保存   大于0-修改联系人信息
    public static final String EXTRA_CONTACT_USET_TYPE = "EXTRA_CONTACT_USER_TYPE";
    //联系人 姓名
    public static final String EXTRA_CONTACT_NICK_NAME = "EXTRA_CONTACT_NICK_NAME";
    //联系人 电话
    public static final String EXTRA_CONTACT_USER_NAME = "EXTRA_CONTACT_USER_NAME";

    //联系人 详情对象
    public static final String EXTRA_CONTACT_DETAIL = "EXTRA_CONTACT_DETAIL";


    /**
     * 联系人昵称修改
     */
    public static final String EXTRA_ONTACT_NAME = "EXTRA_ONTACT_NAME";
    /**
     * 联系人手机号修改
     */
    public static final String EXTRA_ONTACT_MOBILE = "EXTRA_ONTACT_MOBILE";
    /*
     * 车牌
     */
    public static final String EXTRA_TRUCK_DATA = "EXTRA_TRUCK_DATA";
    /*
     * 驾驶员id
     */
    public static final String EXTRA_DRIVER_ID = "EXTRA_DRIVER_ID";
    public static final String EXTRA_STR = "EXTRA_STR";
    /**
     * 联系人驾驶员
     */
    public static final String EXTRA_DRIVER = "EXTRA_DRIVER";
    /*
     * 任务ID
     */
    public static final String EXTRA_ACTION_ID = "EXTRA_ID";
    /*
     * 始地地址中文
     */
    public static final String EXTRA_LOAD_PORT = "EXTRA_LOAD_PORT";
    /*
     * 修改箱号铁封提柜地点
     */
    public static final String EXTRA_STATION_ID = "EXTRA_STATION_ID";
    /**
     * These keys carry the container number, seal number, pick-up place and station fields between
     * the package-info edit screens. EXTRA_TYPE and PACKAGE_INFO_EDIT_TYPE are two distinct keys,
     * so reading one does not see a value put under the other.
     */
    public static final String EXTRA_CTN_NO = "EXTRA_CTN_NO";
    public static final String EXTRA_SEAL_NO = "EXTRA_SEAL_NO";
    public static final String EXTRA_TAKE_UP = "EXTRA_TAKE_UP";
    public static final String EXTRA_STATION_NAME = "EXTRA_STATION_NAME";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String PACKAGE_INFO_EDIT_TYPE = "PACKAGE_INFO_EDIT_TYPE";
    /*
     * 调度车头状态
     */
    public static final String EXTRA_TRK_CTN = "EXTRA_TRK_CTN";
    /*
     * 修改记录cl类型
     */
    public static final String EXTRA_UPDATE_HIS = "EXTRA_UPDATE_HIS";

}
