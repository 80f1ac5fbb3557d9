package com.dordarex.insect.app.sdk.data;

/**
 * 获取一条昆虫鉴定记录请求回调
 * 
 */
public interface InsectIdentifyGetdetailCallback {
	/**
	 * 该函数将被请求返回的结果调用
	 * 
	 * @param response
	 *            获取一条昆虫鉴定记录请求响应对象
	 */
	public void onResult(InsectIdentifyGetdetailResponse response);
	
}
