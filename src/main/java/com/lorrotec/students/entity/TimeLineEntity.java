package com.lorrotec.students.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of the student's learning timeline: what happened (title), when (time) and its kind
 * (type, a JinDuType code), which picks the icon. Missing or null keys leave Java defaults.
 */
public class TimeLineEntity implements Serializable {

	private static final long serialVersionUID = -4950059824138855517L;

	private int type;
	private String title;
	private String time;

	public TimeLineEntity(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("type")) {
			type = jsonObject.getInt("type");
		}
		if (!jsonObject.isNull("title")) {
			title = jsonObject.getString("title");
		}
		if (!jsonObject.isNull("time")) {
			time = jsonObject.getString("time");
		}
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}
}
