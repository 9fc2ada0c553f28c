/*
 * Holds one course: its id, name, description, trainee count and duration. It is filled either by
 * setters or from one JSON object. The JSON constructor copies each key only when that key is
 * present and non-null, so a missing key leaves a String null and an int at 0.
 */
package com.lorrotec.students.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseEntity implements Serializable{
	//{"course_id":"1","course_name":"大型车","course_desc":"大型车",
	//"trainee_count":"56","duration_time":"5"},

	private static final long serialVersionUID = 1434079734267392878L;
	/**
	 * This is a local position label and is never read from JSON. JiaoLianDetailEntity sets it to
	 * the course's 1-based index, for example "1" for the first course.
	 */
	private String id;
	private String course_id;
	private String course_name;
	private String course_desc;
	private int trainee_count;
	private int duration_time;
	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public String getCourse_desc() {
		return course_desc;
	}

	public void setCourse_desc(String course_desc) {
		this.course_desc = course_desc;
	}

	public int getTrainee_count() {
		return trainee_count;
	}

	public void setTrainee_count(int trainee_count) {
		this.trainee_count = trainee_count;
	}

	public int getDuration_time() {
		return duration_time;
	}

	public void setDuration_time(int duration_time) {
		this.duration_time = duration_time;
	}

	public CourseEntity() {
		super();
	}
	
	public CourseEntity(JSONObject jsonObject) throws JSONException{
		if(!jsonObject.isNull("course_id")){
			setCourse_id(jsonObject.getString("course_id"));
		}
		if(!jsonObject.isNull("course_name")){
			setCourse_name(jsonObject.getString("course_name"));
		}
		if(!jsonObject.isNull("course_desc")){
			setCourse_desc(jsonObject.getString("course_desc"));
		}
		// The count arrives as text, as in the sample above, and is parsed with Integer.parseInt.
		// A non-numeric string throws NumberFormatException, which is unchecked and is not
		// declared by this constructor.
		if(!jsonObject.isNull("trainee_count")){
			setTrainee_count(Integer.parseInt(jsonObject.getString("trainee_count")));
		}
		if(!jsonObject.isNull("duration_time")){
			setDuration_time(Integer.parseInt(jsonObject.getString("duration_time")));
		}
		
	}
}
