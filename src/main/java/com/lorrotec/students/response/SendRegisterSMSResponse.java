package com.lorrotec.students.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of sendRegisterSMS: code 0 means the code was sent, otherwise msg says why.
 */
public class SendRegisterSMSResponse extends BasicResponse {

	private static final long serialVersionUID = 6676431500032334250L;

	public SendRegisterSMSResponse() {
	}

	public SendRegisterSMSResponse(JSONObject jObject) throws JSONException {
		super(jObject);
	}
}
