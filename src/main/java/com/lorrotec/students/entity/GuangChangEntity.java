package com.lorrotec.students.entity;

import com.lorrotec.students.response.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of coaches (master list, search, findTeacher). data is read only when code equals 0
 * and must then be an object holding "total_item" (the number of coaches over all pages) and
 * "list"; each stays at its default when missing or null.
 */
public class GuangChangEntity extends BaseResponse {

	private static final long serialVersionUID = 746163176933129306L;

	private int totalItme;
	private ArrayList<JiaoLianEntity> list;

	public GuangChangEntity() {
	}

	public GuangChangEntity(JSONObject jObject) throws JSONException {
		super(jObject);
		if (code == 0) {
			if (!jObject.isNull("data")) {
				JSONObject object = jObject.getJSONObject("data");
				if (!object.isNull("total_item")) {
					totalItme = object.getInt("total_item");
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

	public int getTotalItme() {
		return totalItme;
	}

	public ArrayList<JiaoLianEntity> getList() {
		return list;
	}
}
