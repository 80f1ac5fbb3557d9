package com.dordarex.insect.app.sdk.data;

/**
 * 删除一条自己的鉴定记录请求回调
 * 
 */
public interface InsectIdentifyDeleteCallback {
	/**
	 * 该函数将被请求返回的结果调用
	 * 
	 * @param response
	 *            删除一条自己的鉴定记录请求响应对象
	 */
	public void onResult(InsectIdentifyDeleteResponse response);
	
}
