package com.dordarex.insect.app.sdk.data;

/**
 * 提交鉴定结果到后台请求回调
 * 
 */
public interface InsectIdentifySubmitCallback {
	/**
	 * 该函数将被请求返回的结果调用
	 * 
	 * @param response
	 *            提交鉴定结果到后台请求响应对象
	 */
	public void onResult(InsectIdentifySubmitResponse response);
	
}
