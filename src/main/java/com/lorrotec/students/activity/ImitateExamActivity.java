/*
 * Runs a timed mock exam that shows one question at a time from a local database and submits the
 * collected answers when the exam ends. Question numbers start at 1 and are held in num; the
 * options the student picks are built up in checkValue by listeners on the option widgets. The
 * next button stores checkValue under the shown question's code before moving on, and init
 * rebuilds checkValue from a stored answer by checking that answer's options again. Submission
 * reads the answer sheet back from the database and posts it on a background task. Either the
 * student confirms at the last question, or the countdown timer submits when it runs out.
 */
package com.lorrotec.students.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.lorrotec.students.entity.AnswerEntity;
import com.lorrotec.students.entity.OptionsEntity;
import com.lorrotec.students.entity.QuestionsEntity;
import com.lorrotec.students.lazyloader.cache.ImageLoader;
import com.lorrotec.students.response.MockExamSubmitResponse;
import com.lorrotec.students.service.KaoshiService;
import com.lorrotec.students.service.impl.KaoshiServiceImpl;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.tools.QuestionType;
import com.lorrotec.students.tools.Utils;
import com.lorrotec.students.view.StretchyImageView;
import com.lorrotec.students.view.daliog.DialogUtil;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;
import java.util.Stack;

import org.apache.http.Header;
import org.json.JSONException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The activity is its own click listener for the return, profile and previous/next buttons, and it
 * inherits ShowToast and getToken from BaseActivtiy.
 */
public class ImitateExamActivity extends BaseActivtiy implements OnClickListener {
	public RelativeLayout rl_return;
	public RelativeLayout rl_wo;
	public TextView tv_title;
	public TextView tv_time;
	public TextView pro_text;
	public TextView number;
	public RadioButton MCQ_radioA;
	public RadioButton MCQ_radioB;
	public RadioButton MCQ_radioC;
	public RadioButton MCQ_radioD;

	public LinearLayout ll_image;
	public Button backBtn;
	public Button nextBtn;
	/**
	 * The question shown now, counted from 1, is the key passed to getQuestionBynum, and it runs
	 * from 1 to size.
	 */
	public int num = 1;
	public QuestionsEntity entity;
	public KaoshiService kaoshiService;
	/**
	 * Every KaoshiService call gets this database helper, so questions, saved answers and the
	 * answer sheet all come from one local store.
	 */
	DatabaseHelper helper = new DatabaseHelper(this);
	/**
	 * The current selection, built by the option listeners: one letter such as "B" for radio
	 * questions, or comma-terminated letters such as "A,C," for multi-answer questions. Null means
	 * nothing is chosen, and the next button refuses to advance on null.
	 */
	private String checkValue = null;
	// 题目id
	private String code = null;

	public String examType;

	public String startTime;
	public String expireTime;

	/**
	 * Created on the first GIF image and then reused, so that init can cancel every outstanding
	 * GIF download in one call.
	 */
	private AsyncHttpClient asyncHttpClient;
	private ImageLoader asyncBitmapLoader;

	/**
	 * Each submission pushes one progress HUD and dismissDialog pops the latest one, so the two
	 * stay paired.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();

	public String examToken;
	// 总题数
	private int size = 0;

	/**
	 * Only the zoom helper of the most recent showImage popup is kept, and that is the one
	 * onDestroy cleans up.
	 */
	private PhotoViewAttacher mAttacher;

	/**
	 * A single countdown runs for the whole exam; its onFinish submits automatically.
	 */
	private TimeCount time;
	/**
	 * Holds whichever dialog was created last, and the dialogs' own buttons dismiss themselves
	 * through this field.
	 */
	private Dialog dialog;

	public RadioGroup MCQ_radioGroup;
	public RadioGroup TFQ_radioGroup;
	public LinearLayout MCQM_ll;
	public RadioButton TFQ_radioA;
	public RadioButton TFQ_radioB;
	public CheckBox MCQM_checkBoxA;
	public CheckBox MCQM_checkBoxB;
	public CheckBox MCQM_checkBoxC;
	public CheckBox MCQM_checkBoxD;

