/*
 * Declares the actions a user can take on notices, keyed by order_id, class_id or schedule_id.
 * Every method returns a BasicResponse, takes the user token as its last argument, and passes a
 * JSONException from parsing back to the caller.
 */
package com.lorrotec.students.service;

import com.lorrotec.students.response.BasicResponse;

import org.json.JSONException;

public interface PushNoticeService {
	
	/**
	 * Works on an order_id, as replyOrder does. Most of the other methods here take a class_id.
	 */
	public BasicResponse getCoursesDetail(String order_id,String token)throws JSONException;
	
	public BasicResponse confirmClass(String class_id,String token)throws JSONException;
	
	/**
	 * The only method here that takes nothing but the token.
	 */
	public BasicResponse cancelOrder(String token)throws JSONException;
	
	/**
	 * complain_type and comment pass as free strings, with no set of allowed values shown here.
	 */
	public BasicResponse complain(String class_id,String comment,String complain_type,String token)throws JSONException;

	public BasicResponse finishCourses(String class_id,String token)throws JSONException;
	
	/**
	 * The score is a string, so this signature enforces no numeric range.
	 */
	public BasicResponse comment(String class_id,String score,String comment,String reword,String reason_type,String change_master,String token)throws JSONException;
	
	public BasicResponse refuseClass(String class_id,String token)throws JSONException;
	
	/**
	 * type passes as a string, so the meaning of each value rests with the server.
	 */
	public BasicResponse replyOrder(String order_id, String type,String token) throws JSONException;

	/**
	 * action passes as a string and is keyed by schedule_id, the only such key here.
	 */
	public BasicResponse starAndStop(String schedule_id,String action,String token) throws JSONException;
}
