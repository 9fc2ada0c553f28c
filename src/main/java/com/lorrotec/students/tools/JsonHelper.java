package com.lorrotec.students.tools;

import com.lorrotec.students.entity.TimeTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns JSON arrays of the server into lists of entities.
 */
public class JsonHelper {

	/**
	 * One TimeTable per object of the array, its fields taken from the keys of the same name;
	 * missing or null keys leave a field null.
	 */
	public static ArrayList<TimeTable> getTimeTableArrayList(JSONArray array)
			throws JSONException {
		ArrayList<TimeTable> list = new ArrayList<TimeTable>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			TimeTable timeTable = new TimeTable();
			if (!object.isNull("begin_time")) {
				timeTable.begin_time = object.getString("begin_time");
			}
			if (!object.isNull("end_time")) {
				timeTable.end_time = object.getString("end_time");
			}
			if (!object.isNull("title")) {
				timeTable.title = object.getString("title");
			}
			if (!object.isNull("trainees")) {
				timeTable.trainees = object.getString("trainees");
			}
			list.add(timeTable);
		}
		return list;
	}
}
