/*
 * Three question type strings in non-final statics; compare them with equals.
 */
package com.lorrotec.students.tools;

public class QuestionType {
	public static String TYPE_MCQ="MCQ";
	public static String TYPE_MCQM="MCQM";
	public static String TYPE_TFQ="TFQ";
}
