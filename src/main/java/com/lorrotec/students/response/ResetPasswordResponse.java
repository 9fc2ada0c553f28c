package com.lorrotec.students.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of resetPassword: data is the message shown to the user, code 0 means the password was reset.
 */
public class ResetPasswordResponse extends BasicResponse {

	private static final long serialVersionUID = 3971126405054957624L;

	public ResetPasswordResponse() {
	}

	public ResetPasswordResponse(JSONObject jObject) throws JSONException {
		super(jObject);
	}
}
