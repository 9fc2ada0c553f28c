package com.lorrotec.students.entity;

import com.lorrotec.students.response.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Score statistics of the last exams. data is read only when code equals 0, and then must be an
 * object holding "sum" (the number of exams) and "list" (one {score} per exam, oldest first).
 */
public class StatisEntity extends BaseResponse {

	private static final long serialVersionUID = 6218934426470165322L;

	private int sum;
	private ArrayList<Statis> mList;

	public StatisEntity(JSONObject jObject) throws JSONException {
		super(jObject);
		if (code == 0) {
			if (!jObject.isNull("data")) {
				JSONObject object = jObject.getJSONObject("data");
				sum = object.getInt("sum");
				JSONArray array = object.getJSONArray("list");
				mList = new ArrayList<Statis>();
				for (int i = 0; i < array.length(); i++) {
					mList.add(new Statis(array.getJSONObject(i)));
				}
			}
		}
	}

	public int getSum() {
		return sum;
	}

	public ArrayList<Statis> getmList() {
		return mList;
	}
}
