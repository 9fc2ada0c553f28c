/*
 * Shows the account's contact phone and offers editing it, changing the password, and logging out.
 * The number arrives as the "cellphone" intent extra. initDate copies it to the label on create,
 * on every resume and after the contact editor returns. Both editors open only when a number is
 * present and receive it under the "cellPhone" key. Logging out clears the stored login rows,
 * closes the open activities and starts LoginActivity in a new task.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.TSFApplication;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.tools.MessageNotifyType;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivtiy implements
		View.OnClickListener {
	private RelativeLayout rl_contact;
	private RelativeLayout rl_resetpwd;
	private RelativeLayout rl_exit;
	private RelativeLayout rl_return;
	private TextView tv_title;
	private TextView tv_lianxi;
	private String cellphone;
	private DatabaseHelper helper = new DatabaseHelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		initDate();
	}

	public void initView() {
		rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
		rl_resetpwd = (RelativeLayout) findViewById(R.id.rl_resetpwd);
		rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
		rl_contact.setOnClickListener(this);
		rl_resetpwd.setOnClickListener(this);
		rl_exit.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置");
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_return.setOnClickListener(this);
		tv_lianxi = (TextView) findViewById(R.id.tv_lianxi);
	}

	public void initDate() {
		cellphone = getIntent().getStringExtra("cellphone");
		// Without the extra, the label keeps its layout text and tapping either editor row does
		// nothing.
		if (cellphone != null) {
			tv_lianxi.setText(cellphone);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			this.finish();
			break;
		case R.id.rl_contact:
			if (cellphone != null) {
				Intent intent = new Intent(this, UpdateContactActivity.class);
				intent.putExtra("cellPhone", String.valueOf(cellphone));
				// Started for a result so onActivityResult can take the edited number back.
				startActivityForResult(intent, MessageNotifyType.ACTIVITY_RESULT_UPDATE_CONTACT);
			}
			break;
		case R.id.rl_resetpwd:
			if (cellphone != null) {
				Intent intent = new Intent(this, UpdatePwdActivity.class);
				intent.putExtra("cellPhone", String.valueOf(cellphone));
				startActivity(intent);
			}
			break;
		case R.id.rl_exit:
			// Rows of student_login are removed and the main tab is reset to TAB_TAG_ZHISHI. Then
			// MainActivity and the activities tracked by mActivityManager are finished before
			// LoginActivity starts in a new task.
			helper.delete("delete from student_login");
			MainActivity.setCurrentTag(MainActivity.TAB_TAG_ZHISHI);
			MainActivity.instance.finish();
			TSFApplication.mActivityManager.finishAllActivity();
			Intent intent=new Intent(this,LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The contact editor returns the new number under "contact"; it is kept in the launching
		// intent, which onResume re-reads.
		if (requestCode == MessageNotifyType.ACTIVITY_RESULT_UPDATE_CONTACT && resultCode == RESULT_OK && data != null) {
			getIntent().putExtra("cellphone", data.getStringExtra("contact"));
			initDate();
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("WoActivity");
		// Re-reading the intent on each resume shows any number that onActivityResult wrote there.
		initDate();
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("WoActivity");
		super.onPause();
	}

	private void dismissDialog() {
	}
}
