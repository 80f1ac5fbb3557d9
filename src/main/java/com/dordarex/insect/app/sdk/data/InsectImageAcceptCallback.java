package com.dordarex.insect.app.sdk.data;

/**
 * 告诉后台已经下载昆虫图片请求回调
 * 
 */
public interface InsectImageAcceptCallback {
	/**
	 * 该函数将被请求返回的结果调用
	 * 
	 * @param response
	 *            告诉后台已经下载昆虫图片请求响应对象
	 */
	public void onResult(InsectImageAcceptResponse response);
	
}
