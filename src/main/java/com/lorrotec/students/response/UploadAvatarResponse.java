package com.lorrotec.students.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of uploadAvatar: on code 0, data is the address of the new avatar.
 */
public class UploadAvatarResponse extends BasicResponse {

	private static final long serialVersionUID = 7771949016669425146L;

	public UploadAvatarResponse(JSONObject jObject) throws JSONException {
		super(jObject);
	}
}
