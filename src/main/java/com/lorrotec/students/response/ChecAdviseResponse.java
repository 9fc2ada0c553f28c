package com.lorrotec.students.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of check/needInfo. When code is 0, data is an object {need_ad, ad_id, url}: need_ad above
 * 0 means the advert ad_id should be shown, its picture being at url; 0 means no advert.
 */
public class ChecAdviseResponse extends BaseResponse {

	private static final long serialVersionUID = -3901144777550400663L;

	private int need_ad;
	private int ad_id;
	private String url;

	public ChecAdviseResponse(JSONObject jObject) throws JSONException {
		super(jObject);
		if (code == 0) {
			if (!jObject.isNull("data")) {
				JSONObject object = jObject.getJSONObject("data");
				if (!object.isNull("need_ad")) {
					need_ad = object.getInt("need_ad");
				}
				if (!object.isNull("ad_id")) {
					ad_id = object.getInt("ad_id");
				}
				if (!object.isNull("url")) {
					url = object.getString("url");
				}
			}
		}
	}

	public int getNeed_ad() {
		return need_ad;
	}

	public int getAd_id() {
		return ad_id;
	}

	public String getUrl() {
		return url;
	}
}
