package com.dordarex.insect.app.sdk.data;

/**
 * 响应接口: 由服务器返回的JSON文本填充各字段
 */
public interface IResponse {

	/**
	 * A null or empty text gives errcode 998, text that cannot be parsed gives 997.
	 */
	public void parseJSON(String json);
}
