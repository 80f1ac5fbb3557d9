package com.dordarex.insect.app.sdk.data;

/**
 * 获取昆虫列表请求回调
 * 
 */
public interface InsectGetlistCallback {
	/**
	 * 该函数将被请求返回的结果调用
	 * 
	 * @param response
	 *            昆虫列表请求响应对象
	 */
	public void onResult(InsectGetlistResponse response);
	
}
