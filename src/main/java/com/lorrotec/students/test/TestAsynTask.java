/*
 * Starts a login POST as soon as an instance is built and shows the raw server reply in a short
 * toast. The AsyncTask runs the request on a worker thread and hands its result to onPostExecute
 * on the UI thread, where the stored context is used.
 */
package com.lorrotec.students.test;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lorrotec.students.tools.Constants;
import com.lorrotec.students.tools.SendPost;

import java.util.HashMap;
import java.util.Map;

public class TestAsynTask{
	public Context context=null;
	public TestAsynTask(Context context1){
		context=context1;
		// The context is assigned before execute, so it is already set when onPostExecute reads
		// it.
		new TestTask().execute();
		
	}
	private class TestTask extends AsyncTask<String, Void , String>{

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("account", "10000000000");
			paramMap.put("password", "<password>");
			paramMap.put("is_remember", "true");
			String message = SendPost.sendPostRequest(paramMap,
					Constants.serverUrl + Constants.MEMBER_LOGIN);
			return message;
		}
		@Override
		protected void onPostExecute(String result) {
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
			super.onPostExecute(result);
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			
			super.onProgressUpdate(values);
		}
	}
}
