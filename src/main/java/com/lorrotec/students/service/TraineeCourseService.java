package com.lorrotec.students.service;

import com.lorrotec.students.response.OrderCourseResponse;

import org.json.JSONException;

public interface TraineeCourseService {

	/**
	 * status, teacherId and page all pass as strings; JSONException must be handled.
	 */
	public OrderCourseResponse orderCourse(String token,String status,String teacherId,String page) throws  JSONException;
}
