package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 上传用户文件. Sent as a multipart form: user_token and description as text fields, the file
 * under the field name "file".
 */
public class UserUploadFileRequest extends PublicRequest implements IRequest {
	private String user_token; // 用户登录后获取的user_token
	private String file; // 本地文件路径
	private String description; // 文件描述

	public UserUploadFileRequest() {
	}

	@Override
	public String getUrl() 
	{
		return this.sdk_url+"user/uploadfile?access_token="+this.access_token;
	}

	/**
	 * The text fields as JSON; the upload itself sends them as form fields, not this text.
	 */
	@Override
	public String getRequestJson() 
	{
		String s = "";
		try
		{
			if(json_request!=null && json_request.length()>0)
				s = json_request;
			else
			{
				JSONObject object = new JSONObject();
				object.put("user_token", user_token);
				object.put("description", description);
				s = object.toString();
			}
		}
		catch(Exception e)
		{
			
		}
		return s;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
