package com.lorrotec.students.entity;

import com.lorrotec.students.response.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the notice list. data is read only when code equals 0 and must then be an object;
 * list stays null when data or its "list" array is missing or null.
 */
public class NotificationEntity extends BaseResponse {

	private static final long serialVersionUID = -5269045974854442075L;

	private ArrayList<MessageEntity> list;

	public NotificationEntity(JSONObject jObject) throws JSONException {
		super(jObject);
		if (code == 0) {
			if (!jObject.isNull("data")) {
				JSONObject object = jObject.getJSONObject("data");
				if (!object.isNull("list")) {
					JSONArray array = object.getJSONArray("list");
					list = new ArrayList<MessageEntity>();
					for (int i = 0; i < array.length(); i++) {
						list.add(new MessageEntity(array.getJSONObject(i)));
					}
				}
			}
		}
	}

	public ArrayList<MessageEntity> getList() {
		return list;
	}
}
