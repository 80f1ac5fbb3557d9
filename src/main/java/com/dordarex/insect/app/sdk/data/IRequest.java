package com.dordarex.insect.app.sdk.data;

/**
 * 请求接口: 每个请求给出地址和JSON格式的请求体
 */
public interface IRequest {

	/** 带access_token的接口地址 */
	public String getUrl();

	/** JSON格式的请求体 */
	public String getRequestJson();
}
