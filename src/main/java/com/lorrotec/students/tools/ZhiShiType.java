/*
 * Maps the short category codes held in the public static fields to Chinese display labels through
 * getZhishiType.
 */
package com.lorrotec.students.tools;

public class ZhiShiType {
	public static String ZHISHI_KEMU1 = "C1S1";	//科目一
	public static String ZHISHI_KEMU2 = "C1S2";	//科目二
	public static String ZHISHI_KEMU3 = "C1S3";	//科目三
	public static String ZHISHI_KEMU4 = "C1S4";	//科目四
	public static String ZHISHI_JIAZHAO = "C5S1";	//驾照
	public static String ZHISHI_JIASHI= "C4S1";	//驾驶知识
	/**
	 * Checks type against each code in turn, calling equals on the constant, so a null type or any
	 * unknown code falls through to the empty string.
	 */
	public static String getZhishiType(String type){
		if(ZHISHI_KEMU1.equals(type)){
			return "科目一";
		}else if(ZHISHI_KEMU2.equals(type)){
			return "科目二";
		}else if(ZHISHI_KEMU3.equals(type)){
			return "科目三";
		}else if(ZHISHI_KEMU4.equals(type)){
			return "科目四";
		}else if(ZHISHI_JIASHI.equals(type)){
			return "驾考知识";
		}else if(ZHISHI_JIAZHAO.equals(type)){
			return "新手上路";
		}else{
			return "";
		}
	}
}
