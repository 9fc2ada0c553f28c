package com.lorrotec.students.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of requestPwdReset: on code 0, data is the token that resetPassword takes.
 */
public class RequestPwdResetResponse extends BasicResponse {

	private static final long serialVersionUID = -5721372710428367712L;

	public RequestPwdResetResponse(JSONObject jObject) throws JSONException {
		super(jObject);
	}
}
