/*
 * Groups practice codes: two course values, six mode codes, section strings and vehicle type
 * strings. The int and section constants are final; the vehicle strings are not and can be
 * reassigned at runtime.
 */
package com.lorrotec.students.tools;

public class ImitateExamType {
	public static final int TYPE_COURSE_KEMU1 = 1;
	public static final int TYPE_COURSE_KEMU4 = 4;
	/**
	 * Mode codes start at 1001, so they never equal the course values 1 and 4.
	 */
	public static final int TYPE_ORDER = 1001;//顺序练习
	public static final int TYPE_RANDOM = 1002;//随机抽题
	public static final int TYPE_STRONG = 1003;//强化练习
	public static final int TYPE_SECTION = 1004;//章节联系
	public static final int TYPE_MY_ERROR = 1005;//我的错题
	public static final int TYPE_MY_COLLECT = 1006;//我的收藏
	
	/**
	 * Each section code is K, a course digit, S and a section number: four sections for course 1
	 * and seven for course 4, matching the values of TYPE_COURSE_KEMU1 and TYPE_COURSE_KEMU4.
	 */
	public static final String TYPE_SECTION_KEMU1_1 ="K1S1";
	public static final String TYPE_SECTION_KEMU1_2 = "K1S2"; 
	public static final String TYPE_SECTION_KEMU1_3 ="K1S3";
	public static final String TYPE_SECTION_KEMU1_4 ="K1S4";
	public static final String TYPE_SECTION_KEMU4_1="K4S1";
	public static final String TYPE_SECTION_KEMU4_2="K4S2";
	public static final String TYPE_SECTION_KEMU4_3="K4S3";
	public static final String TYPE_SECTION_KEMU4_4="K4S4";
	public static final String TYPE_SECTION_KEMU4_5="K4S5";
	public static final String TYPE_SECTION_KEMU4_6="K4S6";
	public static final String TYPE_SECTION_KEMU4_7="K4S7";
	
	
	
	//注意大客车的type
	public static String TYPE_CAR="car";
	public static String TYPE_CAR4="car4";
	public static String TYPE_TRUCK="truck";
	public static String TYPE_PASSENGERCAR="passengercar";
	
	
	
	
}
