package com.lorrotec.students.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One past exam in the score statistics; score stays 0 when the key is missing or null.
 */
public class Statis implements Serializable {

	private static final long serialVersionUID = -4518804417342950581L;

	private int score;

	public Statis(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("score")) {
			score = jsonObject.getInt("score");
		}
	}

	public int getScore() {
		return score;
	}
}
