/*
 * Runs a practice session over the question pages of MyErrorActivity. The intent's ExamType picks
 * the title and is sent to loadExercise with the optional tag and chapt. A tap on an option, or
 * the sure button for multi-choice questions, goes through onClick to answer. answer records one
 * AnswerEntity on the current entity, redraws it through init and, when the value differs from
 * answer_val, uploads it with AddFailedTask. Because answer returns early once entity has an
 * answer, each question keeps only its first answer.
 */
package com.lorrotec.students.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.lorrotec.client.R;
import com.lorrotec.students.entity.AnswerEntity;
import com.lorrotec.students.entity.ExercisesEntity;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.response.ExerciseResponse;
import com.lorrotec.students.tools.ImitateExamType;
import com.lorrotec.students.tools.QuestionType;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 练习: 顺序(1001), 随机(1002), 专项(1003, "tag"), 章节(1004, "chapt"), 收藏的题(1006), 科目在"TYPE".
 * 题目页与我的错题相同; 选定答案后显示对错和正确答案, 答错的题交给错题集.
 */
public class ExerciseActivity extends MyErrorActivity {

	/** 练习类型 ExamType **/
	private int exerciseType;
	/** 多选题的确定按钮 **/
	private View sureBtn;

	@Override
	public void initView() {
		super.initView();
		// 练习的题不能从错题集移除
		findViewById(R.id.iv_remove).setVisibility(View.GONE);
		sureBtn = findViewById(R.id.exercise_sure);
		sureBtn.setOnClickListener(this);
		// 点选即作答: 用点击而不用选中的变化, 因为换题时清除选中和标出正确选项也会改变选中
		for (View option : new View[] { MCQ_radioA, MCQ_radioB, MCQ_radioC, MCQ_radioD, TFQ_radioA, TFQ_radioB }) {
			option.setOnClickListener(this);
		}
	}

	@Override
	public void initData() {
		// Defaults to TYPE_ORDER when the intent has no ExamType. It is set before
		// super.initData() so that any calls it makes into initTitle or loadQuestions already see
		// the intent's type.
		exerciseType = getIntent().getIntExtra("ExamType", ImitateExamType.TYPE_ORDER);
		super.initData();
	}

	@Override
	protected void initTitle() {
		// An ExamType outside these five cases leaves the title as it is.
		switch (exerciseType) {
		case ImitateExamType.TYPE_ORDER:
			tv_title.setText(R.string.zhishi_order);
			break;
		case ImitateExamType.TYPE_RANDOM:
			tv_title.setText(R.string.zhishi_random);
			break;
		case ImitateExamType.TYPE_STRONG:
			tv_title.setText(R.string.zhishi_strong);
			break;
		case ImitateExamType.TYPE_SECTION:
			tv_title.setText(R.string.zhishi_section);
			break;
		case ImitateExamType.TYPE_MY_COLLECT:
			tv_title.setText(R.string.collect_xiti);
			break;
		}
	}

	@Override
	protected ExerciseResponse loadQuestions(String kemu, String start, String end, String token) throws JSONException {
		// tag is read as an int and sent as text, so 12 becomes "12". Without the extra it is
		// null, as chapt is when that extra is absent.
		String tag = getIntent().hasExtra("tag") ? String.valueOf(getIntent().getIntExtra("tag", 0)) : null;
		return kaoshiService.loadExercise(kemu, String.valueOf(exerciseType), tag, getIntent().getStringExtra("chapt"),
				start, end, token);
	}

