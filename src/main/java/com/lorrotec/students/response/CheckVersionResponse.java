package com.lorrotec.students.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of checkTrainee. When code is 0, data is an object {need_update, desc, download_url}:
 * need_update 1 means a newer version is available at download_url, described by desc.
 */
public class CheckVersionResponse extends BaseResponse {

	private static final long serialVersionUID = -2149593251021885395L;

	private int need_update;
	private String desc;
	private String download_url;

	public CheckVersionResponse(JSONObject jObject) throws JSONException {
		super(jObject);
		if (code == 0) {
			if (!jObject.isNull("data")) {
				JSONObject object = jObject.getJSONObject("data");
				if (!object.isNull("need_update")) {
					need_update = object.getInt("need_update");
				}
				if (!object.isNull("desc")) {
					desc = object.getString("desc");
				}
				if (!object.isNull("download_url")) {
					download_url = object.getString("download_url");
				}
			}
		}
	}

	public int getNeed_update() {
		return need_update;
	}

	public String getDesc() {
		return desc;
	}

	public String getDownload_url() {
		return download_url;
	}
}
