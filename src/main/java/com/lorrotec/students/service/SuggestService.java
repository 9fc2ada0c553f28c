package com.lorrotec.students.service;

public interface SuggestService {
	
	/**
	 * Takes any number of string arguments and returns the server's answer text, or null when the
	 * suggestion was not taken (a failed request or a code other than 0).
	 */
	public String commitSuggest(String... params);
}