	/**
	 * 未答的题隐藏答案, 多选题显示确定按钮; 答过的题按错题的样式标出所选和正确答案.
	 */
	@Override
	public void init(ExercisesEntity qentity) {
		super.init(qentity);
		boolean answered = qentity.getAnswer() != null;
		ll_answer.setVisibility(answered ? View.VISIBLE : View.GONE);
		sureBtn.setVisibility(!answered && QuestionType.TYPE_MCQM.equals(qentity.getType()) ? View.VISIBLE : View.GONE);
		if (answered && QuestionType.TYPE_TFQ.equals(qentity.getType())) {
			// 判断题的正确选项: 答对是选中答对的样式, 答错只标出正确的一项
			RadioButton right = "A".equals(qentity.getAnswer_val()) ? TFQ_radioA : TFQ_radioB;
			// Only the first answer is compared; answer stores exactly one, so for a true/false
			// question this is the tapped letter.
			boolean correct = qentity.getAnswer().get(0).getValue().equals(qentity.getAnswer_val());
			right.setButtonDrawable(correct ? R.drawable.radio_unselect_checked : R.drawable.radio_default_checked);
			noClick();
		} else if (QuestionType.TYPE_TFQ.equals(qentity.getType())) {
			// 错题页选中并标出判断题的正确选项; 未答的题不显示
			TFQ_radioGroup.clearCheck();
			TFQ_radioA.setTextColor(getResources().getColor(R.color.exercise_text_color));
			TFQ_radioB.setTextColor(getResources().getColor(R.color.exercise_text_color));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.exercise_sure:
			answerChecked();
			break;
		// A and B map to the same letters for single-choice and true/false; C and D exist only for
		// single-choice.
		case R.id.MCQ_radioA:
		case R.id.TFQ_radioA:
			answer("A");
			break;
		case R.id.MCQ_radioB:
		case R.id.TFQ_radioB:
			answer("B");
			break;
		case R.id.MCQ_radioC:
			answer("C");
			break;
		case R.id.MCQ_radioD:
			answer("D");
			break;
		default:
			super.onClick(view);
		}
	}

	/**
	 * 多选题: 勾选的选项按 D,C,B,A 的次序连起来, 与 answer_val 的写法相同.
	 */
	private void answerChecked() {
		CheckBox[] boxes = { MCQM_checkBoxD, MCQM_checkBoxC, MCQM_checkBoxB, MCQM_checkBoxA };
		String[] letters = { "D", "C", "B", "A" };
		StringBuilder value = new StringBuilder();
		for (int i = 0; i < boxes.length; i++) {
			// Walking from D to A gives "C,A" when A and C are checked; answer then compares this
			// text with answer_val exactly.
			if (boxes[i].isChecked()) {
				if (value.length() > 0) {
					value.append(",");
				}
				value.append(letters[i]);
			}
		}
		// With nothing checked no answer is stored, so the question stays open.
		if (value.length() == 0) {
			ShowToast("请选择答案");
		} else {
			answer(value.toString());
		}
	}

	/**
	 * 记下当前题的答案并标出对错; 答错时把题和所选答案发到错题集. 已答的题不再改.
	 */
	private void answer(String value) {
		// A question that already has an answer, whether from the server or an earlier tap, is
		// never changed, so repeat taps do nothing.
		if (entity.getAnswer() != null) {
			return;
		}
		AnswerEntity answerEntity = new AnswerEntity();
		answerEntity.setCode(entity.getCode());
		answerEntity.setValue(value);
		ArrayList<AnswerEntity> answers = new ArrayList<AnswerEntity>();
		answers.add(answerEntity);
		entity.setAnswer(answers);
		// Redrawing before the upload check shows the result at once, whatever the request later
		// returns.
		init(entity);
		// The comparison is on exact text: "A,C" against an answer_val of "C,A" counts as wrong.
		if (!value.equals(entity.getAnswer_val())) {
			new AddFailedTask().execute(new String[] { entity.getCode(), value, getToken() });
		}
	}

	/**
	 * 加入错题集
	 */
	private class AddFailedTask extends AsyncTask<String, Void, BasicResponse> {
		@Override
		protected BasicResponse doInBackground(String... params) {
			BasicResponse response = null;
			try {
				// The parameters are, in order, the question code, the chosen value and the token.
				response = kaoshiService.uploadErrorAnswer(params[0], params[1], params[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(BasicResponse response) {
			// A null response, which comes from a JSONException, shows a network error; code 0
			// shows nothing.
			if (response != null && response.getCode() != 0) {
				ShowToast(response.getMsg());
			} else if (response == null) {
				ShowToast("网络异常");
			}
			super.onPostExecute(response);
		}
	}
}
