/*
 * Three integer type codes, 1 to 3, kept in non-final static fields.
 */
package com.lorrotec.students.tools;

public class ClassType {
	public static int TYPE_RICHANG=1;
	public static int TYPE_YEJIAN=2;
	public static int TYPE_SHUANGXIU=3;
	
	
	
	
}
