package com.lorrotec.students.response;

import com.lorrotec.students.entity.TimeLineEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLineResponse extends BaseResponse {

	private static final long serialVersionUID = -1907107409653229823L;

	private ArrayList<TimeLineEntity> list;

	/**
	 * data is read only when code equals 0 and must then be an object; list stays null when data
	 * or its "list" array is missing or null.
	 */
	public TimeLineResponse(JSONObject jObject) throws JSONException {
		super(jObject);
		if (code == 0) {
			if (!jObject.isNull("data")) {
				JSONObject object = jObject.getJSONObject("data");
				if (!object.isNull("list")) {
					JSONArray array = object.getJSONArray("list");
					list = new ArrayList<TimeLineEntity>();
					for (int i = 0; i < array.length(); i++) {
						list.add(new TimeLineEntity(array.getJSONObject(i)));
					}
				}
			}
		}
	}

	public ArrayList<TimeLineEntity> getList() {
		return list;
	}
}
