/*
 * Holds a course-about-to-start notice parsed from JSON: class id, description, begin and end,
 * m_name and m_id, plus the inherited t, v and now. Each key is copied only when present and not
 * JSON null; otherwise the field is left null or 0.
 */
package com.lorrotec.students.notify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程即将开始
 */
public class CourseStartEntity extends BaseNotifyEntity {
	private static final long serialVersionUID = 1861090394532404131L;
	private int class_id;
	private String desc;
	private String begin;
	private String end;
	private String m_name;
	private String m_id;

	public CourseStartEntity() {

	}

	/**
	 * The JSON keys desc, begin and end land in fields that the accessors expose as class_desc,
	 * begin_time and end_time. A non-numeric t, v or class_id throws JSONException.
	 */
	public CourseStartEntity(JSONObject object) throws JSONException {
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
		if (!object.isNull("desc")) {
			desc = object.getString("desc");
		}
		if (!object.isNull("begin")) {
			begin = object.getString("begin");
		}
		if (!object.isNull("end")) {
			end = object.getString("end");
		}
		if (!object.isNull("m_name")) {
			m_name = object.getString("m_name");
		}
		if (!object.isNull("m_id")) {
			m_id = object.getString("m_id");
		}
	}

	public String getM_id() {
		return m_id;
	}

	public void setM_id(String m_id) {
		this.m_id = m_id;
	}

	public void setM_name(String m_name) {
		this.m_name = m_name;
	}

	public String getM_name() {
		return m_name;
	}

	/**
	 * getType, getVisible and getCreate_time read and write the inherited t, v and now under other
	 * names, so getType returns the value parsed from key t.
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

	/**
	 * Returns the field filled from the JSON key desc.
	 */
	public String getClass_desc() {
		return desc;
	}

	public void setClass_desc(String class_desc) {
		this.desc = class_desc;
	}

	public String getBegin_time() {
		return begin;
	}

	public void setBegin_time(String begin_time) {
		this.begin = begin_time;
	}

	public String getEnd_time() {
		return end;
	}

	public void setEnd_time(String end_time) {
		this.end = end_time;
	}
}
