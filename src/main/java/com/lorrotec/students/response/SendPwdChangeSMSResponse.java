package com.lorrotec.students.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of sendPwdChangeSMS: code 0 means the code was sent.
 */
public class SendPwdChangeSMSResponse extends BasicResponse {

	private static final long serialVersionUID = 3956813635325055498L;

	public SendPwdChangeSMSResponse() {
	}

	public SendPwdChangeSMSResponse(JSONObject jObject) throws JSONException {
		super(jObject);
	}
}
