package com.lorrotec.students.entity;

import com.lorrotec.students.response.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the coaches the user starred (listStore with ctype 1). data is read only when code
 * equals 0 and must then be an object holding "sum" (the number of starred coaches) and "list";
 * each stays at its default when missing or null.
 */
public class CollectMasterEntity extends BaseResponse {

	private static final long serialVersionUID = -3666926467864015551L;

	private int sum;
	private ArrayList<JiaoLianEntity> list;

	public CollectMasterEntity() {
	}

	public CollectMasterEntity(JSONObject jObject) throws JSONException {
		super(jObject);
		if (code == 0) {
			if (!jObject.isNull("data")) {
				JSONObject object = jObject.getJSONObject("data");
				if (!object.isNull("sum")) {
					sum = object.getInt("sum");
				}
				if (!object.isNull("list")) {
					JSONArray array = object.getJSONArray("list");
					list = new ArrayList<JiaoLianEntity>();
					for (int i = 0; i < array.length(); i++) {
						list.add(new JiaoLianEntity(array.getJSONObject(i)));
					}
				}
			}
		}
	}

	public int getSum() {
		return sum;
	}

	public ArrayList<JiaoLianEntity> getList() {
		return list;
	}
}
