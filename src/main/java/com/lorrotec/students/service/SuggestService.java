package com.lorrotec.students.service;

public interface SuggestService {
	
	/**
	 * Takes any number of string arguments and returns a plain string.
	 */
	public String commitSuggest(String... params);
}
