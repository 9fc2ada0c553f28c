/*
 * Books a course by posting the four arguments as form fields and wrapping the JSON reply in an
 * OrderCourseResponse. Parsing throws JSONException when the reply is not a JSON object.
 */
package com.lorrotec.students.service.impl;

import com.lorrotec.students.response.OrderCourseResponse;
import com.lorrotec.students.service.TraineeCourseService;
import com.lorrotec.students.tools.SendPost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TraineeCourseServiceImpl implements TraineeCourseService{

	Map<String, String> paramMap = new HashMap<String, String>();
	@Override
	public OrderCourseResponse orderCourse(String token, String master_id,
			String class_type,String async) throws JSONException {
		paramMap = new HashMap<String, String>();
		// Unlike the other services, no argument is null-checked here, so all four keys are always
		// put, even with null values. The async argument is sent under the key type.
		paramMap.put("token", token);
		paramMap.put("master_id", master_id);
		paramMap.put("class_type", class_type);
		paramMap.put("type", async);
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/course/orderCourse");
		return new OrderCourseResponse(new JSONObject(result));
	}

}
