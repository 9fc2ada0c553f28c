/*
 * Holds a course-ended notice parsed from JSON: a class id and an m_id and m_name pair, alongside
 * the inherited t, v and now. Keys that are absent or JSON null are skipped and keep their
 * defaults.
 */
package com.lorrotec.students.notify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程结束
 */
public class CourseEndEntity extends BaseNotifyEntity {
	private static final long serialVersionUID = 1861090394532404131L;
	private int class_id;
	private String m_id;
	private String m_name;
	public CourseEndEntity() {
		
	}

	/**
	 * class_id is read as an int, so a non-numeric value throws JSONException; m_id is kept as a
	 * string.
	 */
	public CourseEndEntity(JSONObject object) throws JSONException {
		if (!object.isNull("t")) {
			t = object.getInt("t");
		}
		if (!object.isNull("v")) {
			v = object.getInt("v");
		}
		if (!object.isNull("now")) {
			now = object.getString("now");
		}
		if (!object.isNull("class_id")) {
			class_id = object.getInt("class_id");
		}
		if (!object.isNull("m_id")) {
			m_id = object.getString("m_id");
		}
		if (!object.isNull("m_name")) {
			m_name = object.getString("m_name");
		}
	}

	/**
	 * getType, getVisible and getCreate_time are other names that read and write the inherited t,
	 * v and now fields.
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

	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public String getM_id() {
		return m_id;
	}

	public void setM_id(String m_id) {
		this.m_id = m_id;
	}

	public String getM_name() {
		return m_name;
	}

	public void setM_name(String m_name) {
		this.m_name = m_name;
	}
}
