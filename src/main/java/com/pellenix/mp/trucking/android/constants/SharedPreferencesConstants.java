/*
 * Names the SharedPreferences file and the keys stored in it: user type, token, config, interval,
 * screen size, and the details of an app version update.
 */
package com.pellenix.mp.trucking.android.constants;

/**
 * @Description:存储 SharedPreferences 的key
 */
public class SharedPreferencesConstants {

	/**
	 * Changing this name points reads at a different file, so values saved under the old name are
	 * no longer found.
	 */
	public static final String SHAREDPREFERENCES_FILE = "jikatong.xml";

	public static final String SHARED_USER_TYPE = "user_type";//用户父账号类型

	public static final String SHARED_TOKEN = "token";


	public static final String SHARED_INVITE_CTN = "SHARED_INVITE_CTN";

	/*
	 * 配置
	 */
	public static final String SHARED_NAME_CONFIG = "share_name_config";

	public static final String SHARED_URL = "share_url";

	public static final String SHARED_INTERVAL = "interval";//间隔时间

	public static final String SCREEN_WIDTH = "screen_width";
	public static final String SCREEN_HIGH = "screen_high";

	public static final String SHARED_KEY_VERSION="key_version";//版本号
	public static final String SHARED_KEY_ISUPDATE="key_isupdate";//是否强制升级
	public static final String SHARED_KEY_BUG="key_bug";//Bug描述
	public static final String SHARED_KEY_FUNCTION="key_function";//新功能
	public static final String SHARED_KEY_REL="key_releases";//发布时间


}
