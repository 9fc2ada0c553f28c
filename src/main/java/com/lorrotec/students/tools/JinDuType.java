/*
 * Three integer codes, 0 to 2, held in non-final static fields.
 */
package com.lorrotec.students.tools;

public class JinDuType {
	public static int JINDU_TRIP=0;
	public static int JINDU_STAR=1;
	public static int JINDU_FLAG=2;
}
