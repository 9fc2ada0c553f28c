/*
 * Collects an end-of-course rating for the class carried in the serialized "entity" extra and
 * sends it through PushNoticeService on a background AsyncTask. The rating bar decides whether the
 * complaint panel is shown. The reason radio group sets reason_type, and the change option sets
 * change_master, and onClick reads both when it builds the seven string arguments for CommentTask.
 * Each submission pushes a ProgressHUD that onPostExecute pops again. Back presses are ignored, so
 * the screen finishes itself from the dismiss listener of the success dialog.
 */
package com.lorrotec.students.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.TSFApplication;
import com.lorrotec.students.notify.CourseEndEntity;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.service.PushNoticeService;
import com.lorrotec.students.service.impl.PushNoticeServiceImpl;
import com.lorrotec.students.tools.MessageNotifyType;
import com.lorrotec.students.view.daliog.DialogUtil;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

import org.json.JSONException;

public class PushCommentActivity extends BaseActivtiy implements View.OnClickListener {

	public TextView tv_title;
	public RelativeLayout rl_right;
	public RelativeLayout rl_left;

	private ImageButton mImageFinish;
	private RatingBar mRatingBar;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioChange;
	private RadioButton mRadioJishu;
	private RadioButton mRadioQita;
	private RadioButton mRadioSaoRao;
	private RadioButton mRadioTaidu;
	private EditText mEditText;
	private PushNoticeService noticeService;

	/**
	 * Holds one ProgressHUD per started request, and dismissDialog pops the newest, so each
	 * finished CommentTask closes one indicator.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	/**
	 * The last checked id in the reason group, kept only so the listener can switch on it.
	 */
	private int currentId = 0;
	private BasicResponse basicResponse;
	/**
	 * The class id from this entity goes with every submission, and its name is passed to the
	 * complaint screen.
	 */
	private CourseEndEntity entity;

