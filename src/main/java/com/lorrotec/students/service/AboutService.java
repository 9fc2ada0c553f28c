/*
 * Declares one lookup that builds an AboutEntity from any number of string arguments.
 */
package com.lorrotec.students.service;

import com.lorrotec.students.entity.AboutEntity;

public interface AboutService {
	
	public AboutEntity getAbout(String... params);
}
