package com.lorrotec.students.service;

import com.lorrotec.students.response.BasicResponse;

import org.json.JSONException;

/**
 * Every action returns a BasicResponse and declares JSONException.
 */
public interface PushNoticeService {
	
	public BasicResponse getCoursesDetail(String token,String secne)throws JSONException;
	
	public BasicResponse confirmClass(String token,String secne)throws JSONException;
	
	/**
	 * The only method here that takes no token, just the order number.
	 */
	public BasicResponse cancelOrder(String orderNo)throws JSONException;
	
	public BasicResponse complain(String token,String orderNo,String extaId,String content)throws JSONException;

	public BasicResponse finishCourses(String token,String orderNo)throws JSONException;
	
	/**
	 * The three scores are strings, so this signature enforces no numeric range.
	 */
	public BasicResponse comment(String token,String orderNo,String extaId,String comment,String portrayScore,String qualityScore,String serviceScore)throws JSONException;
	
	public BasicResponse refuseClass(String token,String extra)throws JSONException;
	
	public BasicResponse replyOrder(String token, String extra,String uuid) throws JSONException;

	public BasicResponse starAndStop(String token,String teacherId,String stop) throws JSONException;
}
