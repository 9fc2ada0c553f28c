package com.lorrotec.students.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of sendPwdResetSMS: code 0 means the code was sent.
 */
public class SendPwdResetSMSResponse extends BasicResponse {

	private static final long serialVersionUID = 7091902038159989531L;

	public SendPwdResetSMSResponse() {
	}

	public SendPwdResetSMSResponse(JSONObject jObject) throws JSONException {
		super(jObject);
	}
}
