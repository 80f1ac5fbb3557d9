/*
 * Parses an identification reply into the image's id and key plus four parallel lists, where index
 * i of id, name, type and percent all describe the same result entry. The lists are rebuilt on
 * each parse and filled only when errcode is 0 and count is above 0. Any parse failure sets
 * errcode to 997.
 */
package com.dordarex.insect.app.sdk.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsectImageIdentifyResponse extends PublicResponse implements
		IResponse {

	private int imageid;
	private String imagekey;
	private int count;
	private ArrayList<String> id;
	private ArrayList<String> name;
	private ArrayList<String> type;
	private ArrayList<String> percent;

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
			id = new ArrayList<String>();
			name = new ArrayList<String>();
			type = new ArrayList<String>();
			percent = new ArrayList<String>();
			if (errcode == 0) {
				imageid = getInt(resultObj, "imageid", 0);
				imagekey = get(resultObj, "imagekey", "");
				// count is the server's figure, while the loop below uses the array length, so the
				// list sizes can differ from getCount.
				count = getInt(resultObj, "count", 0);
				if (count > 0) {
					JSONArray array = resultObj.getJSONArray("result");
					int s = array.length();
					for (int i = 0; i < s; i++) {
						// A missing key yields "", so the four lists keep the same length.
						id.add(get(array.getJSONObject(i), "id", ""));
						name.add(get(array.getJSONObject(i), "name", ""));
						type.add(get(array.getJSONObject(i), "type", ""));
						percent.add(get(array.getJSONObject(i), "percent", ""));
					}
				}
			}
		} catch (Exception e) {
			errcode = 997;
			errmsg = "网络错误!";
		}

	}

	public int getImageid() {
		return imageid;
	}

	public String getImagekey() {
		return imagekey;
	}

	public int getCount() {
		return count;
	}

	public ArrayList<String> getId() {
		return id;
	}

	public ArrayList<String> getName() {
		return name;
	}

	public ArrayList<String> getType() {
		return type;
	}

	public ArrayList<String> getPercent() {
		return percent;
	}

}
