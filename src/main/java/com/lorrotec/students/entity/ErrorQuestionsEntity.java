/*
 * Extends QuestionsEntity with one answered-question record: its order, the sa and ca strings, a
 * reason, the is_correct and is_stored values, and a question id. The JSON constructor reads only
 * these fields. The inherited content, images and options are not filled from JSON here; they must
 * come through their setters, and those setters just delegate to the superclass.
 */
package com.lorrotec.students.entity;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorQuestionsEntity extends QuestionsEntity implements Serializable{

	private static final long serialVersionUID = 7866944463185504790L;
	
	private int order;
	private String code;
	private String sa;
	private String ca;
	private String reason;
	private int    is_correct;
	private int    is_stored;
	private int    question_id;
	
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * Reads this class's own private code field, which the JSON constructor fills, rather than
	 * going through QuestionsEntity.
	 */
	@Override
	public String getCode() {
		return code;
	}

	@Override
	public void setCode(String code) {
		this.code = code;
	}

	public String getSa() {
		return sa;
	}

	public void setSa(String sa) {
		this.sa = sa;
	}

	public String getCa() {
		return ca;
	}

	public void setCa(String ca) {
		this.ca = ca;
	}

	public int getIs_correct() {
		return is_correct;
	}

	public void setIs_correct(int is_correct) {
		this.is_correct = is_correct;
	}
	
	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getReason() {
		return reason;
	}
	
	public void setIs_stored(int is_stored) {
		this.is_stored = is_stored;
	}

	public int getIs_stored() {
		return is_stored;
	}

	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}

	public int getQuestion_id() {
		return question_id;
	}

	public ErrorQuestionsEntity() {
		super();
	}
	
	/**
	 * super() runs implicitly first, so inherited state starts as the superclass's no-argument
	 * constructor leaves it.
	 */
	public ErrorQuestionsEntity(JSONObject jsonObject) throws JSONException{
		
		if(!jsonObject.isNull("order")){
			setOrder(jsonObject.getInt("order"));
		}
		
		if (!jsonObject.isNull("code")) {
			setCode(jsonObject.getString("code"));
		}
		
		if(!jsonObject.isNull("sa")){
			setSa(jsonObject.getString("sa"));
		}
		
		if(!jsonObject.isNull("ca")){
			setCa(jsonObject.getString("ca"));
		}
		
		if(!jsonObject.isNull("reason")){
			setReason(jsonObject.getString("reason"));
		}
		
		// optInt falls back to 0 when the value can't be read as a number. So unlike order, which
		// uses getInt and throws, these three fields never fail on a bad value.
		if (!jsonObject.isNull("is_correct")) {
			setIs_correct(jsonObject.optInt("is_correct", 0));
		}
		
		if(!jsonObject.isNull("is_stored")){
			setIs_stored(jsonObject.optInt("is_stored", 0));
		}
		
		if (!jsonObject.isNull("question_id")) {
			setQuestion_id(jsonObject.optInt("question_id", 0));
		}
	}

	@Override
	public void setContent(String content) {
		super.setContent(content);
	}

	@Override
	public String getContent() {
		return super.getContent();
	}

	@Override
	public void setImagesList(List<String> imagesList) {
		super.setImagesList(imagesList);
	}

	@Override
	public List<String> getImagesList() {
		return super.getImagesList();
	}

	@Override
	public void setOptionsList(List<OptionsEntity> optionsList) {
		super.setOptionsList(optionsList);
	}

	@Override
	public List<OptionsEntity> getOptionsList() {
		return super.getOptionsList();
	}
}
