/*
 * Carries the login form values from the caller to UserService.userLogin, which takes it as its
 * only argument. It holds account, password and remember flag, plus the push token, push account
 * and type that go with the device. Every field is a plain String that starts null, and no setter
 * checks its input.
 */
package com.lorrotec.students.request;

import java.io.Serializable;

public class UserLoginRequest implements Serializable {

	private static final long serialVersionUID = 393341699907634401L;

	public String account;
	public String password;
	/**
	 * The remember flag is a String, not a boolean, so the caller must write whatever text the
	 * server expects.
	 */
	public String is_remember;
    /**
     * Unlike the three fields above, the push values are private and reached only through their
     * accessors; they match the pushToken, pushAccount and type that UserService.updateDevise
     * takes.
     */
    private String push_token;
    private String push_account;
    private String type;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIs_remember() {
		return is_remember;
	}

	public void setIs_remember(String is_remember) {
		this.is_remember = is_remember;
	}


    public String getPush_token() {
        return push_token;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

    public String getPush_account() {
        return push_account;
    }

    public void setPush_account(String push_account) {
        this.push_account = push_account;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
