/*
 * Holds a trainee's profile and progress summary: account and contact details, master and school,
 * current course and exam, reward balance and notice count. The JSON constructor copies each key
 * only when it is present and not JSON null, so missing keys leave null strings, false or 0. The
 * no-argument constructor and the setters build the same state by hand.
 */
package com.lorrotec.students.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TraineeEntity implements Serializable{
	private static final long serialVersionUID = -7896176742000165521L;
	private String avatar;
	private String nickname;
	private String account;
	private String cellphone;
	private String master_name;
	private String school_name;
	/**
	 * Read with getBoolean, which accepts a JSON boolean or the text true or false in any letter
	 * case; anything else throws JSONException.
	 */
	private boolean verified_school;
	private String current_course_name;
	/**
	 * The int fields are read with getInt; an absent or null key leaves 0, which cannot be told
	 * apart from a real zero.
	 */
	private int current_course_phase;
	private int total_courses;
	private String current_exam_name;
	private String current_exam_status;
    private int reward_balance;
    private int notice_count;
    private int master_id;
    private String my_master;

    public String getMy_master() {
        return my_master;
    }

    public void setMy_master(String my_master) {
        this.my_master = my_master;
    }

    public int getMaster_id() {
        return master_id;
    }

    public void setMaster_id(int master_id) {
        this.master_id = master_id;
    }

    /**
     * Starts with every string null, verified_school false and every int 0, for building through
     * setters.
     */
    public TraineeEntity() {
		
	}
	/**
	 * isNull is true both for an absent key and for a JSON null, so either one skips the field. A
	 * present value of the wrong type throws JSONException, and the object is never returned.
	 */
	public TraineeEntity(JSONObject josn)throws JSONException {
		 if(!josn.isNull("avatar")){
			 avatar = josn.getString("avatar");
		 }
		 if(!josn.isNull("nickname")){
			 nickname = josn.getString("nickname");
		 }
		 if(!josn.isNull("account")){
			 account = josn.getString("account");
		 }
		 if(!josn.isNull("cellphone")){
			 cellphone = josn.getString("cellphone");
		 }
		 if(!josn.isNull("master_name")){
			 master_name = josn.getString("master_name");
		 }
		 if(!josn.isNull("school_name")){
			 school_name = josn.getString("school_name");
		 }
		 if(!josn.isNull("verified_school")){
			 verified_school = josn.getBoolean("verified_school");
		 }
		 if(!josn.isNull("current_course_name")){
			 current_course_name = josn.getString("current_course_name");
		 }
		 if(!josn.isNull("current_course_phase")){
			 current_course_phase = josn.getInt("current_course_phase");
		 }
		 if(!josn.isNull("total_courses")){
			 total_courses = josn.getInt("total_courses");
		 }
		 if(!josn.isNull("current_exam_name")){
			 current_exam_name = josn.getString("current_exam_name");
		 }
		 if(!josn.isNull("current_exam_status")){
			 current_exam_status = josn.getString("current_exam_status");
		 }
		 if(!josn.isNull("reward_balance")){
            reward_balance = josn.getInt("reward_balance");
		 }

		 if(!josn.isNull("notice_count")){
            notice_count = josn.getInt("notice_count");
		 }
		 // master_id and my_master are read last; their getters and setters sit above the
		 // constructor, apart from the others.
		 if(!josn.isNull("master_id")){
			 master_id = josn.getInt("master_id");
		 }
		 if(!josn.isNull("my_master")){
			 my_master = josn.getString("my_master");
		 }
	}
	/**
	 * Plain accessors follow; they neither validate nor copy, so setters may store any value, null
	 * included.
	 */
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getCellphone() {
		return cellphone;
	}
	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}
	public String getMaster_name() {
		return master_name;
	}
	public void setMaster_name(String master_name) {
		this.master_name = master_name;
	}
	public String getSchool_name() {
		return school_name;
	}
	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}
	public boolean isVerified_school() {
		return verified_school;
	}
	public void setVerified_school(boolean verified_school) {
		this.verified_school = verified_school;
	}
	public String getCurrent_course_name() {
		return current_course_name;
	}
	public void setCurrent_course_name(String current_course_name) {
		this.current_course_name = current_course_name;
	}
	public int getCurrent_course_phase() {
		return current_course_phase;
	}
	public void setCurrent_course_phase(int current_course_phase) {
		this.current_course_phase = current_course_phase;
	}
	public int getTotal_courses() {
		return total_courses;
	}
	public void setTotal_courses(int total_courses) {
		this.total_courses = total_courses;
	}
	public String getCurrent_exam_name() {
		return current_exam_name;
	}
	public void setCurrent_exam_name(String current_exam_name) {
		this.current_exam_name = current_exam_name;
	}
	public String getCurrent_exam_status() {
		return current_exam_status;
	}
	public void setCurrent_exam_status(String current_exam_status) {
		this.current_exam_status = current_exam_status;
	}

    public int getReward_balance() {
        return reward_balance;
    }

    public void setReward_balance(int reward_balance) {
        this.reward_balance = reward_balance;
    }

    public int getNotice_count() {
        return notice_count;
    }

    public void setNotice_count(int notice_count) {
        this.notice_count = notice_count;
    }
}
