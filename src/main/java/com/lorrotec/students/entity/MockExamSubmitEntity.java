package com.lorrotec.students.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result of a submitted mock exam: "score", "isPassed" and "list", one answer record per
 * question (see ErrorQuestionsEntity). list stays null when its key is missing or null.
 */
public class MockExamSubmitEntity implements Serializable {

	private static final long serialVersionUID = 2907125153064617934L;

	private int score;
	private boolean passed;
	private ArrayList<ErrorQuestionsEntity> list;

	public MockExamSubmitEntity(JSONObject jsonObject) throws JSONException {

		if (!jsonObject.isNull("score")) {
			score = jsonObject.getInt("score");
		}

		if (!jsonObject.isNull("isPassed")) {
			// getBoolean accepts true as well as the text "true".
			passed = jsonObject.getBoolean("isPassed");
		}

		if (!jsonObject.isNull("list")) {
			JSONArray array = jsonObject.getJSONArray("list");
			list = new ArrayList<ErrorQuestionsEntity>();
			for (int i = 0; i < array.length(); i++) {
				list.add(new ErrorQuestionsEntity(array.getJSONObject(i)));
			}
		}
	}

	public int getScore() {
		return score;
	}

	public boolean isPassed() {
		return passed;
	}

	public ArrayList<ErrorQuestionsEntity> getList() {
		return list;
	}
}
