/*
 * Runs the screen for changing the account's contact phone number. The current number comes from
 * the "cellPhone" intent extra on first creation, or from the saved bundle after recreation, and
 * is shown read-only as the old number. The user types a new number and requests a code:
 * SendSMSTask sends the token and the new number, and TimeCount locks the send view for 120
 * seconds. UpdateContactTask then sends the token, old number, new number, password and code. On
 * code 0 it hands the new number back to the caller as the "contact" extra with RESULT_OK. Both
 * tasks share the HUD stack, each pushing one dialog and popping one.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.response.SendUpdateContactSMSResponse;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.tools.Utils;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

import org.json.JSONException;

public class UpdateContactActivity extends BaseActivtiy implements View.OnClickListener,TextWatcher{

	/**
	 * Each request pushes one HUD when it starts, and each task's onPostExecute pops one through
	 * dismissDialog, so overlapping requests close one dialog apiece.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	public RelativeLayout rl_return;
	public TextView tv_title,tv_send;
	public EditText mCheckEditText,mPhoneEditText,mPassWordEditText,mNewPhoneEdtText;
	private Button btnUpdate;
	private TimeCount time;
	private UserService userService;
	/**
	 * Number shown in mPhoneEditText and later sent as the old number; onSaveInstanceState keeps
	 * it across recreation.
	 */
	private String cellPhone;
	public SendUpdateContactSMSResponse smsresponse;
	private BasicResponse updateContactResponse;
	private DatabaseHelper helper = new DatabaseHelper(this);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_contact);		
		
		// A saved bundle takes priority over the intent, so after recreation the value written by
		// onSaveInstanceState is used.
		if(savedInstanceState!=null){
			cellPhone = savedInstanceState.getString("cellPhone");
		}else {
			Intent intent = getIntent();
			if(intent!=null){
				cellPhone = intent.getStringExtra("cellPhone");
			}
		}
		
		// cellPhone must be set before initView, which puts it into mPhoneEditText; initView must
		// run before initDate, which uses tv_title.
		initView();
		initDate();
		// Counts down 120000 ms in 1000 ms ticks; tv_send is locked until onFinish.
		time = new TimeCount(120*1000,1000);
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
		mPassWordEditText = (EditText) findViewById(R.id.etPassword);
		mNewPhoneEdtText=(EditText) findViewById(R.id.etNewPhone);
		// Only the new-number field is watched; afterTextChanged recolours the send view as its
		// length changes.
		mNewPhoneEdtText.addTextChangedListener(this);
		
		rl_return.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);
		mPhoneEditText.setText(cellPhone);
		
		userService = new UserServiceImpl();
	}

	public void initDate() {
		
		tv_title.setText(R.string.updatecontact);
		
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.rl_return:
				this.finish();
				break;
			case R.id.btn_code:
				captcha_btn();
				break;
			case R.id.update_btn:
				updateContact();
				break;
		}
		
		
	}
	/**
	 * 记时器
	 */
	class TimeCount extends CountDownTimer {

		/**
		 * Cooldown timer for the send view: onTick keeps it unclickable, and onFinish restores its
		 * label, background and clickability.
		 */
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
			tv_send.setClickable(false);
			tv_send.setBackgroundResource(R.drawable.code_rect_bg);
			// Integer division drops the fraction, so 45300 ms left reads "45".
			tv_send.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	/**
	 * 请求验证码
	 */
	public void captcha_btn(){
		
		String phonenum = mNewPhoneEdtText.getText().toString();
		// Only a number that passes Utils.checkPhoneNum starts the timer and the request;
		// otherwise a toast is shown and nothing is sent.
		if(Utils.checkPhoneNum(phonenum)){
			// The timer starts before the request and SendSMSTask never cancels it, so the
			// cooldown runs even if sending fails.
			time.start();
			mProgressHudStack.add(ProgressHUD.show(this, "正在获取验证码...", true, false, null));
			// The token and new number become params[0] and params[1] in SendSMSTask.
			new SendSMSTask().execute(getToken(),phonenum);
		}else{
			
			ShowToast("请输入正确的手机号码");
		}
		
	}
	
	/**
	 * 更换联系电话
	 */
	public void updateContact(){
		
		String phonecaptcha = mCheckEditText.getText().toString();
		String oldPhone = mPhoneEditText.getText().toString();
		String newPhone =  mNewPhoneEdtText.getText().toString();
		String newpassword =  mPassWordEditText.getText().toString();
		
		// Checks run in order and only the first empty field is reported; the old number is not
		// checked.
		if ("".equals(phonecaptcha)) {
			
			ShowToast("验证码不能为空");
			
		} else if ("".equals(newPhone)) {
			
			ShowToast("新手机号码不能为空");
			
		}else if("".equals(newpassword)){
			ShowToast("密码不能为空");
		}else{
			
			mProgressHudStack.add(ProgressHUD.show(this, "正在处理...", true, false, null));
			// The argument order token, old, new, password, code maps to params[0..4] and is
			// passed to updateContact in that order.
			new UpdateContactTask().execute(getToken(),oldPhone,newPhone,newpassword,phonecaptcha);
		}
		
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
		// Eleven or more characters switch the background to topbar_select. During a countdown,
		// the next onTick resets it to code_rect_bg.
		if(s.toString().length()>=11){
			tv_send.setBackgroundResource(cn.sw.ui.R.drawable.topbar_select);
		}else{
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

	@Override
	protected  void onResume() {
		MobclickAgent.onPageStart("UpdateContactActivity"); 
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("UpdateContactActivity"); 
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
	 * Pops the most recent HUD; an empty stack makes this a no-op.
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
	 * Runs updateContact on a background thread; onPostExecute handles the result on the UI
	 * thread.
	 */
	private class UpdateContactTask extends AsyncTask<String, Void, BasicResponse> {

		@Override
		protected BasicResponse doInBackground(String... params) {
			// Cleared first, so a JSONException returns null rather than an earlier answer.
			updateContactResponse = null;
			try {
				updateContactResponse = userService.updateContact(params[0],params[1], params[2],params[3],params[4]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return updateContactResponse;
		}
		
		@Override
		protected void onPostExecute(BasicResponse result) {
			
			dismissDialog();
			
			// Code 0 means success. The number returned is read from the field when the task
			// completes, not the value that was sent.
			if(result != null && result.getCode() == 0){
				
				Intent intent = new Intent();
				intent.putExtra("contact", mNewPhoneEdtText.getText().toString());
				setResult(RESULT_OK,intent);
				finish();
				
			}else if(result != null){
				
				// A non-zero code shows the server's own message; a null result shows the
				// network-error toast.
				ShowToast(result.getMsg());
				
			}else{
				
				ShowToast("网络异常");
				
			}
			
			super.onPostExecute(result);
		}
	}
		
	private class SendSMSTask extends AsyncTask<String, Void, SendUpdateContactSMSResponse> {

		@Override
		protected SendUpdateContactSMSResponse doInBackground(String... params) {
			// Cleared first, so a parse failure returns null, a failure: an empty response would
			// read as code 0.
			smsresponse = null;

			try {
				smsresponse = userService.sendUpdateContactSMS(params[0],params[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return smsresponse;
		}
		
		@Override
		protected void onPostExecute(SendUpdateContactSMSResponse result) {
			
			// Only failure shows a toast; success is silent and the countdown continues. The HUD
			// is dismissed in either case.
			if(result==null || result.getCode() != 0){
				
				ShowToast("获取验证码失败");
				
			}
			
			dismissDialog();
			
			super.onPostExecute(result);
		}
	}
	
}
