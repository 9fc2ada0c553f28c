/*
 * Logs in through UserServiceImpl with a fixed account and prints the response code; it makes no
 * assertions, so it fails only if an exception is thrown.
 */
package com.lorrotec.students.test;

import android.test.AndroidTestCase;

import com.lorrotec.students.request.UserLoginRequest;
import com.lorrotec.students.response.UserLoginResponse;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.UserServiceImpl;

import org.json.JSONException;

public class UserServiceTest extends AndroidTestCase{

	private UserService userService;
	
	public void testUserLogin() throws JSONException{
		userService=new UserServiceImpl();
		UserLoginRequest request=new UserLoginRequest();
		request.setAccount("10000000001");
		request.setPassword("<password>");
		UserLoginResponse response=userService.userLogin(request);
		System.out.print(response.getCode());
		
		
	}
	
}
