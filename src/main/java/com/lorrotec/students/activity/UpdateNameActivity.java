/*
 * Runs the nickname edit screen. Tapping the save view calls modifyNickName. It rejects an empty
 * field, or else shows a HUD and runs the ModifyNickName task with the token and the new name. On
 * code 0 the name goes back to the caller as the "nickname" extra with RESULT_OK and the screen
 * finishes. Any other result shows one generic failure toast.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

import org.json.JSONException;

public class UpdateNameActivity extends BaseActivtiy implements View.OnClickListener {

	/**
	 * Each request pushes one HUD; ModifyNickName's onPostExecute pops it through dismissDialog.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	private BasicResponse response;
	public RelativeLayout rl_return;
	public TextView tv_title,tv_save;
	public EditText mUpdateUserNameEditText;
	private UserService userService;
	private DatabaseHelper helper = new DatabaseHelper(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_username);
		
		initView();
		initDate();
	}

	public void initView() {


		rl_return =(RelativeLayout) findViewById(R.id.rl_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_save = (TextView) findViewById(R.id.tv_save);
		
		mUpdateUserNameEditText = (EditText) findViewById(R.id.etusername);

		rl_return.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		
		// The service must exist before the first save click, because ModifyNickName calls it.
		userService = new UserServiceImpl();


		
	}

	public void initDate() {

		tv_title.setText(R.string.updatenickname);
		
		
	}

	@Override
	public void onClick(View v) {

		// Only the back area and the save view are dispatched; other ids fall through.
		switch (v.getId()) {
		case R.id.rl_return:
			this.finish();
			break;
		case R.id.tv_save:
			modifyNickName();
			break;
		}
	}
	
	/**
	 * 修改昵称
	 */
	public void modifyNickName(){
		
		String username = mUpdateUserNameEditText.getText().toString();
		// Only an exactly empty string is rejected; a name made of spaces is still sent.
		if("".equals(username)){
			
			ShowToast("昵称不能为空");
			
		}else{
		
			mProgressHudStack.add(ProgressHUD.show(this, "正在处理...", true, false, null));
			// The token and name become params[0] and params[1] in the task.
			new ModifyNickName().execute(getToken(), username);
			
		}
	}
	
	
	
	@Override
	protected  void onResume() {
		MobclickAgent.onPageStart("UpdateNameActivity"); 
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("UpdateNameActivity"); 
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	/**
	 * Removes the latest HUD; an empty stack is ignored.
	 */
	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}
	
	private class ModifyNickName extends AsyncTask<String, Void, BasicResponse> {

		@Override
		protected BasicResponse doInBackground(String... params) {
			// Cleared before each call, so a parse failure returns null rather than the previous
			// one (an empty response would read as code 0, success).
			response = null;

			try {
				response = userService.modifyNickName(params[0],params[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(BasicResponse result) {
			dismissDialog();
			// A null result and a non-zero code share one toast, so the server message is not
			// shown. The returned nickname is re-read from the field at completion.
			if (result != null && result.getCode() == 0) {
				Intent intent = new Intent();
				intent.putExtra("nickname", mUpdateUserNameEditText.getText().toString());
				setResult(RESULT_OK,intent);
				finish();
			}else{
				ShowToast("修改昵称失败");
			}
			
			super.onPostExecute(result);
		}
	}
}
