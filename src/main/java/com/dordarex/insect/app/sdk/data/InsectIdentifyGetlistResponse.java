/*
 * Parses a list reply into totals, a list of request-id strings and a cursor for the next page.
 * Status is read first. Parsing then stops early on a nonzero code or a total of zero, leaving
 * count 0 and an empty cursor. Otherwise it reads the ids from data.requestid, then
 * next_requestid.
 */
package com.dordarex.insect.app.sdk.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取自己或所有用户的昆虫鉴定记录列表
 * 
 */
public class InsectIdentifyGetlistResponse extends PublicResponse implements IResponse {

	private int total = 0;
	private int count = 0;
	private ArrayList<String> data;
	/**
	 * Stays empty unless a full, non-empty page was parsed.
	 */
	private String next_requestid = "";
	
	
	/*
	 * 传入Json字符串，解析获得请求响应的对象
	 * 
	 * @param json_response 服务器响应Json字符串
	 */
	@Override
	public void parseJSON(String json_response) {
		this.json_response = json_response;
		
		// 判断传入Json是否为空
		if (json_response == null || 0 == json_response.length()) {
			errcode = 998;
			errmsg = "网络错误!";
			return;
		}

		try {
			JSONObject json = new JSONObject(json_response);
			errcode = getInt(json, "errcode", 997);
			errmsg = get(json, "errmsg", "网络错误!");
			// Set after the status read, so the list is non-null on a server error but null if the
			// JSON failed to parse.
			data = new ArrayList<String>();
			if (errcode != 0) // 服务器响应错误
				return;
			total = getInt(json, "total", 0);
			// With no records, count, data and next_requestid keep their initial values.
			if (total == 0) // 没有记录
				return;
			count = getInt(json, "count", 0);
			JSONObject _dataObject = json.getJSONObject("data");
			JSONArray _requestidlist = _dataObject.getJSONArray("requestid");
			// The array length overrides the count the server sent. For example, "count":20 with
			// 15 ids leaves count at 15.
			count = _requestidlist.length();
			for (int _i = 0; _i < count; _i++)
				data.add(_requestidlist.getString(_i));
			// This is read after the loop, so an error in the id array leaves the cursor as "".
			next_requestid = get(json, "next_requestid", "");
		} catch (Exception e) {
			// 失败（服务器响应错误)
			errcode = 997;
			errmsg = "网络错误!";
		}
	}

	public int getTotal() {
		return total;
	}

	public int getCount() {
		return count;
	}

	public ArrayList<String> getData() {
		return data;
	}
	
	public String getNext_requestid() {
		return next_requestid;
	}
}
