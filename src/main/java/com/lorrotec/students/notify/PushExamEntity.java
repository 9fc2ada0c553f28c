/*
 * Holds an exam push that can be built in two ways. The two-argument constructor reads a nested
 * data object for title, address, school name, master name, exam name, begin time, schedule id and
 * status. The one-argument constructor reads the top-level t, v, now, exam_score, result and
 * schedule_id. Each constructor leaves the fields the other one fills at their defaults, so which
 * getters return data depends on the constructor used.
 */
package com.lorrotec.students.notify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试推送
 */
public class PushExamEntity extends BaseNotifyEntity {
	private static final long serialVersionUID = -9197165255087796425L;
	private String title;
	private String address;
	private String school_name;
	private String master_name;
	private String begin_time;
	private String exam_name;
	private int status;
	public PushExamEntity() {

	}
	/**
	 * getJSONObject and the getInt calls for schedule_id and status have no isNull check. A reply
	 * missing data, schedule_id or status therefore throws JSONException instead of leaving a
	 * default, while the other keys stay optional.
	 */
	public PushExamEntity(JSONObject object,int type) throws JSONException {
		JSONObject j = object.getJSONObject("data");
		if (!j.isNull("title")) {
			title = j.getString("title");
		}
		if (!j.isNull("address")) {
			address = j.getString("address");
		}
		if (!j.isNull("school_name")) {
			school_name = j.getString("school_name");
		}
		if (!j.isNull("master_name")) {
			master_name = j.getString("master_name");
		}
		if (!j.isNull("exam_name")) {
			exam_name = j.getString("exam_name");
		}
		if (!j.isNull("begin_time")) {
			begin_time = j.getString("begin_time");
		}
		schedule_id = j.getInt("schedule_id");
		status = j.getInt("status");
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getMaster_name() {
		return master_name;
	}

	public void setMaster_name(String master_name) {
		this.master_name = master_name;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getExam_name() {
		return exam_name;
	}

	public void setExam_name(String exam_name) {
		this.exam_name = exam_name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Public, and filled by both constructors: from data in one, from the top level in the other.
	 */
	public int schedule_id;

	/**
	 * Every key here is optional: absent or JSON-null keys leave 0 or null, so a missing
	 * schedule_id reads back as 0.
	 */
	public PushExamEntity(JSONObject object) throws JSONException {
		if (!object.isNull("t")) {
			t = object.getInt("t");
		}
		if (!object.isNull("v")) {
			v = object.getInt("v");
		}
		if (!object.isNull("now")) {
			now = object.getString("now");
		}
		if (!object.isNull("exam_score")) {
			exam_score = object.getInt("exam_score");
		}
		if (!object.isNull("result")) {
			result = object.getString("result");
		}
		if (!object.isNull("schedule_id")) {
			schedule_id = object.getInt("schedule_id");
		}
	}

	public int getSchedule_id() {
		return schedule_id;
	}

	public void setSchedule_id(int schedule_id) {
		this.schedule_id = schedule_id;
	}

	/**
	 * getType, getVisible and getCreate_time read and write the inherited t, v and now.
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

	/**
	 * Filled only by the one-argument constructor, from the keys exam_score and result.
	 */
	public int exam_score;
	public String result;

	public int getExam_score() {
		return exam_score;
	}

	public void setExam_score(int exam_score) {
		this.exam_score = exam_score;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
