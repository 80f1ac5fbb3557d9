/*
 * Parses a getlist reply into a page of image ids, the total, the number of ids read, and the
 * next_imageid to feed into the following request. The constructor sets total, count and
 * next_imageid to 0, 0 and "", which their getters return when the reply carries no ids.
 */
package com.dordarex.insect.app.sdk.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsectImageGetlistResponse extends PublicResponse implements
		IResponse {

	private int total;
	private ArrayList<String> data;
	private int count;
	private String next_imageid;

	public InsectImageGetlistResponse() {
		total = 0;
		count = 0;
		next_imageid = "";
	}

	@Override
	public void parseJSON(String json) {
		json_response = json;
		if (json == null || json.length() == 0) {
			errcode = 998;
			errmsg = "网络错误!";
			return;
		}

		try {
			JSONObject resultObj = new JSONObject(json);
			errcode = getInt(resultObj, "errcode", 997);
			errmsg = get(resultObj, "errmsg", "网络错误!");
			data = new ArrayList<String>();
			if (errcode == 0) {
				total = getInt(resultObj, "total", 0);
				// With a total of 0 the data object is not read, so count stays at its earlier
				// value and next_imageid is not updated.
				if (total != 0) {
					count = getInt(resultObj, "count", 0);
					JSONObject curObj = resultObj.getJSONObject("data");
					JSONArray array = curObj.getJSONArray("imageid");
					// The server's count is replaced by the number of ids actually in the array.
					count = array.length();
					for (int i = 0; i < count; i++) {
						data.add(array.getString(i));
					}
					next_imageid = get(resultObj, "next_imageid", "");
				}
			}
		} catch (Exception e) {
			errcode = 997;
			errmsg = "网络错误!";
		}

	}

	public int getTotal() {
		return total;
	}

	public ArrayList<String> getData() {
		return data;
	}

	public int getCount() {
		return count;
	}

	public String getNext_imageid() {
		return next_imageid;
	}

}
