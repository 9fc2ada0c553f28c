package com.lorrotec.students;

import android.content.ContentValues;

import com.lorrotec.students.request.UserLoginRequest;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.tools.Utils;

import org.robolectric.RuntimeEnvironment;

/** The seeded student of the server replacement, kept on the device as after a login. */
public final class Student {

	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "xueche123";

	private Student() {
	}

	/** Logs in through the app's own service and keeps the user as LoginActivity does; returns the token. */
	public static String store(String account, String password) throws Exception {
		UserLoginRequest request = new UserLoginRequest();
		request.setAccount(account);
		request.setPassword(Utils.encryption(password));
		request.setIs_remember("true");
		String token = new UserServiceImpl().userLogin(request).getToken();
		ContentValues row = new ContentValues();
		row.put("account", account);
		row.put("token", token);
		row.put("password", Utils.encryption(password));
		new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("student_login", null, row);
		return token;
	}
}
