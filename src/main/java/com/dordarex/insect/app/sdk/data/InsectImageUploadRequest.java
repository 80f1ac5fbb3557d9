package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 上传昆虫图片并识别. Sent as a multipart form (see InsectImageUploadAsync): the text fields
 * below and the image under the field name "file".
 */
public class InsectImageUploadRequest extends PublicRequest implements IRequest {

	private String user_token; // 用户登录后获取的user_token
	private String file; // 本地图片路径
	private String latitude; // 纬度
	private String longitude; // 经度
	private String precision; // 定位精度

	@Override
	public String getUrl() {
		return sdk_url + "insect/image/upload?access_token=" + access_token;
	}

	/**
	 * The text fields as JSON; the upload itself sends them as form fields, not this text.
	 */
	@Override
	public String getRequestJson() {
		String json_str = "";
		try {
			if (json_request != null && json_request.length() > 0) {
				json_str = json_request;
			} else {
				JSONObject obj = new JSONObject();
				obj.put("user_token", user_token);
				obj.put("latitude", latitude);
				obj.put("longitude", longitude);
				obj.put("precision", precision);
				json_str = obj.toString();
			}
		} catch (Exception e) {
		}
		return json_str;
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

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getPrecision() {
		return precision;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

}
