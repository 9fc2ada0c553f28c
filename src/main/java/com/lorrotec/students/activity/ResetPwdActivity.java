/*
 * Lets a user set a new password using a token received at launch, then sends them to login on
 * success. The token comes from the saved state after recreation or from the launching intent, and
 * onSaveInstanceState saves it again. findPwd checks the two fields, pushes a progress HUD onto
 * mProgressHudStack and starts ResetPasswordTask. That task's onPostExecute toasts the outcome and
 * pops the HUD through dismissDialog. Only a response with code 0 opens LoginActivity and finishes
 * this screen.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.response.ResetPasswordResponse;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

import org.json.JSONException;

public class ResetPwdActivity extends BaseActivtiy implements
		View.OnClickListener {
	public LinearLayout ll_goRegister;
	public RelativeLayout rl_return;
	public TextView tv_title;
	private Button btnFind;
	public EditText mPassWordEditText;
	public EditText mConfirmPwdEdtText;
	private String token;
	private UserService userService;
	public ResetPasswordResponse resetPasswordResponse;
	/**
	 * Each validated request pushes one HUD here and its task's onPostExecute pops one, so pushes
	 * and pops pair up.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpwd);
		// A non-null bundle means the activity is being recreated, so the saved token wins over
		// the intent; the token stays null if neither source has it.
		if(savedInstanceState!=null){
			token = savedInstanceState.getString("token");
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				token = intent.getStringExtra("token");
		    }
		}
		initView();
		initDate();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("token", token);
		super.onSaveInstanceState(outState);
	}

	public void initView() {
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		ll_goRegister = (LinearLayout) findViewById(R.id.ll_goRegister);
		tv_title = (TextView)findViewById(R.id.tv_title);
		btnFind = (Button) findViewById(R.id.login_btn);
		mPassWordEditText = (EditText) findViewById(R.id.etPassword);
		mConfirmPwdEdtText = (EditText) findViewById(R.id.etRPassword);
		rl_return.setOnClickListener(this);
		ll_goRegister.setOnClickListener(this);
		btnFind.setOnClickListener(this);
		userService = new UserServiceImpl();
	}

	public void initDate() {
		tv_title.setText(R.string.resetpwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			this.finish();
			break;
		case R.id.login_btn:
			findPwd();
			break;
		case R.id.ll_goRegister:{
			Intent intent = new Intent(this,RegisterActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	public void findPwd() {
		String password = mPassWordEditText.getText().toString();
		String rpassword = mConfirmPwdEdtText.getText().toString();
		// Only the exact empty string is rejected, so a password of spaces passes. If the
		// confirmation differs, e.g. "abc" and "abd", the mismatch toast shows and no request is
		// sent.
		if ("".equals(password)) {
			ShowToast("密码不能为空");
		} else if (!password.equals(rpassword)) {
			ShowToast("两次输入的密码不一致");
		} else{
			mProgressHudStack.add(ProgressHUD.show(ResetPwdActivity.this,
					"正在处理...", true, false, null));
			// doInBackground reads these back by position: token, password, then the confirmation.
			new ResetPasswordTask().execute(token,password,rpassword);
		}
	}
	
	private class ResetPasswordTask extends AsyncTask<String,Void,ResetPasswordResponse>{

		@Override
		protected ResetPasswordResponse doInBackground(String... params) {
			// Cleared first, so a JSONException returns null: an empty response would read as code 0,
			// a reset.
			resetPasswordResponse = null;
			try {
				resetPasswordResponse = userService.resetPassword(params[0],params[1],params[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resetPasswordResponse;
		}
		@Override
		protected void onPostExecute(ResetPasswordResponse result) {
			// data is the server's message; SendPost's answer to a network failure carries only msg.
			if (result != null) {
				ShowToast(result.getData() != null ? result.getData() : result.getMsg());
			} else {
				ShowToast("网络异常");
			}
			dismissDialog();
			// With a non-zero code the user stays on this screen to try again, and both fields
			// keep their text.
			if (result != null && result.getCode() == 0) {
				Intent intent = new Intent(ResetPwdActivity.this, LoginActivity.class);
				// CLEAR_TOP drops activities above an existing LoginActivity in its task before it
				// is shown, and this screen also finishes itself.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
					Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				ResetPwdActivity.this.finish();
				System.gc();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onResume() {
		// The page start here is matched by the page end in onPause under the same name.
		MobclickAgent.onPageStart("ResetPwdActivity");
	    MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("ResetPwdActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	private void dismissDialog(){
		if(!mProgressHudStack.isEmpty()){
			ProgressHUD pHud = mProgressHudStack.pop();
			if(pHud != null){
				pHud.dismiss();
			}
		}
	}
}
