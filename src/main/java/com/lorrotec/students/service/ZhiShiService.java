/*
 * Declares a paged list fetch and a detail fetch for ZhiShi entries. getZhiShiDetail takes no
 * token, only a code and a markRead value.
 */
package com.lorrotec.students.service;

import com.lorrotec.students.response.ZhiShiDetailResponse;
import com.lorrotec.students.response.ZhiShiListResponse;

import org.json.JSONException;

public interface ZhiShiService {

	public ZhiShiListResponse getZhiShiList(String section, String page,String amount,String token) throws JSONException;
	
	public ZhiShiDetailResponse getZhiShiDetail(String code, String markRead) throws JSONException;
	

}
