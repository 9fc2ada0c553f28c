package com.lorrotec.students.notify;

import java.io.Serializable;

/**
 * Fields every push or notice payload carries: t, the kind of message (such as 200, 201, 210,
 * 250, 300), v, its visible flag, and now, its creation time as the server wrote it.
 */
public class BaseNotifyEntity implements Serializable {

	private static final long serialVersionUID = -4464449055150307324L;

	protected int t;
	protected int v;
	protected String now;

	public int getT() {
		return t;
	}

	public void setT(int t) {
		this.t = t;
	}

	public int getV() {
		return v;
	}

	public void setV(int v) {
		this.v = v;
	}

	public String getNow() {
		return now;
	}

	public void setNow(String now) {
		this.now = now;
	}
}
