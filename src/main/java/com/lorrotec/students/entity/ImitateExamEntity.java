/*
 * Holds one mock exam as read from JSON: its token, type, start and expiry times, its list of
 * questions, and an ordered list of question codes. The JSON constructor fills each part only when
 * its key is present and non-null. The no-argument constructor leaves everything null for the
 * setters.
 */
package com.lorrotec.students.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImitateExamEntity implements Serializable{

    private static final long serialVersionUID = 4752792665688109308L;
    
    public String examToken;
    public String examType;
    public String expireTime;
    public String startTime;
    public List<QuestionsEntity> questionsList;
    public List<String> questionCodeOrderList;
    
	public String getExamToken() {
		return examToken;
	}

	public void setExamToken(String examToken) {
		this.examToken = examToken;
	}

	public String getExamType() {
		return examType;
	}

	public void setExamType(String examType) {
		this.examType = examType;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public List<String> getQuestionCodeOrderList() {
		return questionCodeOrderList;
	}

	public void setQuestionCodeOrderList(List<String> questionCodeOrderList) {
		this.questionCodeOrderList = questionCodeOrderList;
	}

	public List<QuestionsEntity> getQuestionsList() {
		return questionsList;
	}

	public void setQuestionsList(List<QuestionsEntity> questionsList) {
		this.questionsList = questionsList;
	}
	
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public ImitateExamEntity() {
		super();
	}
	
	public ImitateExamEntity(JSONObject jsonObject) throws JSONException{
		
		if(!jsonObject.isNull("examToken")){
			setExamToken(jsonObject.getString("examToken"));
		}
		
		if(!jsonObject.isNull("examType")){
			setExamType(jsonObject.getString("examType"));
		}
		
		if(!jsonObject.isNull("expireTime")){
			setExpireTime(jsonObject.getString("expireTime"));
		}
		
		if(!jsonObject.isNull("startTime")){
			setStartTime(jsonObject.getString("startTime"));
		}
		
		// Unlike options_json in ExercisesEntity, questions must be a real JSON array. Each
		// element is reserialized and parsed into a fresh JSONObject for QuestionsEntity, keeping
		// the server's order.
		if(!jsonObject.isNull("questions")){
			JSONArray jsonArray = jsonObject.getJSONArray("questions");
			questionsList = new ArrayList<QuestionsEntity>();
			for(int i = 0 ; i < jsonArray.length(); i++){
				QuestionsEntity entity = new QuestionsEntity(new JSONObject(jsonArray.get(i).toString()));
				questionsList.add(entity);
			}
		}
		
		// The order list comes from one comma-separated string; for example, "q1,q2,q3" gives
		// three entries. It is stored alongside questionsList and is not used here to reorder it.
		// String.split drops trailing empty pieces, so "q1,q2," still gives two.
		if(!jsonObject.isNull("questionCodeOrderList")){
			String[] orderString = jsonObject.getString("questionCodeOrderList").split(",");
			questionCodeOrderList = new ArrayList<String>();
			for(int i = 0; i < orderString.length; i++){
				questionCodeOrderList.add(orderString[i]);
			}

		}
	}

}
