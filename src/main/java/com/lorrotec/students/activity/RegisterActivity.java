/*
 * Registers a new account by phone number, password and SMS code. The code button checks the
 * number, starts a 120-second TimeCount that disables the button and shows the remaining seconds,
 * and sends the SMS through SendSMSTask. The register button checks the fields in a fixed order
 * and runs RegisterTask. Both tasks call UserService off the main thread, push a ProgressHUD
 * before they start and pop it through dismissDialog, and a successful registration moves to
 * LoginActivity. A TextWatcher on the phone field swaps the code button's background by length.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.response.SendRegisterSMSResponse;
import com.lorrotec.students.response.UserRegisterResponse;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.tools.Utils;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

import org.json.JSONException;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivtiy implements View.OnClickListener, TextWatcher {
	public EditText etUserNum, etPassword, etRPassword, etcode;//用户名，密码，确认密码，验证码
	public TextView btn_code, tv_title;//获取验证码，标题
	public Button login_btn;//注册按钮
	public RelativeLayout rl_return;//返回按钮
	public LinearLayout ll_goLogin;//登录
	public SendRegisterSMSResponse smsresponse;//获取验证
	public UserRegisterResponse response;//注册返回
	/**
	 * The SMS resend countdown, created once in onCreate and cancelled in onDestroy.
	 */
	private TimeCount time;
	private UserService userService;//注册服务
	//加载图标
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		initDate();

		// 120000 ms in total with a tick every 1000 ms, so the label counts down about 120
		// seconds, one step per second.
		time = new TimeCount(120000, 1000);
	}

	public void initView() {
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		ll_goLogin = (LinearLayout) findViewById(R.id.ll_goLogin);
		rl_return.setOnClickListener(this);
		ll_goLogin.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		etUserNum = (EditText) findViewById(R.id.etUserNum);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etRPassword = (EditText) findViewById(R.id.etRPassword);
		etcode = (EditText) findViewById(R.id.etcode);
		btn_code = (TextView) findViewById(R.id.btn_code);
		login_btn = (Button) findViewById(R.id.login_btn);
		btn_code.setOnClickListener(this);
		login_btn.setOnClickListener(this);

		// Only the phone field is watched; the other fields are read when register is pressed.
		etUserNum.addTextChangedListener(this);
	}

	/* 初始化显示数据 */
	public void initDate() {
		tv_title.setText(R.string.regist_regist);

		userService = new UserServiceImpl();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_return:
				finish();
				break;
			case R.id.btn_code://获取验证码
				captcha_btn();
				break;
			case R.id.login_btn://注册按钮
				regist();
				break;
			case R.id.ll_goLogin:
				// Finishing after starting LoginActivity takes this screen off the back stack.
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}

	/* 注册 */
	public void regist() {
		// The checks run in order and only the first failure is shown. With an empty code and
		// passwords that differ, the toast reads "验证码不能为空".
		String phonenum = etUserNum.getText().toString();
		String phonecaptcha = etcode.getText().toString();
		String password = etPassword.getText().toString();
		String rpassword = etRPassword.getText().toString();

		if (!Utils.checkPhoneNum(phonenum)) {
			ShowToast("请输入正确的手机号码");
		} else if ("".equals(phonecaptcha)) {
			ShowToast("验证码不能为空");
		} else if ("".equals(password)) {
			ShowToast("密码不能为空");
		} else if (! (password.equals(rpassword))) {
			ShowToast("两次输入的密码不一致");
		} else {
			// This HUD is popped by RegisterTask.onPostExecute. Parameters go as phone, password,
			// code, matching userRegister's params[0], params[1], params[2].
			mProgressHudStack.add(ProgressHUD.show(this, null, true, false, null));
			new RegisterTask().execute(phonenum, password, phonecaptcha);
		}
	}

	/* 获取验证码 */
	public void captcha_btn() {
		String phonenum = etUserNum.getText().toString();
		if (Utils.checkPhoneNum(phonenum)) {
			// The countdown starts on a valid number before the request is sent, so the button is
			// locked whatever the SMS result.
			time.start();
			mProgressHudStack.add(ProgressHUD.show(this, "正在获取验证码", true, false,
			        null));
			new SendSMSTask().execute(phonenum);
		} else {
			ShowToast("请输入正确的手机号码");
		}
	}

	/* 验证码倒计时 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label, the active background and clickability after the last tick.
			btn_code.setText("获取验证码");
			btn_code.setBackgroundResource(cn.sw.ui.R.drawable.topbar_select);
			btn_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder: 119400 ms left shows "119秒". Clickability is
			// switched off on every tick.
			btn_code.setClickable(false);
			btn_code.setBackgroundResource(R.drawable.code_rect_bg);
			btn_code.setText((millisUntilFinished / 1000) + "秒");
		}
	}

	/* 手机号输入监听 */
	@Override
	public void afterTextChanged(Editable s) {
		// Only the character count is tested, not validity. The background changes but
		// clickability does not.
		if (s.toString().length() >= 11) {
			btn_code.setBackgroundResource(cn.sw.ui.R.drawable.topbar_select);
		} else {
			btn_code.setBackgroundResource(R.drawable.code_rect_bg);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("RegisterActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("RegisterActivity");
		MobclickAgent.onPause(this);
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// The countdown writes to this screen's views: it ends with the screen.
		time.cancel();
		super.onDestroy();
	}

	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}

	private class RegisterTask extends AsyncTask<String, Void, UserRegisterResponse> {
		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected UserRegisterResponse doInBackground(String... params) {
			// Cleared first, so a JSONException returns null: an empty response would read as code 0,
			// a registration.
			response = null;
			try {
				response = userService.userRegister(params[0], params[1], params[2]);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(UserRegisterResponse response) {
			// On success it goes to login and finishes. A non-zero code shows the server message,
			// and a null response shows "网络异常".
			if (response != null && response.getCode() == 0) {
				ShowToast("注册成功");
				Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else if (response != null) {
				ShowToast(response.getMsg());
			} else {
				ShowToast("网络异常");
			}
			dismissDialog();
			super.onPostExecute(response);
		}
	}

	private class SendSMSTask extends AsyncTask<String, Void, SendRegisterSMSResponse> {
		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected SendRegisterSMSResponse doInBackground(String... params) {
			// Cleared first, so a parse failure returns null, a failure: an empty response would
			// read as code 0.
			smsresponse = null;
			try {
				smsresponse = userService.sendRegisterSMS(params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return smsresponse;
		}

		@Override
		protected void onPostExecute(SendRegisterSMSResponse result) {
			// Code 0 shows nothing and the countdown keeps running. Another code shows the server
			// message, and a null response shows "网络异常".
			if (result != null && result.getCode() != 0) {
				ShowToast(result.getMsg());
			} else if (result == null) {
				ShowToast("网络异常");
			}
			dismissDialog();
			super.onPostExecute(result);
		}
	}
}
