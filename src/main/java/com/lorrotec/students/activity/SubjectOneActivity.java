/*
 * Hub screen for one subject, from which the user opens knowledge lists, ordered, random and
 * simulated practice, chapters, key points, and their own counts and errors. The subject comes
 * from saved state or the "TYPE" extra, as in StrongActivity, and is forwarded to each screen it
 * opens. initView must run before initUserData, because initUserData changes rl_right, which
 * initView binds. Every entry except return, rl_wo and rl_zhishi first checks that the locally
 * stored user has a token, and otherwise opens LoginActivity. userEntity is read only in onCreate.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.entity.LoginUserEntity;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.tools.ImitateExamType;
import com.lorrotec.students.tools.ZhiShiType;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

/**
 * 科目1、科目4
 */

public class SubjectOneActivity extends BaseActivtiy implements
		View.OnClickListener {

	public TextView tv_title;
	public RelativeLayout rl_return;
	public RelativeLayout rl_zhishi;
	public RelativeLayout rl_moni;
	public RelativeLayout rl_section;
	public RelativeLayout rl_random;
	/**
	 * Bound to the view with id rl_wo, so its clicks arrive in the rl_wo case of onClick.
	 */
	public RelativeLayout rl_right;
	public RelativeLayout rl_strong;
	public RelativeLayout rl_order;
	public UserService userService;
	public LoginUserEntity userEntity;

	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	/**
	 * One helper serves both the login table query and the local user lookup.
	 */
	private DatabaseHelper helper = new DatabaseHelper(this);
	private Cursor cursor;
	public int type;
	public TextView tv_subject_my_count;
	public TextView tv_subject_my_error;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_one);
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("TYPE");
		} else {
			Intent i = getIntent();
			if (i != null) {
				type = i.getIntExtra("TYPE", ImitateExamType.TYPE_COURSE_KEMU1);
			}
		}
		initView();
		initUserData();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("TYPE", type);
		super.onSaveInstanceState(outState);
	}

	/**
	 * The top-right entry is shown only when the query on "student_login" returns a non-null
	 * cursor; a null cursor hides it.
	 */
	public void initUserData() {
		userService = new UserServiceImpl();
		cursor = helper.query("student_login");
		if (cursor != null) {
			rl_right.setVisibility(View.VISIBLE);
		} else {
			rl_right.setVisibility(View.GONE);
		}
		// Result may be null; every gated click checks both the entity and its token before using
		// them.
		userEntity = userService.getLocalUser(helper);

	}

	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Only the two known subjects get a title; any other type keeps the layout's default text.
		if (type == ImitateExamType.TYPE_COURSE_KEMU1) {
			tv_title.setText(getResources().getString(R.string.zhishi_kemu1));
		} else if (type == ImitateExamType.TYPE_COURSE_KEMU4) {
			tv_title.setText(getResources().getString(R.string.zhishi_kemu4));
		}
		tv_subject_my_count = (TextView) findViewById(R.id.tv_subject_my_count);
		tv_subject_my_error = (TextView) findViewById(R.id.tv_subject_my_error);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_right = (RelativeLayout) findViewById(R.id.rl_wo);
		rl_zhishi = (RelativeLayout) findViewById(R.id.rl_zhishi);
		rl_moni = (RelativeLayout) findViewById(R.id.rl_moni);
		rl_section = (RelativeLayout) findViewById(R.id.rl_section);
		rl_random = (RelativeLayout) findViewById(R.id.rl_random);
		rl_strong = (RelativeLayout) findViewById(R.id.rl_strong);
		rl_order = (RelativeLayout) findViewById(R.id.rl_order);

		tv_subject_my_count.setOnClickListener(this);
		tv_subject_my_error.setOnClickListener(this);
		rl_return.setOnClickListener(this);
		rl_zhishi.setOnClickListener(this);
		rl_moni.setOnClickListener(this);
		rl_section.setOnClickListener(this);
		rl_random.setOnClickListener(this);
		rl_strong.setOnClickListener(this);
		rl_order.setOnClickListener(this);
		rl_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.rl_wo:
			// Switches the tab on the static MainActivity.instance, then starts MainActivity
			// without flags and closes this screen.
			MainActivity.instance.setCurrentTabByTag(MainActivity.TAB_TAG_WO);
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
			finish();
			break;
		// Open without login. The subject is translated to a ZhiShiType under the lowercase key
		// "type"; other subjects start the list with no extra.
		case R.id.rl_zhishi:
			Intent intent = new Intent(this, ZhiShiListActivity.class);
			if (type == ImitateExamType.TYPE_COURSE_KEMU1) {
				intent.putExtra("type", ZhiShiType.ZHISHI_KEMU1);
			} else if (type == ImitateExamType.TYPE_COURSE_KEMU4) {
				intent.putExtra("type", ZhiShiType.ZHISHI_KEMU4);
			}
			startActivity(intent);
			break;
		case R.id.rl_order:
			// Ordered practice: ExerciseActivity gets the subject and TYPE_ORDER, or login opens
			// when there is no token.
			if (userEntity != null && userEntity.getToken() != null) {
				Intent intentOrder = new Intent(this, ExerciseActivity.class);
				intentOrder.putExtra("TYPE", type);
				intentOrder.putExtra("ExamType", ImitateExamType.TYPE_ORDER);
				startActivity(intentOrder);
			} else {
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
			}
			break;
		case R.id.rl_random:
			if (userEntity != null && userEntity.getToken() != null) {
				Intent intentRandom = new Intent(this, ExerciseActivity.class);
				intentRandom.putExtra("TYPE", type);
				intentRandom.putExtra("ExamType", ImitateExamType.TYPE_RANDOM);
				startActivity(intentRandom);
			} else {
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
			}
			break;
		// The simulated exam screen receives only the subject, with no ExamType.
		case R.id.rl_moni:

			if (userEntity != null && userEntity.getToken() != null) {
				Intent intentSimulate = new Intent(this, BishiActivity.class);
				intentSimulate.putExtra("TYPE", type);
				startActivity(intentSimulate);
			} else {
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
			}
			break;
		case R.id.rl_section:

			if (userEntity != null && userEntity.getToken() != null) {
				Intent intentChapter = new Intent(this, SectionActivity.class);
				intentChapter.putExtra("TYPE", type);
				startActivity(intentChapter);
			} else {
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
			}
			break;
		case R.id.rl_strong:
			if (userEntity != null && userEntity.getToken() != null) {
				Intent intentStrong = new Intent(this, StrongActivity.class);
				intentStrong.putExtra("TYPE", type);
				startActivity(intentStrong);
			} else {
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
			}
			break;
		case R.id.tv_subject_my_count:

			if (userEntity != null && userEntity.getToken() != null) {
				Intent intentMyCount = new Intent(this, MyCountActivity.class);
				intentMyCount.putExtra("TYPE", type);
				startActivity(intentMyCount);
			} else {
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
			}
			break;
		// Unlike my counts, the error list also gets ExamType TYPE_MY_ERROR.
		case R.id.tv_subject_my_error:

			if (userEntity != null && userEntity.getToken() != null) {
				Intent intentMyError = new Intent(this, MyErrorActivity.class);
				intentMyError.putExtra("TYPE", type);
				intentMyError.putExtra("ExamType", ImitateExamType.TYPE_MY_ERROR);
				startActivity(intentMyError);
			} else {
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("SubjectOneActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("SubjectOneActivity");
		MobclickAgent.onPause(this);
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

}
