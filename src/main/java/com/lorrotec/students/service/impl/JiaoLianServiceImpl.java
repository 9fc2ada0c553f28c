/*
 * Sends coach (master) listing, search, detail and bookmark requests to the remote API. Every
 * method follows the same path: it rebuilds paramMap from whichever arguments are non-null, posts
 * it through SendPost.sendPostRequest, and wraps the JSON reply in a typed response object.
 * Nothing is cached between calls. A reply that is not valid JSON surfaces to the caller as
 * JSONException.
 */
package com.lorrotec.students.service.impl;

import com.lorrotec.students.entity.CollectMasterEntity;
import com.lorrotec.students.entity.GuangChangEntity;
import com.lorrotec.students.request.GuangChangRequest;
import com.lorrotec.students.response.JiaoLianDetailResponse;
import com.lorrotec.students.response.ZhiShiListResponse;
import com.lorrotec.students.service.JiaoLianService;
import com.lorrotec.students.tools.SendPost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaoLianServiceImpl implements JiaoLianService{
	
	/**
	 * Shared request map. Each method replaces it with a new map before filling it, so no key
	 * carries over from an earlier call.
	 */
	Map<String,String> paramMap = new HashMap<String,String>();

	@Override
	public GuangChangEntity getGuangChang(GuangChangRequest req) throws JSONException {
		paramMap = new HashMap<String,String>();
		if(req.getLicense()!=null) paramMap.put("license", req.getLicense());
		if(req.getCur_page()!=null) paramMap.put("cur_page", req.getCur_page());
		if(req.getPage_size()!=null) paramMap.put("page_size", req.getPage_size());
		if(req.getComment()!=null) paramMap.put("comment", req.getComment());
		if(req.getTrainee()!=null) paramMap.put("trainee", req.getTrainee());
		if(req.getPrice()!=null) paramMap.put("price", req.getPrice());
		if(req.getLat()!=null) paramMap.put("lat", req.getLat());
		if(req.getLng()!=null) paramMap.put("lng", req.getLng());
		if(req.getCity()!=null) paramMap.put("city", req.getCity());
		String result = SendPost.sendPostRequest(paramMap, "https://api.drivingschool.example/trainee/master/list");
		return new GuangChangEntity(new JSONObject(result));
	}

	@Override
	public GuangChangEntity searchGuangChang(GuangChangRequest req) throws JSONException {
		paramMap = new HashMap<String,String>();
		// Unlike the other fields, query is also skipped when it is the empty string, so a blank
		// search posts no query key at all.
		if(req.getQuery()!=null&&!"".equals(req.getQuery())) paramMap.put("query", req.getQuery());
		if(req.getLicense()!=null) paramMap.put("license", req.getLicense());
		if(req.getCur_page()!=null) paramMap.put("cur_page", req.getCur_page());
		if(req.getPage_size()!=null) paramMap.put("page_size", req.getPage_size());
		if(req.getComment()!=null) paramMap.put("comment", req.getComment());
		if(req.getTrainee()!=null) paramMap.put("trainee", req.getTrainee());
		if(req.getPrice()!=null) paramMap.put("price", req.getPrice());
		if(req.getLat()!=null) paramMap.put("lat", req.getLat());
		if(req.getLng()!=null) paramMap.put("lng", req.getLng());
		if(req.getCity()!=null) paramMap.put("city", req.getCity());
		String result = SendPost.sendPostRequest(paramMap, "https://api.drivingschool.example/trainee/master/search");
		return new GuangChangEntity(new JSONObject(result));
	}

	@Override
	public JiaoLianDetailResponse getDetail(String master_id,String token) throws JSONException {
		paramMap = new HashMap<String,String>();
		if(master_id!=null) paramMap.put("master_id", master_id);
    	if(token!=null) paramMap.put("token", token);
		String result = SendPost.sendPostRequest(paramMap, "https://api.drivingschool.example/trainee/master/info");
		return new JiaoLianDetailResponse(new JSONObject(result));
	}

	@Override
	public CollectMasterEntity getStoreList(String ctype,String currpage,String pagesize,String token) throws JSONException {
		paramMap = new HashMap<String,String>();
		if(currpage!=null) paramMap.put("currpage", currpage);
    	if(pagesize!=null) paramMap.put("pagesize", pagesize);
    	if(ctype!=null) paramMap.put("ctype", ctype);
    	if(token!=null) paramMap.put("token", token);
		// getStoreZhishiList posts to this same endpoint with the same keys. Only the parsed type
		// differs, and ctype decides which kind of stored item comes back.
		String result = SendPost.sendPostRequest(paramMap, "https://api.drivingschool.example/trainee/store/listStore");
		return new CollectMasterEntity(new JSONObject(result));
	}

	@Override
	public GuangChangEntity getSeacherMaster(String keyword,String token) throws JSONException {
		paramMap = new HashMap<String,String>();
		if(keyword!=null) paramMap.put("name", keyword);
    	if(token!=null) paramMap.put("token", token);
		String result = SendPost.sendPostRequest(paramMap, "https://api.drivingschool.example/trainee/store/findTeacher");
		return new GuangChangEntity(new JSONObject(result));
	}

	@Override
	public ZhiShiListResponse getStoreZhishiList(String ctype,String currpage,String pagesize,String token) throws JSONException {
		paramMap = new HashMap<String,String>();
		if(currpage!=null) paramMap.put("currpage", currpage);
    	if(pagesize!=null) paramMap.put("pagesize", pagesize);
    	if(ctype!=null) paramMap.put("ctype", ctype);
    	if(token!=null) paramMap.put("token", token);
		String result = SendPost.sendPostRequest(paramMap, "https://api.drivingschool.example/trainee/store/listStore");
		return new ZhiShiListResponse(new JSONObject(result));
	}

}
