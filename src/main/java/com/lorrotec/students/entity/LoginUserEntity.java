package com.lorrotec.students.entity;

import java.io.Serializable;

/**
 * The logged-in user as kept in the row of table student_login: the account, the token that
 * login returned and the password in the encrypted form that login sends.
 */
public class LoginUserEntity implements Serializable {

	private static final long serialVersionUID = 3938967037711243748L;

	private String account;
	private String token;
	private String password;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