	/**
	 * Never used to choose a layout here; it is only saved across restarts and forwarded to the
	 * result screen as the "type" extra.
	 */
	private int type = 0;

	/**
	 * Restores or reads the exam size, then binds the views before initData, because initData
	 * renders the first question into those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imitate_exam);
		
		// A restore reads size and type from the saved state. A fresh start takes size, defaulting
		// to 100, and type from the intent.
		if (savedInstanceState != null) {
			size = savedInstanceState.getInt("size");
			type = savedInstanceState.getInt("type");
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				size = intent.getIntExtra("size", 100);
				type = intent.getIntExtra("type", 0);
			}
		}

		initView();
		initData();
	}

	/**
	 * Only size and type are saved; on recreation num returns to 1 and initData starts a fresh
	 * timer from the intent's times.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("size", size);
		outState.putInt("type", type);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Binds all widgets and installs the listeners that turn user choices into checkValue. The
	 * profile shortcut rl_wo is hidden here, so its click case runs only if something shows it
	 * again.
	 */
	public void initView() {
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_wo = (RelativeLayout) findViewById(R.id.rl_wo);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		pro_text = (TextView) findViewById(R.id.pro_text);
		number = (TextView) findViewById(R.id.number);
		rl_return.setOnClickListener(this);
		rl_wo.setOnClickListener(this);
		
		rl_wo.setVisibility(View.GONE);

		MCQ_radioGroup = (RadioGroup) findViewById(R.id.MCQ_radioGroup);
		// Single-choice questions overwrite checkValue with one letter. A clearCheck call reports
		// an id that matches no case, so clearing the group leaves checkValue as it was.
		MCQ_radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.MCQ_radioA:
							checkValue = "A";
							break;
						case R.id.MCQ_radioB:
							checkValue = "B";
							break;
						case R.id.MCQ_radioC:
							checkValue = "C";
							break;
						case R.id.MCQ_radioD:
							checkValue = "D";
							break;
						}
					}
				});
		TFQ_radioGroup = (RadioGroup) findViewById(R.id.TFQ_radioGroup);
		TFQ_radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.TFQ_radioA:
							checkValue = "A";
							break;
						case R.id.TFQ_radioB:
							checkValue = "B";
							break;

						}
					}
				});

		MCQM_ll = (LinearLayout) findViewById(R.id.MCQM_ll);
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

		// Checking appends "A," and unchecking strips the letter with its comma. For example,
		// checking A then C gives "A,C,". Unchecking A then leaves "C,", and unchecking C leaves
		// "", which is turned back into null so the next button again asks for a choice.
		MCQM_checkBoxA
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean ischeck) {
						if (ischeck) {
							if (checkValue == null) {
								checkValue = "";
							}
							StringBuffer buffer = new StringBuffer(checkValue);

							// 每添加一次就在后面追加
							buffer.append("A,");
							checkValue = buffer.toString();

						} else {
							if (checkValue != null) {
								// 去掉该选项及其分隔逗号
								checkValue = checkValue.replaceAll("A,|,A", "");
								if (checkValue.length() == 0) {
									checkValue = null;
								}
							}
						}
					}
				});
		// Same append-and-strip rule as box A, for letter B.
		MCQM_checkBoxB
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean ischeck) {
						if (ischeck) {
							if (checkValue == null) {
								checkValue = "";
							}
							StringBuffer buffer = new StringBuffer(checkValue);

							// 每添加一次就在后面追加
							buffer.append("B,");
							checkValue = buffer.toString();

						} else {
							if (checkValue != null) {
								// 去掉该选项及其分隔逗号
								checkValue = checkValue.replaceAll("B,|,B", "");
								if (checkValue.length() == 0) {
									checkValue = null;
								}
							}
						}
					}
				});
		// Same rule for letter C.
		MCQM_checkBoxC
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean ischeck) {
						if (ischeck) {
							if (checkValue == null) {
								checkValue = "";
							}
							StringBuffer buffer = new StringBuffer(checkValue);

							// 每添加一次就在后面追加
							buffer.append("C,");
							checkValue = buffer.toString();

						} else {
							if (checkValue != null) {
								// 去掉该选项及其分隔逗号
								checkValue = checkValue.replaceAll("C,|,C", "");
								if (checkValue.length() == 0) {
									checkValue = null;
								}
							}
						}
					}
				});
		// Same rule for letter D.
		MCQM_checkBoxD
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean ischeck) {
						if (ischeck) {
							if (checkValue == null) {
								checkValue = "";
							}
							StringBuffer buffer = new StringBuffer(checkValue);

							// 每添加一次就在后面追加
							buffer.append("D,");
							checkValue = buffer.toString();

						} else {
							if (checkValue != null) {
								// 去掉该选项及其分隔逗号
								checkValue = checkValue.replaceAll("D,|,D", "");
								if (checkValue.length() == 0) {
									checkValue = null;
								}
							}
						}
					}
				});

		ll_image = (LinearLayout) findViewById(R.id.ll_image);
		backBtn = (Button) findViewById(R.id.backBtn);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		backBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
	}

	/**
	 * Unchecking the boxes fires their listeners. Callers null checkValue first, and those
	 * listeners skip a null value, so clearing leaves checkValue null.
	 */
	private void clearSelect() {
		TFQ_radioGroup.clearCheck();
		MCQ_radioGroup.clearCheck();
		MCQM_checkBoxA.setChecked(false);
		MCQM_checkBoxB.setChecked(false);
		MCQM_checkBoxC.setChecked(false);
		MCQM_checkBoxD.setChecked(false);
	}

	/**
	 * The intent must carry startTime and expireTime as numeric strings of seconds, because
	 * Long.valueOf throws on null or non-numeric text.
	 */
	public void initData() {
		tv_title.setText(R.string.zhishi_kaoshi);
		examType = getIntent().getStringExtra("examType");
		expireTime = getIntent().getStringExtra("expireTime");
		startTime = getIntent().getStringExtra("startTime");
		// The duration is the difference in seconds turned into milliseconds, with one tick per
		// second; for example startTime 1000 and expireTime 1600 give 600 s, which is 600000 ms.
		time = new TimeCount((Long.valueOf(expireTime) - Long.valueOf(startTime)) * 1000, 1000);
		examToken = getIntent().getStringExtra("examToken");

		kaoshiService = new KaoshiServiceImpl();
		asyncBitmapLoader = new ImageLoader(this);

		// If question 1 is not in the database, nothing is rendered, but the timer still starts
		// below.
		entity = kaoshiService.getQuestionBynum(helper, num);
		if (entity != null) {
			init(entity);
		}
		// Starting the countdown after the first question is drawn lets onTick write into tv_time
		// straight away.
		time.start();
	}

	/**
	 * Cancelling the timer keeps onFinish from submitting after the activity is gone; any error
	 * from the zoom cleanup is ignored.
	 */
	@Override
	protected void onDestroy() {
		if (time != null) {
			time.cancel();
		}

		if (mAttacher != null) {

			try {
				mAttacher.cleanup();
			} catch (Exception e) {
			}

		}

		super.onDestroy();
	}

	/**
	 * Moving between questions always goes clear, then change num, then load, so that init starts
	 * from an empty selection.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:

			// Only the next button stores a selection, so a choice made on this question and not
			// yet confirmed with next is lost when the student goes back.
			if (num == 1) {
				ShowToast("已经是第一题了");
				return;
			} else {
				// As for next: the selection of the question being left is dropped, so that the
				// stored answer restored by init checks its options again and fires their
				// listeners.
				checkValue = null;
				clearSelect();
				num = num - 1;
			}
			entity = kaoshiService.getQuestionBynum(helper, num);
			if (entity != null) {
				init(entity);
			} else {
				initNoDate();
			}
			break;
		case R.id.nextBtn:
			// An answer is required before moving forward, and it is saved under code, the id of
			// the question now shown.
			if (checkValue != null) {
				kaoshiService.saveAnswer(helper, code, checkValue);
				// With size 3, pressing next on question 2 moves to 3 and relabels the button;
				// pressing next on question 3 saves and opens the submit dialog instead of
				// advancing.
				if (num == size) {
					showCommitDialog();
				} else {
					checkValue = null;
					clearSelect();
					num = num + 1;
					// The submit label is set as soon as the last question is reached, before it
					// is rendered.
					if (num == size) {
						nextBtn.setText("提交试卷");
					}
					entity = kaoshiService.getQuestionBynum(helper, num);
					if (entity != null) {
						init(entity);
					} else {
						initNoDate();
					}
				}
			} else {
				ShowToast("请完成选项");
			}

			break;
		case R.id.rl_return:
			showBackDialog();
			break;
		// Sets MainActivity's tab before launching it, and the clear-top flag brings the existing
		// main screen forward instead of stacking a new one.
		case R.id.rl_wo:
			MainActivity.setCurrentTag(MainActivity.TAB_TAG_WO);
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a blank question when the database has none for num. The counter still reads num of
	 * size, code becomes null, and all answer widgets are hidden.
	 */
	public void initNoDate() {
		code = null;
		checkValue = null;
		this.number.setText("第" + (num) + "题/共" + size + "题");
		pro_text.setText("");
		ll_image.removeAllViews();
		MCQ_radioGroup.setVisibility(View.GONE);
		TFQ_radioGroup.setVisibility(View.GONE);
		MCQM_ll.setVisibility(View.GONE);
	}

	/**
	 * Renders one question. It picks the widget set by question type, rebuilds the image strip,
	 * labels up to four options, and then re-checks any stored answer. That re-check fires the
	 * option listeners, so checkValue already holds the earlier answer and next can be pressed
	 * without choosing again.
	 */
	public void init(QuestionsEntity qentity) {
		code = qentity.getCode();
		checkValue = null;
		this.number.setText("第" + num + "题/共" + size + "题");
		pro_text.setText(qentity.getContent());
		// The GIF requests still running for the previous question are cancelled, before this
		// question's images start theirs.
		if (asyncHttpClient != null) {
			asyncHttpClient.cancelAllRequests(true);
		}

		// One layout object is shared by every image in the strip: full width, 120 dp high,
		// 4-pixel margins, centered.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				Utils.dip2px(this, 120));
		params.setMargins(4, 4, 4, 4);
		params.gravity = Gravity.CENTER;
		// Each of the three type branches repeats the same image handling, differing only in which
		// option widgets are shown and filled.
		if (qentity.getType().equals(QuestionType.TYPE_MCQ)) {
			this.MCQ_radioGroup.setVisibility(View.VISIBLE);
			this.TFQ_radioGroup.setVisibility(View.GONE);
			this.MCQM_ll.setVisibility(View.GONE);
			// A question with fewer options may have hidden some of the buttons.
			this.MCQ_radioB.setVisibility(View.VISIBLE);
			this.MCQ_radioC.setVisibility(View.VISIBLE);
			this.MCQ_radioD.setVisibility(View.VISIBLE);

			List<OptionsEntity> list = qentity.getOptionsList();
			List<AnswerEntity> answerList = qentity.getAnswer();
			final List<String> imageList = qentity.getImagesList();

			// 动态加载图片
			ll_image.removeAllViews();
			// Paths ending in ".gif" are downloaded as raw bytes for an animated view; all other
			// paths go through the bitmap loader and can be tapped to open the zoom popup.
			if (imageList != null) {

				for (final String path : imageList) {
					// The GIF view is added to the strip at once, and its content arrives later in
					// the download callbacks; a failed download shows the failure icon instead.
					if (path.endsWith(".gif")) {
						final GifImageView gifImageView = new GifImageView(ImitateExamActivity.this);

						if (asyncHttpClient == null) {
							asyncHttpClient = new AsyncHttpClient();
						}
						asyncHttpClient.get(path,
								new AsyncHttpResponseHandler() {

									// The callbacks draw into the GIF view made for this path. A
									// decode failure leaves the drawable null, and that null is
									// what gets set as the background.
									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {
										GifDrawable drawable = null;
										try {
											drawable = new GifDrawable(responseBody);
										} catch (IOException e) {
											e.printStackTrace();
										}

										gifImageView
												.setBackgroundDrawable(drawable);
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers, byte[] responseBody,
											Throwable error) {
										gifImageView
												.setImageResource(R.drawable.icon_failed);
									}
								});
						ll_image.addView(gifImageView, params);
					} else {
						StretchyImageView iv = new StretchyImageView(
								ImitateExamActivity.this);
						iv.setLayoutParams(params);
						// Each image captures its own path, so a tap opens that image in
						// showImage.
						iv.setOnClickListener(new OnClickListener() {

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

			// One to four options fill the buttons in list order, each labelled as letter, colon
			// and text, and any unused buttons are hidden.
			if (list != null && list.size() == 1) {
				this.MCQ_radioA.setText(list.get(0).getOptChar() + ":"
						+ list.get(0).getContent());
				this.MCQ_radioB.setVisibility(View.GONE);
				this.MCQ_radioC.setVisibility(View.GONE);
				this.MCQ_radioD.setVisibility(View.GONE);

			} else if (list != null && list.size() == 2) {
				this.MCQ_radioA.setText(list.get(0).getOptChar() + ":"
						+ list.get(0).getContent());
				this.MCQ_radioB.setText(list.get(1).getOptChar() + ":"
						+ list.get(1).getContent());
				this.MCQ_radioC.setVisibility(View.GONE);
				this.MCQ_radioD.setVisibility(View.GONE);
			} else if (list != null && list.size() == 3) {
				this.MCQ_radioA.setText(list.get(0).getOptChar() + ":"
						+ list.get(0).getContent());
				this.MCQ_radioB.setText(list.get(1).getOptChar() + ":"
						+ list.get(1).getContent());
				this.MCQ_radioC.setText(list.get(2).getOptChar() + ":"
						+ list.get(2).getContent());
				this.MCQ_radioD.setVisibility(View.GONE);
			} else if (list != null && list.size() == 4) {
				this.MCQ_radioA.setText(list.get(0).getOptChar() + ":"
						+ list.get(0).getContent());
				this.MCQ_radioB.setText(list.get(1).getOptChar() + ":"
						+ list.get(1).getContent());
				this.MCQ_radioC.setText(list.get(2).getOptChar() + ":"
						+ list.get(2).getContent());
				this.MCQ_radioD.setText(list.get(3).getOptChar() + ":"
						+ list.get(3).getContent());
			} else {
				// A null option list, or one with 0 or more than 4 entries, hides the whole group,
				// so the question can't be answered and next stops on the null selection.
				MCQ_radioGroup.setVisibility(View.GONE);
			}
			// Only the first stored answer is read. Its value is split on commas, so "B" checks
			// button B, and if several letters were stored the last one checked in the group wins.
			if (answerList != null) {
				if (answerList.size() > 0) {
					String answerchoose[] = answerList.get(0).getValue().split(",");
					for (int i = 0; i < answerchoose.length; i++) {
						if (answerchoose[i].equals("A")) {
							MCQ_radioGroup.check(MCQ_radioA.getId());
						}
						if (answerchoose[i].equals("B")) {
							MCQ_radioGroup.check(MCQ_radioB.getId());
						}
						if (answerchoose[i].equals("C")) {
							MCQ_radioGroup.check(MCQ_radioC.getId());
						}
						if (answerchoose[i].equals("D")) {
							MCQ_radioGroup.check(MCQ_radioD.getId());
						}
					}
				}
			}

		} else if (qentity.getType().equals(QuestionType.TYPE_TFQ)) {
			// True/false questions use the two-button group; button B is shown again here because
			// a one-option question hides it.
			this.MCQ_radioGroup.setVisibility(View.GONE);
			this.TFQ_radioGroup.setVisibility(View.VISIBLE);
			this.MCQM_ll.setVisibility(View.GONE);
			this.TFQ_radioB.setVisibility(View.VISIBLE);

			List<OptionsEntity> list = qentity.getOptionsList();
			List<AnswerEntity> answerList = qentity.getAnswer();
			final List<String> imageList = qentity.getImagesList();

			// 动态加载图片
			ll_image.removeAllViews();
			if (imageList != null) {

				for (final String path : imageList) {
					if (path.endsWith(".gif")) {
						final GifImageView gifImageView = new GifImageView(ImitateExamActivity.this);

						if (asyncHttpClient == null) {
							asyncHttpClient = new AsyncHttpClient();
						}
						asyncHttpClient.get(path,
								new AsyncHttpResponseHandler() {

									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {
										GifDrawable drawable = null;
										try {
											drawable = new GifDrawable(responseBody);
										} catch (IOException e) {
											e.printStackTrace();
										}

										gifImageView
												.setBackgroundDrawable(drawable);
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers, byte[] responseBody,
											Throwable error) {
										gifImageView
												.setImageResource(R.drawable.icon_failed);
									}
								});
						ll_image.addView(gifImageView, params);
					} else {
						StretchyImageView iv = new StretchyImageView(
								ImitateExamActivity.this);
						iv.setLayoutParams(params);
						iv.setOnClickListener(new OnClickListener() {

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

			// One option fills only A and hides B; two fill both; any other count hides the group.
			if (list != null && list.size() == 1) {
				this.TFQ_radioA.setText(list.get(0).getOptChar() + ":"
						+ list.get(0).getContent());
				this.TFQ_radioB.setVisibility(View.GONE);

			} else if (list != null && list.size() == 2) {
				this.TFQ_radioA.setText(list.get(0).getOptChar() + ":"
						+ list.get(0).getContent());
				this.TFQ_radioB.setText(list.get(1).getOptChar() + ":"
						+ list.get(1).getContent());
			} else {
				TFQ_radioGroup.setVisibility(View.GONE);
			}
			// Checking a button from the stored answer fires the group listener, which sets
			// checkValue to that letter.
			if (answerList != null) {
				if (answerList.size() > 0) {
					String answerchoose[] = answerList.get(0).getValue().split(",");
					for (int i = 0; i < answerchoose.length; i++) {

						if (answerchoose[i].equals("A")) {
							TFQ_radioGroup.check(TFQ_radioA.getId());
						}
						if (answerchoose[i].equals("B")) {
							TFQ_radioGroup.check(TFQ_radioB.getId());
						}

					}
				}
			}

		} else if (qentity.getType().equals(QuestionType.TYPE_MCQM)) {
			// Multi-answer questions use the four checkboxes, with B to D shown again in case an
			// earlier question hid them.
			this.MCQ_radioGroup.setVisibility(View.GONE);
			this.TFQ_radioGroup.setVisibility(View.GONE);
			this.MCQM_ll.setVisibility(View.VISIBLE);
			this.MCQM_checkBoxB.setVisibility(View.VISIBLE);
			this.MCQM_checkBoxC.setVisibility(View.VISIBLE);
			this.MCQM_checkBoxD.setVisibility(View.VISIBLE);

			List<OptionsEntity> list = qentity.getOptionsList();
			List<AnswerEntity> answerList = qentity.getAnswer();
			final List<String> imageList = qentity.getImagesList();

			// 动态加载图片
			ll_image.removeAllViews();
			if (imageList != null) {

				for (final String path : imageList) {
					if (path.endsWith(".gif")) {
						final GifImageView gifImageView = new GifImageView(ImitateExamActivity.this);

						if (asyncHttpClient == null) {
							asyncHttpClient = new AsyncHttpClient();
						}
						asyncHttpClient.get(path,
								new AsyncHttpResponseHandler() {

									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] responseBody) {
										GifDrawable drawable = null;
										try {
											drawable = new GifDrawable(responseBody);
										} catch (IOException e) {
											e.printStackTrace();
										}

										gifImageView
												.setBackgroundDrawable(drawable);
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers, byte[] responseBody,
											Throwable error) {
										gifImageView
												.setImageResource(R.drawable.icon_failed);
									}
								});
						ll_image.addView(gifImageView, params);
					} else {
						StretchyImageView iv = new StretchyImageView(
								ImitateExamActivity.this);
						iv.setLayoutParams(params);
						iv.setOnClickListener(new OnClickListener() {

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

			// Option counts are handled as in the single-choice branch: one to four labels fill
			// the boxes, and other counts hide the whole box layout.
			if (list != null && list.size() == 1) {
				this.MCQM_checkBoxA.setText(list.get(0).getOptChar() + ":"
						+ list.get(0).getContent());
				this.MCQM_checkBoxB.setVisibility(View.GONE);
				this.MCQM_checkBoxC.setVisibility(View.GONE);
				this.MCQM_checkBoxD.setVisibility(View.GONE);

			} else if (list != null && list.size() == 2) {
				this.MCQM_checkBoxA.setText(list.get(0).getOptChar() + ":"
						+ list.get(0).getContent());
				this.MCQM_checkBoxB.setText(list.get(1).getOptChar() + ":"
						+ list.get(1).getContent());
				this.MCQM_checkBoxC.setVisibility(View.GONE);
				this.MCQM_checkBoxD.setVisibility(View.GONE);
			} else if (list != null && list.size() == 3) {
				this.MCQM_checkBoxA.setText(list.get(0).getOptChar() + ":"
						+ list.get(0).getContent());
				this.MCQM_checkBoxB.setText(list.get(1).getOptChar() + ":"
						+ list.get(1).getContent());
				this.MCQM_checkBoxC.setText(list.get(2).getOptChar() + ":"
						+ list.get(2).getContent());
				this.MCQM_checkBoxD.setVisibility(View.GONE);
			} else if (list != null && list.size() == 4) {
				this.MCQM_checkBoxA.setText(list.get(0).getOptChar() + ":"
						+ list.get(0).getContent());
				this.MCQM_checkBoxB.setText(list.get(1).getOptChar() + ":"
						+ list.get(1).getContent());
				this.MCQM_checkBoxC.setText(list.get(2).getOptChar() + ":"
						+ list.get(2).getContent());
				this.MCQM_checkBoxD.setText(list.get(3).getOptChar() + ":"
						+ list.get(3).getContent());
			} else {
				MCQM_ll.setVisibility(View.GONE);
			}
			// Each stored letter checks its box, and every box listener appends its letter, so a
			// stored "A,C" rebuilds checkValue as "A,C,".
			if (answerList != null) {
				if (answerList.size() > 0) {
					String answerchoose[] = answerList.get(0).getValue().split(",");
					for (int i = 0; i < answerchoose.length; i++) {
						if (answerchoose[i].equals("A")) {
							MCQM_checkBoxA.setChecked(true);
						}
						if (answerchoose[i].equals("B")) {
							MCQM_checkBoxB.setChecked(true);
						}
						if (answerchoose[i].equals("C")) {
							MCQM_checkBoxC.setChecked(true);
						}
						if (answerchoose[i].equals("D")) {
							MCQM_checkBoxD.setChecked(true);
						}
					}
				}
			}
		}
	}

	/**
	 * The analytics page start here and the page end in onPause are paired calls.
	 */
	@Override
	protected void onResume() {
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

	/**
	 * Opens a full-screen popup with a pinch-zoom view of the tapped image; tapping anywhere on
	 * the popup, or its cancel text, closes it.
	 */
	private void showImage(String url) {
		View menuView = getLayoutInflater().inflate(R.layout.share_detail, null);
		ImageView contanier = (ImageView) menuView
				.findViewById(R.id.share_detail);
		TextView tvCancel = (TextView) menuView
				.findViewById(R.id.show_image_cancel);

		// The image is loaded into the popup's view before the zoom helper is attached to it.
		asyncBitmapLoader.DisplayImage(url, contanier);

		// 创建PopupWindow对象
		final PopupWindow popupWindow = new PopupWindow(menuView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		// 使图片可以缩放
		mAttacher = new PhotoViewAttacher(contanier);

		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.popuwindowShare);
		// 使其聚集获取焦点
		popupWindow.setFocusable(true);
		// 设置点击菜单之外可以被关闭
		popupWindow.setOutsideTouchable(true);
		// 设置透明背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.update();
		// The popup is anchored to the image strip and placed at the bottom of the screen.
		popupWindow.showAtLocation(ll_image, Gravity.BOTTOM, 0, 0);
		menuView.setOnClickListener(new OnClickListener() {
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
	 * Closes the most recently pushed progress HUD; on an empty stack it does nothing.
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
	 * A back-key press asks whether to leave the exam; every key returns false and super is never
	 * called.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showBackDialog();
		}
		return false;
	}

	
	/**
	 * Confirming exit finishes the activity without submitting; onDestroy then cancels the timer.
	 */
	private void showBackDialog() {
		dialog = DialogUtil.createBackDialog(ImitateExamActivity.this, "是否退出模拟考试？",
				R.layout.dialog_back, new String[] { "取消", "确认" },
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * Confirming builds the answer sheet from the database and starts the upload. If building the
	 * sheet throws JSONException, no HUD is pushed and a failure toast is shown.
	 */
	private void showCommitDialog() {
		dialog = DialogUtil.createSubmitDialog(this, "考试完毕,提交试卷", "确认",
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

						// The click handler already runs on the UI thread, so this runnable runs
						// straight away.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									String answerSheet = kaoshiService
											.getAnswers(helper);
									mProgressHudStack.add(ProgressHUD.show(
											ImitateExamActivity.this,
											"正在提交...", true, false, null));
									// The argument order must match doInBackground: exam token,
									// answer sheet, then the user token.
									new SubmitMockExamTask().execute(examToken, answerSheet, getToken());
								} catch (JSONException e) {
									Log.e("ImitateExamActivity==>", e.getMessage());
									ShowToast("提交考试失败");
								}
							}
						});
					}
				});
	}

	/**
	 * Posts the answer sheet off the UI thread and, on a success code of 0, hands the result to
	 * ExamSubmitActivity and closes this screen.
	 */
	private class SubmitMockExamTask extends AsyncTask<String, Void, MockExamSubmitResponse> {

		/**
		 * A JSONException while submitting yields a null response, which onPostExecute reports as
		 * a failed submission.
		 */
		@Override
		protected MockExamSubmitResponse doInBackground(String... params) {
			MockExamSubmitResponse response = null;
			try {
				response = kaoshiService.submitAnswer(params[0], params[1], params[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * The HUD is dismissed first, whatever the outcome; a non-zero code shows the server's
		 * message, and a null response shows the generic failure text.
		 */
		@Override
		protected void onPostExecute(MockExamSubmitResponse response) {
			dismissDialog();
			if (response != null && response.getCode() == 0) {
				Intent intent = new Intent(ImitateExamActivity.this, ExamSubmitActivity.class);
				// Score and pass flag go as strings, the whole result entity as an extra, and type
				// is passed along unchanged.
				intent.putExtra("score", String.valueOf(response.getEntity().getScore()));
				intent.putExtra("isPassed", String.valueOf(response.getEntity().isPassed()));
				intent.putExtra("entity", response.getEntity());
				intent.putExtra("type", type);
				startActivity(intent);
				finish();
			} else if (response != null) {
				ShowToast(response.getMsg());
			} else {
				ShowToast("提交考试失败");
			}
			super.onPostExecute(response);
		}
	}
	
	/**
	 * Counts down the exam time: each tick updates the clock text, and the finish submits without
	 * asking.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// 保存当前题目的答案
			kaoshiService.saveAnswer(helper, code, checkValue);
			// The answer is stored first, even when nothing is selected or the question is blank,
			// and then the sheet is read back so that it includes the current question.
			checkValue = null;
			try {
				// This follows the same sequence as the submit dialog; a JSON failure shows a
				// toast and leaves the exam open with the timer already finished.
				String answerSheet = kaoshiService.getAnswers(helper);
				mProgressHudStack.add(ProgressHUD.show(ImitateExamActivity.this,
						"正在加载...", true, false, null));
				new SubmitMockExamTask().execute(examToken, answerSheet, getToken());
			} catch (JSONException e) {
				Log.e("ImitateExamActivity==>", e.getMessage());
				ShowToast("提交考试失败");
			}
		}

		/**
		 * Runs once a second with the remaining time.
		 */
		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示

			// The cast applies before the division, and the division truncates; for example 59999
			// ms becomes 59 seconds before formatting.
			tv_time.setText(Utils.changeTime((int) millisUntilFinished / 1000));
		}
	}

}
