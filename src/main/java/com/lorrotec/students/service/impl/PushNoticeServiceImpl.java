/*
 * Sends trainee course actions to the remote service as form posts and wraps each JSON reply in a
 * BasicResponse. Every method follows the same path. It replaces the shared paramMap with a fresh
 * map and copies each non-null argument into it under the server's field name. It then hands the
 * map to SendPost.sendPostRequest with that action's endpoint and parses the returned text with
 * JSONObject, which throws JSONException when the reply is not a JSON object. The methods share no
 * other state and need no particular call order.
 */
package com.lorrotec.students.service.impl;

import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.service.PushNoticeService;
import com.lorrotec.students.tools.SendPost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNoticeServiceImpl implements PushNoticeService {
	/**
	 * Scratch map for the form fields. Each method assigns a new HashMap before filling it, so
	 * keys from an earlier call, such as score or comment, are never carried into the next
	 * request.
	 */
	Map<String, String> paramMap = new HashMap<String, String>();

	@Override
	public BasicResponse confirmClass(String class_id, String token)
			throws JSONException {
		paramMap = new HashMap<String, String>();
		// A null argument is left out of the form entirely rather than sent as an empty field. The
		// same rule applies to every parameter in this class.
		if (class_id != null) {
			paramMap.put("class_id", class_id);
		}
		if (token != null) {
			paramMap.put("token", token);
		}
		String result = SendPost.sendPostRequest(paramMap,
				"https://api.service.example/trainee/course/confirm");
		return new BasicResponse(new JSONObject(result));
	}

	@Override
	public BasicResponse refuseClass(String class_id, String token)
			throws JSONException {
		paramMap = new HashMap<String, String>();
		if (class_id != null) {
			paramMap.put("class_id", class_id);
		}
		if (token != null) {
			paramMap.put("token", token);
		}
		String result = SendPost.sendPostRequest(paramMap,
				"https://api.service.example/trainee/course/reject");
		return new BasicResponse(new JSONObject(result));
	}

	@Override
	public BasicResponse cancelOrder(String token) throws JSONException {
		// Only the token is sent here; no class or order id goes with the cancel request.
		paramMap = new HashMap<String, String>();
		if (token != null) {
			paramMap.put("token", token);
		}
		String result = SendPost.sendPostRequest(paramMap,
				"https://api.service.example/trainee/course/cancelOrder");
		return new BasicResponse(new JSONObject(result));
	}

	@Override
	public BasicResponse finishCourses(String class_id, String token)
			throws JSONException {
		paramMap = new HashMap<String, String>();
		if (class_id != null) {
			paramMap.put("class_id", class_id);
		}
		if (token != null) {
			paramMap.put("token", token);
		}
		String result = SendPost.sendPostRequest(paramMap,
				"https://api.service.example/trainee/course/finishClass");
		return new BasicResponse(new JSONObject(result));
	}

	@Override
	public BasicResponse getCoursesDetail(String order_id, String token)
			throws JSONException {
		paramMap = new HashMap<String, String>();
		if (order_id != null) {
			// The order_id argument is sent under the key orderId, while replyOrder sends its
			// order id under order_id.
			paramMap.put("orderId", order_id);
		}
		if (token != null) {
			paramMap.put("token", token);
		}
		String result = SendPost.sendPostRequest(paramMap,
				"https://api.service.example/trainee/course/getPlanDetail");
		return new BasicResponse(new JSONObject(result));
	}

	@Override
	public BasicResponse comment(String class_id, String score, String comment,
			String reword, String reason_type, String change_master, String token)
			throws JSONException {
		paramMap = new HashMap<String, String>();
		// Each of the seven fields is optional on its own. For example, a call where only
		// class_id, score and token are non-null posts exactly those three keys and omits comment,
		// reword, reason_type and change_master.
		if (class_id != null) {
			paramMap.put("class_id", class_id);
		}
		if (score != null) {
			paramMap.put("score", score);
		}
		if (comment != null) {
			paramMap.put("comment", comment);
		}
		if (reword != null) {
			paramMap.put("reword", reword);
		}
		if (reason_type != null) {
			paramMap.put("reason_type", reason_type);
		}
		if (change_master != null) {
			paramMap.put("change_master", change_master);
		}
		if (token != null) {
			paramMap.put("token", token);
		}
		String result = SendPost.sendPostRequest(paramMap,
				"https://api.service.example/trainee/course/comment");
		return new BasicResponse(new JSONObject(result));
	}

	@Override
	public BasicResponse complain(String class_id, String comment,
			String complain_type, String token) throws JSONException {
		paramMap = new HashMap<String, String>();
		// complain sends its text under the same comment key that comment uses, alongside
		// complain_type instead of a score.
		if (class_id != null) {
			paramMap.put("class_id", class_id);
		}
		if (comment != null) {
			paramMap.put("comment", comment);
		}
		if (complain_type != null) {
			paramMap.put("complain_type", complain_type);
		}
		if (token != null) {
			paramMap.put("token", token);
		}
		String result = SendPost.sendPostRequest(paramMap,
				"https://api.service.example/trainee/course/complain");
		return new BasicResponse(new JSONObject(result));
	}

	//回复预约接口
	@Override
	public BasicResponse replyOrder(String order_id, String type, String token)
			throws JSONException {
		paramMap = new HashMap<String, String>();
		// type is passed through unchanged; this method does not check or translate its value.
		if (order_id != null) {
			paramMap.put("order_id", order_id);
		}
		if (type != null) {
			paramMap.put("type", type);
		}
		if (token != null) {
			paramMap.put("token", token);
		}
		String result = SendPost.sendPostRequest(paramMap,
				"https://api.service.example/trainee/course/replyOrder");
		return new BasicResponse(new JSONObject(result));
	}

	//开始结束接口
	@Override
	public BasicResponse starAndStop(String schedule_id, String action,
			String token) throws JSONException {
		paramMap = new HashMap<String, String>();
		// schedule_id and action are forwarded as given, so the same method serves both start and
		// stop, depending only on the action string the caller supplies.
		if (schedule_id != null) {
			paramMap.put("schedule_id", schedule_id);
		}
		if (action != null) {
			paramMap.put("action", action);
		}
		if (token != null) {
			paramMap.put("token", token);
		}
		String result = SendPost.sendPostRequest(paramMap,
				"https://api.service.example/trainee/course/practiceCar");
		return new BasicResponse(new JSONObject(result));
	}

}
