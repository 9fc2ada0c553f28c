package com.lorrotec.students.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of sendUpdateContactSMS: code 0 means the code was sent to the new number.
 */
public class SendUpdateContactSMSResponse extends BasicResponse {

	private static final long serialVersionUID = -7310629656784199276L;

	public SendUpdateContactSMSResponse() {
	}

	public SendUpdateContactSMSResponse(JSONObject jObject) throws JSONException {
		super(jObject);
	}
}
