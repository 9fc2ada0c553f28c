/*
 * Builds one practice question from a JSON object: its ids, text, type, options, images, reason
 * and stored value, plus two forms of the answer. The numeric answer_val key is read into answers,
 * and initAnswer then turns it into letters in answer_val, so initAnswer must run after that key
 * is read. When wrong_answer is present, the constructor also wraps it, together with the question
 * code, in a one-item answer list. Absent or null keys leave fields at null or 0.
 */
package com.lorrotec.students.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExercisesEntity implements Serializable{

	private static final long serialVersionUID = 3959764513764545412L;
		
	public String knowledge_code;
	public String createTime;
	public String content;
	public int    question_id;
	public List<OptionsEntity> optionsList;
	public List<AnswerEntity> answer;
	public String code;
	public String type;
	public List<String> imagesList;
	public String reason;
	public int is_stored;
	public String wrong_answer;
	/**
	 * Holds the numeric answer read from the answer_val key. initAnswer consumes it by
	 * subtraction, so after construction it holds the remainder, not the original value: 11 ends
	 * as 1.
	 */
	public int answers;
	public String answer_val;
	/**
	 * Maps each single-bit value to its letter. It is refilled with the same four entries on every
	 * initAnswer call.
	 */
	private HashMap<Integer, String> contain = new HashMap<Integer, String>();
	
	public String getAnswer_val() {
		return answer_val;
	}

	public void setAnswer_val(String answer_val) {
		this.answer_val = answer_val;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getKnowledge_code() {
		return knowledge_code;
	}

	public void setKnowledge_code(String knowledge_code) {
		this.knowledge_code = knowledge_code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public int getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(int question_id) {
		this.question_id = question_id;
	}

	public List<OptionsEntity> getOptionsList() {
		return optionsList;
	}

	public void setOptionsList(List<OptionsEntity> optionsList) {
		this.optionsList = optionsList;
	}
	
	public void setAnswer(List<AnswerEntity> answer) {
		this.answer = answer;
	}

	public List<AnswerEntity> getAnswer() {
		return answer;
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

	public List<String> getImagesList() {
		return imagesList;
	}

	public void setImagesList(List<String> imagesList) {
		this.imagesList = imagesList;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getWrong_answer() {
		return wrong_answer;
	}

	public void setWrong_answer(String wrong_answer) {
		this.wrong_answer = wrong_answer;
	}
	
	public void setIs_stored(int is_stored) {
		this.is_stored = is_stored;
	}

	public int getIs_stored() {
		return is_stored;
	}

	public ExercisesEntity() {
		super();
	}
	
	public ExercisesEntity(JSONObject jsonObject) throws JSONException{
		
		if(!jsonObject.isNull("question_id")){
			setQuestion_id(jsonObject.getInt("question_id"));
		}
		
		if(!jsonObject.isNull("is_stored")){
			setIs_stored(jsonObject.getInt("is_stored"));
		}
		
		if(!jsonObject.isNull("knowledge_code")){
			setKnowledge_code((jsonObject.getString("knowledge_code")));
		}
		
		if(!jsonObject.isNull("createTime")){
			setCreateTime((jsonObject.getString("createTime")));
		}
		
		if(!jsonObject.isNull("reason")){
			setReason((jsonObject.getString("reason")));
		}
		
		if(!jsonObject.isNull("wrong_answer")){
			setWrong_answer((jsonObject.getString("wrong_answer")));
		}
		
		if(!jsonObject.isNull("answer_val")){
			answers = jsonObject.getInt("answer_val");
		}
		
		// The JSON keys question_code and question_type feed code and type. code must be set
		// before the wrong_answer block below copies it into the AnswerEntity.
		if(!jsonObject.isNull("question_code")){
			setCode((jsonObject.getString("question_code")));
		}
		
		if(!jsonObject.isNull("question_type")){
			setType((jsonObject.getString("question_type")));
		}
		
		if(!jsonObject.isNull("content")){
			setContent(jsonObject.getString("content"));
		}
		
		// options_json is read as a string and then parsed into a JSONArray. Each element is
		// turned back into text and reparsed into its own JSONObject before an OptionsEntity is
		// built from it, and array order is kept.
		if(!jsonObject.isNull("options_json")){
			String optionsString = jsonObject.getString("options_json");
			JSONArray optionsArrary = new JSONArray(optionsString);
			optionsList = new ArrayList<OptionsEntity>();
			for(int i = 0; i < optionsArrary.length(); i++){
			   OptionsEntity options = new OptionsEntity(new JSONObject(optionsArrary.get(i).toString()));
			   optionsList.add(options);
			}
		}
		
		// An empty external_images array still yields an empty, non-null list.
		if(!jsonObject.isNull("external_images")){
			String externalString = jsonObject.getString("external_images");
			JSONArray externalArray = new JSONArray(externalString);
			imagesList = new ArrayList<String>();
			if(externalArray.length() > 0){
				for(int i = 0; i < externalArray.length(); i++){
					   imagesList.add(externalArray.getString(i));
					   
					}
			}
		}
		
		initAnswer();
		// Without wrong_answer, answer stays null; with it, the list holds exactly one entry.
		if(wrong_answer != null){
			answer = new ArrayList<AnswerEntity>();
			AnswerEntity answerEntity = new AnswerEntity();
			answerEntity.setCode(code);
			answerEntity.setValue(wrong_answer);
			answer.add(answerEntity);
		}
	}
	
	// Turns the answer bitmask (A=1, B=2, C=4, D=8) into comma-separated letters
	private void initAnswer(){
		contain.put(1, "A");
		contain.put(2, "B");
		contain.put(4, "C");
		contain.put(8, "D");
		

		// Letters are added from the highest bit down, so they come out in D,C,B,A order. For
		// answers = 11: subtracting 8 leaves 3 and gives "D", the 4 step is skipped, subtracting 2
		// leaves 1 and gives "D,B", and the final check adds A for "D,B,A". With answers = 0, no
		// branch runs and answer_val stays null.
		if(answers - 8 >= 0){
			answer_val = contain.get(8);
			answers -= 8;
		}
		
		if(answers - 4 >= 0){
			if(answer_val != null){
				answer_val += "," + contain.get(4);
			}else {
				answer_val = contain.get(4);
			}
			answers -= 4;
		}
		
		if(answers - 2 >= 0){
			if(answer_val != null){
				answer_val += "," + contain.get(2);
			}else {
				answer_val = contain.get(2);
			}
			answers -= 2;
		}
		
		if(answers - 1 == 0){
			if(answer_val != null){
				answer_val += "," + contain.get(1);
			}
			else answer_val = contain.get(1);
		}

	}
}
