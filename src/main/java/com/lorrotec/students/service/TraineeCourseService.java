package com.lorrotec.students.service;

import com.lorrotec.students.response.OrderCourseResponse;

import org.json.JSONException;

public interface TraineeCourseService {

	/**
	 * master_id, class_type and async all pass as strings; JSONException must be handled.
	 */
	public OrderCourseResponse orderCourse(String token,String master_id,String class_type,String async) throws  JSONException;
}
