package com.lorrotec.students.entity;

import java.io.Serializable;

/**
 * An answer given to one question: the question code and the chosen letters, comma-separated
 * ("A" or "A,C"), as kept in the student_questions_answer table.
 */
public class AnswerEntity implements Serializable {

	private static final long serialVersionUID = -5043960823172496158L;

	private String code;
	private String value;

	public AnswerEntity() {
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
