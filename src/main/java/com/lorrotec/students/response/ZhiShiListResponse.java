package com.lorrotec.students.response;

import com.lorrotec.students.entity.ZhiShiListEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhiShiListResponse extends BaseResponse {

	private static final long serialVersionUID = -6905180245937815240L;

	private ArrayList<ZhiShiListEntity> list;

	public ZhiShiListResponse() {
	}

	/**
	 * data is read only when code equals 0 and must then be an object; list stays null when data
	 * or its "list" array is missing or null.
	 */
	public ZhiShiListResponse(JSONObject jObject) throws JSONException {
		super(jObject);
		if (code == 0) {
			if (!jObject.isNull("data")) {
				JSONObject object = jObject.getJSONObject("data");
				if (!object.isNull("list")) {
					JSONArray array = object.getJSONArray("list");
					list = new ArrayList<ZhiShiListEntity>();
					for (int i = 0; i < array.length(); i++) {
						list.add(new ZhiShiListEntity(array.getJSONObject(i)));
					}
				}
			}
		}
	}

	public ArrayList<ZhiShiListEntity> getList() {
		return list;
	}
}
