/*
 * Sends a complaint about the class whose id and name arrive as string extras from the rating
 * screen and are kept across recreation through the saved state. The radio group sets
 * complain_type to 1, 2 or 3. The finish button refuses to send while it is still 0 and otherwise
 * starts ComPlaintTask with four strings. On code 0 the task opens the progress tab of
 * MainActivity and finishes; otherwise a toast is shown and the screen stays open for another try.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.service.PushNoticeService;
import com.lorrotec.students.service.impl.PushNoticeServiceImpl;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

import org.json.JSONException;

public class PushComplaintActivity extends  BaseActivtiy implements View.OnClickListener{
	
	public TextView tv_title;
	public RelativeLayout rl_right;
	public RelativeLayout rl_left;
	
	private ImageButton mImageFinish;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioChange;
	private RadioButton mRadioZaici;
	private RadioButton mRadioQita;
	private EditText mEditText;
	private EditText mNameEditText;
	
	private PushNoticeService noticeService;
	
	/**
	 * One ProgressHUD is pushed per started ComPlaintTask, and dismissDialog pops one when it
	 * completes.
	 */
	private  Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	private int currentId = 0;
	private BasicResponse basicResponse;
	/**
	 * If the extra is missing this stays null, and String.valueOf in onClick then sends the text
	 * "null".
	 */
	private String classId;
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_course_complaint);
		
		// The saved state takes priority over the intent, so recreation keeps the class id and
		// name.
		if(savedInstanceState != null){
			classId =  savedInstanceState.getString("class_id");
			name =  savedInstanceState.getString("name");
		}
		else{
			Intent intent = getIntent();
			classId = intent.getStringExtra("class_id");
			name = intent.getStringExtra("name");
		}
		initView();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    // A reused instance takes the new class id and name and binds its views again.
	    if(intent != null) {
	    	setIntent(intent);
	    	classId = intent.getStringExtra("class_id");
	    	name = intent.getStringExtra("name");
	    	initView();
	    }
	    super.onNewIntent(intent);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("class_id", classId);
		outState.putString("name", name);
		super.onSaveInstanceState(outState);
	}
	
	
	/**
	 * 0 means no complaint type is chosen; 1 to 3 are set by the radio listener.
	 */
	private int complain_type = 0;
	
	@SuppressWarnings("deprecation")
	private void initView() {
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		rl_right = (RelativeLayout) this.findViewById(R.id.rl_right);
		rl_left = (RelativeLayout)this.findViewById(R.id.rl_return);
		rl_left.setVisibility(View.GONE);
		mEditText = (EditText) findViewById(R.id.et_comment_edittext);
		mNameEditText = (EditText) findViewById(R.id.tv_name_edite);
		mRadioGroup = (RadioGroup) findViewById(R.id.complaint_radiogroup);
		mRadioChange = (RadioButton) findViewById(R.id.rb_complaint_change);
		mRadioQita = (RadioButton) findViewById(R.id.rb_complaint_qita);
		mRadioZaici = (RadioButton) findViewById(R.id.rb_complaint_zaici);
		mImageFinish = (ImageButton) findViewById(R.id.ib_comment_finish);
		
		
		noticeService = new PushNoticeServiceImpl();
		
		tv_title.setText(R.string.notify_push_comment);
		// The editable name field is prefilled with the name passed by the rating screen.
		mNameEditText.setText(name);
		setListener();
	}
	
	private void setListener() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				currentId = checkedId;
				// The explicit setChecked calls keep only one of the three complaint buttons
				// checked.
				switch (currentId) {
				case R.id.rb_complaint_zaici:
					complain_type = 1;
					mRadioChange.setChecked(false);
					mRadioQita.setChecked(false);
					mRadioZaici.setChecked(true);
					break;

				case R.id.rb_complaint_change:
					complain_type = 2;
					mRadioChange.setChecked(true);
					mRadioQita.setChecked(false);
					mRadioZaici.setChecked(false);
					break;

				case R.id.rb_complaint_qita:
					complain_type = 3;
					mRadioChange.setChecked(false);
					mRadioQita.setChecked(true);
					mRadioZaici.setChecked(false);
					break;
				default:
					break;
				}
			}
		});
		mImageFinish.setOnClickListener(this);
	}
	
	/**
	 * Back is ignored, so the screen is left only by a successful complaint.
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("PushComplaintActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("PushComplaintActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		String class_id = String.valueOf(classId);
		String comment = mEditText.getText().toString().trim();
		String reason_types = String.valueOf(complain_type);
		String token = getToken();
		switch (v.getId()) {
		case R.id.ib_comment_finish:
				// A complaint type must be chosen before anything is sent or a progress indicator
				// is shown.
				if (complain_type == 0) {
					ShowToast("请选择投诉类型");
				}else{
					mProgressHudStack.add(ProgressHUD.show(PushComplaintActivity.this, null, true, false, null));
					new ComPlaintTask().execute(class_id,comment,reason_types,token);
				}
			break;
		default:
			break;
		}
	}
	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if(pHud != null){
				pHud.dismiss();
			}
		}
	}
	
	
	/**
	 * The parameter order matches onClick: class id, comment, complaint type, token.
	 */
	class ComPlaintTask extends AsyncTask<String, Void, BasicResponse>{

		@Override
		protected BasicResponse doInBackground(String... params) {
			try {
				// On a JSONException the field's earlier value is returned, which is null if no
				// call has succeeded, and that leads to the failure toast.
				basicResponse = noticeService.complain(params[0], params[1], params[2], params[3]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return basicResponse;
		}
		
		@Override
		protected void onPostExecute(BasicResponse result) {
			dismissDialog();
			// CLEAR_TOP removes the activities above MainActivity, including the rating screen
			// that started this one, before this screen finishes.
			if(result != null && result.getCode() == 0){
					MainActivity.setCurrentTag(MainActivity.TAB_TAG_JINCHENG);
					Intent intent = new Intent(PushComplaintActivity.this,MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
					finish();
			}else{
				ShowToast("投诉失败");
				}
			super.onPostExecute(result);
		}
		
	}
}
