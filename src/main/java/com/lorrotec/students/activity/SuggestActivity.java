/*
 * Feedback form: the user writes a suggestion and a phone number, and a tap on commit sends them
 * in a background task. CommitSuggestTask passes token, text, phone, app version name and device
 * info to the service. It shows a progress HUD before the call and dismisses it after. Pause and
 * resume carry the typed phone number through the activity's own intent extra "cellphone".
 */
package com.lorrotec.students.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.service.SuggestService;
import com.lorrotec.students.service.impl.SuggestServiceImpl;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

public class SuggestActivity extends BaseActivtiy implements
		View.OnClickListener {

	private EditText et_suggest_content;
	private Button btnCommitContent;
	private RelativeLayout rl_return;
	private TextView tv_title;
	private EditText et_cellphone;
	private String cellphone;

	/**
	 * onPreExecute pushes the HUD it shows, and dismissDialog pops and dismisses the newest one.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	public SuggestService suggestService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commit_suggist);
		initView();
		initDate();
	}

	public void initView() {
		et_cellphone = (EditText) findViewById(R.id.et_cellphone);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("反馈意见");
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_return.setOnClickListener(this);
		et_suggest_content = (EditText) findViewById(R.id.et_suggest_content);
		btnCommitContent = (Button) findViewById(R.id.btn_commit_suggest);
		btnCommitContent.setOnClickListener(this);
	}

	
	public void initDate() {
		cellphone = this.getIntent().getStringExtra("cellphone");
		et_cellphone.setText(cellphone);
		suggestService = new SuggestServiceImpl();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.btn_commit_suggest:
			// Only an exactly empty field is rejected, so whitespace-only text is still sent.
			if (et_suggest_content.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请填写反馈意见", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// The service receives these five strings as one array in this order: token,
				// content, phone, version name, device info.
				new CommitSuggestTask().execute(getToken(), et_suggest_content
						.getText().toString(),
						et_cellphone.getText().toString(), getVersionName(),getDeviceInfo());
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("WoActivity");
		// initDate also runs on every resume. It re-reads the cellphone extra into et_cellphone
		// (onPause keeps the typed number there), and creates a new SuggestServiceImpl.
		initDate();
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("WoActivity");
		getIntent().putExtra("cellphone", et_cellphone.getText().toString());
		super.onPause();
	}

	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}
	/**
	 * Sends the suggestion off the main thread. Its result is null on failure, and non-null means
	 * the server accepted it.
	 */
	class CommitSuggestTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			// The HUD is pushed here so that dismissDialog in onPostExecute can find and close it.
			mProgressHudStack.add(ProgressHUD.show(
					SuggestActivity.this, "正在加载...",
					true, false, null));
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... param) {
			return suggestService.commitSuggest(param);
		}

		@Override
		protected void onPostExecute(String result) {
			dismissDialog();
			// The screen closes once the server has taken the suggestion; otherwise it stays with
			// the text, to send again.
			if (result != null) {
				finish();
			} else {
				ShowToast("请求失败");
			}
			super.onPostExecute(result);
		}
	}
}
