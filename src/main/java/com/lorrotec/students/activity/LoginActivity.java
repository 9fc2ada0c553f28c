/*
 * Runs the phone-and-password login screen. onCreate restores or receives prefilled credentials,
 * and initView binds the views and creates the UserService. onClick checks the input, shows a
 * progress HUD and starts LoginTask. The task calls the service off the main thread, then on
 * success replaces the single stored login row in the database and opens MainActivity. The HUD
 * stack and the shared response field tie the click to the task's result.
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
import android.widget.Toast;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.request.UserLoginRequest;
import com.lorrotec.students.response.UserLoginResponse;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.tools.Utils;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

import org.json.JSONException;

public class LoginActivity extends BaseActivtiy implements View.OnClickListener {

	public TextView tv_title;

	public RelativeLayout rl_return;
	public Button login_btn;
	public LinearLayout ll_goRegister;
	public LinearLayout ll_goFindpwd;
	public UserLoginRequest request;
	public UserLoginResponse response;
	public EditText etUserNum;
	public EditText etPassword;
	public UserService userService;
	/**
	 * Holds the HUDs shown during a login; each login pushes one and dismissDialog pops one.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	DatabaseHelper helper = new DatabaseHelper(LoginActivity.this);
	private String cellPhone;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Saved state wins over intent extras, so a recreated screen keeps what it last saved
		// rather than the caller's values.
		if (savedInstanceState != null) {
			cellPhone = savedInstanceState.getString("cellPhone");
			password = savedInstanceState.getString("password");
		} else {
			if (getIntent() != null) {
				cellPhone = getIntent().getStringExtra("cellPhone");
				password = getIntent().getStringExtra("password");
			}

		}

		initView();
		initDate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("cellPhone", cellPhone);
		outState.putString("password", password);
		super.onSaveInstanceState(outState);
	}

	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		login_btn = (Button) findViewById(R.id.login_btn);
		ll_goRegister = (LinearLayout) findViewById(R.id.ll_goRegister);
		ll_goFindpwd = (LinearLayout) findViewById(R.id.ll_goFindpwd);
		etUserNum = (EditText) findViewById(R.id.etUserNum);
		etPassword = (EditText) findViewById(R.id.etPassword);
		rl_return.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		ll_goFindpwd.setOnClickListener(this);
		ll_goRegister.setOnClickListener(this);
		// Null values leave the fields as the layout defines them.
		if (cellPhone != null) {
			etUserNum.setText(cellPhone);
		}
		if (password != null) {
			etPassword.setText(password);
		}
		// Created here because LoginTask calls it in the background and needs it ready before the
		// first click.
		userService = new UserServiceImpl();
	}

	public void initDate() {
		tv_title.setText(R.string.login_denglu);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.login_btn:
			String username = etUserNum.getText().toString();
			String password = etPassword.getText().toString();
			// The phone number is checked before the password; either failure shows a toast and
			// sends no request.
			if (Utils.checkPhoneNum(username)) {
				if (!"".equals(password)) {
					mProgressHudStack.add(ProgressHUD.show(this, "正在登录...",
							true, false, null));
					request = new UserLoginRequest();
					request.setAccount(username);
					// The password is sent through Utils.encryption, the same function used for
					// the copy stored after success.
					request.setPassword(Utils.encryption(password));
					request.setIs_remember("true");

					new LoginTask().execute(request);
				} else {
					Toast.makeText(getApplication(), "请输入密码", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(getApplication(), "请输入正确的手机号码",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.ll_goRegister:
			// Unlike the find-password path, this one finishes the login screen, so Back from
			// registration does not return here.
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.ll_goFindpwd:
			Intent intent2 = new Intent(LoginActivity.this, FindPwdActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			break;
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("LoginActivity"); // 统计页面
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Dismisses only the most recent HUD; an empty stack does nothing.
	 */
	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}

	/**
	 * Runs one login request: the service call runs in the background and the UI update runs on
	 * the main thread.
	 */
	private class LoginTask extends
			AsyncTask<UserLoginRequest, Void, UserLoginResponse> {

		@Override
		protected UserLoginResponse doInBackground(UserLoginRequest... req) {
			// Cleared first, so a JSONException returns null: an empty response would read as code 0,
			// a login.
			response = null;

			try {
				response = userService.userLogin(req[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(UserLoginResponse result) {

			// A non-null response with code 0 counts as success. Another code shows the server's
			// message, and a null response shows a network error. This reads the shared field,
			// which doInBackground filled with the same value it returned as result.
			if (response != null && response.getCode() == 0) {
				// The old rows are deleted first, so the table holds only the account that just
				// logged in.
				helper
						.delete("delete from student_login");

				// 单引号转义，防止 SQL 注入
				helper.insert("insert into student_login(account,token,password)values ('" + etUserNum.getText()
						.toString().replace("'", "''") + "','" + String.valueOf(response.getToken()).replace("'", "''") + "','"
						+ String.valueOf(Utils.encryption(etPassword.getText().toString())).replace("'", "''") + "')");
				// 保存状态，跳到主界面
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				// The flags make MainActivity start as a new task and clear activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				LoginActivity.this.startActivity(intent);
				LoginActivity.this.finish();
			} else if (response != null) {
				Toast.makeText(getApplicationContext(), response.getMsg(),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
			}
			// Runs on every branch, including after finish() on success, so the HUD never stays on
			// screen.
			dismissDialog();
			super.onPostExecute(result);
		}

	};

}
