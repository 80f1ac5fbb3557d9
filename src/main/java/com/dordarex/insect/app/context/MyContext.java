package com.dordarex.insect.app.context;

/**
 * Names of the stored preferences and the settings the app starts from.
 */
public class MyContext {

	/* 用户信息的SharedPreferences文件名 */
	public static final String SHARED_PREFERENCES_XML_NAME_USER = "user";
	public static final String SHARED_PREFERENCES_PARAMETER_UUID = "uuid";
	public static final String SHARED_PREFERENCES_PARAMETER_USER_TOKEN = "user_token";
	public static final String SHARED_PREFERENCES_PARAMETER_USER_TOKEN_EXPIRY_DATE = "user_token_expiry_date";
	public static final String SHARED_PREFERENCES_PARAMETER_LOCATION_LNG = "location_lng";
	public static final String SHARED_PREFERENCES_PARAMETER_LOCATION_LAT = "location_lat";

	/* user_token的有效天数 */
	public static final int PERIOD_VALIDITY_TOKEN = 30;

	/* 认证接口地址, 指向运行服务的机器 */
	public static String SDK_AUTH_URL = "http://127.0.0.1:8765/";
}
