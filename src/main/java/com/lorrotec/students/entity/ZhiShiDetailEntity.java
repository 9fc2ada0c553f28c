package com.lorrotec.students.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One knowledge article fetched on its own; it carries the same keys as a list item.
 */
public class ZhiShiDetailEntity extends ZhiShiListEntity {

	private static final long serialVersionUID = -3350876170391384707L;

	public ZhiShiDetailEntity(JSONObject jsonObject) throws JSONException {
		super(jsonObject);
	}
}
