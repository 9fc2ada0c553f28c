/*
 * Wraps the ZhiShiDetailEntity returned by ZhiShiService.getZhiShiDetail. The code and msg values
 * are copied when present, and data is parsed from text into the entity, with no check on code.
 */
package com.lorrotec.students.response;

import com.lorrotec.students.entity.ZhiShiDetailEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiShiDetailResponse extends BaseResponse{
	
	
	private static final long serialVersionUID = 3723279064403862486L;
	
	ZhiShiDetailEntity detail;

	public ZhiShiDetailResponse() {
	}

	
	public ZhiShiDetailResponse(JSONObject jObject)
			throws JSONException {
		if (!jObject.isNull("code")) {
			this.code = jObject.getInt("code");
		}
		if (!jObject.isNull("msg")) {
			this.msg = jObject.getString("msg");
		}
		if (!jObject.isNull("data")) {
			String obj =  jObject.getString("data");
			JSONObject object = new JSONObject(obj);
			// detail stays null when data is null. It is package-private, so code outside this
			// package uses getDetail.
			detail = new ZhiShiDetailEntity(object);
		}
	}


	public ZhiShiDetailEntity getDetail() {
		return detail;
	}
	public void setDetail(ZhiShiDetailEntity detail) {
		this.detail = detail;
	}
	
	
	
	
}
