/*
 * Holds the summary of one coach as read from a list JSON object: school and coach names and ids,
 * avatar, price and average score, license, three counts, and the allow_out and is_stored values.
 * The JSON constructor copies each key only when present and non-null, and leaves null or zero
 * otherwise. It carries fewer fields than JiaoLianDetailEntity and has no course list.
 */
package com.lorrotec.students.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaoLianEntity implements Serializable{
	
	private static final long serialVersionUID = -1975840475800808160L;
	public String school_name;
	public String master_name;
	public String master_id;
	public double price;
	public String avatar;
	public double avg_score;
	public String school_id;
	public String license;
	public int    trainee_count;
	public int    current_count;
	public int    course_count;
	public int allow_out;
	/**
	 * This field is public like the others, so it can be read or written without the accessors.
	 */
	public int is_stored;
	
	public int getAllow_out() {
		return allow_out;
	}

	public void setAllow_out(int allow_out) {
		this.allow_out = allow_out;
	}

	
	/**
	 * Every numeric value here, including allow_out and is_stored, is read as a string and then
	 * parsed. A non-numeric string therefore throws NumberFormatException, which this constructor
	 * does not declare, and a string like "4.5" for a count throws too.
	 */
	public JiaoLianEntity(JSONObject jsonObject) throws JSONException{
		
		if(!jsonObject.isNull("school_name")){
			setSchool_name(jsonObject.getString("school_name"));
		}
		
		if(!jsonObject.isNull("master_name")){
			setMaster_name(jsonObject.getString("master_name"));
		}
		
		if(!jsonObject.isNull("avatar")){
			setAvatar(jsonObject.getString("avatar"));
		}
		
		if(!jsonObject.isNull("master_id")){
			setMaster_id(jsonObject.getString("master_id"));
		}
		
		// Double.parseDouble turns a price string such as "150" into 150.0.
		if(!jsonObject.isNull("price")){
			setPrice(Double.parseDouble(jsonObject.getString("price")));
		}
		
		if(!jsonObject.isNull("avg_score")){
			setAvg_score(Double.parseDouble(jsonObject.getString("avg_score")));
		}
		
		if(!jsonObject.isNull("school_id")){
			setSchool_id(jsonObject.getString("school_id"));
		}
		
		// The license comes from the license_type key here, whereas the detail entity reads the
		// license key.
		if(!jsonObject.isNull("license_type")){
			setLicense(jsonObject.getString("license_type"));
		}
		
		if(!jsonObject.isNull("trainee_count")){
			setTrainee_count(Integer.parseInt(jsonObject.getString("trainee_count")));
		}
		
		if(!jsonObject.isNull("current_count")){
			setCurrent_count(Integer.parseInt(jsonObject.getString("current_count")));
		}
		
		if(!jsonObject.isNull("course_count")){
			setCourse_count(Integer.parseInt(jsonObject.getString("course_count")));
		}
		
		// allow_out and is_stored are parsed from strings here, while JiaoLianDetailEntity reads
		// them with getInt.
		if(!jsonObject.isNull("allow_out")){
			setAllow_out(Integer.parseInt(jsonObject.getString("allow_out")));
		}
		
		if(!jsonObject.isNull("is_stored")){
			setIs_stored(Integer.parseInt(jsonObject.getString("is_stored")));
		}
		
	}
	
	/**
	 * Leaves all fields at their defaults, to be set through setters or by assigning the public
	 * fields directly.
	 */
	public JiaoLianEntity() {
		super();
	}

	public String getSchool_name() {
		return school_name;
	}
	
	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}
	
	public String getMaster_name() {
		return master_name;
	}
	
	public void setMaster_name(String master_name) {
		this.master_name = master_name;
	}
	
	public String getMaster_id() {
		return master_id;
	}
	
	public void setMaster_id(String master_id) {
		this.master_id = master_id;
	}
	
	public double getPrice() {
		return price;
	}
	
	public void setPrice(double price) {
		this.price = price;
	}
	
	public double getAvg_score() {
		return avg_score;
	}
	
	public void setAvg_score(double avg_score) {
		this.avg_score = avg_score;
	}
	
	public String getSchool_id() {
		return school_id;
	}
	
	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}
	
	public String getLicense() {
		return license;
	}
	
	public void setLicense(String license) {
		this.license = license;
	}
	
	public int getTrainee_count() {
		return trainee_count;
	}
	
	public void setTrainee_count(int trainee_count) {
		this.trainee_count = trainee_count;
	}
	
	public int getCurrent_count() {
		return current_count;
	}
	
	public void setCurrent_count(int current_count) {
		this.current_count = current_count;
	}
	
	public int getCourse_count() {
		return course_count;
	}
	
	public void setCourse_count(int course_count) {
		this.course_count = course_count;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getIs_stored() {
		return is_stored;
	}

	public void setIs_stored(int is_stored) {
		this.is_stored = is_stored;
	}
	
	
	
}
