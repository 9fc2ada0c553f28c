package com.lorrotec.students.response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse implements Serializable {

	private static final long serialVersionUID = -3440061414071692254L;

	public int code;
	public String msg;

	public BaseResponse() {
	}

	/** Reads the envelope's code and msg, each left at its default when missing or null. */
	protected BaseResponse(JSONObject jObject) throws JSONException {
		if (!jObject.isNull("code")) {
			code = jObject.getInt("code");
		}
		if (!jObject.isNull("msg")) {
			msg = jObject.getString("msg");
		}
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
