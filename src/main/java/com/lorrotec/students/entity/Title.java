/*
 * Serializable index and stutes pair; NumberFragment stores lists of these in its Bundle and
 * reports a clicked item's index.
 */
package com.lorrotec.students.entity;

import java.io.Serializable;

public class Title implements Serializable{
	private static final long serialVersionUID = 1L;
	private int index;
	private int stutes;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getStutes() {
		return stutes;
	}
	public void setStutes(int stutes) {
		this.stutes = stutes;
	}
	
	
}
