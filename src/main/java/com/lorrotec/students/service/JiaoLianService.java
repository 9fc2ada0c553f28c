/*
 * Declares lookups on the server for GuangChang listings, one JiaoLian detail, stored lists and
 * keyword search. Every method passes a JSONException from parsing back to its caller.
 */
package com.lorrotec.students.service;

import com.lorrotec.students.entity.CollectMasterEntity;
import com.lorrotec.students.entity.GuangChangEntity;
import com.lorrotec.students.request.GuangChangRequest;
import com.lorrotec.students.response.JiaoLianDetailResponse;
import com.lorrotec.students.response.ZhiShiListResponse;

import org.json.JSONException;

public interface JiaoLianService {
	
	public GuangChangEntity getGuangChang(GuangChangRequest params) throws JSONException;
	
	/**
	 * Takes the same GuangChangRequest as getGuangChang and returns the same entity type.
	 */
	public GuangChangEntity searchGuangChang(GuangChangRequest params) throws JSONException;
	
	public JiaoLianDetailResponse getDetail(String master_id,String token) throws JSONException;
	
	/**
	 * currpage and pagesize pass as strings, so any number formatting is the caller's job.
	 */
	public CollectMasterEntity getStoreList(String ctype,String currpage,String pagesize,String token) throws JSONException;
	
	/**
	 * Takes only a keyword and a token, with no paging arguments.
	 */
	public GuangChangEntity getSeacherMaster(String keyword,String token) throws JSONException;
	
	/**
	 * Takes the same ctype, currpage, pagesize and token as getStoreList, but returns a
	 * ZhiShiListResponse instead of a CollectMasterEntity.
	 */
	public ZhiShiListResponse getStoreZhishiList(String ctype,String currpage,String pagesize,String token) throws JSONException;
}
