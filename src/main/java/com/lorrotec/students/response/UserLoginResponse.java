/*
 * Holds the reply to UserService.userLogin. The code and msg values are copied when present, and
 * the data value is kept as a single string.
 */
package com.lorrotec.students.response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginResponse extends BaseResponse {

	private static final long serialVersionUID = 8251425771242611185L;

	private String token;

	public UserLoginResponse() {

	}

	public UserLoginResponse(JSONObject jObject) throws JSONException {
		if (!jObject.isNull("code")) {
			this.code = jObject.getInt("code");
		}
		if (!jObject.isNull("msg")) {
			this.msg = jObject.getString("msg");
		}
		if (!jObject.isNull("data")) {
			// data is taken as the token text itself, not as an object. It stays null when data is
			// absent.
			token = jObject.getString("data");
		}
	}

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
