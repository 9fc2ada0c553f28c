/*
 * Holds the trainee profile that UserService.getUser returns. The code and msg values are copied
 * when present, and when data is not null its text is parsed into a TraineeEntity, whatever the
 * code.
 */
package com.lorrotec.students.response;

import com.lorrotec.students.entity.TraineeEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class TraineeResponse extends BaseResponse{
	
	
	private static final long serialVersionUID = 8931348668912614435L;
	
	TraineeEntity detail;
	
	public TraineeResponse() {
	}

	
	public TraineeResponse(JSONObject jObject)
			throws JSONException {
		if (!jObject.isNull("code")) {
			this.code = jObject.getInt("code");
		}
		if (!jObject.isNull("msg")) {
			this.msg = jObject.getString("msg");
		}
		if (!jObject.isNull("data")) {
			// The text is parsed again into a JSONObject. Text that is not an object throws
			// JSONException, and detail stays null when data is absent.
			String obj =  jObject.getString("data");
			JSONObject object = new JSONObject(obj);
			detail = new TraineeEntity(object);
		}
	}

	public TraineeEntity getDetail() {
		return detail;
	}
	public void setDetail(TraineeEntity detail) {
		this.detail = detail;
	}
	
	
}
