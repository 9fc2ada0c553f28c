/*
 * Runs the password-change screen, which needs an SMS code. On creation it registers itself with
 * the application's activity manager and reads the phone number from saved state or the intent.
 * The send view starts a 30-second TimeCount lock and SendSMSTask, which sends only the token.
 * updatePwd validates the fields, then ChangePwdTask sends the token, old password, new password,
 * repeated password and code. On code 0 it stores the encrypted password and opens LoginActivity
 * with the phone and new password. It then clears student_login and asks the manager to finish all
 * activities.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.TSFApplication;
import com.lorrotec.students.response.ChangePasswordResponse;
import com.lorrotec.students.response.SendPwdChangeSMSResponse;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.tools.Utils;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

import org.json.JSONException;

public class UpdatePwdActivity extends BaseActivtiy implements View.OnClickListener {

	/**
	 * Holds one HUD per running request; dismissDialog pops the most recent one.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	public RelativeLayout rl_return;
	public TextView tv_title,tv_send;
	public EditText mCheckEditText,mPhoneEditText,mPassWordEditText,mConfirmPwdEdtText,mOldPassWordEditText;
	private Button btnUpdate;
	private TimeCount time;
	private UserService userService;
	private String cellPhone;
	public SendPwdChangeSMSResponse smsresponse;
	private ChangePasswordResponse changePasswordResponse;
	private DatabaseHelper helper = new DatabaseHelper(this);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		
		// Registration lets ChangePwdTask's success path close this screen through
		// finishAllActivity.
		TSFApplication.mActivityManager.addActivity(this);
		
		if(savedInstanceState!=null){
			cellPhone = savedInstanceState.getString("cellPhone");
		}else {
			Intent intent = getIntent();
			if(intent!=null){
				cellPhone = intent.getStringExtra("cellPhone");
			}
		}
		
		initView();
		initDate();
		// 30000 ms in 1000 ms steps, so the send view stays locked for about 30 seconds per
		// request.
		time = new TimeCount(30000,1000);
	}	
		
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("cellPhone", cellPhone);
		super.onSaveInstanceState(outState);
	}


	public void initView() {

		rl_return =(RelativeLayout) findViewById(R.id.rl_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_send = (TextView) findViewById(R.id.btn_code);
		btnUpdate = (Button) findViewById(R.id.update_btn);
		mPhoneEditText = (EditText) findViewById(R.id.etUserNum);
		mCheckEditText = (EditText) findViewById(R.id.etcode);
		mPassWordEditText = (EditText) findViewById(R.id.etNewPassword);
		mConfirmPwdEdtText=(EditText) findViewById(R.id.etRPassword);
		mOldPassWordEditText=(EditText) findViewById(R.id.etOldPassword);
		
		rl_return.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);
		mPhoneEditText.setText(cellPhone);
		
		userService = new UserServiceImpl();
		
	}

	public void initDate() {
		
		tv_title.setText(R.string.updatepassword);
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_return:
			this.finish();
			break;
		case R.id.btn_code:
			// Unlike the contact screen, nothing is validated here: each click starts the timer
			// and HUD and sends only the token.
			time.start();
			mProgressHudStack.add(ProgressHUD.show(this, "正在获取验证码...", true, false, null));
			new SendSMSTask().execute(getToken());
			break;
		case R.id.update_btn:
			updatePwd();
			break;
		}
	}
	
	class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_send.setText("获取验证码");
			tv_send.setBackgroundResource(cn.sw.ui.R.drawable.topbar_select);
			tv_send.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Called each second; integer division turns 12800 ms into "12秒".
			tv_send.setClickable(false);
			tv_send.setBackgroundResource(R.drawable.code_rect_bg);
			tv_send.setText(millisUntilFinished / 1000 + "秒");
		}
		
	}
	
	
	/**
	 * 修改密码
	 */
	public void updatePwd(){
		
		String phonecaptcha = mCheckEditText.getText().toString();
		String oldpassword = mOldPassWordEditText.getText().toString();
		String newpassword = mPassWordEditText.getText().toString();
		String repassword =  mConfirmPwdEdtText.getText().toString();
		
		// Checks run in order and the first failure wins. For example, new password "abc" with
		// repeat "abd" stops at the mismatch check.
		if ("".equals(phonecaptcha)) {
			
			ShowToast("验证码不能为空");
			
		} else if ("".equals(oldpassword)) {
			
			ShowToast("原密码不能为空");
			
		}else if("".equals(newpassword)){
			
			ShowToast("新密码不能为空");
			
		}else if(!newpassword.equals(repassword)){
			
			ShowToast("两次输入的密码不一致");
			
		}else if(Utils.encryption(newpassword).equals(getPassword())){
			
			ShowToast("新密码不可与旧密码一致");
			
		}else{
			
			
			mProgressHudStack.add(ProgressHUD.show(this, "正在处理...", true, false, null));
			// The repeated password is still sent even though it already equals the new one.
			new ChangePwdTask().execute(getToken(),oldpassword,newpassword,repassword,phonecaptcha);
			
		}
		
	}
	
	@Override
	protected  void onResume() {
		MobclickAgent.onPageStart("UpdatePwdActivity"); 
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("UpdatePwdActivity"); 
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The countdown writes to this screen's views: it ends with the screen.
		time.cancel();
		super.onDestroy();
	}
	
	/**
	 * Removes the latest HUD if any; an empty stack is ignored.
	 */
	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}
	
	private class ChangePwdTask extends AsyncTask<String, Void, ChangePasswordResponse> {

		@Override
		protected ChangePasswordResponse doInBackground(String... params) {
			// Cleared first, so a JSONException returns null rather than an earlier answer.
			changePasswordResponse = null;
			try {
				// The params order token, old, new, repeat, code matches the execute call in
				// updatePwd.
				changePasswordResponse = userService.ChangePassword(params[0],params[1], params[2], params[3], params[4]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return changePasswordResponse;
		}
		
		@Override
		protected void onPostExecute(ChangePasswordResponse result) {
			
			dismissDialog();
			
			if(result != null && result.getCode() == 0){
				
				// Re-reads the new password from the field at completion and encrypts it before
				// storing.
				String password = mPassWordEditText.getText().toString();
				password = Utils.encryption(password);
				
				// The statement has no WHERE clause, so it updates every student_login row.
				helper.update("update student_login set password = '"+password+"'");
				
				Intent intent = new Intent(UpdatePwdActivity.this,LoginActivity.class);
				intent.putExtra("cellPhone", cellPhone);
				// LoginActivity receives the new password in plain form, unlike the encrypted copy
				// written to the database.
				intent.putExtra("password", mPassWordEditText.getText().toString());
				startActivity(intent);
				
				// Removes all stored login rows; the login screen gets its credentials from the
				// extras instead.
				helper.delete("delete from student_login");
				
				// Ends every activity registered with the manager, including this one, leaving the
				// newly started LoginActivity.
				TSFApplication.mActivityManager.finishAllActivity();

			}else if(result != null){
				
				// A non-zero code shows the server's message; a null result shows the
				// network-error toast.
				ShowToast(result.getMsg());
			}else{
				
				ShowToast("网络异常");
			}
			
			super.onPostExecute(result);
		}
	}
		
	private class SendSMSTask extends AsyncTask<String, Void, SendPwdChangeSMSResponse> {

		@Override
		protected SendPwdChangeSMSResponse doInBackground(String... params) {
			// Cleared first, so a parse failure returns null, a failure: an empty response would
			// read as code 0.
			smsresponse = null;

			try {
				smsresponse = userService.sendPwdChangeSMS(params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return smsresponse;
		}
		
		@Override
		protected void onPostExecute(SendPwdChangeSMSResponse result) {
			
			// Success is silent; failure or null shows one toast. The HUD is dismissed either way.
			if(result==null || result.getCode() != 0){
				
				ShowToast("获取验证码失败");
				
			}
			
			dismissDialog();
			
			super.onPostExecute(result);
		}
	}
	
}
