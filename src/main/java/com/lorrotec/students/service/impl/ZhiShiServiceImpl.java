/*
 * Builds form parameters, posts them through SendPost to a knowledge endpoint appended to
 * Constants.serverUrl, and parses the reply text into a JSONObject that the matching response
 * class wraps. Both methods replace the paramMap field with a new map before filling it.
 */
package com.lorrotec.students.service.impl;

import com.lorrotec.students.response.ZhiShiDetailResponse;
import com.lorrotec.students.response.ZhiShiListResponse;
import com.lorrotec.students.service.ZhiShiService;
import com.lorrotec.students.tools.Constants;
import com.lorrotec.students.tools.SendPost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiShiServiceImpl implements ZhiShiService {
	Map<String, String> paramMap = new HashMap<String, String>();
	/**
	 * 获取知识列表
	 */
	@Override
	public ZhiShiListResponse getZhiShiList(String section,String page, String amount,String token) throws JSONException {
		// A fresh map per call keeps keys from an earlier call, such as token or markRead, out of
		// this request.
		paramMap=new HashMap<String, String>();
		paramMap.put("section",section);
		paramMap.put("page", page);
		paramMap.put("amount",amount);
		// A null or empty token is left out entirely rather than sent as an empty value.
		if (token != null && token.length() > 0) {
			paramMap.put("token",token);
		}
		String result = SendPost.sendPostRequest(paramMap,
				Constants.serverUrl + Constants.KNOWLEDGE_PAGINATIONLISTITEMS);
		// Throws JSONException if the reply is not a JSON object, and that exception reaches the
		// caller.
		JSONObject object = new JSONObject(result);
		return new ZhiShiListResponse(object);
	}
	/**
	 * 获取知识详情
	 */
	@Override
	public ZhiShiDetailResponse getZhiShiDetail(String code,String markRead) throws JSONException {
		paramMap = new HashMap<String, String>();
		paramMap.put("code", code);
		paramMap.put("markRead", markRead);
		String result = SendPost.sendPostRequest(paramMap,
				Constants.serverUrl+ Constants.KNOWLEDGE_DETAIL);
		JSONObject object = new JSONObject(result);
		return new ZhiShiDetailResponse(object);
	}
}
