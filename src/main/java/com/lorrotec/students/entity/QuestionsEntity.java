package com.lorrotec.students.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One mock-exam question. From JSON, "images" (URL strings) and "options" ({optChar, content})
 * are real arrays; both lists are left empty, never null, when their key is missing or null, so the
 * exam can be stored as it is. answer is filled only from the local database.
 */
public class QuestionsEntity implements Serializable {

	private static final long serialVersionUID = -1796237016733504123L;

	private String code;
	private String type;
	private String content;
	private List<String> imagesList;
	private List<OptionsEntity> optionsList;
	private List<AnswerEntity> answer;

	public QuestionsEntity() {
		super();
	}

	public QuestionsEntity(JSONObject jsonObject) throws JSONException {

		if (!jsonObject.isNull("code")) {
			setCode(jsonObject.getString("code"));
		}

		if (!jsonObject.isNull("type")) {
			setType(jsonObject.getString("type"));
		}

		if (!jsonObject.isNull("content")) {
			setContent(jsonObject.getString("content"));
		}

		imagesList = new ArrayList<String>();
		if (!jsonObject.isNull("images")) {
			JSONArray imagesArray = jsonObject.getJSONArray("images");
			for (int i = 0; i < imagesArray.length(); i++) {
				imagesList.add(imagesArray.getString(i));
			}
		}

		optionsList = new ArrayList<OptionsEntity>();
		if (!jsonObject.isNull("options")) {
			JSONArray optionsArray = jsonObject.getJSONArray("options");
			for (int i = 0; i < optionsArray.length(); i++) {
				optionsList.add(new OptionsEntity(optionsArray.getJSONObject(i)));
			}
		}
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getImagesList() {
		return imagesList;
	}

	public void setImagesList(List<String> imagesList) {
		this.imagesList = imagesList;
	}

	public List<OptionsEntity> getOptionsList() {
		return optionsList;
	}

	public void setOptionsList(List<OptionsEntity> optionsList) {
		this.optionsList = optionsList;
	}

	public List<AnswerEntity> getAnswer() {
		return answer;
	}

	public void setAnswer(List<AnswerEntity> answer) {
		this.answer = answer;
	}
}
