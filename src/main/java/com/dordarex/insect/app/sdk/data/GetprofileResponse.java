package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * The whole profile stays in json_response for the page; nickname and gender are read out.
 */
public class GetprofileResponse extends PublicResponse implements IResponse {

	private String nickname; // 昵称
	private String gender; // 性别

	public String getNickname() {
		return nickname;
	}

	public String getGender() {
		return gender;
	}

	@Override
	public void parseJSON(String jsonStr) 
	{
		this.json_response = jsonStr;
		
		if(jsonStr == null || jsonStr.length()==0)
		{
			this.errcode = 998;
			this.errmsg = "网络错误!";
			return;
		}

		try
		{
			JSONObject obj = new JSONObject(jsonStr);
			errcode = getInt(obj,"errcode",997);
			errmsg = get(obj,"errmsg","网络错误!"); 
			nickname = get(obj,"nickname","");
			gender = get(obj,"gender","");
		}
		catch(Exception e)
		{
			this.errcode = 997;
			this.errmsg = "网络错误!";
		}
	}
}
