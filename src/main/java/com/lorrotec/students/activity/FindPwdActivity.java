/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code,
 * and submits number plus code. captcha_btn validates the number, starts the 120-second TimeCount
 * lock on the send button and runs SendSMSTask; findPwd validates both fields and runs
 * FindPwdTask. Each request pushes a ProgressHUD onto mProgressHudStack before it starts and pops
 * one in onPostExecute through dismissDialog. A successful reset request passes its data string as
 * "token" to ResetPwdActivity and closes this screen.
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
import com.lorrotec.students.response.RequestPwdResetResponse;
import com.lorrotec.students.response.SendPwdResetSMSResponse;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.tools.Utils;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

import org.json.JSONException;

public class FindPwdActivity extends BaseActivtiy implements View.OnClickListener,TextWatcher {
	
	public EditText mPhoneEditText,mCheckEditText,mPassWordEditText
	,mConfirmPwdEdtText;
	public TextView tv_send,tv_title;
	public RelativeLayout rl_return;
	public LinearLayout ll_goRegister;
	private UserService userService;
	private Button btnFind;
	/**
	 * Written on FindPwdTask's background thread and then handed to onPostExecute as the result.
	 */
	private RequestPwdResetResponse requestPwdResetResponse;
	/**
	 * 请求loading
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	/**
	 * Written on SendSMSTask's background thread and then handed to onPostExecute as the result.
	 */
	public SendPwdResetSMSResponse smsresponse;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		initView();
	    initDate();
	    // 120000 ms in all with 1000 ms ticks: the send button stays disabled for two minutes,
	    // showing the seconds left.
	    time = new TimeCount(120000, 1000);//构造CountDownTimer对象
	}
	
	public void initView() {
		rl_return =(RelativeLayout)findViewById(R.id.rl_return);
		ll_goRegister =(LinearLayout)findViewById(R.id.ll_goRegister);
		tv_title =(TextView)findViewById(R.id.tv_title);
		tv_send =(TextView)findViewById(R.id.btn_code);
		btnFind = (Button) findViewById(R.id.login_btn);
		mPhoneEditText = (EditText) findViewById(R.id.etUserNum);
		mCheckEditText = (EditText) findViewById(R.id.etcode);
		mPassWordEditText = (EditText) findViewById(R.id.etPassword);
		mConfirmPwdEdtText = (EditText) findViewById(R.id.etRPassword);
		
		// Only phone and code are asked for on this screen, so the layout's password fields are
		// hidden.
		mPassWordEditText.setVisibility(View.GONE);
		mConfirmPwdEdtText.setVisibility(View.GONE);
		
		rl_return.setOnClickListener(this);
		ll_goRegister.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		btnFind.setOnClickListener(this);
		mPhoneEditText.addTextChangedListener(this);
		userService = new UserServiceImpl();
	}
	
	public void initDate(){
		tv_title.setText(R.string.findpwd);
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("FindPwdActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("FindPwdActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The countdown writes to this screen's views: it ends with the screen.
		time.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_return:
			finish();
			break;
		case R.id.btn_code:
			captcha_btn();
			break;
		case R.id.login_btn:
			findPwd();
			break;
		case R.id.ll_goRegister:
			Intent intent= new Intent(this,RegisterActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	public void findPwd(){
		String phonenum = mPhoneEditText.getText().toString();
		String phonecaptcha = mCheckEditText.getText().toString();
		// The phone format is checked first, so a bad number is reported even when the code is
		// also empty; the code only has to be non-empty here.
		if (!Utils.checkPhoneNum(phonenum)) {
			ShowToast("请输入正确的手机号码");
		} else if ("".equals(phonecaptcha)) {
			ShowToast("验证码不能为空");
		} else {
			// This HUD is popped by dismissDialog in FindPwdTask.onPostExecute.
			mProgressHudStack.add(ProgressHUD.show(this,"正在加载...", true,
					false, null));
			new FindPwdTask().execute(phonenum,phonecaptcha);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any text of 11 or more characters gets the highlighted background; this only restyles
		// the button, captcha_btn still validates on click, and during a countdown the next onTick
		// puts the plain background back.
		if (s.toString().length()>=11) {
			tv_send.setBackgroundResource(cn.sw.ui.R.drawable.topbar_select);
		} else {
			tv_send.setBackgroundResource(R.drawable.code_rect_bg);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	/**
	 * 发手机验证码
	 */
	public void captcha_btn(){
		String phonenum = mPhoneEditText.getText().toString();
		if (Utils.checkPhoneNum(phonenum)) {
			// The countdown starts before the request is sent, so the button stays locked for 120
			// seconds even if sending fails.
			time.start();
			mProgressHudStack.add(ProgressHUD.show(this,"正在获取验证码...", true, false,
					null));
			new SendSMSTask().execute(phonenum);
		} else {
			ShowToast("请输入正确的手机号码");
		}
	}

	/**
	 * 重置密码接口
	 */
	private class FindPwdTask extends
			AsyncTask<String, Void, RequestPwdResetResponse> {

		@Override
		protected RequestPwdResetResponse doInBackground(String... params) {
			// Cleared first, so a JSONException returns null rather than an earlier answer.
			requestPwdResetResponse = null;
			try {
				requestPwdResetResponse = userService.requestPwdReset(params[0],params[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return requestPwdResetResponse;
		}

		@Override
		protected void onPostExecute(RequestPwdResetResponse result) {
			// Code 0 is success; a response with another code shows the server's message, and
			// null, as after a JSONException, shows a network error.
			if (result != null && result.getCode() == 0) {
				String token = result.getData();
				Intent intent= new Intent(FindPwdActivity.this,ResetPwdActivity.class);
				// NO_HISTORY drops ResetPwdActivity from the back stack once it is left, and
				// finish() removes this screen too.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("token", token);
				startActivity(intent);
				finish();
			} else if (result != null) {
				ShowToast(result.getMsg());
			} else {
				ShowToast("网络异常");
			}
			dismissDialog();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 获取验证码接口
	 */
	private class SendSMSTask extends AsyncTask<String, Void, SendPwdResetSMSResponse> {

		@Override
		protected SendPwdResetSMSResponse doInBackground(String... params) {
			// Cleared first, so a parse failure returns null, a failure: an empty response would
			// read as code 0.
			smsresponse = null;
			try {
				smsresponse = userService
						.sendPwdResetSMS(params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return smsresponse;
		}

		@Override
		protected void onPostExecute(SendPwdResetSMSResponse result) {
			// Only failures are reported; on success the user sees just the running countdown.
			if(result==null||result.getCode() != 0) {
				ShowToast("获取验证码失败");
			}
			dismissDialog();
			super.onPostExecute(result);
		}
	}
	
	class TimeCount extends CountDownTimer  
    {    
        public TimeCount(long millisInFuture, long countDownInterval)  
        {  
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }    
        @Override    
        public void onFinish()  
        {//计时完毕时触发    
        	// When the countdown ends the button text, highlight and clickability are restored.
        	tv_send.setText("获取验证码");  
        	tv_send.setBackgroundResource(cn.sw.ui.R.drawable.topbar_select);
        	tv_send.setClickable(true);
        }    
        @Override    
        public void onTick(long millisUntilFinished)  
        {//计时过程显示    
        	// Each tick disables clicks and shows whole seconds left: 119500 ms remaining shows
        	// "119秒".
        	tv_send.setClickable(false);
        	tv_send.setBackgroundResource(R.drawable.code_rect_bg);
        	tv_send.setText(millisUntilFinished / 1000+"秒");  
        }    
    }
	
	private void dismissDialog() {
		// Pops at most one HUD per call, matching the one pushed per request; an empty stack is
		// left alone.
		if (!mProgressHudStack.isEmpty()) {
			final ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}
}
