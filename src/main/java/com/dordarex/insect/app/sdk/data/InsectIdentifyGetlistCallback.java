package com.dordarex.insect.app.sdk.data;

/**
 * 获取自己或所有用户的昆虫鉴定记录列表请求回调
 * 
 */
public interface InsectIdentifyGetlistCallback {
	/**
	 * 该函数将被请求返回的结果调用
	 * 
	 * @param response
	 *            获取自己或所有用户的昆虫鉴定记录列表请求响应对象
	 */
	public void onResult(InsectIdentifyGetlistResponse response);
	
}
