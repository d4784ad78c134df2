/*
 * Defines the backend's HTTP endpoint URLs, each built by joining BASE_URL, a service path and,
 * for most of them, the query prefix "?paramet=". Text placed after that prefix becomes the value
 * of the paramet query parameter, so it needs URL encoding if it contains characters such as & or
 * #. The paths are grouped by controller: /system/systemCtrl for login, registration, verification
 * codes and user info; /trucking/delegationOrderCtrl for orders, coordinates and update checks;
 * /trucking/contactsCtrl for contacts; /trucking/downLoad for status change, sharing and version
 * download. URL_MODIFY_OPERATION and URL_UPDATE_SHARE have no prefix.
 */
package com.pellenix.mp.trucking.android.constants;

/**
 * Every field is a static final String built only from string literals and other such constants,
 * so each one is a compile-time constant. Java inlines those into every class that uses them. A
 * change to BASE_URL or to a path therefore reaches those classes only when they are recompiled as
 * well.
 */
public class URLConstants {


	/**
	 * It is private, so only the fields here build on it. Every public URL begins with this
	 * string, so changing it moves all endpoints at once. For example, URL_LOGIN is this value
	 * followed by "/system/systemCtrl/userLogin.rest" and then "?paramet=".
	 */
	private static final String BASE_URL = "https://trucking.example/";
	/**
	 * 请求参数前缀
	 */
	private static final String PARAMTER = "?paramet=";
	/**
	 * 用户名/手机号登陆
	 * userLogin.rest?paramet=
	 */
	public static final String URL_LOGIN = BASE_URL + "/system/systemCtrl/userLogin.rest" + PARAMTER;
	/**
	 * 用户注册接口
	 * userRegister.rest?paramet=
	 */
	public static final String URL_USERREGISTER = BASE_URL + "/system/systemCtrl/userRegister.rest" + PARAMTER;
	/**
	 * 获取用户手机验证码
	 * userSendMessage.rest?paramet=
	 */
	public static final String URL_USERSENDMESSAGE = BASE_URL + "/system/systemCtrl/userSendMessage.rest" + PARAMTER;
	/**
	 * 用户名验证
	 * exitSecCode.rest?paramet=
	 */
	public static final String URL_EXITSECCODE = BASE_URL + "/system/systemCtrl/exitSecCode.rest" + PARAMTER;
	
	/**
	 * 车牌号/手机号+验证码+车辆ID
	 * sendMobileUser.rest?paramet=
	 */
	public static final String URL_SENDMOBILEUSER = BASE_URL + "/system/systemCtrl/sendMobileUser.rest" + PARAMTER;
	
	/**
	 * 身份标志：1、车辆ID
	 * myUserInfo.rest?paramet=
	 */
	public static final String URL_MY_USER_INFO = BASE_URL + "/system/systemCtrl/myUserInfo.rest" + PARAMTER;
	
	/**
	 * 用户信息完善
	 * modifyUserInfo.rest?paramet=
	 */
	public static final String URL_MODIFYUSERINFO = BASE_URL + "/system/systemCtrl/modifyUserInfo.rest" + PARAMTER;

	/**
	 * 是否完善用户信息
	 * isCompleteUserInfo.rest?paramet=
	 */
	public static final String URL_ISCOMPLETEUSERINFO = BASE_URL + "/system/systemCtrl/isCompleteUserInfo.rest" + PARAMTER;

	/**
	 * 重置密码
	 * modifyLoginPwd.rest?paramet=
	 */
	public static final String URL_MODIFY_LOGIN_PWD = BASE_URL + "/system/systemCtrl/modifyLoginPwd.rest" + PARAMTER;

	/**
	 * 张号查询
	 * findLoginPwd.rest?paramet=
	 */
	public static final String URL_FIND_LOGIN_PWD = BASE_URL + "/system/systemCtrl/findLoginPwd.rest" + PARAMTER;

	/**
	 * 调度订接车列表
	 * dispatchTruck.rest?paramet=
	 */
	public static final String URL_DISPATCH_TRUCK = BASE_URL + "/trucking/delegationOrderCtrl/dispatchTruck.rest" + PARAMTER;

	/**
	 * 接车信息
	 * truckingOrderDetail.rest?paramet=
	 */
	public static final String URL_TRUCK_ORDER_DETAIL = BASE_URL + "/trucking/delegationOrderCtrl/truckingOrderDetail.rest" + PARAMTER;

	/**
	 * 装货港口
	 * portList.rest?paramet=
	 */
	public static final String URL_PORT_LIST = BASE_URL + "/trucking/delegationOrderCtrl/portList.rest" + PARAMTER;

	/**
	 * 堆场列表
	 * yardList.rest?paramet=
	 */
	public static final String URL_YARD_LIST = BASE_URL + "/trucking/delegationOrderCtrl/yardList.rest" + PARAMTER;

