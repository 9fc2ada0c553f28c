package com.lorrotec.students.response;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicResponse extends BaseResponse {

	private static final long serialVersionUID = 5326178862377457146L;

	private String data;

	public BasicResponse() {
	}

	/**
	 * data is kept as text (an object arrives as its JSON text); it stays null when missing or null.
	 */
	public BasicResponse(JSONObject jObject) throws JSONException {
		super(jObject);
		if (!jObject.isNull("data")) {
			data = jObject.getString("data");
		}
	}

	public String getData() {
		return data;
	}
}
