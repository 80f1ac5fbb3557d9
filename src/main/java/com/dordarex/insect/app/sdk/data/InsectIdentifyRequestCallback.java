package com.dordarex.insect.app.sdk.data;

/**
 * 提交昆虫图像到后台请求回调
 * 
 */
public interface InsectIdentifyRequestCallback {
	/**
	 * 该函数将被请求返回的结果调用
	 * 
	 * @param response
	 *            提交昆虫图像到后台请求响应对象
	 */
	public void onResult(InsectIdentifyRequestResponse response);
	
}
