/*
 * Parses a server response into an about-page text and a telephone value, filling the status code
 * and message that it shares with other responses through BaseResponse. The no-argument
 * constructor leaves every field unset.
 */
package com.lorrotec.students.entity;

import com.lorrotec.students.response.BaseResponse;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutEntity extends BaseResponse implements Serializable{
	
	//{"code":"200","msg":"ok","data":{"introduce_content":"","telephone":""}}
	
	private static final long serialVersionUID = -1580247808501290709L;

	private String introduce_content;
	private String telephone;
	public String getIntroduce_content() {
		return introduce_content;
	}
	public void setIntroduce_content(String introduce_content) {
		this.introduce_content = introduce_content;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	
	public AboutEntity() {
		super();
	}
	
	public AboutEntity(JSONObject jsonObject) throws JSONException {
		// code and msg are not declared here, so they come from BaseResponse. Each is set only
		// when its key is present and not JSON null; otherwise it keeps its default.
		if(!jsonObject.isNull("code")){
			code = jsonObject.getInt("code");
		}
		if(!jsonObject.isNull("msg")){
			msg = jsonObject.getString("msg");
		}
		// When data is present, both keys must exist inside it, because getString throws
		// JSONException on a missing key.
		if(!jsonObject.isNull("data")){
			setIntroduce_content(jsonObject.getJSONObject("data").getString("introduce_content"));
			setTelephone(jsonObject.getJSONObject("data").getString("telephone"));
		}
	}

}
