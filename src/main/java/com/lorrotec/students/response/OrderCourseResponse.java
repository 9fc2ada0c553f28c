package com.lorrotec.students.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of orderCourse: code 0 means booked; for codes 100 and 110 data is the JSON text of the coach already booked or bound ({master_name, contact_num, avatar}).
 */
public class OrderCourseResponse extends BasicResponse {

	private static final long serialVersionUID = 3409402933306008681L;

	public OrderCourseResponse(JSONObject jObject) throws JSONException {
		super(jObject);
	}
}
