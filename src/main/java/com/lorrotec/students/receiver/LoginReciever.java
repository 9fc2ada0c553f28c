/*
 * Handles the login broadcast by deleting the stored login rows, resetting the main tab, closing
 * every tracked activity and opening the login screen.
 */
package com.lorrotec.students.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorrotec.students.activity.LoginActivity;
import com.lorrotec.students.activity.MainActivity;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.view.YKActivityManager;

public class LoginReciever extends BroadcastReceiver{
	
	DatabaseHelper helper;
	@Override
	public void onReceive(Context context, Intent intent) {
		helper = new DatabaseHelper(context);
		if (intent.getAction().equals("com.lorrotec.students.login.action")) {
			helper.delete("delete from student_login");
			MainActivity.setCurrentTag(MainActivity.TAB_TAG_ZHISHI);
			YKActivityManager.getInstance().finishAllActivity();
			Intent it = new Intent(context, LoginActivity.class);
			// NEW_TASK is required to start an activity from a receiver's context, which is not an
			// activity; CLEAR_TOP reuses an existing LoginActivity in that task.
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		}
		
	}
	
	
	
	
	

}
