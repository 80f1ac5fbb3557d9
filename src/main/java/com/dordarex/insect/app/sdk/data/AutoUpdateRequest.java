/*
 * Reuses AppVersionRequest's appid and appver body, changing only the endpoint path.
 */
package com.dordarex.insect.app.sdk.data;

/**
 * 自动更新检查: 当前应用和版本的可用更新, 字段同AppVersionRequest
 */
public class AutoUpdateRequest extends AppVersionRequest {

	@Override
	public String getUrl() 
	{
		return this.sdk_url+"app/autoupdate?access_token="+this.access_token;
	}
}
