/*
 * Parses the server's JSON reply for one insect species into plain fields and a list of standard
 * image strings. Code 998 marks null or empty input. Code 997 marks unparseable JSON, or a
 * required object or array that is missing; 997 is also the fallback passed when the reply has no
 * errcode. When errcode is nonzero, the reply's errmsg is kept and the species fields stay unset.
 * When errcode is 0, the "species" object is read in a fixed order: basic names, the image array,
 * text fields, the "features" stages, then the remaining text.
 */
package com.dordarex.insect.app.sdk.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取昆虫具体信息
 * 
 */
public class InsectGetdetailResponse extends PublicResponse implements IResponse {

	private String id;
	private String name;
	private String abbr;
	private String sciname;
	private String ordername;
	private String familyname;
	private String genusname;
	/**
	 * The list is created at the start of each parseJSON call, so after any call it is non-null,
	 * though it may be empty.
	 */
	private ArrayList<String> stdimages;
	private String aliasname;
	private String description;
	private String hosts;
	private String areas;
	private String imago;
	private String egg;
	private String larva;
	private String pupa;
	private String lifehistory;
	private String victimization;
	private String prevention;

	/*
	 * 传入Json字符串，解析获得请求响应的对象
	 * 
	 * @param json_response 服务器响应Json字符串
	 */
	@Override
	public void parseJSON(String json_response) {
		// The raw reply is stored before any check, so it is kept even when parsing fails.
		this.json_response = json_response;

		// 初始化成员变量
		stdimages = new ArrayList<String>();

		// 判断传入Json是否为空
		if (json_response == null || 0 == json_response.length()) {
			// Null or empty input gets its own code, 998, so callers can tell it apart from
			// malformed JSON, which gets 997.
			errcode = 998;
			errmsg = "网络错误!";
			return;
		}

		try {
			JSONObject json = new JSONObject(json_response);
			errcode = getInt(json, "errcode", 997);
			errmsg = get(json, "errmsg", "网络错误!");

			// On a nonzero code every species field keeps its prior value, which is null for a
			// fresh object.
			if (errcode != 0) // 服务器响应错误
				return;

			// org.json's getJSONObject throws when the key is absent, so a reply without "species"
			// lands in the catch with code 997.
			JSONObject _speciesObject = json.getJSONObject("species");
			id = get(_speciesObject, "id", "");
			name = get(_speciesObject, "name", "");
			abbr = get(_speciesObject, "abbr", "");
			sciname = get(_speciesObject, "sciname", "");
			ordername = get(_speciesObject, "ordername", "");
			familyname = get(_speciesObject, "familyname", "");
			genusname = get(_speciesObject, "genusname", "");
			// A missing "stdimages" array throws here, after id through genusname are already set;
			// those values survive into the error state.
			JSONArray _stdimageslist = _speciesObject.getJSONArray("stdimages");
			for (int _i = 0, _count = _stdimageslist.length(); _i < _count; _i++)
				stdimages.add(_stdimageslist.getString(_i));
			aliasname = get(_speciesObject, "aliasname", "");
			description = get(_speciesObject, "description", "");
			hosts = get(_speciesObject, "hosts", "");
			areas = get(_speciesObject, "areas", "");
			// A missing "features" object also throws, so imago, egg, larva and pupa never load,
			// and neither do the three fields read after them.
			JSONObject _featuresObject = _speciesObject
					.getJSONObject("features");
			if (_featuresObject != null) {
				imago = get(_featuresObject, "imago", "");
				egg = get(_featuresObject, "egg", "");
				larva = get(_featuresObject, "larva", "");
				pupa = get(_featuresObject, "pupa", "");
			}
			lifehistory = get(_speciesObject, "lifehistory", "");
			victimization = get(_speciesObject, "victimization", "");
			prevention = get(_speciesObject, "prevention", "");
		} catch (Exception e) {
			// 失败（服务器响应错误)
			errcode = 997;
			// The catch overwrites errcode, so a reply that said 0 but lacked a required part
			// reports 997 instead.
			errmsg = "网络错误!";
		}
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the abbr
	 */
	public String getAbbr() {
		return abbr;
	}

	/**
	 * @return the sciname
	 */
	public String getSciname() {
		return sciname;
	}

	/**
	 * @return the ordername
	 */
	public String getOrdername() {
		return ordername;
	}

	/**
	 * @return the familyname
	 */
	public String getFamilyname() {
		return familyname;
	}

	/**
	 * @return the genusname
	 */
	public String getGenusname() {
		return genusname;
	}

	/**
	 * @return the stdimages
	 */
	public ArrayList<String> getStdimages() {
		return stdimages;
	}

	/**
	 * @return the aliasname
	 */
	public String getAliasname() {
		return aliasname;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the hosts
	 */
	public String getHosts() {
		return hosts;
	}

	/**
	 * @return the areas
	 */
	public String getAreas() {
		return areas;
	}

	/**
	 * @return the lifehistory
	 */
	public String getLifehistory() {
		return lifehistory;
	}

	/**
	 * @return the victimization
	 */
	public String getVictimization() {
		return victimization;
	}

	/**
	 * @return the prevention
	 */
	public String getPrevention() {
		return prevention;
	}

	public String getImago() {
		return imago;
	}

	public String getEgg() {
		return egg;
	}

	public String getLarva() {
		return larva;
	}

	public String getPupa() {
		return pupa;
	}

}
