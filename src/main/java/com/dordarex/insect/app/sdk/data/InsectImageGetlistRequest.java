/*
 * Builds the URL and JSON body for fetching a page of image ids, filtered by user scope, a time
 * range, two latitude/longitude points and sort order. Only user_token is written unconditionally;
 * every other field is added only when it holds a positive number or a non-empty string. To page
 * through results, copy next_imageid from each InsectImageGetlistResponse into the next request
 * through the String setter.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 获取图片列表接口<br>
 * 需要继续获取时, 将返回数据中的next_imageid字段填入下次调用的next_imageid
 */
public class InsectImageGetlistRequest extends PublicRequest implements
		IRequest {

	/* 获取全部用户信息 */
	public static String USER_ALL = "all";
	/* 获取自己用户信息 */
	public static String USER_SELF = "";
	/* 获取数据升序排列 */
	public static String ORDER_ASC = "asc";
	/* 获取数据降序排列 */
	public static String ORDER_DESC = "desc";

	private String user_token; // 用户的access_token
	private int maxsize = 0; // 获取的最大条数, 大于0时才发送

	private int next_imageid = -1; // 继续后续的imageid, 大于0时才发送
	private String user; // USER_SELF 或 USER_ALL

	private String begintime; // 起始时间
	private String endtime; // 截至时间

	private String latitude1; // 纬度1
	private String longitude1; // 经度1
	private String latitude2; // 纬度2
	private String longitude2; // 经度2

	private String order; // 数据排列, 升序asc, 降序desc

	@Override
	public String getUrl() {
		return sdk_url + "insect/image/getlist?access_token=" + access_token;
	}

	@Override
	public String getRequestJson() {
		String json_str = "";
		try {
			// A non-empty json_request bypasses all of the filtering below.
			if (json_request != null && json_request.length() > 0) {
				json_str = json_request;
			} else {
				JSONObject obj = new JSONObject();
				obj.put("user_token", user_token);
				// Zero, negative, null and empty values are left out rather than sent, so to drop
				// a filter from a reused request, reset that field to 0, -1, null or empty.
				if (maxsize > 0)
					obj.put("maxsize", maxsize);
				if (next_imageid > 0)
					obj.put("next_imageid", next_imageid);
				if (user != null && user.length() > 0)
					obj.put("user", user);
				if (begintime != null && begintime.length() > 0)
					obj.put("begintime", begintime);
				if (endtime != null && endtime.length() > 0)
					obj.put("endtime", endtime);
				if (latitude1 != null && latitude1.length() > 0)
					obj.put("latitude1", latitude1);
				if (longitude1 != null && longitude1.length() > 0)
					obj.put("longitude1", longitude1);
				if (latitude2 != null && latitude2.length() > 0)
					obj.put("latitude2", latitude2);
				if (longitude2 != null && longitude2.length() > 0)
					obj.put("longitude2", longitude2);
				if (order != null && order.length() > 0)
					obj.put("order", order);
				json_str = obj.toString();
			}

		} catch (Exception e) {
		}

		// Returns the empty string if building the body threw.
		return json_str;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public int getMaxsize() {
		return maxsize;
	}

	public void setMaxsize(int maxsize) {
		this.maxsize = maxsize;
	}

	public int getNext_imageid() {
		return next_imageid;
	}

	public void setNext_imageid(int next_imageid) {
		this.next_imageid = next_imageid;
	}

	/**
	 * Takes the String next_imageid from a response: "120" stores 120, while null, "" or "abc"
	 * fall back to -1, which keeps next_imageid out of the body instead of failing.
	 */
	public void setNext_imageid(String next_imageid) {
		try {
			this.next_imageid = Integer.parseInt(next_imageid);
		} catch (Exception e) {
			this.next_imageid = -1;
		}
	}

	public String getUser() {
		return user;
	}

	/**
	 * Pass USER_ALL or USER_SELF; any non-empty value is sent as given.
	 */
	public void setUser(String user) {
		this.user = user;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getLatitude1() {
		return latitude1;
	}

	public void setLatitude1(String latitude1) {
		this.latitude1 = latitude1;
	}

	public String getLongitude1() {
		return longitude1;
	}

	public void setLongitude1(String longitude1) {
		this.longitude1 = longitude1;
	}

	public String getLatitude2() {
		return latitude2;
	}

	public void setLatitude2(String latitude2) {
		this.latitude2 = latitude2;
	}

	public String getLongitude2() {
		return longitude2;
	}

	public void setLongitude2(String longitude2) {
		this.longitude2 = longitude2;
	}

	public String getOrder() {
		return order;
	}

	/**
	 * Pass ORDER_ASC or ORDER_DESC; the value is sent unchecked.
	 */
	public void setOrder(String order) {
		this.order = order;
	}

}
