package com.lorrotec.students.entity;

/**
 * One tile of a practice grid: its icon and its title, both resource ids.
 */
public class StrongItem {

	private int resId;
	private int title;

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}
}
