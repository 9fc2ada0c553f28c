/*
 * Turns a server JSON reply into one day's list of TimeTable entries for UserService.getDayCourse.
 * The code and msg values are copied into the inherited fields when present, and data.list is
 * handed to JsonHelper for conversion.
 */
package com.lorrotec.students.response;

import com.lorrotec.students.entity.TimeTable;
import com.lorrotec.students.tools.JsonHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DayCourseResponse  extends BaseResponse{

	private static final long serialVersionUID = 8864168480792608097L;

	private ArrayList<TimeTable> list;

	public DayCourseResponse() {
	}

	public DayCourseResponse(JSONObject jObject)
			throws JSONException {
		if (!jObject.isNull("code")) {
			this.code = jObject.getInt("code");
		}
		if (!jObject.isNull("msg")) {
			this.msg = jObject.getString("msg");
		}
		if (!jObject.isNull("data")) {
			JSONObject data = jObject.getJSONObject("data");
			// This empty list is replaced by JiaoHelper's result on the next line. When data is
			// null, list stays null rather than empty, so callers must check for null.
			list = new ArrayList<TimeTable>();
			list = JsonHelper.getTimeTableArrayList(data.getJSONArray("list"));


		}

	}
	public ArrayList<TimeTable> getList() {
		return list;
	}

	public void setList(ArrayList<TimeTable> list) {
		this.list = list;
	}
}