	private LinearLayout mLLMainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_course_end);
		// The saved state takes priority over the launching intent, so a recreated activity keeps
		// the entity it was first given.
		if (savedInstanceState != null) {
			entity = (CourseEndEntity) savedInstanceState.getSerializable("entity");
		} else {
			entity = (CourseEndEntity) getIntent().getSerializableExtra("entity");
		}
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A reused instance gets the new notification's entity, and its views and listeners are
		// bound again.
		setIntent(intent);
		if (intent != null) {
			entity = (CourseEndEntity) intent.getSerializableExtra("entity");
			initView();
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		// Reset on each resume, so a later finish-button submission shows the success dialog
		// instead of being treated as part of a complaint.
		isToushu = false;
		MobclickAgent.onPageStart("PushCommentActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("PushCommentActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("entity", entity);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 0 means no complaint reason is chosen; the radio listener sets 1 to 4, and the value is sent
	 * as a string.
	 */
	private int reason_type = 0;
	/**
	 * Stays 0 until the change option is first clicked, then alternates between 1 (checked) and 2
	 * (unchecked).
	 */
	private int change_master = 0;

	@SuppressWarnings("deprecation")
	private void initView() {
		// Clears the course-end notification once the screen is opened for it.
		TSFApplication.getInstance().clearNotification(MessageNotifyType.COURSEEND);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		rl_right = (RelativeLayout) this.findViewById(R.id.rl_right);
		rl_left = (RelativeLayout) this.findViewById(R.id.rl_return);
		// The return area is hidden, which matches the disabled back button.
		rl_left.setVisibility(View.GONE);
		mRatingBar = (RatingBar) findViewById(R.id.ratingBar1);
		mEditText = (EditText) findViewById(R.id.et_comment_edittext);
		mRadioGroup = (RadioGroup) findViewById(R.id.comment_radiogroup);
		mRadioChange = (RadioButton) findViewById(R.id.rb_comment_genghuan);
		mRadioJishu = (RadioButton) findViewById(R.id.rb_comment_jishu);
		mRadioQita = (RadioButton) findViewById(R.id.rb_comment_qita);
		mRadioSaoRao = (RadioButton) findViewById(R.id.rb_comment_saorao);
		mRadioTaidu = (RadioButton) findViewById(R.id.rb_comment_elie);
		mImageFinish = (ImageButton) findViewById(R.id.ib_comment_finish);
		tvToushu = (TextView) findViewById(R.id.tv_comment_complaint);
		tvLiyou = (TextView) findViewById(R.id.comment_yuanyin);
		mLLMainLayout = (LinearLayout) findViewById(R.id.ll_comment_main);

		noticeService = new PushNoticeServiceImpl();

		tv_title.setText(R.string.notify_push_comment);
		setListener();
	}

	public TextView tvToushu, tvLiyou;

	private void setListener() {
		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// complaint options are only shown for low ratings
				if (rating >= 3.0f) {
					mLLMainLayout.setVisibility(View.GONE);
					tvToushu.setVisibility(View.GONE);
					tvLiyou.setVisibility(View.GONE);
				} else {
					mLLMainLayout.setVisibility(View.VISIBLE);
					tvToushu.setVisibility(View.VISIBLE);
					tvLiyou.setVisibility(View.VISIBLE);
				}
			}
		});
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The explicit setChecked calls keep only one of the four reason buttons checked.
				// mRadioChange is not among them, because its own click listener toggles it.
				currentId = checkedId;
				switch (currentId) {
				case R.id.rb_comment_saorao:
					reason_type = 1;
					mRadioJishu.setChecked(false);
					mRadioQita.setChecked(false);
					mRadioSaoRao.setChecked(true);
					mRadioTaidu.setChecked(false);
					break;

				case R.id.rb_comment_elie:
					reason_type = 2;
					mRadioJishu.setChecked(false);
					mRadioQita.setChecked(false);
					mRadioSaoRao.setChecked(false);
					mRadioTaidu.setChecked(true);
					break;

				case R.id.rb_comment_jishu:
					reason_type = 3;
					mRadioJishu.setChecked(true);
					mRadioQita.setChecked(false);
					mRadioSaoRao.setChecked(false);
					mRadioTaidu.setChecked(false);
					break;

				case R.id.rb_comment_qita:
					reason_type = 4;
					mRadioJishu.setChecked(false);
					mRadioQita.setChecked(true);
					mRadioSaoRao.setChecked(false);
					mRadioTaidu.setChecked(false);
					break;

				default:
					break;
				}
			}
		});
		mImageFinish.setOnClickListener(this);

		mRadioChange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// toggles the "change master" option: 1 = checked, 2 = unchecked
				if (isClick == true) {
					isClick = false;
					mRadioChange.setChecked(false);
					change_master = 2;
				} else {
					isClick = true;
					mRadioChange.setChecked(true);
					change_master = 1;
				}
			}
		});

		tvToushu.setOnClickListener(this);
	}

	private boolean isClick = false;

	/**
	 * Leaving this screen requires submitting a rating.
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}

	private boolean isToushu = false;

	@Override
	public void onClick(View v) {
		// All request values are read up front for both buttons, and entity must be non-null here
		// or getClass_id cannot be called.
		String class_id = String.valueOf(entity.getClass_id());
		String score = String.valueOf(mRatingBar.getRating());
		String comment = mEditText.getText().toString().trim();
		// The reward value is fixed at "0" and is only sent with complaint-style submissions.
		String reword = "0";
		String reason_types = String.valueOf(reason_type);
		String change_masters = String.valueOf(change_master);
		String token = getToken();
		switch (v.getId()) {
		case R.id.ib_comment_finish:
			// A rating below 1.0 does nothing. Above 2.0, for example 4.0, the reward, reason and
			// change arguments are sent as null. From 1.0 to 2.0, for example 2.0, a reason is
			// required and all seven values are sent.
			if (mRatingBar.getRating() >= 1.0f) {
				if (mRatingBar.getRating() > 2.0f) {
					mProgressHudStack.add(ProgressHUD.show(PushCommentActivity.this, null, true, false, null));
					new CommentTask().execute(class_id, score, comment, null, null, null, token);
				} else {
					if (reason_type == 0) {
						ShowToast("请选择投诉类型");
					} else {
						mProgressHudStack.add(ProgressHUD.show(PushCommentActivity.this, null, true, false, null));
						new CommentTask().execute(class_id, score, comment, reword, reason_types, change_masters, token);
					}
				}
			}
			break;

		case R.id.tv_comment_complaint:
			if (reason_type == 0) {
				ShowToast("请选择投诉类型");
			} else {
				mProgressHudStack.add(ProgressHUD.show(PushCommentActivity.this, null, true, false, null));
				// Marks this submission as a complaint, so onPostExecute skips the success dialog.
				// The complaint screen starts at once without waiting for the rating response.
				isToushu = true;
				new CommentTask().execute(class_id, score, comment, reword, reason_types, change_masters, token);
				Intent intent = new Intent(this, PushComplaintActivity.class);
				intent.putExtra("class_id", class_id);
				intent.putExtra("name", entity.getM_name());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * With an empty stack this does nothing, so a call without a matching show is ignored.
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
	 * The parameter order matches onClick: class id, score, comment, reward, reason, change,
	 * token.
	 */
	class CommentTask extends AsyncTask<String, Void, BasicResponse> {

		@Override
		protected BasicResponse doInBackground(String... params) {
			try {
				// The result is also stored in the basicResponse field. On a JSONException the
				// field's previous value is returned, which is null before any earlier call
				// succeeds.
				basicResponse = noticeService.comment(params[0], params[1], params[2], params[3], params[4], params[5],
						params[6]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return basicResponse;
		}

		@Override
		protected void onPostExecute(BasicResponse result) {
			// The indicator is dismissed before branching, so it closes on success and on failure
			// alike.
			dismissDialog();
			// Code 0 is success. Only then does closing the confirmation dialog open the progress
			// tab of MainActivity, clear the stack above it and finish this screen; when the rating
			// went with a complaint, the complaint screen in front does that itself.
			if (result != null && result.getCode() == 0 && !isToushu) {
				final Dialog mDialog = DialogUtil.createCommentOK(PushCommentActivity.this);
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						MainActivity.setCurrentTag(MainActivity.TAB_TAG_JINCHENG);
						Intent intent = new Intent(PushCommentActivity.this, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivity(intent);
						finish();
					}
				});
			} else if (result == null || result.getCode() != 0) {
				// Shown when there is no response or a nonzero code. A successful complaint-path
				// submission shows nothing here.
				ShowToast("评价失败");
			}
			super.onPostExecute(result);

		}

	}

}
