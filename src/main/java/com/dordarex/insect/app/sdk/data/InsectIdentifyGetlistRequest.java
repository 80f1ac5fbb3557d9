/*
 * Builds the body for listing identify records, with optional filters. Only the token is always
 * written. The other fields go in only when set: numbers when positive, strings when non-null and
 * non-empty. The URL carries the access token, and a preset json_request replaces the whole body.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 获取自己或所有用户的昆虫鉴定记录列表
 * 
 */
public class InsectIdentifyGetlistRequest extends PublicRequest implements
		IRequest {

	/**
	 * These are public static but not final, so any code can reassign them. USER_SELF is empty,
	 * and an empty user is left out of the body by the length check below.
	 */
	public static String USER_SELF = "";
	public static String USER_ALL = "all";
	public static String ORDER_ASC = "asc";
	public static String ORDER_DESC = "desc";

	private String user_token;
	/**
	 * A value of 0 or less means no maxsize key is sent.
	 */
	private int maxsize = 0;				//为0时不设置最大数量
	/**
	 * Only positive values are sent; both -1 and 0 omit the key.
	 */
	private int next_requestid = -1;		//-1时不设置
	private String user;
	private String begintime;
	private String endtime;
	private String latitude1;
	private String longitude1;
	private String latitude2;
	private String longitude2;
	private String order;

	@Override
	public String getUrl() {
		StringBuilder url = new StringBuilder();
		url.append(sdk_url).append("insect/identify/getlist?")
				.append("access_token=");
		url.append(access_token);
		return url.toString();
	}

	@Override
	public String getRequestJson() {
		String jsonReq = "";
		try {
			// 请勿修改函数
			if (json_request != null && json_request.length() > 0) {
				jsonReq = json_request;
			} else {
				JSONObject json = new JSONObject();
				json.put("user_token", user_token);

				// For example, maxsize 20 adds "maxsize":20, while 0 or -5 adds nothing.
				if (maxsize > 0) {
					json.put("maxsize", maxsize);
				}

				// This lets a caller pass back the next_requestid from a prior list reply to
				// continue from that point.
				if (next_requestid > 0) {
					json.put("next_requestid", next_requestid);
				}

				// With USER_ALL the body gets "user":"all". With USER_SELF, which is empty, the
				// key is absent.
				if (user != null && user.length() > 0) {
					json.put("user", user);
				}

				// Time strings are passed through unparsed, and each bound is independent, so one
				// may be sent without the other.
				if (begintime != null && begintime.length() > 0) {
					json.put("begintime", begintime);
				}

				if (endtime != null && endtime.length() > 0) {
					json.put("endtime", endtime);
				}

				// Each of the four coordinates is checked on its own, so a partial set, such as
				// latitude1 alone, is sent as is.
				if (latitude1 != null && latitude1.length() > 0) {
					json.put("latitude1", latitude1);
				}

				if (longitude1 != null && longitude1.length() > 0) {
					json.put("longitude1", longitude1);
				}

				if (latitude2 != null && latitude2.length() > 0) {
					json.put("latitude2", latitude2);
				}

				if (longitude2 != null && longitude2.length() > 0) {
					json.put("longitude2", longitude2);
				}

				// Any non-empty string is accepted here, not only ORDER_ASC or ORDER_DESC.
				if (order != null && order.length() > 0) {
					json.put("order", order);
				}

				jsonReq = json.toString();
			}
		} catch (Exception e) {

		}
		return jsonReq;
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

	public int getNext_requestid() {
		return next_requestid;
	}

	public void setNext_requestid(int next_requestid) {
		this.next_requestid = next_requestid;
	}

	/**
	 * Unparseable text sets 0, which getRequestJson then omits. For example, "abc" becomes 0 and
	 * no key is sent, while "25" sends 25.
	 */
	public void setNext_requestid(String next_requestid) {
		try {
			this.next_requestid = Integer.parseInt(next_requestid);
		} catch (Exception e) {
			this.next_requestid = 0;
		}
	}

	public String getUser() {
		return user;
	}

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

	public void setOrder(String order) {
		this.order = order;
	}

}
