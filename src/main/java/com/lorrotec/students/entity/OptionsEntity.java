/*
 * Holds one answer option, its optChar and content strings, filled either through the setters or
 * from a JSON object where each key is copied only when present and not JSON null.
 */
package com.lorrotec.students.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionsEntity implements Serializable{
	
	
	private static final long serialVersionUID = -241481433859118454L;
	public String optChar;
	public String content;
	public OptionsEntity() {
		
		
	}
	public OptionsEntity(JSONObject json) throws JSONException{
		if(!json.isNull("optChar")){
			optChar = json.getString("optChar");
		}
		if(!json.isNull("content")){
			content = json.getString("content");
		}
	}
	public String getOptChar() {
		return optChar;
	}
	public void setOptChar(String optChar) {
		this.optChar = optChar;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	
	
}
