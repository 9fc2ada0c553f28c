package com.lorrotec.students.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseListResponse extends BaseResponse {

	private static final long serialVersionUID = -7664960959576931106L;

	private ArrayList<String> list;

	/**
	 * The days of the asked month that hold a class. data is read only when code equals 0 and
	 * must then be an object whose "list" array holds one "yyyy-MM-dd" string a day; list stays
	 * null when data or its "list" array is missing or null.
	 */
	public CourseListResponse(JSONObject jObject) throws JSONException {
		super(jObject);
		if (code == 0) {
			if (!jObject.isNull("data")) {
				JSONObject object = jObject.getJSONObject("data");
				if (!object.isNull("list")) {
					JSONArray array = object.getJSONArray("list");
					list = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						list.add(array.getString(i));
					}
				}
			}
		}
	}

	public ArrayList<String> getList() {
		return list;
	}
}
