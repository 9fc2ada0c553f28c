/*
 * Plain serializable record whose four public string fields are read and written directly, with no
 * accessors.
 */
package com.lorrotec.students.entity;

import java.io.Serializable;

/**
 * 
 * 课表
 */
public class TimeTable implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String begin_time;
	public String end_time;
    public String title;
    public String trainees;
	
	
}
