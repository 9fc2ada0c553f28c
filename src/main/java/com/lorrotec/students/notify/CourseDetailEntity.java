/*
 * Holds the details of one course notification parsed from a JSON object: date, begin and end,
 * class description, master_name and an integer status, plus the inherited t, v and now fields.
 * Each key is copied only when present and not JSON null. Missing keys leave Java defaults, which
 * are null for strings and 0 for ints.
 */
package com.lorrotec.students.notify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情
 */
public class CourseDetailEntity extends BaseNotifyEntity {
	private static final long serialVersionUID = -3592437540779458433L;
	private String end;
	private String begin;
	private String course_date;
	private String class_desc;
	private String master_name;
	private int status;
	public CourseDetailEntity(){
		
	}
	/**
	 * getInt throws JSONException when t, v or status holds a value that cannot be read as a
	 * number. getString accepts any value and turns it into text.
	 */
	public CourseDetailEntity(JSONObject object)throws JSONException {
		if (!object.isNull("t")) {
			t = object.getInt("t");
		}
		if (!object.isNull("v")) {
			v = object.getInt("v");
		}
		if (!object.isNull("now")) {
			now = object.getString("now");
		}
		if (!object.isNull("course_date")) {
			course_date = object.getString("course_date");
		}
		if (!object.isNull("master_name")) {
			master_name = object.getString("master_name");
		}
		if (!object.isNull("begin")) {
			begin = object.getString("begin");
		}
		if (!object.isNull("end")) {
			end = object.getString("end");
		}
		if (!object.isNull("class_desc")) {
			class_desc = object.getString("class_desc");
		}
		if (!object.isNull("status")) {
			status = object.getInt("status");
		}
	}
	/**
	 * The t, v and now accessors only forward to the inherited versions.
	 */
	public int getT() {
		return super.getT();
	}

	public void setT(int t) {
		super.setT(t);
	}

	public int getV() {
		return super.getV();
	}

	public void setV(int v) {
		super.setV(v);
	}

	public String getNow() {
		return super.getNow();
	}

	public void setNow(String now) {
		super.setNow(now);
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

	public String getMaster_name() {
		return master_name;
	}

	public void setMaster_name(String master_name) {
		this.master_name = master_name;
	}

	public String getCourse_date() {
		return course_date;
	}

	public void setCourse_date(String course_date) {
		this.course_date = course_date;
	}

	public String getClass_desc() {
		return class_desc;
	}

	public void setClass_desc(String class_desc) {
		this.class_desc = class_desc;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getStatus() {
		return status;
	}

}
