/*
 * Shows the user's wrongly answered questions for one subject, one at a time, marking the user's
 * recorded answer against the correct one, and lets the user star, unstar or remove each question.
 * onCreate restores or reads size and subject, initView binds the widgets, and initData starts
 * LoadQuestionsTask. That task fetches questions in 100-wide offset windows through loadQuestions
 * into entitys, a list as long as the server total whose unloaded slots hold null. Back, next,
 * jumpTo and RemoveExamTask all read entitys.get(num - 1), with num 1-based; they call clearSelect
 * then init when the slot is filled, and otherwise load the window that contains it. Every
 * progress HUD shown is pushed on a stack, and each of the four tasks pops one in onPostExecute
 * through dismissDialog.
 */
package com.lorrotec.students.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.adapter.ExerciseItemAdapter;
import com.lorrotec.students.adapter.MyFragmentPagerAdapter;
import com.lorrotec.students.entity.AnswerEntity;
import com.lorrotec.students.entity.ExercisesEntity;
import com.lorrotec.students.entity.OptionsEntity;
import com.lorrotec.students.entity.Title;
import com.lorrotec.students.lazyloader.cache.ImageLoader;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.response.ExerciseResponse;
import com.lorrotec.students.service.KaoshiService;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.KaoshiServiceImpl;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.tools.Constants;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.tools.ImitateExamType;
import com.lorrotec.students.tools.QuestionType;
import com.lorrotec.students.tools.Utils;
import com.lorrotec.students.view.StretchyImageView;
import com.lorrotec.students.view.daliog.DialogUtil;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.apache.http.Header;
import org.json.JSONException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 
 * 我的错题
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class MyErrorActivity extends BaseActivtiy implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Bound to R.id.ll_content in initView, not to R.id.ll_select; LoadQuestionsTask makes it
	 * visible once questions arrive.
	 */
	public LinearLayout ll_select;
	public LinearLayout ll_answer;
	public PopupWindow popupWindow;
	public RelativeLayout rl_return;
	/**
	 * Subject code from the "TYPE" extra or saved state. It is sent as the first argument of every
	 * load, and compared with TYPE_COURSE_KEMU1 it picks which subject-specific broadcast the star
	 * tasks send.
	 */
	public int kemu;
	public LinearLayout ll_image;
	private ImageView iv_right;
	/**
	 * tv_sure_answer shows the question's correct answer value and tv_sure_answer_content its
	 * reason text, both filled by init.
	 */
	public TextView tv_title, tv_time, tv_sure_answer_content, tv_sure_answer;
	private ImageView iv_remove;
	/** 当前题号 **/
	public int num = 1;
	/** 上一题 下一题 **/
	public Button backBtn,nextBtn, allBtn;
	/** 进度文本 **/
	public TextView pro_text, number;
	/**数据库操作类**/
	DatabaseHelper helper = new DatabaseHelper(this);
	/** 单选组 **/
	public RadioGroup MCQ_radioGroup;
	/** 多选组 **/
	public LinearLayout MCQM_ll;
	/** 判断组 **/
	public RadioGroup TFQ_radioGroup;
	/** 单选按钮 **/
	public RadioButton MCQ_radioA, MCQ_radioB, MCQ_radioC, MCQ_radioD;
	/**
	 * Null after init and initNoDate; the true/false branch of init sets it to each value of the
	 * user's comma-split answer, so it ends as the last one. setMCQ_radioGroup and
	 * setTFQ_radioGroup call equals on it, so it must be non-null when they run.
	 */
	private String checkValue = null;
	/** 判断题按钮 **/
	public RadioButton TFQ_radioA, TFQ_radioB;
	/** 多选按钮 **/
	public CheckBox MCQM_checkBoxA, MCQM_checkBoxB, MCQM_checkBoxC, MCQM_checkBoxD;
	/**
	 * Confirmation dialog built by showBackDialog, kept in a field so its own button listeners can
	 * dismiss it.
	 */
	private Dialog backDialog;
	/** 页面初始化为空 **/
	public LinearLayout ll_null;
	/**
	 * Bound to R.id.ll_select; hidden and replaced by ll_null when the loaded list is empty or the
	 * last question has been removed.
	 */
	public ScrollView mScrollView;
	/** 题目实体类 **/
	public ExercisesEntity entity;
	/**
	 * Code of the question on screen, set by init and cleared by initNoDate.
	 */
	private String code = null;
	/**
	 * Each shown HUD is pushed here, and dismissDialog pops and dismisses the most recent one, so
	 * each finishing task closes one HUD.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	/** 题目实体包含项目 **/
	private ArrayList<ExercisesEntity> entitys = new ArrayList<ExercisesEntity>();
	/** 服务器返回的总数目 **/
	private int size = 1;
	/**
	 * Count of finished loads. When it is 0 the next successful LoadQuestionsTask rebuilds entitys
	 * from scratch; otherwise it writes the received questions in place from start. Navigation
	 * resets it to 0 whenever the window to fetch begins at offset 0.
	 */
	private int currenIndex = 0;
	/**
	 * Both services are created in initData, before the first task that uses them is started.
	 */
	public KaoshiService kaoshiService;
	public UserService mUserService;

	/**
	 * 0-based offset of the first question in the window being fetched; LoadQuestionsTask also
	 * uses it as its write cursor and advances it once per stored question.
	 */
	private int start = 0;
	/**
	 * Exclusive end of that window, set to start + 100 wherever start is set.
	 */
	private int end = 0;

	/** 全部题目的题号 **/
	private ArrayList<Title> mTitleList = new ArrayList<Title>();
	private boolean isFrist = true;
	/**
	 * Next 1-based question number for initData(int) and newData; newData resets it to 1 before
	 * each rebuild.
	 */
	private int index = 1;
	private boolean isSend = false;
	/** 试卷token **/
	public String examToken;
	/** 图片加载类 **/
	private ImageLoader asyncBitmapLoader;
	/** Adapter是一个数组 每一个对应GridView **/
	private HashMap<Integer, ExerciseItemAdapter> adapters = new HashMap<Integer, ExerciseItemAdapter>();
	/**
	 * Request code for ViewPageActivity; onActivityResult only acts on results carrying it.
	 */
	public static final int REQUEST_CODE = 1001;
	private ViewPager mViewPager;
	/** 单个GirdView的数量 **/
	public static final int CONFIG_NUMBER = 32;
	/** ViewPager适配器 **/
	private MyFragmentPagerAdapter mAdapter;
	/**
	 * One GridView per page of question numbers, rebuilt by newData and handed to the pager
	 * adapter.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	/** Adapter **/
	private ExerciseItemAdapter mGridViewAdapter;
	/**
	 * Page shown in the number popup, set by page swipes and the arrow buttons so showAllExercise
	 * reopens on it; totalPage is set by newData.
	 */
	private int currentPage = 0;
	private int totalPage = 0;
	/**
	 * Created on the first GIF image; cancelAllRequests on it in init and onDestroy drops
	 * downloads that have not finished.
	 */
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Zoom helper for the latest full-screen preview, cleaned up in onDestroy.
	 */
	private PhotoViewAttacher mAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up the widgets.
		setContentView(R.layout.activity_exercise);
		// currenIndex is saved with entitys, so after recreation the first window started by
		// initData is written into the restored entitys in place, and the windows loaded before
		// (the one holding num among them) stay.
		if (savedInstanceState != null) {
			size = savedInstanceState.getInt("size");
			num = savedInstanceState.getInt("num");
			currenIndex = savedInstanceState.getInt("currenIndex");
			kemu = savedInstanceState.getInt("TYPE");
			entitys = (ArrayList<ExercisesEntity>) savedInstanceState.getSerializable("entitys");
			mTitleList = (ArrayList<Title>) savedInstanceState.getSerializable("data");
		} else {
			// Fresh start: size defaults to 1 and the subject to TYPE_COURSE_KEMU1 when the extras
			// are missing.
			Intent intent = getIntent();
			if (intent != null) {
				size = intent.getIntExtra("size", 1);
				kemu = intent.getIntExtra("TYPE", ImitateExamType.TYPE_COURSE_KEMU1);
			}
		}
		// initView must run before initData, since initTitle writes to tv_title and allBtn.
		initView();
		initData();
	}
	/**
	 * Sets the titles, reads examToken, creates the services, shows a HUD and requests offsets 0
	 * to 100. The image loader is created after execute but still before onPostExecute, because
	 * that callback runs on the main thread only after this method returns.
	 */
	public void initData() {
		initTitle();
		examToken = getIntent().getStringExtra("examToken");
		kaoshiService = new KaoshiServiceImpl();
		mUserService = new UserServiceImpl();
		mProgressHudStack.add(ProgressHUD.show(this, "正在加载...", true, false, null));
		// Parameters are subject, start, end and token, in the order loadQuestions takes them; the
		// HUD pushed just before is closed when this task finishes.
		new LoadQuestionsTask().execute(new String[] { String.valueOf(kemu), "0", "100", getToken() });
		asyncBitmapLoader = new ImageLoader(this);
	}
	/** 标题和"全部"按钮的文字 **/
	protected void initTitle() {
		tv_title.setText(R.string.zhishi_my_error);
		allBtn.setText(R.string.zhishi_all_error);
	}
	/**
	 * 保存数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves everything onCreate restores, including the loaded questions and number titles, so
		// a recreated screen keeps the questions already fetched.
		outState.putInt("size", size);
		outState.putInt("num", num);
		outState.putInt("TYPE", kemu);
		outState.putSerializable("entitys", entitys);
		outState.putSerializable("data", mTitleList);
		outState.putInt("currenIndex", currenIndex);
		super.onSaveInstanceState(outState);
	}
	/** 单选题的逻辑 **/
	
	private void setMCQ_radioGroup(RadioButton currentRdioButton, RadioButton A,
			RadioButton B, RadioButton C) {
		// Marks the chosen radio button as right (bg_button color, sure icon) when checkValue
		// equals the correct answer value, or as wrong (red, error drawable) otherwise, then
		// resets the other three buttons to the plain look.
		if (checkValue.equals(entity.getAnswer_val())) {
			currentRdioButton.setTextColor(getResources().getColor(R.color.bg_button));
			currentRdioButton.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
			Utils.setCompoundDrawable(currentRdioButton, getResources().getDrawable(R.drawable.icon_item_sure));
		} else {
			currentRdioButton.setTextColor(getResources().getColor(R.color.red));
			currentRdioButton.setButtonDrawable(R.drawable.radio_error_checked);
			Utils.setCompoundDrawable(currentRdioButton, getResources().getDrawable(R.drawable.icon_item_error));
		}
		A.setTextColor(getResources().getColor(R.color.exercise_text_color));
		B.setTextColor(getResources().getColor(R.color.exercise_text_color));
		C.setTextColor(getResources().getColor(R.color.exercise_text_color));
		Utils.setCompoundDrawable(A, null);
		Utils.setCompoundDrawable(B, null);
		Utils.setCompoundDrawable(C, null);
		A.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
		B.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
		C.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
	}
	/** 判断题 逻辑 **/
	private void setTFQ_radioGroup(RadioButton currentRdioButton, RadioButton destRadioButton) {
		// Same marking for a true/false pair: the chosen button shows right or wrong, and the
		// other goes back to the plain look.
		if (checkValue.equals(entity.getAnswer_val())) {
			currentRdioButton.setTextColor(getResources().getColor(R.color.bg_button));
			currentRdioButton.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
			Utils.setCompoundDrawable(currentRdioButton, getResources().getDrawable(R.drawable.icon_item_sure));
		} else {
			currentRdioButton.setTextColor(getResources().getColor(R.color.red));
			currentRdioButton.setButtonDrawable(R.drawable.radio_error_checked);
			Utils.setCompoundDrawable(currentRdioButton, getResources().getDrawable(R.drawable.icon_item_error));
		}
		destRadioButton.setTextColor(getResources().getColor(R.color.exercise_text_color));
		destRadioButton.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
		Utils.setCompoundDrawable(destRadioButton, null);
	}
	/**
	 * 不可点击
	 * 
	 */
	protected void noClick() {
		// Only the six radio buttons are locked; the multi-choice checkboxes are left as they are.
		// init calls this once a single-choice answer is shown, so the recorded pick cannot be
		// changed by tapping.
		MCQ_radioA.setClickable(false);
		MCQ_radioB.setClickable(false);
		MCQ_radioC.setClickable(false);
		MCQ_radioD.setClickable(false);
		TFQ_radioB.setClickable(false);
		TFQ_radioA.setClickable(false);
	}
	/**
	 * 可点击
	 */
	private void click() {
		// Undoes noClick for the same six buttons; clearSelect and init both call it.
		MCQ_radioA.setClickable(true);
		MCQ_radioB.setClickable(true);
		MCQ_radioC.setClickable(true);
		MCQ_radioD.setClickable(true);
		TFQ_radioB.setClickable(true);
		TFQ_radioA.setClickable(true);
	}

	public void initView() {
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_remove = (ImageView) findViewById(R.id.iv_remove);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_sure_answer_content = (TextView) findViewById(R.id.tv_sure_answer_content);
		tv_sure_answer = (TextView) findViewById(R.id.tv_sure_answer);
		pro_text = (TextView) findViewById(R.id.pro_text);
		number = (TextView) findViewById(R.id.number);
		ll_null = (LinearLayout) findViewById(R.id.ll_null);
		// The ids are crossed here: mScrollView is R.id.ll_select, while ll_select is
		// R.id.ll_content.
		mScrollView = (ScrollView) findViewById(R.id.ll_select);
		rl_return.setOnClickListener(this);
		iv_remove.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		MCQ_radioGroup = (RadioGroup) findViewById(R.id.MCQ_radioGroup);
		TFQ_radioGroup = (RadioGroup) findViewById(R.id.TFQ_radioGroup);
		MCQM_ll = (LinearLayout) findViewById(R.id.MCQM_ll);
		ll_select = (LinearLayout) findViewById(R.id.ll_content);
		ll_answer = (LinearLayout) findViewById(R.id.ll_answer);
		MCQ_radioA = (RadioButton) findViewById(R.id.MCQ_radioA);
		MCQ_radioB = (RadioButton) findViewById(R.id.MCQ_radioB);
		MCQ_radioC = (RadioButton) findViewById(R.id.MCQ_radioC);
		MCQ_radioD = (RadioButton) findViewById(R.id.MCQ_radioD);
		TFQ_radioA = (RadioButton) findViewById(R.id.TFQ_radioA);
		TFQ_radioB = (RadioButton) findViewById(R.id.TFQ_radioB);
		MCQM_checkBoxA = (CheckBox) findViewById(R.id.MCQM_checkBoxA);
		MCQM_checkBoxB = (CheckBox) findViewById(R.id.MCQM_checkBoxB);
		MCQM_checkBoxC = (CheckBox) findViewById(R.id.MCQM_checkBoxC);
		MCQM_checkBoxD = (CheckBox) findViewById(R.id.MCQM_checkBoxD);
		ll_image = (LinearLayout) findViewById(R.id.ll_image);
		backBtn = (Button) findViewById(R.id.backBtn);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		allBtn = (Button) findViewById(R.id.allBtn);
		backBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		allBtn.setOnClickListener(this);
		// All three option groups start hidden; init shows the one that matches the question type.
		MCQ_radioGroup.setVisibility(View.GONE);
		TFQ_radioGroup.setVisibility(View.GONE);
		MCQM_ll.setVisibility(View.GONE);
	}
	/**
	 * 清除选项的选中状态和样式
	 */
	private void clearSelect() {
		// init restyles only the options it marks, so this must run first to wipe the checks,
		// button drawables, icons and text colors left by the previous question. Every caller here
		// runs it right before init.
		click();
		TFQ_radioGroup.clearCheck();
		MCQ_radioGroup.clearCheck();
		MCQM_checkBoxA.setChecked(false);
		MCQM_checkBoxB.setChecked(false);
		MCQM_checkBoxC.setChecked(false);
		MCQM_checkBoxD.setChecked(false);
		MCQM_checkBoxA.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
		MCQM_checkBoxB.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
		MCQM_checkBoxC.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
		MCQM_checkBoxD.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
		MCQ_radioA.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
		MCQ_radioB.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
		MCQ_radioC.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
		MCQ_radioD.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
		TFQ_radioA.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
		TFQ_radioB.setButtonDrawable(cn.sw.ui.R.drawable.message_left_button_pressed);
		Utils.setCompoundDrawable(MCQM_checkBoxA, null);
		Utils.setCompoundDrawable(MCQM_checkBoxB, null);
		Utils.setCompoundDrawable(MCQM_checkBoxC, null);
		Utils.setCompoundDrawable(MCQM_checkBoxD, null);
		Utils.setCompoundDrawable(MCQ_radioA, null);
		Utils.setCompoundDrawable(MCQ_radioB, null);
		Utils.setCompoundDrawable(MCQ_radioC, null);
		Utils.setCompoundDrawable(MCQ_radioD, null);
		Utils.setCompoundDrawable(TFQ_radioA, null);
		Utils.setCompoundDrawable(TFQ_radioB, null);
		MCQ_radioA.setTextColor(getResources().getColor(R.color.exercise_text_color));
		MCQ_radioB.setTextColor(getResources().getColor(R.color.exercise_text_color));
		MCQ_radioC.setTextColor(getResources().getColor(R.color.exercise_text_color));
		MCQ_radioD.setTextColor(getResources().getColor(R.color.exercise_text_color));
		TFQ_radioA.setTextColor(getResources().getColor(R.color.exercise_text_color));
		TFQ_radioB.setTextColor(getResources().getColor(R.color.exercise_text_color));
		MCQM_checkBoxA.setTextColor(getResources().getColor(R.color.exercise_text_color));
		MCQM_checkBoxB.setTextColor(getResources().getColor(R.color.exercise_text_color));
		MCQM_checkBoxC.setTextColor(getResources().getColor(R.color.exercise_text_color));
		MCQM_checkBoxD.setTextColor(getResources().getColor(R.color.exercise_text_color));
	}

	@Override
	protected void onDestroy() {
		// Errors from releasing the zoom helper are ignored so destruction always continues.
		if (mAttacher != null) {
			try {
				mAttacher.cleanup();
			} catch (Exception e) {
			}
		}
		if (asyncHttpClient != null) {
			// Stops any GIF downloads still pending and drops the client.
			asyncHttpClient.cancelAllRequests(true);
			asyncHttpClient = null;
		}
		super.onDestroy();
	}
	/**
	 * Adds the current question to the user's collection. Params are the type value "3", the
	 * question id and the token; a JSONException leaves the response null, which onPostExecute
	 * treats as a failure.
	 */
	private class AddStoreTask extends AsyncTask<String, Void, BasicResponse> {
		@Override
		protected BasicResponse doInBackground(String... params) {
			BasicResponse response = null;
			try {
				response = mUserService.addCollect(params[0], params[1], params[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(BasicResponse response) {
			// On code 0 the question is marked stored and the star filled, and two broadcasts go
			// out: the subject one (KEMU1 action when kemu is TYPE_COURSE_KEMU1, KEMU4 action for
			// any other value) and the general add action. Otherwise the star is set back to
			// empty.
			if (response != null && response.code == 0) {
				entity.setIs_stored(1);
				iv_right.setImageResource(R.drawable.icon_star_solid);
				sendBroadcast(new Intent(kemu == ImitateExamType.TYPE_COURSE_KEMU1 ? Constants.EXERCISE_KEMU1_ADD_ACTION : Constants.EXERCISE_KEMU4_ADD_ACTION));
				sendBroadcast(new Intent(Constants.EXERCISE_ADD_ACTION));
				MyErrorActivity.this.ShowToast("已收藏");
			} else {
				iv_right.setImageResource(R.drawable.icon_star_unsolid);
				MyErrorActivity.this.ShowToast("收藏失败,网络异常");
			}
			// Closes the HUD that onClick pushed for this request.
			dismissDialog();
			super.onPostExecute(response);
		}
	}

	/**
	 * 删除收藏
	 * 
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
		protected void onPostExecute(BasicResponse response) {
			// Mirrors AddStoreTask: success clears the stored flag, empties the star and sends the
			// subject delete action and the general delete action, while failure refills the star.
			if (response != null && response.code == 0) {
				entity.setIs_stored(0);
				iv_right.setImageResource(R.drawable.icon_star_unsolid);
				sendBroadcast(new Intent(kemu == ImitateExamType.TYPE_COURSE_KEMU1 ? Constants.EXERCISE_KEMU1_DELETE_ACTION : Constants.EXERCISE_KEMU4_DELETE_ACTION));
				sendBroadcast(new Intent(Constants.EXERCISE_DELETE_ACTION));
				MyErrorActivity.this.ShowToast("已取消");
			} else {
				iv_right.setImageResource(R.drawable.icon_star_solid);
				MyErrorActivity.this.ShowToast("收藏失败,网络异常");
			}
			dismissDialog();
			super.onPostExecute(response);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Back: num 0 means there is no question and num 1 is the first; otherwise num steps down
		// and the previous slot is shown, or fetched if it is still null.
		case R.id.backBtn:
			if (num == 0) {
				ShowToast("暂无错题");
			} else if (num == 1) {
				ShowToast("已经是第一题了");
			} else {
				num--;
				// num is 1-based, so the question sits at index num - 1.
				entity = entitys.get(num - 1);
				if (entity != null) {
					clearSelect();
					init(entity);
				} else {
					// Finds the 100-wide window holding offset num - 1; both branches equal ((num
					// - 1) / 100) * 100. Example: num 250 gives start 200 and end 300, while num
					// 200 gives (199 / 100) * 100 = 100, so offsets 100 to 199 are fetched.
					if (num % 100 == 0) {
						start = ((num-1) / 100) * 100;
					} else {
						start = (num / 100) * 100;
					}
					// A window at offset 0 resets currenIndex, so the load rebuilds entitys as the
					// first load did instead of writing in place.
					if (start == 0) {
						currenIndex = 0;
					}
					end = start + 100;
					// No HUD is pushed for this load; when it completes it sets entity from the
					// slot and shows it if the window covered it.
					new LoadQuestionsTask().execute(new String[] { String.valueOf(kemu), "" + start, "" + end, getToken() });
				}
			}
			break;
		case R.id.nextBtn:
			// Next moves only while a question is on screen; num == size stops at the last one,
			// and a null slot is fetched as for back.
			if (entity != null) {
				if (num == size) {
					ShowToast("已经是最后一题了");
				} else {
					num++;
					entity = entitys.get(num - 1);
					if (entity != null) {
						clearSelect();
						init(entitys.get(num - 1));
					} else {
						if (num % 100 == 0) {
							start = ((num-1) / 100) * 100;
						} else {
							start = (num / 100) * 100;
						}
						if (start == 0) {
							currenIndex = 0;
						}
						end = start + 100;
						new LoadQuestionsTask().execute(new String[] { String.valueOf(kemu), "" + start, "" + end, getToken() });
					}
				}
			}
			break;
		case R.id.rl_return:
			finish();
			break;
		case R.id.iv_remove:
			if (entity != null)
				showBackDialog();
			break;
		case R.id.iv_right:
			if (entity != null) {
				// Is_stored 0 starts AddStoreTask and any other value starts DeleteStoreTask; the
				// star changes only when the task finishes.
				if (entity.getIs_stored() == 0) {
					mProgressHudStack.add(ProgressHUD.show(this, "正在收藏...", true, false, null));
					new AddStoreTask().execute(new String[] { "3", entity.getQuestion_id() + "", getToken() });
				} else {
					mProgressHudStack.add(ProgressHUD.show(this, "正在取消...", true, false, null));
					new DeleteStoreTask().execute(new String[] { "3", entity.getQuestion_id() + "", getToken() });
				}
			}
			break;
		case R.id.allBtn:
			// The number titles are built after the first successful load, so the button does
			// nothing before that. ViewPageActivity gets size, current num and the titles, and its
			// pick comes back through onActivityResult.
			if (mTitleList.size() != 0) {
				Intent intent = new Intent(this, ViewPageActivity.class);
				intent.putExtra("size", size);
				intent.putExtra("num", num);
				intent.putExtra("data", mTitleList);
				startActivityForResult(intent, REQUEST_CODE);
			}
			break;
		}
	}
	/**
	 * Shows a question-less screen: the counter keeps num and size, the text and images are
	 * emptied, and every option group and the answer panel are hidden. RemoveExamTask uses it when
	 * nothing is left to show.
	 */
	public void initNoDate() {
		code = null;
		checkValue = null;
		number.setText("第" + num + "题/共" + size + "题");
		pro_text.setText("");
		ll_image.removeAllViews();
		MCQ_radioGroup.setVisibility(View.GONE);
		TFQ_radioGroup.setVisibility(View.GONE);
		MCQM_ll.setVisibility(View.GONE);
		ll_answer.setVisibility(View.GONE);

	}

	/**
	 * 页面初始化 单选 多选 判断
	 */
	public void init(final ExercisesEntity qentity) {
		if (entity.getIs_stored() == 0) {
			iv_right.setImageResource(R.drawable.icon_star_unsolid);
		} else {
			iv_right.setImageResource(R.drawable.icon_star_solid);
		}
		click();
		code = qentity.getCode();
		checkValue = null;
		number.setText("第" + num + "题/共" + size + "题");
		pro_text.setText(qentity.getContent());
		// Each image gets a full-width row 120 dp high, centered, with 4 px margins.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Utils.dip2px(this, 120));
		params.setMargins(4, 4, 4, 4);
		params.gravity = Gravity.CENTER;
		ll_answer.setVisibility(View.VISIBLE);
		tv_sure_answer.setText("");
		tv_sure_answer_content.setText("");
		tv_sure_answer.setText(qentity.getAnswer_val());
		// A reason stored as the text "null" is treated as missing, so the reason line stays
		// blank.
		if (qentity.getReason() != null && !("null").equals(qentity.getReason())) {
			tv_sure_answer_content.setText(qentity.getReason());
		}
		// Cancelling on the shared client drops the GIF downloads still running for the previous
		// question, before this question's images start theirs.
		if (asyncHttpClient != null) {
			asyncHttpClient.cancelAllRequests(true);
		}

		// Only three type values are handled; for any other, none of the branches runs and the
		// option groups keep their current visibility.
		if (qentity.getType().equals(QuestionType.TYPE_MCQ)) {
			MCQ_radioGroup.setVisibility(View.VISIBLE);
			TFQ_radioGroup.setVisibility(View.GONE);
			MCQM_ll.setVisibility(View.GONE);
			// A question with fewer options may have hidden some of the buttons.
			MCQ_radioB.setVisibility(View.VISIBLE);
			MCQ_radioC.setVisibility(View.VISIBLE);
			MCQ_radioD.setVisibility(View.VISIBLE);
			// Options fill the buttons as "char:content", answerList holds the user's recorded
			// answer, and imageList holds the picture paths.
			List<OptionsEntity> list = qentity.getOptionsList();
			List<AnswerEntity> answerList = qentity.getAnswer();
			List<String> imageList = qentity.getImagesList();
			ll_image.removeAllViews();
			// Null and empty paths are skipped. Paths ending in ".gif" are downloaded whole and
			// decoded into an animated drawable; other paths go through the image loader into a
			// view that opens the full-screen preview on tap.
			if (imageList != null) {
				for (final String path : imageList) {
					if (path != null && !("").equals(path)) {
						if (path.endsWith(".gif")) {
							final GifImageView gifImageView = new GifImageView(this);
							if (asyncHttpClient == null) {
								asyncHttpClient = new AsyncHttpClient();
							}
							asyncHttpClient.get(path,new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									GifDrawable drawable = null;
									try {
										// If the bytes cannot be decoded the drawable stays null
										// and the view gets no background.
										drawable = new GifDrawable(responseBody);
									} catch (IOException e) {
										e.printStackTrace();
									}
									// The callback draws into the GIF view made for this path.
									gifImageView.setBackgroundDrawable(drawable);
								}
								@Override
								public void onFailure(int statusCode, Header[] headers,
										byte[] responseBody, Throwable error) {
									// A failed download shows the failure icon instead.
									gifImageView.setImageResource(R.drawable.icon_failed);
								}
							});
							ll_image.addView(gifImageView, params);
							// GIF views get no tap handler, so only still images open the preview.
							continue;
						}
						StretchyImageView iv = new StretchyImageView(this);
						iv.setLayoutParams(params);
						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showImage(path);
							}
						});
						if (asyncBitmapLoader != null) {
							asyncBitmapLoader.DisplayImage(path, iv, true);
						}
						ll_image.addView(iv, params);
					}
				}
			}
			// One to four options fill that many buttons and hide the rest; a null list or any
			// other count hides the whole group.
			if (list != null && list.size() == 1) {
				MCQ_radioA.setText(list.get(0).getOptChar() + ":" + list.get(0).getContent());
				MCQ_radioB.setVisibility(View.GONE);
				MCQ_radioC.setVisibility(View.GONE);
				MCQ_radioD.setVisibility(View.GONE);
			} else if (list != null && list.size() == 2) {
				MCQ_radioA.setText(list.get(0).getOptChar() + ":" + list.get(0).getContent());
				MCQ_radioB.setText(list.get(1).getOptChar() + ":" + list.get(1).getContent());
				MCQ_radioC.setVisibility(View.GONE);
				MCQ_radioD.setVisibility(View.GONE);
			} else if (list != null && list.size() == 3) {
				MCQ_radioA.setText(list.get(0).getOptChar() + ":" + list.get(0).getContent());
				MCQ_radioB.setText(list.get(1).getOptChar() + ":" + list.get(1).getContent());
				MCQ_radioC.setText(list.get(2).getOptChar() + ":" + list.get(2).getContent());
				MCQ_radioD.setVisibility(View.GONE);
			} else if (list != null && list.size() == 4) {
				MCQ_radioA.setText(list.get(0).getOptChar() + ":" + list.get(0).getContent());
				MCQ_radioB.setText(list.get(1).getOptChar() + ":" + list.get(1).getContent());
				MCQ_radioC.setText(list.get(2).getOptChar() + ":" + list.get(2).getContent());
				MCQ_radioD.setText(list.get(3).getOptChar() + ":" + list.get(3).getContent());
			} else {
				MCQ_radioGroup.setVisibility(View.GONE);
			}
			// Letters are matched by substring. A letter in the user's value is checked, then
			// colored bg_button with the "unselect" drawable when the correct value also has it,
			// or red with the error drawable when not. A correct letter the user skipped gets
			// bg_button with the default drawable. Example: user "B" and correct "C" mark B red
			// and C highlighted, leaving A and D plain.
			if (answerList != null && answerList.size() > 0) {
				ll_answer.setVisibility(View.VISIBLE);
				// Once a recorded answer is shown, the radio buttons are locked.
				noClick();
				String chosen = answerList.get(0).getValue();
				if (chosen.contains("A")) {
					MCQ_radioA.setChecked(true);
					if (entity.getAnswer_val().contains("A")) {
						MCQ_radioA.setTextColor(getResources().getColor(R.color.bg_button));
						MCQ_radioA.setButtonDrawable(R.drawable.radio_unselect_checked);
					} else {
						MCQ_radioA.setTextColor(getResources().getColor(R.color.red));
						MCQ_radioA.setButtonDrawable(R.drawable.radio_error_checked);
					}
				} else if (entity.getAnswer_val().contains("A")) {
					MCQ_radioA.setTextColor(getResources().getColor(R.color.bg_button));
					MCQ_radioA.setButtonDrawable(R.drawable.radio_default_checked);
				}
				if (chosen.contains("B")) {
					MCQ_radioB.setChecked(true);
					if (entity.getAnswer_val().contains("B")) {
						MCQ_radioB.setTextColor(getResources().getColor(R.color.bg_button));
						MCQ_radioB.setButtonDrawable(R.drawable.radio_unselect_checked);
					} else {
						MCQ_radioB.setTextColor(getResources().getColor(R.color.red));
						MCQ_radioB.setButtonDrawable(R.drawable.radio_error_checked);
					}
				} else if (entity.getAnswer_val().contains("B")) {
					MCQ_radioB.setTextColor(getResources().getColor(R.color.bg_button));
					MCQ_radioB.setButtonDrawable(R.drawable.radio_default_checked);
				}
				if (chosen.contains("C")) {
					MCQ_radioC.setChecked(true);
					if (entity.getAnswer_val().contains("C")) {
						MCQ_radioC.setTextColor(getResources().getColor(R.color.bg_button));
						MCQ_radioC.setButtonDrawable(R.drawable.radio_unselect_checked);
					} else {
						MCQ_radioC.setTextColor(getResources().getColor(R.color.red));
						MCQ_radioC.setButtonDrawable(R.drawable.radio_error_checked);
					}
				} else if (entity.getAnswer_val().contains("C")) {
					MCQ_radioC.setTextColor(getResources().getColor(R.color.bg_button));
					MCQ_radioC.setButtonDrawable(R.drawable.radio_default_checked);
				}
				if (chosen.contains("D")) {
					MCQ_radioD.setChecked(true);
					if (entity.getAnswer_val().contains("D")) {
						MCQ_radioD.setTextColor(getResources().getColor(R.color.bg_button));
						MCQ_radioD.setButtonDrawable(R.drawable.radio_unselect_checked);
					} else {
						MCQ_radioD.setTextColor(getResources().getColor(R.color.red));
						MCQ_radioD.setButtonDrawable(R.drawable.radio_error_checked);
					}
				} else if (entity.getAnswer_val().contains("D")) {
					MCQ_radioD.setTextColor(getResources().getColor(R.color.bg_button));
					MCQ_radioD.setButtonDrawable(R.drawable.radio_default_checked);
				}
			}
		}
		else if (qentity.getType().equals(QuestionType.TYPE_TFQ)) {

			// True/false uses only the A and B buttons of TFQ_radioGroup, and B is made visible
			// again in case the previous question hid it.
			MCQ_radioGroup.setVisibility(View.GONE);
			TFQ_radioGroup.setVisibility(View.VISIBLE);
			MCQM_ll.setVisibility(View.GONE);
			TFQ_radioB.setVisibility(View.VISIBLE);
			List<OptionsEntity> list = qentity.getOptionsList();
			List<AnswerEntity> answerList = qentity.getAnswer();
			List<String> imageList = qentity.getImagesList();
			ll_image.removeAllViews();
			if (imageList != null) {
				for (final String path : imageList) {
					if (path != null && !("").equals(path)) {
						if (path.endsWith(".gif")) {
							final GifImageView gifImageView = new GifImageView(this);
							if (asyncHttpClient == null) {
								asyncHttpClient = new AsyncHttpClient();
							}
							asyncHttpClient.get(path,new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									GifDrawable drawable = null;
									try {
										drawable = new GifDrawable(responseBody);
									} catch (IOException e) {
										e.printStackTrace();
									}
									gifImageView.setBackgroundDrawable(drawable);
								}
								@Override
								public void onFailure(int statusCode, Header[] headers,
										byte[] responseBody, Throwable error) {
									gifImageView.setImageResource(R.drawable.icon_failed);
								}
							});
							ll_image.addView(gifImageView, params);
							continue;
						}
						StretchyImageView iv = new StretchyImageView(this);
						iv.setLayoutParams(params);
						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showImage(path);
							}
						});
						if (asyncBitmapLoader != null) {
							asyncBitmapLoader.DisplayImage(path, iv, true);
						}
						ll_image.addView(iv, params);
					}
				}
			}
			// One option hides B, two fill both, and a null list or any other count hides the
			// group.
			if (list != null && list.size() == 1) {
				TFQ_radioA.setText(list.get(0).getOptChar() + ":" + list.get(0).getContent());
				TFQ_radioB.setVisibility(View.GONE);
			} else if (list != null && list.size() == 2) {
				TFQ_radioA.setText(list.get(0).getOptChar() + ":" + list.get(0).getContent());
				TFQ_radioB.setText(list.get(1).getOptChar() + ":" + list.get(1).getContent());
			} else {
				TFQ_radioGroup.setVisibility(View.GONE);
			}
			if (answerList != null && answerList.size() > 0) {
				ll_answer.setVisibility(View.VISIBLE);
				// The user's value is split on commas; each "A" or "B" is checked and painted red
				// with the error drawable, and checkValue ends as the last value.
				String[] array = answerList.get(0).getValue().split(",");
				for (int i = 0; i < array.length; i++) {
					checkValue = array[i];
					if (array[i].equals("A")) {
						TFQ_radioGroup.check(TFQ_radioA.getId());
						TFQ_radioA.setTextColor(getResources().getColor(R.color.red));
						TFQ_radioA.setButtonDrawable(R.drawable.radio_error_checked);
					}
					if (array[i].equals("B")) {
						TFQ_radioGroup.check(TFQ_radioB.getId());
						TFQ_radioB.setTextColor(getResources().getColor(R.color.red));
						TFQ_radioB.setButtonDrawable(R.drawable.radio_error_checked);
					}
				}
			}
			// After that, the correct value, when it is exactly "A" or "B", is checked and its
			// text colored bg_button. Since the group keeps one button checked, the correct button
			// ends checked while a wrong pick keeps its red marking. Example: user "A" and correct
			// "B" give A red and B checked in bg_button.
			if ("A".equals(qentity.getAnswer_val())) {
				TFQ_radioA.setTextColor(getResources().getColor(R.color.bg_button));
				TFQ_radioA.setChecked(true);
			} else if ("B".equals(qentity.getAnswer_val())) {
				TFQ_radioB.setTextColor(getResources().getColor(R.color.bg_button));
				TFQ_radioB.setChecked(true);
			}
		} else if (qentity.getType().equals(QuestionType.TYPE_MCQM)) {
			// Multiple choice uses the checkboxes, so several letters can stay checked at once; B
			// to D are made visible again before the option count hides any.
			MCQ_radioGroup.setVisibility(View.GONE);
			TFQ_radioGroup.setVisibility(View.GONE);
			MCQM_ll.setVisibility(View.VISIBLE);
			MCQM_checkBoxB.setVisibility(View.VISIBLE);
			MCQM_checkBoxC.setVisibility(View.VISIBLE);
			MCQM_checkBoxD.setVisibility(View.VISIBLE);
			List<OptionsEntity> list = qentity.getOptionsList();
			List<AnswerEntity> answerList = qentity.getAnswer();
			List<String> imageList = qentity.getImagesList();
			ll_image.removeAllViews();
			if (imageList != null) {
				for (final String path : imageList) {
					if (path != null && !("").equals(path)) {
						if (path.endsWith(".gif")) {
							final GifImageView gifImageView = new GifImageView(this);
							if (asyncHttpClient == null) {
								asyncHttpClient = new AsyncHttpClient();
							}
							asyncHttpClient.get(path,new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									GifDrawable drawable = null;
									try {
										drawable = new GifDrawable(responseBody);
									} catch (IOException e) {
										e.printStackTrace();
									}
									gifImageView.setBackgroundDrawable(drawable);
								}
								@Override
								public void onFailure(int statusCode, Header[] headers,
										byte[] responseBody, Throwable error) {
									gifImageView.setImageResource(R.drawable.icon_failed);
								}
							});
							ll_image.addView(gifImageView, params);
							continue;
						}
						StretchyImageView iv = new StretchyImageView(this);
						iv.setLayoutParams(params);
						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showImage(path);
							}
						});
						if (asyncBitmapLoader != null) {
							asyncBitmapLoader.DisplayImage(path, iv, true);
						}
						ll_image.addView(iv, params);
					}
				}
			}
			// Same option-count rule as single choice, applied to the checkboxes.
			if (list != null && list.size() == 1) {
				MCQM_checkBoxA.setText(list.get(0).getOptChar() + ":" + list.get(0).getContent());
				MCQM_checkBoxB.setVisibility(View.GONE);
				MCQM_checkBoxC.setVisibility(View.GONE);
				MCQM_checkBoxD.setVisibility(View.GONE);
			} else if (list != null && list.size() == 2) {
				MCQM_checkBoxA.setText(list.get(0).getOptChar() + ":" + list.get(0).getContent());
				MCQM_checkBoxB.setText(list.get(1).getOptChar() + ":" + list.get(1).getContent());
				MCQM_checkBoxC.setVisibility(View.GONE);
				MCQM_checkBoxD.setVisibility(View.GONE);
			} else if (list != null && list.size() == 3) {
				MCQM_checkBoxA.setText(list.get(0).getOptChar() + ":" + list.get(0).getContent());
				MCQM_checkBoxB.setText(list.get(1).getOptChar() + ":" + list.get(1).getContent());
				MCQM_checkBoxC.setText(list.get(2).getOptChar() + ":" + list.get(2).getContent());
				MCQM_checkBoxD.setVisibility(View.GONE);
			} else if (list != null && list.size() == 4) {
				MCQM_checkBoxA.setText(list.get(0).getOptChar() + ":" + list.get(0).getContent());
				MCQM_checkBoxB.setText(list.get(1).getOptChar() + ":" + list.get(1).getContent());
				MCQM_checkBoxC.setText(list.get(2).getOptChar() + ":" + list.get(2).getContent());
				MCQM_checkBoxD.setText(list.get(3).getOptChar() + ":" + list.get(3).getContent());
			} else {
				MCQM_ll.setVisibility(View.GONE);
			}
			// Same letter marking as single choice, reading qentity; the checkboxes are not locked
			// afterwards.
			if (answerList != null && answerList.size() > 0) {
				ll_answer.setVisibility(View.VISIBLE);
				String chosen = answerList.get(0).getValue();
				if (chosen.contains("A")) {
					MCQM_checkBoxA.setChecked(true);
					if (qentity.getAnswer_val().contains("A")) {
						MCQM_checkBoxA.setTextColor(getResources().getColor(R.color.bg_button));
						MCQM_checkBoxA.setButtonDrawable(R.drawable.radio_unselect_checked);
					} else {
						MCQM_checkBoxA.setTextColor(getResources().getColor(R.color.red));
						MCQM_checkBoxA.setButtonDrawable(R.drawable.radio_error_checked);
					}
				} else if (qentity.getAnswer_val().contains("A")) {
					MCQM_checkBoxA.setTextColor(getResources().getColor(R.color.bg_button));
					MCQM_checkBoxA.setButtonDrawable(R.drawable.radio_default_checked);
				}
				if (chosen.contains("B")) {
					MCQM_checkBoxB.setChecked(true);
					if (qentity.getAnswer_val().contains("B")) {
						MCQM_checkBoxB.setTextColor(getResources().getColor(R.color.bg_button));
						MCQM_checkBoxB.setButtonDrawable(R.drawable.radio_unselect_checked);
					} else {
						MCQM_checkBoxB.setTextColor(getResources().getColor(R.color.red));
						MCQM_checkBoxB.setButtonDrawable(R.drawable.radio_error_checked);
					}
				} else if (qentity.getAnswer_val().contains("B")) {
					MCQM_checkBoxB.setTextColor(getResources().getColor(R.color.bg_button));
					MCQM_checkBoxB.setButtonDrawable(R.drawable.radio_default_checked);
				}
				if (chosen.contains("C")) {
					MCQM_checkBoxC.setChecked(true);
					if (qentity.getAnswer_val().contains("C")) {
						MCQM_checkBoxC.setTextColor(getResources().getColor(R.color.bg_button));
						MCQM_checkBoxC.setButtonDrawable(R.drawable.radio_unselect_checked);
					} else {
						MCQM_checkBoxC.setTextColor(getResources().getColor(R.color.red));
						MCQM_checkBoxC.setButtonDrawable(R.drawable.radio_error_checked);
					}
				} else if (qentity.getAnswer_val().contains("C")) {
					MCQM_checkBoxC.setTextColor(getResources().getColor(R.color.bg_button));
					MCQM_checkBoxC.setButtonDrawable(R.drawable.radio_default_checked);
				}
				if (chosen.contains("D")) {
					MCQM_checkBoxD.setChecked(true);
					if (qentity.getAnswer_val().contains("D")) {
						MCQM_checkBoxD.setTextColor(getResources().getColor(R.color.bg_button));
						MCQM_checkBoxD.setButtonDrawable(R.drawable.radio_unselect_checked);
					} else {
						MCQM_checkBoxD.setTextColor(getResources().getColor(R.color.red));
						MCQM_checkBoxD.setButtonDrawable(R.drawable.radio_error_checked);
					}
				} else if (qentity.getAnswer_val().contains("D")) {
					MCQM_checkBoxD.setTextColor(getResources().getColor(R.color.bg_button));
					MCQM_checkBoxD.setButtonDrawable(R.drawable.radio_default_checked);
				}
			}
		} 
	}
	@Override
	protected void onResume() {
		// Page analytics: the page is reported under the name passed here, from onResume until the
		// matching onPause.
		MobclickAgent.onPageStart("ImitateExamActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("ImitateExamActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void showImage(String url) {
		// Full-screen preview, MATCH_PARENT both ways. PhotoViewAttacher adds pinch
		// zoom, and the last attacher is kept so onDestroy can clean it up.
		View menuView = getLayoutInflater().inflate(R.layout.share_detail, null);
		ImageView contanier = (ImageView) menuView.findViewById(R.id.share_detail);
		TextView tvCancel = (TextView) menuView.findViewById(R.id.show_image_cancel);
		// Loads the picture into the preview's ImageView through the same loader the thumbnails
		// use.
		asyncBitmapLoader.DisplayImage(url, contanier);
		final PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mAttacher = new PhotoViewAttacher(contanier);
		popupWindow.setAnimationStyle(R.style.popuwindowShare);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.update();
		// Anchored at the bottom of ll_image; since the window is full-size in both directions, it
		// covers the screen.
		popupWindow.showAtLocation(ll_image, Gravity.BOTTOM, 0, 0);
		// A tap on the preview's root view or on the cancel text closes it.
		menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	/**
	 * Adds size - 1 titles to mTitleList, numbered 1 to size - 1, each with status 0.
	 */
	private void initNumberData(int size) {
		for (int i = 1; i < size; i++) {
			Title title = new Title();
			title.setIndex(i);
			title.setStutes(0);
			mTitleList.add(title);
		}
	}
	/**
	 * 生成全部题目的题号数据
	 */
	private void initData(int size) {
		for (int j = 0; j < size; j++) {
			Title t = new Title();
			if (index <= size) {
				t.setIndex(index++);
				t.setStutes(0);
				mTitleList.add(t);
			}
		}
	}
	/**
	 * 按页生成题号GridView
	 */
	private void newData() {
		views.clear();
		index = 1;
		totalPage = ((size / CONFIG_NUMBER)) + 1;
		for (int i = 0; i < totalPage; i++) {
			ArrayList<Title> temps = new ArrayList<Title>();
			for (int j = 0; j < CONFIG_NUMBER; j++) {
				if (index <= size) {
					temps.add(mTitleList.get(index - 1));
					index++;
				}
			}
			GridView gridview = new GridView(this);
			gridview.setHorizontalSpacing(Utils.dip2px(this, 1));
			gridview.setVerticalSpacing(Utils.dip2px(this, 1));
			gridview.setNumColumns(8);
			gridview.setSelector(android.R.color.transparent);
			// Each page adapter gets the current num so it can mark the question on screen.
			mGridViewAdapter = new ExerciseItemAdapter(this, temps, num);
			gridview.setAdapter(mGridViewAdapter);
			// Keyed by page index 0 to totalPage - 1, so jumpTo can move the current mark on every
			// page.
			adapters.put(i, mGridViewAdapter);
			gridview.setOnItemClickListener(this);
			views.add(gridview);
		}
	}
	/**
	 * ViewPager显示全部试题
	 */
	private void showAllExercise() {
		newData();
		View menuView = getLayoutInflater().inflate(R.layout.popupwindow_viewpager, null);
		mViewPager = (ViewPager) menuView.findViewById(R.id.viewpagerss);
		mAdapter = new MyFragmentPagerAdapter(views);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Recording the page keeps the arrow buttons and the next opening in step with
				// swipes.
				currentPage = position;
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mViewPager.setCurrentItem(currentPage);
		LinearLayout ll_recy = (LinearLayout) menuView.findViewById(R.id.ll_recy);
		ImageButton btLeft = (ImageButton) menuView.findViewById(R.id.viewpage_left);
		ImageButton btRight = (ImageButton) menuView.findViewById(R.id.viewpage_right);
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(this, 220), true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setFocusable(true);
		// Outside touches do not close the popup; its background view and arrow buttons are
		// handled by mViewPagerClick.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.update();
		int[] location = new int[2];
		allBtn.getLocationOnScreen(location);
		popupWindow.showAtLocation(allBtn, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
		menuView.setOnClickListener(mViewPagerClick);
		ll_recy.setOnClickListener(mViewPagerClick);
		btLeft.setOnClickListener(mViewPagerClick);
		btRight.setOnClickListener(mViewPagerClick);
	}
	/**
	 * 关闭最近显示的进度框
	 */
	private void dismissDialog() {
		// Does nothing when no HUD is open.
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}
	/**
	 * 展开题目时候点击item
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each grid item is a TextView whose text is the question number; text that is not a
		// number would throw NumberFormatException.
		TextView tv = (TextView) view;
		jumpTo(Integer.parseInt(tv.getText().toString()));
	}
	/**
	 * ViewPageActivity 选定的题号
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			// Falls back to the current num when the result carries no "num" extra.
			jumpTo(data.getIntExtra("num", num));
		}
	}
	/**
	 * 跳到第number题
	 */
	private void jumpTo(int number) {
		// Makes number current, moves the mark in every page adapter, then shows that question or
		// loads its window as the back and next buttons do. number must lie between 1 and
		// entitys.size().
		num = number;
		// adapters.get(i) works because newData stores the pages under consecutive keys from 0.
		for (int i = 0; i < adapters.size(); i++) {
			adapters.get(i).setCurrentItem(num);
		}
		if (entitys.get(num - 1) != null) {
			entity = entitys.get(num - 1);
			clearSelect();
			init(entity);
		} else {
			if (num % 100 == 0) {
				start = ((num-1) / 100) * 100;
			} else {
				start = (num / 100) * 100;
			}
			if (start == 0) {
				currenIndex = 0;
			}
			end = start + 100;
			new LoadQuestionsTask().execute(new String[] { String.valueOf(kemu), "" + start, "" + end, getToken() });
		}
	}
	/**
	 * ViewPager 点击事件
	 */
	private View.OnClickListener mViewPagerClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Tapping the background dismisses the number popup; the left arrow stops at page 0
			// and the right arrow at totalPage, each moving the pager to the new page.
			case R.id.ll_recy:
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				break;
			case R.id.viewpage_left:
				if (currentPage > 0) {
					currentPage -= 1;
					mViewPager.setCurrentItem(currentPage);
				}
				break;
			case R.id.viewpage_right:
				if (currentPage < totalPage) {
					currentPage += 1;
					mViewPager.setCurrentItem(currentPage);
				}
				break;
			}
		}
	};
	/**
	 * 加载错题
	 * 
	 */
	private class LoadQuestionsTask extends AsyncTask<String, Void, ExerciseResponse> {
		@Override
		protected ExerciseResponse doInBackground(String... params) {
			ExerciseResponse response = null;
			try {
				// A JSONException leaves the response null, which onPostExecute reports as a
				// network error.
				response = loadQuestions(params[0], params[1], params[2], params[3]);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(ExerciseResponse response) {
			if (response != null && response.getCode() == 0) {
				// A successful empty result swaps in the empty notice.
				if (response.getEntity().size() == 0) {
					ll_null.setVisibility(View.VISIBLE);
					mScrollView.setVisibility(View.GONE);
				} else {
					ll_null.setVisibility(View.GONE);
					mScrollView.setVisibility(View.VISIBLE);
					// Rebuild example: sum 250 with 100 questions received gives entitys of 250,
					// with indices 0 to 99 filled and 100 to 249 null. Later windows overwrite
					// their own slots; with start 200, items go to 200, 201 and onward, and start
					// ends just past the last one written.
					if (currenIndex == 0) {
						entitys.clear();
						entitys = null;
						entitys = new ArrayList<ExercisesEntity>();
						for (int i = 0; i < response.getEntity().size(); i++) {
							entitys.add(i, response.getEntity().get(i));
						}
						for (int i = response.getEntity().size(); i < response.sum; i++) {
							entitys.add(null);
						}
					} else {
						for (int i = 0; i < response.getEntity().size(); i++) {
							entitys.set(start++, response.getEntity().get(i));
						}
					}
					if (entitys.size() != 0) {
						// size follows the server total, and the number titles are built only
						// once, on the first success.
						size = response.sum;
						// 显示试题数目
						if (mTitleList == null || mTitleList.size() == 0) {
							initData(size);
						}
						// The question at num is shown only if a loaded question fills its slot;
						// otherwise nothing is redrawn.
						entity = entitys.get(num - 1);
						ll_select.setVisibility(View.VISIBLE);
						if (entity != null) {
							clearSelect();
							init(entity);
						}
						// Counting this load makes later windows write in place.
						currenIndex++;
					} else {
						size = 1;
					}
				}
			} else if (response != null) {
				// For a non-zero code the server's message is shown.
				ShowToast(response.getMsg());
			} else {
				ShowToast("网络异常");
			}
			dismissDialog();
			super.onPostExecute(response);
		}
	}
	/** 加载科目kemu第start到end题 **/
	protected ExerciseResponse loadQuestions(String kemu, String start, String end, String token) throws JSONException {
		return kaoshiService.loadMyError(kemu, start, end, token);
	}
	/**
	 * Asks for confirmation. Confirming pushes a HUD and starts RemoveExamTask with the current
	 * question's code and the token, while cancelling only closes the dialog.
	 */
	private void showBackDialog() {
		backDialog = DialogUtil.createBackDialog(this, "确定移除此题吗？", R.layout.dialog_back, new String[] { "取消", "确认" },
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backDialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backDialog.dismiss();
						mProgressHudStack.add(ProgressHUD.show(MyErrorActivity.this, "正在移除...", true, false, null));
						new RemoveExamTask().execute(new String[] { entity.getCode(), getToken() });
					}
				});
	}
	/**
	 * 删除错题
	 * 
	 */
	private class RemoveExamTask extends AsyncTask<String, Void, BasicResponse> {
		@Override
		protected BasicResponse doInBackground(String... params) {
			BasicResponse response = null;
			try {
				// Removes the question by its code; a JSONException yields null, which is handled
				// as a failed removal.
				response = kaoshiService.remvoeExercise(params[0], params[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(BasicResponse response) {
			if (response != null && response.getCode() == 0) {
				try {
					// Removing a question before the last drops its slot, so later ones shift down
					// and the same num now shows the next question. Example: size 5 and num 2
					// remove index 1, size becomes 4, and index 1 holds the former third question.
					// If that slot is still null, its window is fetched.
					if (num >= 1 && num < size) {
						entitys.remove(num - 1);
						size--;
						entity = entitys.get(num - 1);
						if (entity != null) {
							clearSelect();
							init(entity);
						} else {
							// Here start is ((num - 1) / 100) * 100 directly, the same value the
							// navigation code computes.
							start = ((num - 1) / 100) * 100;
							end = start + 100;
							if (start == 0) {
								currenIndex = 0;
							}
							new LoadQuestionsTask().execute(new String[] { String.valueOf(kemu), "" + start, "" + end, getToken() });
						}
					} else if (size == num && size != 0) {
						// Removing the last question steps num back to the one before it and shows
						// it.
						entitys.remove(num - 1);
						if (entitys.size() > 0) {
							num -= 1;
							size--;
							entity = entitys.get(num - 1);
							if (entity != null) {
								clearSelect();
								init(entity);
							} else {
								// The previous slot, when still null, is fetched like any other
								// unloaded slot.
								start = ((num - 1) / 100) * 100;
								end = start + 100;
								new LoadQuestionsTask().execute(new String[] { String.valueOf(kemu), "" + start,
										"" + end, getToken() });
							}
						} else {
							// Nothing is left to show, so the counters and option groups are
							// cleared and the screen shows the empty notice, as an empty list does.
							num -= 1;
							size--;
							entity = null;
							ll_null.setVisibility(View.VISIBLE);
							mScrollView.setVisibility(View.GONE);
							initNoDate();
						}
					} else if (size == 0) {
						entitys.remove(num);
						initNoDate();
					}
				} catch (OutOfMemoryError t) {
					// An OutOfMemoryError during the update is reported as a failed removal.
					ShowToast("移除失败");
				}
			} else if (response != null) {
				ShowToast(response.getMsg());
			} else {
				ShowToast("移除失败");
			}
			// Closes the HUD pushed when the removal was confirmed.
			dismissDialog();
			super.onPostExecute(response);
		}
	}
}
