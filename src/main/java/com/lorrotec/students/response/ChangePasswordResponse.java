package com.lorrotec.students.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of changePassword: code 0 means the password was changed, otherwise msg says why.
 */
public class ChangePasswordResponse extends BasicResponse {

	private static final long serialVersionUID = -4127479376236668318L;

	public ChangePasswordResponse(JSONObject jObject) throws JSONException {
		super(jObject);
	}
}
