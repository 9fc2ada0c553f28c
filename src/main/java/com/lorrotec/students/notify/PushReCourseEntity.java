/*
 * Holds the fields of a course push notification, filled either through setters or from a JSON
 * payload; the type, visibility and time values it exposes live in the inherited BaseNotifyEntity
 * fields t, v and now.
 */
package com.lorrotec.students.notify;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReCourseEntity extends BaseNotifyEntity{
	private static final long serialVersionUID = 7950969665106228557L;
	private String class_id;
	private String m_name;
	private String begin;
	private String end;
	private String desc;

	public PushReCourseEntity(){
		
	}
	/**
	 * Copies each key only when it is present and not JSON null, so a missing key leaves its
	 * string field null and t and v at 0; a present but non-numeric t or v makes getInt throw
	 * JSONException, which the caller must handle.
	 */
	public PushReCourseEntity(JSONObject data) throws JSONException {
		if (!data.isNull("t")) {
			this.t = data.getInt("t");
		}
		if (!data.isNull("v")) {
			this.v = data.getInt("v");
		}
		if (!data.isNull("now")) {
			this.now = data.getString("now");
		}
		if (!data.isNull("class_id")) {
			this.class_id = data.getString("class_id");
		}
		if (!data.isNull("m_name")) {
			this.m_name = data.getString("m_name");
		}
		if (!data.isNull("begin")) {
			this.begin = data.getString("begin");
		}
		if (!data.isNull("end")) {
			this.end = data.getString("end");
		}
		if (!data.isNull("desc")) {
			this.desc = data.getString("desc");
		}
	}
	/**
	 * Type, visibility and creation time are exposed under these names but are stored in the
	 * inherited t, v and now.
	 */
	public int getType() {
		return t;
	}

	public void setType(int type) {
		this.t = type;
	}

	public int getVisible() {
		return v;
	}

	public void setVisible(int visible) {
		this.v = visible;
	}

	public String getCreate_time() {
		return now;
	}

	public void setCreate_time(String create_time) {
		this.now = create_time;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getM_name() {
		return m_name;
	}
	public void setM_name(String m_name) {
		this.m_name = m_name;
	}
	public String getBegin() {
		return begin;
	}
	public void setBegin(String begin) {
		this.begin = begin;
	}
	public String getEnd() {
		return end;
	}
	public void setEnd(String end) {
		this.end = end;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}

	
	
}
