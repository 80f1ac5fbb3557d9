package com.dordarex.insect.app.sdk.data;

/**
 * 保存用户资料. The profile page hands over its own JSON (user_token, nickname, gender and its other
 * fields) through setJson_request, which is sent as it is; the service stores every field but
 * user_token.
 */
public class SetprofileRequest extends PublicRequest implements IRequest {

	@Override
	public String getUrl() 
	{
		return this.sdk_url+"user/setprofile?access_token="+this.access_token;
	}

	@Override
	public String getRequestJson() 
	{
		return json_request;
	}
}
