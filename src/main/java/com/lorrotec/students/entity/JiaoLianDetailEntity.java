/*
 * Holds the full profile of one coach as read from a detail JSON object. It carries the school and
 * coach names and ids, price and average score, license, three counts, descriptions, pictures,
 * school address, the allow_out and is_stored values, and the course list. Every key is copied
 * only when present and non-null, so a missing key leaves null or zero. Compared with
 * JiaoLianEntity it adds my_master, cellphone, the descriptions, master_pic, school_address and
 * courses, and it reads the license from the license key rather than license_type.
 */
package com.lorrotec.students.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaoLianDetailEntity implements Serializable{
	
	private static final long serialVersionUID = -1975840475800808160L;
	/**
	 * All fields are public as well as having accessors, so callers can bypass the setters.
	 */
	public String my_master;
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
	public String cellphone;
	public String master_desc;
	public String master_pic;
	public String school_desc;
	public String school_address;
	/**
	 * This stays null until a course array is parsed; an empty array gives an empty list.
	 */
	public List<CourseEntity> courseList;
	public int allow_out;
	
	public int getAllow_out() {
		return allow_out;
	}

	public void setAllow_out(int allow_out) {
		this.allow_out = allow_out;
	}

	public String getMy_master() {
		return my_master;
	}

	public void setMy_master(String my_master) {
		this.my_master = my_master;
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

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getMaster_desc() {
		return master_desc;
	}

	public void setMaster_desc(String master_desc) {
		this.master_desc = master_desc;
	}

	public String getMaster_pic() {
		return master_pic;
	}

	public void setMaster_pic(String master_pic) {
		this.master_pic = master_pic;
	}

	public String getSchool_desc() {
		return school_desc;
	}

	public void setSchool_desc(String school_desc) {
		this.school_desc = school_desc;
	}

	public String getSchool_address() {
		return school_address;
	}

	public void setSchool_address(String school_address) {
		this.school_address = school_address;
	}

	public List<CourseEntity> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<CourseEntity> courseList) {
		this.courseList = courseList;
	}
	
	/**
	 * Leaves all fields at their defaults, to be filled through setters or by writing the public
	 * fields directly.
	 */
	public JiaoLianDetailEntity() {
		super();
	}
	
	public void setIs_stored(int is_stored) {
		this.is_stored = is_stored;
	}

	public int getIs_stored() {
		return is_stored;
	}
	
	public int is_stored;

	public JiaoLianDetailEntity(JSONObject jsonObject) throws JSONException {

		if (!jsonObject.isNull("my_master")) {
			setMy_master(jsonObject.getString("my_master"));
		}

		if (!jsonObject.isNull("school_name")) {
			setSchool_name(jsonObject.getString("school_name"));
		}

		if (!jsonObject.isNull("master_name")) {
			setMaster_name(jsonObject.getString("master_name"));
		}

		if (!jsonObject.isNull("master_id")) {
			setMaster_id(jsonObject.getString("master_id"));
		}

		// price and avg_score are read as strings and parsed with Double.parseDouble, so "120.5"
		// becomes 120.5. A non-numeric string throws NumberFormatException rather than
		// JSONException.
		if (!jsonObject.isNull("price")) {
			setPrice(Double.parseDouble(jsonObject.getString("price")));
		}

		if (!jsonObject.isNull("avatar")) {
			setAvatar(jsonObject.getString("avatar"));
		}

		if (!jsonObject.isNull("avg_score")) {
			setAvg_score(Double.parseDouble(jsonObject.getString("avg_score")));
		}

		if (!jsonObject.isNull("school_id")) {
			setSchool_id(jsonObject.getString("school_id"));
		}

		if (!jsonObject.isNull("license")) {
			setLicense(jsonObject.getString("license"));
		}

		// The three counts are also parsed from strings, with Integer.parseInt, so a decimal
		// string such as "3.0" throws NumberFormatException.
		if (!jsonObject.isNull("trainee_count")) {
			setTrainee_count(Integer.parseInt(jsonObject.getString("trainee_count")));
		}

		if (!jsonObject.isNull("current_count")) {
			setCurrent_count(Integer.parseInt(jsonObject.getString("current_count")));
		}

		if (!jsonObject.isNull("course_count")) {
			setCourse_count(Integer.parseInt(jsonObject.getString("course_count")));
		}

		if (!jsonObject.isNull("cellphone")) {
			setCellphone(jsonObject.getString("cellphone"));
		}

		if (!jsonObject.isNull("master_desc")) {
			setMaster_desc(jsonObject.getString("master_desc"));
		}

		if (!jsonObject.isNull("master_pic")) {
			setMaster_pic(jsonObject.getString("master_pic"));
		}

		if (!jsonObject.isNull("school_desc")) {
			setSchool_desc(jsonObject.getString("school_desc"));
		}

		if (!jsonObject.isNull("school_address")) {
			setSchool_address(jsonObject.getString("school_address"));
		}
		
		// allow_out and is_stored use getInt instead, which accepts either a JSON number or a
		// numeric string.
		if (!jsonObject.isNull("allow_out")) {
			setAllow_out(jsonObject.getInt("allow_out"));
		}
		
		if (!jsonObject.isNull("is_stored")) {
			setIs_stored(jsonObject.getInt("is_stored"));
		}

		// course must be a JSON array of objects; getJSONObject throws on any element that isn't
		// an object.
		if (!jsonObject.isNull("course")) {
			JSONArray courseArray = jsonObject.getJSONArray("course");
			courseList = new ArrayList<CourseEntity>();
			for (int i = 0; i < courseArray.length(); i++) {
				CourseEntity courseEntity = new CourseEntity(courseArray.getJSONObject(i));
				// Each course gets its 1-based position as its id, so the first course is "1" and
				// the third is "3". The id is not taken from the course JSON, which keeps
				// course_id separately.
				courseEntity.setId(String.valueOf(i+1));
				courseList.add(courseEntity);
			}

		}
	}
}
