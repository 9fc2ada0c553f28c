/*
 * Holds one knowledge article read from a JSON object and is the base of ZhiShiDetailEntity.
 * isNull treats a missing key and a JSON null alike, so either leaves the field at null or 0.
 */
package com.lorrotec.students.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One knowledge article. Missing or null keys are skipped; article_id and is_stored must be whole
 * numbers when present.
 */
public class ZhiShiListEntity implements Serializable {

	private static final long serialVersionUID = 5210935473208476123L;

	private int article_id;
	private String title;
	private String description;
	private String detailUrl;
	private String sectionName;
	private int is_stored;

	public ZhiShiListEntity(JSONObject jsonObject) throws JSONException {
		// getInt also accepts a number held as text, such as "12", and throws JSONException for
		// text that is not a number.
		if (!jsonObject.isNull("article_id")) {
			article_id = jsonObject.getInt("article_id");
		}
		if (!jsonObject.isNull("title")) {
			title = jsonObject.getString("title");
		}
		if (!jsonObject.isNull("description")) {
			description = jsonObject.getString("description");
		}
		if (!jsonObject.isNull("detailUrl")) {
			detailUrl = jsonObject.getString("detailUrl");
		}
		if (!jsonObject.isNull("sectionName")) {
			sectionName = jsonObject.getString("sectionName");
		}
		if (!jsonObject.isNull("is_stored")) {
			is_stored = jsonObject.getInt("is_stored");
		}
	}

	public int getArticle_id() {
		return article_id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public String getSectionName() {
		return sectionName;
	}

	public int getIs_stored() {
		return is_stored;
	}

	/**
	 * This is the only setter, so the stored flag is the one value that can change after parsing.
	 */
	public void setIs_stored(int is_stored) {
		this.is_stored = is_stored;
	}
}
