/*
 * Shows the wrong answers from a submitted mock exam one at a time, and lets the user add or
 * remove the current question as a favourite. initData takes a MockExamSubmitEntity from the saved
 * state or the Intent, keeps only the elements whose is_correct is 0, and fills each one's text,
 * images and options from the local database. init(...) draws the entry at mList index num - 1.
 * The back and next buttons change num and call clearSelect() before init(...). AddStoreTask and
 * DeleteStoreTask send the favourite change off the UI thread, then update the star icon, the
 * current entry and broadcasts. Each progress HUD they show is pushed onto mProgressHudStack and
 * popped when a task finishes.
 */
package com.lorrotec.students.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.entity.ErrorQuestionsEntity;
import com.lorrotec.students.entity.MockExamSubmitEntity;
import com.lorrotec.students.entity.OptionsEntity;
import com.lorrotec.students.entity.QuestionsEntity;
import com.lorrotec.students.lazyloader.cache.ImageLoader;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.service.KaoshiService;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.KaoshiServiceImpl;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.tools.Constants;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.tools.ImitateExamType;
import com.lorrotec.students.tools.Utils;
import com.lorrotec.students.view.StretchyImageView;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.http.Header;
import org.json.JSONException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A read-only review screen: the option buttons are made unclickable, and the checks and colours
 * come only from each entry's getSa() and getCa() letters.
 */
@SuppressLint("NewApi")
public class ErrorQuestionActivity extends BaseActivtiy implements OnClickListener {
	private TextView tvTitle;
	public Button backBtn, nextBtn;
	private ImageView iv_right;
	// 题目
	public LinearLayout MCQM_ll;
	public TextView pro_text, tv_time;
	public TextView number, tv_sure_answer_content,tv_sure_answer;
	public RadioGroup MCQ_radioGroup;
	public RadioButton MCQ_radioA, MCQ_radioB, MCQ_radioC, MCQ_radioD;
	public LinearLayout ll_answer, ll_image;
	private RelativeLayout rl_return, rl_wo;
	/**
	 * Only entries with is_correct == 0 are kept here, in the order of entity.getList();
	 * mList.size() is what size is set to.
	 */
	private ArrayList<ErrorQuestionsEntity> mList = new ArrayList<ErrorQuestionsEntity>();
	/**
	 * 1-based position of the shown entry, kept in 1..size while the list has entries. It is not
	 * saved in onSaveInstanceState, so a recreated screen starts again at the first wrong answer.
	 */
	public int num = 1;
	/**
	 * Set from mList.size() on every init(...) call. nextBtn compares num against it to stop at
	 * the last entry.
	 */
	public int size = 0;
	public LinearLayout ll_select;
	private MockExamSubmitEntity entity;
	private KaoshiService service;
	private Context mContext;
	/**
	 * Picks the broadcast actions after a favourite change: ImitateExamType.TYPE_COURSE_KEMU1 uses
	 * the KEMU1 actions, and any other value uses the KEMU4 actions.
	 */
	private int type=0;
	private UserService mUserService;
	private AsyncHttpClient asyncHttpClient;
	private ImageLoader asyncBitmapLoader;
	private PhotoViewAttacher mAttacher;
	/**
	 * Each tap on rl_wo pushes one HUD here, and each finished task pops one. Pops are
	 * last-in-first-out, so when two requests overlap, the newest HUD is closed first.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	
	// 模拟数据库实例化
	DatabaseHelper helper = new DatabaseHelper(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_question);
		// initView must run after setContentView, because its findViewById calls need the inflated
		// layout.
		initData(savedInstanceState);
		initView();
		// num is 1-based, so the first entry is mList index 0. initData must run first because it
		// is what fills mList. With no wrong answer num is 0, which the buttons take as an empty list.
		if (mList.isEmpty()) {
			num = 0;
		} else {
			init(mList.get(num - 1));
		}
	}

	private void initView() {

		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_wo = (RelativeLayout) findViewById(R.id.rl_wo);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		rl_return.setOnClickListener(this);
		tvTitle.setText(R.string.question_error);
		tv_time = (TextView) findViewById(R.id.tv_time);
		
		tv_sure_answer_content = (TextView) findViewById(R.id.tv_sure_answer_content);
		tv_sure_answer = (TextView) findViewById(R.id.tv_sure_answer);
		pro_text = (TextView) findViewById(R.id.pro_text);
		number = (TextView) findViewById(R.id.number);
		rl_return.setOnClickListener(this);
		rl_wo.setOnClickListener(this);
		MCQ_radioGroup = (RadioGroup) findViewById(R.id.MCQ_radioGroup);
		MCQM_ll = (LinearLayout) findViewById(R.id.MCQM_ll);
		ll_select = (LinearLayout) findViewById(R.id.ll_select);
		ll_answer = (LinearLayout) findViewById(R.id.ll_answer);
		MCQ_radioA = (RadioButton) findViewById(R.id.MCQ_radioA);
		MCQ_radioB = (RadioButton) findViewById(R.id.MCQ_radioB);
		MCQ_radioC = (RadioButton) findViewById(R.id.MCQ_radioC);
		MCQ_radioD = (RadioButton) findViewById(R.id.MCQ_radioD);
		ll_image = (LinearLayout) findViewById(R.id.ll_image);
		backBtn = (Button) findViewById(R.id.backBtn);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		backBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		noClick();

	}
	
	/**
	 * Stops the user from changing the shown answer. The buttons can still be checked from code,
	 * which init(...) relies on.
	 */
	private void noClick(){
		MCQ_radioA.setClickable(false);
		MCQ_radioB.setClickable(false);
		MCQ_radioC.setClickable(false);
		MCQ_radioD.setClickable(false);
	}
	
