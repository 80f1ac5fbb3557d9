/*
 * Parses a file-detail reply: errcode and errmsg are read first, and the seven file fields are
 * filled only when errcode is 0, after which the getters expose them.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

public class UserGetFileDetailResponse extends PublicResponse implements IResponse {

	// 图片id
	private String fileid;

	// 图片的key值
	private String filekey;

	// 文件尺寸
	private String filesize;

	// 描述
	private String description;

	// 访问地址
	private String url;

	// 图片文件的MIME类型
	private String mime;

	// 图片上传时间
	private String uploadtime;
	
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
			// If jsonStr does not parse as an object, control jumps to the catch, leaving every
			// file field null and errcode at 997.
			JSONObject obj = new JSONObject(jsonStr);
			errcode = getInt(obj,"errcode",997);
			errmsg = get(obj,"errmsg","网络错误!"); 
			
			// On a non-zero errcode the file fields are never assigned and their getters return
			// null, so callers should check errcode before using them.
			if(this.errcode == 0)
			{
				this.fileid = get(obj,"fileid","");
				this.filekey = get(obj,"filekey","");
				this.filesize = get(obj,"filesize","");
				this.description = get(obj,"description","");
				this.url = get(obj,"url","");
				this.mime = get(obj,"mime","");
				this.uploadtime = get(obj,"uploadtime","");
			}
		}
		catch(Exception e)
		{
			this.errcode = 997;
			this.errmsg = "网络错误!";
		}
	}

	public String getFileid() {
		return fileid;
	}

	public String getFilekey() {
		return filekey;
	}

	public String getFilesize() {
		return filesize;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	public String getMime() {
		return mime;
	}

	public String getUploadtime() {
		return uploadtime;
	}
}
