/*
 * Holds a class push parsed from JSON: class id, m_name, begin, end and desc, alongside the
 * inherited t, v and now. Absent or JSON-null keys are skipped and keep their defaults.
 * TotalMessageFragment passes the whole object as an Intent extra for both class and make-up class
 * messages.
 */
package com.lorrotec.students.notify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程开课推送
 */
public class PushClassEntity extends BaseNotifyEntity {
	private static final long serialVersionUID = -3592437540779458433L;
	private String end;
	private String begin;
	private String class_id;
	private String desc;
	private String m_name;
	public PushClassEntity(){
		
	}
	public PushClassEntity(JSONObject object)throws JSONException {
		if (!object.isNull("t")) {
			t = object.getInt("t");
		}
		if (!object.isNull("v")) {
			v = object.getInt("v");
		}
		if (!object.isNull("now")) {
			now = object.getString("now");
		}
		// class_id is kept as a string here, unlike the int class_id in the course start and end
		// notices.
		if (!object.isNull("class_id")) {
			class_id = object.getString("class_id");
		}
		if (!object.isNull("m_name")) {
			m_name = object.getString("m_name");
		}
		if (!object.isNull("begin")) {
			begin = object.getString("begin");
		}
		if (!object.isNull("end")) {
			end = object.getString("end");
		}
		if (!object.isNull("desc")) {
			desc = object.getString("desc");
		}
	}
	/**
	 * These overrides only delegate to the inherited accessors.
	 */
	@Override
	public int getT() {
		return super.getT();
	}

	@Override
	public void setT(int t) {
		super.setT(t);
	}

	@Override
	public int getV() {
		return super.getV();
	}

	@Override
	public void setV(int v) {
		super.setV(v);
	}

	@Override
	public String getNow() {
		return super.getNow();
	}

	@Override
	public void setNow(String now) {
		super.setNow(now);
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