	/**
	 * A saved Bundle takes precedence over the Intent, so after recreation the entity saved in
	 * onSaveInstanceState is used. The Intent's "type" extra defaults to 0.
	 */
	private void initData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			entity = (MockExamSubmitEntity) savedInstanceState.getSerializable("entity");
			type = savedInstanceState.getInt("type");
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				entity = (MockExamSubmitEntity) intent.getSerializableExtra("entity");
				type = intent.getIntExtra("type", 0);
			}
		}
		service = new KaoshiServiceImpl();
		mUserService = new UserServiceImpl();
		mContext = ErrorQuestionActivity.this;
		asyncBitmapLoader = new ImageLoader(this);
		// initQuestion changes each wrong element in place, so the entity kept for
		// onSaveInstanceState holds the same filled-in objects.
		for (ErrorQuestionsEntity element : entity.getList()) {
			if(initQuestion(element)!=null){
				mList.add(initQuestion(element));
			}
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("ErrorQuestionActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("ErrorQuestionActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Returns null for any element whose is_correct is not 0, so the caller skips it. For a wrong
	 * answer, it copies content, images and options from the question stored locally under the
	 * element's getOrder() value.
	 */
	private ErrorQuestionsEntity initQuestion(ErrorQuestionsEntity element) {
		if (element.getIs_correct()==0) {
			QuestionsEntity ent =  service.getQuestionBynum(helper,element.getOrder());
			element.setContent(ent.getContent());
			element.setImagesList(ent.getImagesList());
			element.setOptionsList(ent.getOptionsList());
		}else{
			element = null;
		}
		return element;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("entity", entity);
		outState.putInt("type", type);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Only the attacher of the last image popup is kept. Any exception from cleanup is ignored
		// so that super.onDestroy() still runs.
		if (mAttacher != null)
			try {
				mAttacher.cleanup();
			} catch (Exception e) {
			}
		super.onDestroy();
	}

	/**
	 * 清空选项
	 */
	private void clearSelect() {
		// Resets every option to its default button drawable, no compound drawable and the default
		// text colour. init(...) only restyles the letters found in getSa() or getCa(), so without
		// this reset an option would keep its styling from the previous question.
		MCQ_radioGroup.clearCheck();
		MCQ_radioA.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
		MCQ_radioB.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
		MCQ_radioC.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
		MCQ_radioD.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
		Utils.setCompoundDrawable(MCQ_radioA, null);
		Utils.setCompoundDrawable(MCQ_radioB, null);
		Utils.setCompoundDrawable(MCQ_radioC, null);
		Utils.setCompoundDrawable(MCQ_radioD, null);
		MCQ_radioA.setTextColor(getResources().getColor(R.color.title_center_text_color));
		MCQ_radioB.setTextColor(getResources().getColor(R.color.title_center_text_color));
		MCQ_radioC.setTextColor(getResources().getColor(R.color.title_center_text_color));
		MCQ_radioD.setTextColor(getResources().getColor(R.color.title_center_text_color));
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			// num is 0 only when mList was empty in onCreate, so this check must come before the
			// first-question check. Otherwise num would drop to -1.
			if(num==0){
				ShowToast("暂无错题");
				return;
			}
			if(num==1){
				ShowToast("已经是第一题了");
			}else{
				clearSelect();
				num--;
				init(mList.get(num - 1));
			}	
			break;
		case R.id.nextBtn:
			// Example with 3 wrong answers: at num 2 a tap clears the styling, moves to num 3 and
			// shows mList index 2; at num 3 it only shows the last-question toast.
			if(num==size){
				ShowToast("已经是最后一题了");
			}else{
				clearSelect();
				num++;
				init(mList.get(num - 1));
			}	
			break;
		case R.id.rl_return:
			finish();
			break;
		case R.id.rl_wo:
			// Decides from the current entry's is_stored whether to add or delete. The task
			// arguments are "3", the question id and the login token, in that order.
			if (mList.get(num - 1).getIs_stored() == 0) {
				mProgressHudStack.add(ProgressHUD.show(ErrorQuestionActivity.this, "正在收藏...", true, false, null));
				new AddStoreTask().execute(new String[] { "3", mList.get(num - 1).getQuestion_id()+"", getToken() });
			} else {
				mProgressHudStack.add(ProgressHUD.show(ErrorQuestionActivity.this, "正在取消...", true, false, null));
				new DeleteStoreTask().execute(new String[] { "3", mList.get(num - 1).getQuestion_id()+"", getToken() });
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Redraws the whole question area for one entry: counter, text, explanation, star, images,
	 * option texts and answer styling. The buttons are made visible again first, because the
	 * previous question may have hidden some of them.
	 */
	public void init(final ErrorQuestionsEntity entity) {
		MCQ_radioB.setVisibility(View.VISIBLE);
		MCQ_radioC.setVisibility(View.VISIBLE);
		MCQ_radioD.setVisibility(View.VISIBLE);
		MCQ_radioA.setVisibility(View.VISIBLE);
		// Example: num 2 with 5 entries shows "第2题/共5题".
		size = mList.size();
		number.setText("第" + num + "题/共" + size + "题");
		pro_text.setText(entity.getContent());
		// Every image gets the full width and a fixed height of 120 dp, converted to pixels, with
		// 4 px margins.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(ErrorQuestionActivity.this, 120));
		params.setMargins(4, 4, 4, 4);
		params.gravity = Gravity.CENTER;
		// 显示解析
		ll_answer.setVisibility(View.VISIBLE);
		tv_sure_answer.setText("");
		tv_sure_answer_content.setText("");
		tv_sure_answer.setText(entity.getCa());
		// The explanation text is written only when the reason is neither null nor the literal
		// string "null". Otherwise it stays empty from the reset just above.
		if(entity.getReason()!=null&&!"null".equals(entity.getReason())){
			tv_sure_answer_content.setText(entity.getReason());
		}
		// is_stored 0 shows the hollow star and 1 the solid star. Any other value leaves the icon
		// as it was.
		if (entity.getIs_stored() == 0) {
			iv_right.setImageResource(R.drawable.icon_star_unsolid);
		}else if (entity.getIs_stored() == 1) {
			iv_right.setImageResource(R.drawable.icon_star_solid);
		}
		List<OptionsEntity> list = entity.getOptionsList();
		List<String> imageList = entity.getImagesList();

		ll_image.removeAllViews();
		// Cancels every pending request on the shared client, the GIF downloads started for an
		// earlier question, before this question's images start theirs.
		if (asyncHttpClient != null) {
			asyncHttpClient.cancelAllRequests(true);
		}
		if (imageList != null) {
			for (final String path : imageList) {
				if (path != null && !"".equals(path)) {
					// Paths ending in ".gif" are downloaded as raw bytes and decoded into a
					// GifDrawable. Every other non-empty path goes through ImageLoader into a
					// tappable StretchyImageView.
					if (path.endsWith(".gif")) {
						// Each GIF has its own view, which its callbacks draw into.
						final GifImageView gifImageView = new GifImageView(this);
						if (asyncHttpClient == null) {
							asyncHttpClient = new AsyncHttpClient();
						}
						asyncHttpClient.get(path, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								// If the bytes cannot be decoded, drawable stays null and the
								// background is cleared rather than showing the failure icon.
								GifDrawable drawable = null;
								try {
									drawable = new GifDrawable(responseBody);
								} catch (IOException e) {
									e.printStackTrace();
								}
								gifImageView.setBackgroundDrawable(drawable);
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								gifImageView.setImageResource(R.drawable.icon_failed);
							}
						});
						ll_image.addView(gifImageView, params);
					} else {
						// Tapping a still image opens it full screen through showImage.
						StretchyImageView iv = new StretchyImageView(this);
						iv.setLayoutParams(params);
						iv.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								showImage(path);
							}
						});
						if (asyncBitmapLoader != null)
							asyncBitmapLoader.DisplayImage(path, iv, true);
						ll_image.addView(iv, params);
					}
				}
			}
		}

		entity.getSa().split(",");
		entity.getCa().split(",");

		// Fills buttons A to D in order from the first 1 to 4 options and hides the buttons past
		// the option count. With null options or more than 4, all four stay visible and keep their
		// previous text.
		if(list != null && list.size()==1){
			MCQ_radioA.setText(list.get(0).getOptChar() + ":" + list.get(0).getContent());
			MCQ_radioB.setVisibility(View.GONE);
			MCQ_radioC.setVisibility(View.GONE);
			MCQ_radioD.setVisibility(View.GONE);
		}else if(list != null && list.size()==2){
			MCQ_radioA.setText(list.get(0).getOptChar() + ":" + list.get(0).getContent());
			MCQ_radioB.setText(list.get(1).getOptChar() + ":" + list.get(1).getContent());
			MCQ_radioC.setVisibility(View.GONE);
			MCQ_radioD.setVisibility(View.GONE);
		}else if(list != null && list.size()==3){
			MCQ_radioA.setText(list.get(0).getOptChar() + ":" + list.get(0).getContent());
			MCQ_radioB.setText(list.get(1).getOptChar() + ":" + list.get(1).getContent());
			MCQ_radioC.setText(list.get(2).getOptChar() + ":" + list.get(2).getContent());
			MCQ_radioD.setVisibility(View.GONE);
		}else if(list != null && list.size()==4){
			MCQ_radioA.setText(list.get(0).getOptChar() + ":" + list.get(0).getContent());
			MCQ_radioB.setText(list.get(1).getOptChar() + ":" + list.get(1).getContent());
			MCQ_radioC.setText(list.get(2).getOptChar() + ":" + list.get(2).getContent());
			MCQ_radioD.setText(list.get(3).getOptChar() + ":" + list.get(3).getContent());
		}
		
		// contains(...) is a substring test on the whole string, so "A,C" matches both A and C. A
		// letter that is in both getSa() and getCa() gets the bg_button colour and the unselect
		// drawable. A letter in getSa() only is red with the error drawable, and one in getCa()
		// only is bg_button with the default drawable. For example, sa "A,C" and ca "A,B" gives A
		// correct-chosen, B correct-missed, C wrong-chosen and D unchanged. Checking a button in a
		// RadioGroup unchecks the others, so only the last chosen letter stays checked, while the
		// colours and drawables still mark every letter.
		if (entity.getSa().contains("A")) {
			MCQ_radioA.setChecked(true);
			if (entity.getCa().contains("A")) {
				MCQ_radioA.setTextColor(getResources().getColor(R.color.bg_button));
				MCQ_radioA.setButtonDrawable(R.drawable.radio_unselect_checked);
			} else {
				MCQ_radioA.setTextColor(getResources().getColor(R.color.red));
				MCQ_radioA.setButtonDrawable(R.drawable.radio_error_checked);
			}
		} else if (entity.getCa().contains("A")) {
			MCQ_radioA.setTextColor(getResources().getColor(R.color.bg_button));
			MCQ_radioA.setButtonDrawable(R.drawable.radio_default_checked);
		}

		if (entity.getSa().contains("B")) {
			MCQ_radioB.setChecked(true);
			if (entity.getCa().contains("B")) {
				MCQ_radioB.setTextColor(getResources().getColor(R.color.bg_button));
				MCQ_radioB.setButtonDrawable(R.drawable.radio_unselect_checked);
			} else {
				MCQ_radioB.setTextColor(getResources().getColor(R.color.red));
				MCQ_radioB.setButtonDrawable(R.drawable.radio_error_checked);
			}
		} else if (entity.getCa().contains("B")) {
			MCQ_radioB.setTextColor(getResources().getColor(R.color.bg_button));
			MCQ_radioB.setButtonDrawable(R.drawable.radio_default_checked);
		}

		if (entity.getSa().contains("C")) {
			MCQ_radioC.setChecked(true);
			if (entity.getCa().contains("C")) {
				MCQ_radioC.setTextColor(getResources().getColor(R.color.bg_button));
				MCQ_radioC.setButtonDrawable(R.drawable.radio_unselect_checked);
			} else {
				MCQ_radioC.setTextColor(getResources().getColor(R.color.red));
				MCQ_radioC.setButtonDrawable(R.drawable.radio_error_checked);
			}
		} else if (entity.getCa().contains("C")) {
			MCQ_radioC.setTextColor(getResources().getColor(R.color.bg_button));
			MCQ_radioC.setButtonDrawable(R.drawable.radio_default_checked);
		}

		if (entity.getSa().contains("D")) {
			MCQ_radioD.setChecked(true);
			if (entity.getCa().contains("D")) {
				MCQ_radioD.setTextColor(getResources().getColor(R.color.bg_button));
				MCQ_radioD.setButtonDrawable(R.drawable.radio_unselect_checked);
			} else {
				MCQ_radioD.setTextColor(getResources().getColor(R.color.red));
				MCQ_radioD.setButtonDrawable(R.drawable.radio_error_checked);
			}
		} else if (entity.getCa().contains("D")) {
			MCQ_radioD.setTextColor(getResources().getColor(R.color.bg_button));
			MCQ_radioD.setButtonDrawable(R.drawable.radio_default_checked);
		}
	}

	/**
	 * Opens a full-screen, focusable popup with the image loaded through ImageLoader. Tapping the
	 * popup's root view or the cancel text closes it.
	 */
	private void showImage(final String path) {
		View menuView = getLayoutInflater().inflate(R.layout.share_detail, null);
		ImageView contanier = (ImageView) menuView.findViewById(R.id.share_detail);
		TextView tvCancel = (TextView) menuView.findViewById(R.id.show_image_cancel);
		asyncBitmapLoader.DisplayImage(path, contanier);
		final PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				true);
		// Adds pinch zoom to the popup image. The field is replaced on each open, and onDestroy
		// cleans up only the latest one.
		mAttacher = new PhotoViewAttacher(contanier);
		popupWindow.setAnimationStyle(R.style.popuwindowShare);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// Color.TRANSPARENT makes the background fully transparent. The popup gets a
		// background so touches outside it and the back key can dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// update() applies the settings above to the popup before it is shown.
		popupWindow.update();

		// The popup is anchored to ll_image only to reach its window. Because the size is
		// MATCH_PARENT, Gravity.BOTTOM with a 0,0 offset fills the screen.
		popupWindow.showAtLocation(ll_image, Gravity.BOTTOM, 0, 0);

		menuView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Stack pop 收藏|取消
	 */
	private void dismissDialog() {
		// Closes at most one HUD per call, so one finished task clears one tap's HUD, and an empty
		// stack does nothing.
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}
	
	/**
	 * Adds the current question to favourites off the UI thread. Its arguments are the "3",
	 * question id and token strings built in onClick.
	 */
	private class AddStoreTask extends AsyncTask<String, Void, BasicResponse> {

		@Override
		protected BasicResponse doInBackground(String... params) {
			BasicResponse response = null;
			try {
				// A JSONException leaves response null, which onPostExecute handles the same way
				// as a non-zero code.
				response = mUserService.addCollect(params[0], params[1], params[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BasicResponse result) {
			// Only code 0 counts as success. The current entry's is_stored is then set to 1 so
			// that the next tap on rl_wo deletes instead of adding.
			if (result != null && result.code == 0) {
				// 更新本地数据
				mList.get(num - 1).setIs_stored(1);
				iv_right.setImageResource(R.drawable.icon_star_solid);

				// 广播 收藏
				Intent intentadd = new Intent();
				// Two broadcasts follow: one chosen by type, and then the general add action,
				// which is sent in every case.
				if(type==ImitateExamType.TYPE_COURSE_KEMU1){
					intentadd.setAction(Constants.EXERCISE_KEMU1_ADD_ACTION);
				}else{
					intentadd.setAction(Constants.EXERCISE_KEMU4_ADD_ACTION);
				}
				sendBroadcast(intentadd);
				sendBroadcast(new Intent(Constants.EXERCISE_ADD_ACTION));
			} else {
				// On failure the star goes back to hollow, which matches the unchanged is_stored
				// of 0.
				iv_right.setImageResource(R.drawable.icon_star_unsolid);
				ShowToast("收藏失败,网络异常");
			}
			dismissDialog();
			super.onPostExecute(result);
		}
	}

	/**
	 * The reverse of AddStoreTask. It calls deleteCollect with the same three arguments, and on
	 * code 0 sets is_stored to 0 and sends the delete broadcasts.
	 */
	private class DeleteStoreTask extends AsyncTask<String, Void, BasicResponse> {

		@Override
		protected BasicResponse doInBackground(String... params) {
			BasicResponse response = null;
			try {
				response = mUserService.deleteCollect(params[0], params[1], params[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BasicResponse result) {
			if (result != null && result.code == 0) {
				// 更新本地数据
				mList.get(num - 1).setIs_stored(0);
				iv_right.setImageResource(R.drawable.icon_star_unsolid);
				
				// 广播 删除
				Intent intentadd = new Intent();
				if(type==ImitateExamType.TYPE_COURSE_KEMU1){
					intentadd.setAction(Constants.EXERCISE_KEMU1_DELETE_ACTION);
				}else{
					intentadd.setAction(Constants.EXERCISE_KEMU4_DELETE_ACTION);
				}
				sendBroadcast(intentadd);
				sendBroadcast(new Intent(Constants.EXERCISE_DELETE_ACTION));
				
			} else {
				// On failure the star stays solid, which matches the unchanged is_stored of 1.
				iv_right.setImageResource(R.drawable.icon_star_solid);
				ShowToast("收藏失败,网络异常");
			}
			dismissDialog();
			super.onPostExecute(result);
		}
	}

	/**
	 * List adapter that shows each entry as a text row. Each row has the order number and content,
	 * images that cannot be tapped, and lettered option texts.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private class ErrorListAdapter extends BaseAdapter {

		public Context mContext;
		public ArrayList<ErrorQuestionsEntity> mData;
		public LayoutInflater mInflater;
		LinearLayout ll_image;
		TextView pro_text;
		TextView question_A;
		TextView question_B;
		TextView question_C;
		TextView question_D;

		/**
		 * Holds the same ErrorQuestionsEntity list it was given. Count and items always come
		 * straight from that list.
		 */
		public ErrorListAdapter(Context context, ArrayList<ErrorQuestionsEntity> data) {
			mContext = context;
			mData = data;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused. The view fields
			// always point to the row built last.
			convertView = mInflater.inflate(R.layout.item_error_question_listview, null);
			ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
			pro_text = (TextView) convertView.findViewById(R.id.pro_text);
			question_A = (TextView) convertView.findViewById(R.id.question_A);
			question_B = (TextView) convertView.findViewById(R.id.question_B);
			question_C = (TextView) convertView.findViewById(R.id.question_C);
			question_D = (TextView) convertView.findViewById(R.id.question_D);

			ErrorQuestionsEntity qe = mData.get(position);
			pro_text.setText(qe.getOrder()+"、 " + qe.getContent());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(4, 4, 4, 4);
			List<OptionsEntity> list = qe.getOptionsList();
			List<String> imageList = qe.getImagesList();

			ll_image.removeAllViews();
			if (imageList != null) {
				for (String path : imageList) {
					ImageView iv = new ImageView(mContext);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					iv.setLayoutParams(params);
					if (path != null && !"".equals(path)) {
						if (asyncBitmapLoader != null)
							asyncBitmapLoader.DisplayImage(path, iv);
					}

					ll_image.addView(iv, params);
				}
			}

			// 答案
			String[] satotal = qe.getSa().split(",");
			// These letters are compared with equals(...) after splitting on ",". So, unlike the
			// substring test in init(...), "A,B" marks exactly A and B.
			String[] catotal = qe.getCa().split(",");

			// Each letter in getSa() gets the default checked drawable at the start of its row.
			// Below ICE_CREAM_SANDWICH it uses the left-drawable method, and otherwise the
			// relative (start) one.
			int sdkVersion = Build.VERSION.SDK_INT;

			for (String letter : satotal) {
				if ("A".equals(letter)) {
					if (sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						question_A.setCompoundDrawablesWithIntrinsicBounds(
								mContext.getResources().getDrawable(R.drawable.radio_default_checked), null, null, null);
					} else {
						question_A.setCompoundDrawablesRelativeWithIntrinsicBounds(
								mContext.getResources().getDrawable(R.drawable.radio_default_checked), null, null, null);
					}
				} else if ("B".equals(letter)) {
					if (sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						question_B.setCompoundDrawablesWithIntrinsicBounds(
								mContext.getResources().getDrawable(R.drawable.radio_default_checked), null, null, null);
					} else {
						question_B.setCompoundDrawablesRelativeWithIntrinsicBounds(
								mContext.getResources().getDrawable(R.drawable.radio_default_checked), null, null, null);
					}
				} else if ("C".equals(letter)) {
					if (sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						question_C.setCompoundDrawablesWithIntrinsicBounds(
								mContext.getResources().getDrawable(R.drawable.radio_default_checked), null, null, null);
					} else {
						question_C.setCompoundDrawablesRelativeWithIntrinsicBounds(
								mContext.getResources().getDrawable(R.drawable.radio_default_checked), null, null, null);
					}
				} else if ("D".equals(letter)) {
					if (sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						question_D.setCompoundDrawablesWithIntrinsicBounds(
								mContext.getResources().getDrawable(R.drawable.radio_default_checked), null, null, null);
					} else {
						question_D.setCompoundDrawablesRelativeWithIntrinsicBounds(
								mContext.getResources().getDrawable(R.drawable.radio_default_checked), null, null, null);
					}

				}
			}
			// Option texts must be set before the getCa() loop below, because that loop adds its
			// marker to whatever text the row already holds.
			if(list != null && list.size()==1){
				question_A.setText(list.get(0).getOptChar() + ":" + list.get(0).getContent());
				question_B.setVisibility(View.GONE);
				question_C.setVisibility(View.GONE);
				question_D.setVisibility(View.GONE);
			}else if(list != null && list.size()==2){
				question_A.setText(list.get(0).getOptChar() + ":" + list.get(0).getContent());
				question_B.setText(list.get(1).getOptChar() + ":" + list.get(1).getContent());
				question_C.setVisibility(View.GONE);
				question_D.setVisibility(View.GONE);
			}else if(list != null && list.size()==3){
				question_A.setText(list.get(0).getOptChar() + ":" + list.get(0).getContent());
				question_B.setText(list.get(1).getOptChar() + ":" + list.get(1).getContent());
				question_C.setText(list.get(2).getOptChar() + ":" + list.get(2).getContent());
				question_D.setVisibility(View.GONE);
			}else if(list != null && list.size()==4){
				question_A.setText(list.get(0).getOptChar() + ":" + list.get(0).getContent());
				question_B.setText(list.get(1).getOptChar() + ":" + list.get(1).getContent());
				question_C.setText(list.get(2).getOptChar() + ":" + list.get(2).getContent());
				question_D.setText(list.get(3).getOptChar() + ":" + list.get(3).getContent());
			}
			// Each letter in getCa() turns its row the bg_button colour and adds "(正确答案)" to the
			// end of the option text. For example, ca "B" with option "B:foo" shows "B:foo(正确答案)".
			for (String letter : catotal) {
				if ("A".equals(letter)) {
					question_A.setTextColor(mContext.getResources().getColor(R.color.bg_button));
					question_A.setText(question_A.getText().toString() + "(正确答案)");
				} else if ("B".equals(letter)) {
					question_B.setTextColor(mContext.getResources().getColor(R.color.bg_button));
					question_B.setText(question_B.getText().toString() + "(正确答案)");
				} else if ("C".equals(letter)) {
					question_C.setTextColor(mContext.getResources().getColor(R.color.bg_button));
					question_C.setText(question_C.getText().toString() + "(正确答案)");
				} else if ("D".equals(letter)) {
					question_D.setTextColor(mContext.getResources().getColor(R.color.bg_button));
					question_D.setText(question_D.getText().toString() + "(正确答案)");
				}
			}
			return convertView;
		}
	}
}
