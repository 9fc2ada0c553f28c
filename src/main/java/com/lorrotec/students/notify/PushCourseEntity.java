/*
 * Holds a course push parsed from JSON; TotalMessageFragment sends its order id as the plantId
 * extra. The JSON constructor fills only t, v, now and order_id. master_name and listDates stay
 * null unless they are set through their setters.
 */
package com.lorrotec.students.notify;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 课程推送 **/
public class PushCourseEntity  extends BaseNotifyEntity{
	private static final long serialVersionUID = 7950969665106228557L;
	private String order_id;
	private String master_name;
	private List<String> listDates;
	public PushCourseEntity() {
		
	}
	public PushCourseEntity(JSONObject object) throws JSONException {
		if (!object.isNull("t")) {
			t = object.getInt("t");
		}
		if (!object.isNull("v")) {
			v = object.getInt("v");
		}
		if (!object.isNull("now")) {
			now = object.getString("now");
		}
		// order_id is read with getString, so a numeric id arrives in its text form.
		if (!object.isNull("order_id")) {
			order_id = object.getString("order_id");
		}
	}

	/**
	 * getType, getVisible and getCreate_time are other names for the inherited t, v and now.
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

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getMaster_name() {
		return master_name;
	}

	public void setMaster_name(String master_name) {
		this.master_name = master_name;
	}
	public List<String> getListDates() {
		return listDates;
	}
	public void setListDates(List<String> listDates) {
		this.listDates = listDates;
	}

}
