package com.lorrotec.students.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of check/check. When code is 0, data is an object {unread_flag}: 1 when the user has
 * unread notices, 0 otherwise.
 */
public class CheckMessageResponse extends BaseResponse {

	private static final long serialVersionUID = -2062562065071436053L;

	private int unread_flag;

	public CheckMessageResponse(JSONObject jObject) throws JSONException {
		super(jObject);
		if (code == 0) {
			if (!jObject.isNull("data")) {
				JSONObject object = jObject.getJSONObject("data");
				if (!object.isNull("unread_flag")) {
					unread_flag = object.getInt("unread_flag");
				}
			}
		}
	}

	public int getUnread_flag() {
		return unread_flag;
	}
}
