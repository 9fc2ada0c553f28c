package com.lorrotec.students.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of register: code 0 means the account was created, otherwise msg says why.
 */
public class UserRegisterResponse extends BasicResponse {

	private static final long serialVersionUID = 587473651824107829L;

	public UserRegisterResponse() {
	}

	public UserRegisterResponse(JSONObject jObject) throws JSONException {
		super(jObject);
	}
}