	/**
	 * Y卡列表
	 * takeUpPlaceList.rest?paramet=
	 */
	public static final String URL_TAKEUPPLACELIST = BASE_URL + "/trucking/delegationOrderCtrl/takeUpPlaceList.rest" + PARAMTER;
	/**
	 * 修改箱号，铁封号，提柜点
	 * modifyCtn.rest?paramet=
	 */
	public static final String URL_MODIFYCTN = BASE_URL + "/trucking/delegationOrderCtrl/modifyCtn.rest" + PARAMTER;
	/**
	 * 提柜点，箱号铁封修改历史
	 * ctnNoSealTakeUpHistory.rest?paramet=
	 */
	public static final String URL_CTNNO_SEAL_TAKEUP_HISTORY = BASE_URL + "/trucking/delegationOrderCtrl/ctnNoSealTakeUpHistory.rest" + PARAMTER;

	/**
	 * 修改接车状态：trkCtn ,
	 * modifyStatus.rest?paramet=
	 */
	public static final String URL_MODIFYSTATUS = BASE_URL + "/trucking/delegationOrderCtrl/modifyStatus.rest" + PARAMTER;
	/**
	 * 查询调度订接车列表（待办）
	 * todoList.rest?paramet=
	 */
	public static final String URL_TODOLIST = BASE_URL + "/trucking/delegationOrderCtrl/todoList.rest" + PARAMTER;

	/**
	 * 保存坐标：
	 * saveCoordinates.rest?paramet=
	 */
	public static final String URL_SAVE_COORDINATES = BASE_URL + "/trucking/delegationOrderCtrl/saveCoordinates.rest" + PARAMTER;
	/**
	 * 查询坐标：
	 * queryCoordinates.rest?paramet=
	 */
	public static final String URL_QUERY_COORDINATES = BASE_URL + "/trucking/delegationOrderCtrl/queryCoordinates.rest" + PARAMTER;

	/**
	 * 查询司机任务（待办）驾驶端查询
	 * driverTodoList.rest?paramet=
	 */
	public static final String URL_DRIVERTODOLIST = BASE_URL + "/trucking/delegationOrderCtrl/driverTodoList.rest" + PARAMTER;

	/**
	 * 地图网络定位异常时，坐标采集查询
	 * isCollectCoordinates.rest?paramet=
	 */
	public static final String URL_IS_COLLECTCOORDINATES = BASE_URL + "/trucking/delegationOrderCtrl/isCollectCoordinates.rest" + PARAMTER;

	/**
	 * 检查更新
	 * appCheckUpdate.rest?paramet=
	 */
	public static final String URL_APP_CHECK_UPDATE = BASE_URL + "/trucking/delegationOrderCtrl/appCheckUpdate.rest" + PARAMTER;

	/**
	 * 联系人列表
	 * addressBookList.rest?paramet=
	 */
	public static final String URL_ADDRESSBOOKLIST = BASE_URL + "/trucking/contactsCtrl/addressBookList.rest" + PARAMTER;

	/**
	 * 修改联系人信息
	 * modifyContact.rest?paramet=
	 */
	public static final String URL_MODIFY_CONTACT = BASE_URL + "/trucking/contactsCtrl/modifyContact.rest" + PARAMTER;

	/**
	 * 添加联系人
	 * addContact.rest?paramet=
	 */
	public static final String URL_ADD_CONTACT = BASE_URL + "/trucking/contactsCtrl/addContact.rest" + PARAMTER;


	/**
	 * 删除联系人
	 * removeContact.rest?paramet=
	 */
	public static final String URL_REMOVE_CONTACT = BASE_URL + "/trucking/contactsCtrl/removeContact.rest" + PARAMTER;
	/**
	 * 删除联系人请求
	 * removeContactReq.rest?paramet=
	 */
	public static final String URL_REMOVE_CONTACTREQ = BASE_URL + "/trucking/contactsCtrl/removeContactReq.rest" + PARAMTER;

	/**
	 * 联系信息
	 * contactDetail.rest?paramet=
	 */
	public static final String URL_CONTACT_DETAIL = BASE_URL + "/trucking/contactsCtrl/contactDetail.rest" + PARAMTER;


	/**
	 * 添加好友请求
	 * friendRequest.rest?paramet=
	 */
	public static final String URL_FRIENDREQUEST = BASE_URL + "/trucking/contactsCtrl/friendRequest.rest" + PARAMTER;

	/**
	 * 同意添加好友请求
	 * agreeFriendRequest.rest?paramet=
	 */
	public static final String URL_AGREE_FRIENDREQUEST = BASE_URL + "/trucking/contactsCtrl/agreeFriendRequest.rest" + PARAMTER;

	/**
	 * 修改接车状态
	 * modifyOperation.rest
	 */
	public static final String URL_MODIFY_OPERATION = BASE_URL + "/trucking/downLoad/modifyOperation.rest";

	/**
	 * APP分享
	 * shareApp.rest
	 */
	public static final String URL_UPDATE_SHARE = BASE_URL + "/trucking/downLoad/shareApp.rest";

	/**
	 * 更新版本
	 * updateVer.rest?paramet=
	 */
	public static final String URL_UPDATE_VERSION = BASE_URL + "/trucking/downLoad/updateVer.rest" + PARAMTER;



}
