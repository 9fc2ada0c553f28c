/*
 * Wraps the result of KaoshiService.submitAnswer. The code and msg values are copied when present,
 * and a MockExamSubmitEntity is built from data with no check on code.
 */
package com.lorrotec.students.response;

import com.lorrotec.students.entity.MockExamSubmitEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class MockExamSubmitResponse extends BaseResponse {
	private static final long serialVersionUID = -7955839756017217108L;
	
	public MockExamSubmitEntity entity;
	
	public MockExamSubmitEntity getEntity() {
		return entity;
	}

	public void setEntity(MockExamSubmitEntity entity) {
		this.entity = entity;
	}

	public MockExamSubmitResponse() {
		super();
	}
	
	public MockExamSubmitResponse(JSONObject jObject)
			throws JSONException {
		if (!jObject.isNull("code")) {
			this.code = jObject.getInt("code");
		}
		if (!jObject.isNull("msg")) {
			this.msg = jObject.getString("msg");
		}
		if (!jObject.isNull("data")) {
			// Unlike the other replies, data is taken directly as a nested JSONObject rather than
			// re-parsed from text. A data value that is not an object throws JSONException.
			JSONObject ob = jObject.getJSONObject("data");
			entity = new MockExamSubmitEntity(ob);
		}
	}
}
