/*
 * Wraps the JiaoLianDetailEntity returned by JiaoLianService.getDetail. The code and msg values
 * are copied when present, and the detail is built from data whenever data is not null, with no
 * check on code.
 */
package com.lorrotec.students.response;

import com.lorrotec.students.entity.JiaoLianDetailEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaoLianDetailResponse extends BaseResponse{
	
	
	private static final long serialVersionUID = -4371937862261684924L;
	
	JiaoLianDetailEntity detail;

	public JiaoLianDetailResponse() {
	}

	
	public JiaoLianDetailResponse(JSONObject jObject)
			throws JSONException {
		if (!jObject.isNull("code")) {
			this.code = jObject.getInt("code");
		}
		if (!jObject.isNull("msg")) {
			this.msg = jObject.getString("msg");
		}
		if (!jObject.isNull("data")) {
			// data is read as text and parsed again. detail is package-private, so code outside
			// this package must use getDetail.
			detail = new JiaoLianDetailEntity(new JSONObject(jObject.getString("data")));
		}
	}


	public JiaoLianDetailEntity getDetail() {
		return detail;
	}
	public void setDetail(JiaoLianDetailEntity detail) {
		this.detail = detail;
	}
	
	
}
