/*
 * Robolectric tests of theory practice, the mock exam, the wrong question list and the score
 * statistics, all reached from SubjectOneActivity for subject 1 or 4. Before each test the backend
 * is reset and the seeded student is logged in, so each test sees the same questions, failed
 * entries and exam results. The helpers walk from screen to screen by following the intent each
 * click starts. The shown question is identified by matching its text with a question's content in
 * Backend.state(). Options are ticked through view ids built from the question's type and letter.
 * Crafted exam or list replies from Replies are held open only while a screen loads. After that,
 * the screen runs on the data it received.
 */
package com.lorrotec.students;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.activity.BishiActivity;
import com.lorrotec.students.activity.ErrorQuestionActivity;
import com.lorrotec.students.activity.ExamSubmitActivity;
import com.lorrotec.students.activity.ExerciseActivity;
import com.lorrotec.students.activity.ImitateExamActivity;
import com.lorrotec.students.activity.MyCountActivity;
import com.lorrotec.students.activity.MyErrorActivity;
import com.lorrotec.students.activity.SubjectOneActivity;
import com.lorrotec.students.activity.ViewPageActivity;
import com.lorrotec.students.entity.ErrorQuestionsEntity;
import com.lorrotec.students.view.ChartView;

import backend.Backend;
import host.StartApp;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Theory practice, the mock exam, my wrong questions and my score statistics. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

	/**
	 * Resetting and then logging in means every test starts from the seeded questions, failed
	 * entries and exam results.
	 */
	@Before
	public void loggedIn() throws Exception {
		Backend.reset();
		Student.store(Student.PHONE, Student.PASSWORD);
	}

	// Practice
	@Test
	public void practiseInOrderMarksTheAnswerAndStarsTheQuestion() throws Exception {
		Activity exercise = fromSubject(1, R.id.rl_order);
		assertTrue(exercise instanceof ExerciseActivity);
		assertEquals("顺序练习", text(exercise, R.id.tv_title));
		assertEquals("第1题/共8题", text(exercise, R.id.number));
		assertEquals("K1-0001", question(exercise).getString("question_code"));
		// Clicking an option in ordered practice marks the answer at once; no confirm button is
		// pressed.
		exercise.findViewById(R.id.MCQ_radioA).performClick();
		StartApp.settle(1000);
		assertEquals(View.VISIBLE, exercise.findViewById(R.id.ll_answer).getVisibility());
		assertEquals("B", text(exercise, R.id.tv_sure_answer));
		assertEquals("违反道路交通安全法的行为属于违法行为。", text(exercise, R.id.tv_sure_answer_content));
		// A wrong practice answer is stored as a failed question carrying the chosen letter.
		assertEquals("A", failed("K1-0001").getString("wrong_answer"));

		// iv_right toggles the star: the first click adds a store for question 1 and the second
		// removes it with a "已取消" toast.
		exercise.findViewById(R.id.iv_right).performClick();
		StartApp.settle(1000);
		assertTrue(stored(1));
		exercise.findViewById(R.id.iv_right).performClick();
		StartApp.settle(1000);
		assertFalse(stored(1));
		assertEquals("已取消", ShadowToast.getTextOfLatestToast());
	}

	// Practice: the numbers' page, and a question's GIF
	@Test
	public void jumpingToANumberShowsThatQuestionWithItsPicture() throws Exception {
		Activity exercise = fromSubject(1, R.id.rl_order);
		exercise.findViewById(R.id.allBtn).performClick();
		// The intent is kept so the numbers screen's result can be handed back to this screen,
		// which Robolectric does not do by itself.
		Intent jump = shadowOf(exercise).getNextStartedActivity();
		Activity numbers = open(jump);
		assertTrue(numbers instanceof ViewPageActivity);
		AdapterView<?> grid = (AdapterView<?>) numbers.findViewById(R.id.exersice_gridview);
		// One grid cell per question: eight for subject 1's ordered practice.
		assertEquals(8, grid.getAdapter().getCount());
		// Position 2 is zero-based, so it jumps to question 3 ("第3题/共8题").
		grid.performItemClick(null, 2, 2);
		assertTrue(numbers.isFinishing());
		shadowOf(exercise).receiveResult(jump, shadowOf(numbers).getResultCode(), shadowOf(numbers).getResultIntent());
		StartApp.settle(1500);
		assertEquals("第3题/共8题", text(exercise, R.id.number));
		assertEquals("K1-0003", question(exercise).getString("question_code"));
		LinearLayout images = (LinearLayout) exercise.findViewById(R.id.ll_image);
		// K1-0003 has a GIF picture, shown as the background of the first child of ll_image.
		assertTrue(images.getChildAt(0).getBackground() instanceof GifDrawable);
	}

	// Practice: the other entries, and the marking of the three kinds of question
	@Test
	public void practiceEntriesMarkSingleMultipleAndTrueFalseAnswers() throws Exception {
		Activity random = fromSubject(4, R.id.rl_random);
		assertEquals("随机练习", text(random, R.id.tv_title));
		assertEquals("第1题/共5题", text(random, R.id.number));

		// The first chapter of subject 4 holds a single question, K4-0001.
		Activity chapter = pick(fromSubject(4, R.id.rl_section), R.id.section_listview, 0);
		assertEquals("第1题/共1题", text(chapter, R.id.number));
		assertEquals("K4-0001", question(chapter).getString("question_code"));
		// A multiple choice answer is confirmed with exercise_sure; the shown correct answer "C,A"
		// is in the reversed letter order the screen uses.
		choose(chapter, question(chapter), "C,A");
		chapter.findViewById(R.id.exercise_sure).performClick();
		StartApp.settle(1000);
		assertEquals("C,A", text(chapter, R.id.tv_sure_answer));

		// Key-point cell 7 opens two questions, K1-0007 and K1-0008.
		Activity keyPoint = pick(fromSubject(1, R.id.rl_strong), R.id.strong_gridview, 7);
		assertEquals("第1题/共2题", text(keyPoint, R.id.number));
		assertEquals("K1-0007", question(keyPoint).getString("question_code"));
		// A new question starts with nothing ticked and its answer hidden.
		assertFalse(((CompoundButton) keyPoint.findViewById(R.id.TFQ_radioB)).isChecked());
		assertEquals(View.GONE, keyPoint.findViewById(R.id.ll_answer).getVisibility());
		choose(keyPoint, question(keyPoint), "B");
		// K1-0007 is left with nextBtn rather than confirmed, and no failed entry appears for it.
		keyPoint.findViewById(R.id.nextBtn).performClick();
		assertEquals("K1-0008", question(keyPoint).getString("question_code"));
		choose(keyPoint, question(keyPoint), "A");
		keyPoint.findViewById(R.id.exercise_sure).performClick();
		StartApp.settle(1000);

		assertEquals(null, failed("K4-0001"));
		assertEquals(null, failed("K1-0007"));
		// Of the three questions only K1-0008 ends up failed, with its chosen A as the wrong
		// answer.
		assertEquals("A", failed("K1-0008").getString("wrong_answer"));
	}

	// The mock exam
	@Test
	public void mockExamShowsTheScoreAndTheWrongQuestions() throws Exception {
		Activity exam = startExam(4);
		// The clock has already started counting down from thirty minutes when the exam shows.
		assertTrue(text(exam, R.id.tv_time).startsWith("29:"));
		// answerAndSubmit below answers only the first question wrong, so the code of the question
		// shown first is the one expected among the errors.
		String wrong = question(exam).getString("question_code");
		// Five questions with one wrong gives 4 of 5, shown as 80分, and the exam is not passed.
		Activity result = answerAndSubmit(exam, 5, 0);
		assertEquals("80分", result.findViewById(R.id.iv_show_score).getContentDescription());
		assertEquals("false", result.getIntent().getStringExtra("isPassed"));
		result.findViewById(R.id.error_btn).performClick();
		Activity errors = next(result);
		assertTrue(errors instanceof ErrorQuestionActivity);
		assertEquals("第1题/共1题", text(errors, R.id.number));
		assertEquals(wrong, question(errors).getString("question_code"));
		// answers are shown from D down to A: "A,C" as "C,A"
		assertEquals(new StringBuilder(question(errors).getString("answer")).reverse().toString(),
				text(errors, R.id.tv_sure_answer));
		// The server keeps the result; its newest entry holds the score and the subject.
		JSONArray results = Backend.state().getJSONArray("examResults");
		assertEquals(80, results.getJSONObject(results.length() - 1).getInt("score"));
		assertEquals(4, results.getJSONObject(results.length() - 1).getInt("kemu"));
	}

	// The mock exam: the server's marking, an unanswered question when the time is up
	@Test
	public void examMarksSingleMultipleTrueFalseAndUnansweredQuestions() throws Exception {
		Map<String, String> answers = new HashMap<String, String>();
		answers.put("K4-0001", "A");
		answers.put("K4-0002", "C");
		answers.put("K4-0003", "B");
		answers.put("K4-0004", "D,C,A");
		answers.put("K4-0005", "B");
		Activity exam = startExam(4);
		String unanswered = null;
		// The loop answers four questions and moves on; the fifth is only read, so it stays
		// unanswered.
		for (int i = 0; i < 5; i++) {
			JSONObject question = question(exam);
			if (i < 4) {
				// Answers are looked up by question code because the order in which the exam shows
				// them is not fixed.
				choose(exam, question, answers.get(question.getString("question_code")));
				exam.findViewById(R.id.nextBtn).performClick();
			} else {
				unanswered = question.getString("question_code");
			}
		}
		// Idling the main looper for 31 minutes passes the thirty-minute limit, so the exam
		// submits itself with the fifth question unanswered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
		StartApp.settle(2000);
		Activity result = next(exam);
		Map<String, ErrorQuestionsEntity> marked = new HashMap<String, ErrorQuestionsEntity>();
		// The result screen's entity lists every question with the chosen answer (getSa), the
		// correct one (getCa) and is_correct.
		for (ErrorQuestionsEntity item : ((ExamSubmitActivity) result).entity.getList()) {
			marked.put(item.getCode(), item);
		}
		// An unanswered question is marked with an empty answer and counted as wrong.
		assertEquals("", marked.get(unanswered).getSa());
		assertEquals(0, marked.get(unanswered).getIs_correct());
		// Each row is code, chosen answer, correct answer, is_correct; for example K4-0001
		// answered "A" against "C,A" gives 0, while K4-0004 answered "D,C,A" matches and gives 1.
		for (String[] expected : new String[][] { { "K4-0001", "A", "C,A", "0" }, { "K4-0002", "C", "C", "1" }, { "K4-0003", "B", "A", "0" },
				{ "K4-0004", "D,C,A", "D,C,A", "1" }, { "K4-0005", "B", "A", "0" } }) {
			if (!expected[0].equals(unanswered)) {
				ErrorQuestionsEntity item = marked.get(expected[0]);
				assertEquals(expected[1], item.getSa());
				assertEquals(expected[2], item.getCa());
				assertEquals(Integer.parseInt(expected[3]), item.getIs_correct());
				// A failed entry exists exactly for the questions marked wrong.
				assertEquals(item.getIs_correct() == 0, failed(expected[0]) != null);
			}
		}
		assertTrue(failed(unanswered) != null);
	}

	// The mock exam: every answer right
	@Test
	public void examWithEveryAnswerRightHasNoWrongQuestions() throws Exception {
		// Eight subject 1 questions, none wrong (-1), gives 100分 and a pass.
		Activity result = answerAndSubmit(startExam(1), 8, -1);
		assertEquals("100分", result.findViewById(R.id.iv_show_score).getContentDescription());
		assertEquals("true", result.getIntent().getStringExtra("isPassed"));
		result.findViewById(R.id.error_btn).performClick();
		Activity errors = next(result);
		errors.findViewById(R.id.nextBtn).performClick();
		// The error screen has no question to move to in either direction, and each button only
		// shows a toast.
		assertEquals("已经是最后一题了", ShadowToast.getTextOfLatestToast());
		errors.findViewById(R.id.backBtn).performClick();
		assertEquals("暂无错题", ShadowToast.getTextOfLatestToast());
		// The one failed entry held after the reset remains, so a fully correct exam adds none.
		assertEquals(1, Backend.state().getJSONArray("failedQuestions").length());
	}

	// The mock exam: a question with fewer options than the next one of its kind
	@Test
	public void examShowsEveryOptionAfterAQuestionWithFewer() throws Exception {
		Activity exam;
		// The crafted reply is closed once the exam has started, so only the init request gets
		// these four questions.
		try (Replies crafted = exam(asked("X1", "MCQ", 2), asked("X2", "MCQ", 4), asked("X3", "MCQM", 3), asked("X4", "MCQM", 4))) {
			exam = startExam(4);
		}
		exam.findViewById(R.id.MCQ_radioA).performClick();
		exam.findViewById(R.id.nextBtn).performClick();
		// After a two-option question, D is shown again for the next four-option single choice
		// question.
		assertEquals(View.VISIBLE, exam.findViewById(R.id.MCQ_radioD).getVisibility());
		exam.findViewById(R.id.MCQ_radioD).performClick();
		exam.findViewById(R.id.nextBtn).performClick();
		exam.findViewById(R.id.MCQM_checkBoxC).performClick();
		exam.findViewById(R.id.nextBtn).performClick();
		assertEquals("第4题/共4题", text(exam, R.id.number));
		// The same holds for multiple choice: after three check boxes, the fourth question shows D
		// again.
		assertEquals(View.VISIBLE, exam.findViewById(R.id.MCQM_checkBoxD).getVisibility());
	}

	// The mock exam: back from a question given the same answer as the one before
	@Test
	public void goingBackShowsTheStoredAnswerAndGoesOnWithIt() throws Exception {
		Activity exam;
		try (Replies crafted = exam(asked("X1", "MCQM", 4), asked("X2", "MCQM", 4))) {
			exam = startExam(4);
		}
		exam.findViewById(R.id.MCQM_checkBoxA).performClick();
		exam.findViewById(R.id.nextBtn).performClick();
		// Ticking A again on the second question gives it the same answer as the first before B is
		// added.
		exam.findViewById(R.id.MCQM_checkBoxA).performClick();
		exam.findViewById(R.id.MCQM_checkBoxB).performClick();
		exam.findViewById(R.id.backBtn).performClick();
		// Going back shows the first question's stored answer, A alone, not the boxes ticked on
		// the second.
		assertFalse(((CompoundButton) exam.findViewById(R.id.MCQM_checkBoxB)).isChecked());
		exam.findViewById(R.id.nextBtn).performClick();
		// Moving on again still reaches question 2 of 2.
		assertEquals("第2题/共2题", text(exam, R.id.number));
	}

	// The mock exam: a question with two GIFs
	@Test
	public void examQuestionShowsEachOfItsGifs() throws Exception {
		Activity exam;
		try (Replies crafted = exam(asked("X1", "MCQ", 4, "first.gif", "second.gif"))) {
			exam = startExam(4);
		}
		LinearLayout images = (LinearLayout) exam.findViewById(R.id.ll_image);
		// Each picture URL of the question gets its own child view in ll_image with a GIF
		// background.
		assertTrue(images.getChildAt(0).getBackground() instanceof GifDrawable);
		assertTrue(images.getChildAt(1).getBackground() instanceof GifDrawable);
	}

	// The mock exam: the submit's reply can't be read
	@Test
	public void anUnreadableSubmitReplyIsToldAndTheExamStays() throws Exception {
		Activity exam;
		try (Replies crafted = exam(asked("X1", "TFQ", 2))) {
			exam = startExam(4);
		}
		exam.findViewById(R.id.TFQ_radioA).performClick();
		// Next on the last question brings up the submit dialog confirmed below.
		exam.findViewById(R.id.nextBtn).performClick();
		// Only the submit request's reply is unreadable, and only while this block is open.
		try (Replies broken = Replies.unreadable("/trainee/mockExam/submit")) {
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
			StartApp.settle(1500);
		}
		assertEquals("提交考试失败", ShadowToast.getTextOfLatestToast());
		// After the failure toast the exam screen stays open, so the answers are not lost.
		assertFalse(exam.isFinishing());
	}

	// My wrong questions
	@Test
	public void myWrongQuestionsAreShownAndRemoved() throws Exception {
		Activity mine = fromSubject(1, R.id.tv_subject_my_error);
		assertTrue(mine instanceof MyErrorActivity);
		assertEquals("第1题/共1题", text(mine, R.id.number));
		// The wrong question list opens on the seeded failed question K1-0003, with the student's
		// wrong answer A ticked and the right answer B shown.
		assertEquals("K1-0003", question(mine).getString("question_code"));
		assertTrue(((CompoundButton) mine.findViewById(R.id.MCQ_radioA)).isChecked());
		assertEquals("B", text(mine, R.id.tv_sure_answer));
		mine.findViewById(R.id.iv_remove).performClick();
		// Removing asks first; confirming the dialog deletes the entry on the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
		StartApp.settle(1000);
		assertEquals(0, Backend.state().getJSONArray("failedQuestions").length());
		// With the only entry gone, the question text is empty and ll_null is shown.
		assertEquals("", text(mine, R.id.pro_text));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_null).getVisibility());
		Dialog asked = ShadowDialog.getLatestDialog();
		mine.findViewById(R.id.iv_remove).performClick();
		// With nothing left to remove, iv_remove opens no new dialog, so the latest one is still
		// the one from before.
		assertSame(asked, ShadowDialog.getLatestDialog());
	}

	// My wrong questions: a wrong question with fewer options than the next
	@Test
	public void myWrongQuestionsShowEveryOptionAfterOneWithFewer() throws Exception {
		// A template entry; each list entry below is built from a copy made through toString, so
		// setting one entry's code and options leaves the others unchanged.
		JSONObject listed = new JSONObject().put("question_id", 1).put("question_type", "MCQ").put("external_images", "[]")
				.put("answer_val", 1).put("wrong_answer", "B").put("reason", "").put("is_stored", 0);
		JSONArray list = new JSONArray()
				.put(new JSONObject(listed.toString()).put("question_code", "X1").put("content", "X1").put("options_json", options(3).toString()))
				.put(new JSONObject(listed.toString()).put("question_code", "X2").put("content", "X2").put("options_json", options(4).toString()));
		Activity mine;
		try (Replies crafted = Replies.json("/trainee/mockExam/listFailedQuestion",
				new JSONObject().put("code", 0).put("data", new JSONObject().put("sum", 2).put("list", list)).toString())) {
			mine = fromSubject(1, R.id.tv_subject_my_error);
		}
		// The first wrong question has three options, so D is hidden.
		assertEquals(View.GONE, mine.findViewById(R.id.MCQ_radioD).getVisibility());
		mine.findViewById(R.id.nextBtn).performClick();
		assertEquals("第2题/共2题", text(mine, R.id.number));
		// Moving to the four-option question shows D again.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.MCQ_radioD).getVisibility());
	}

	// Practice and my wrong questions: a wrong practice answer in the failed list, with that answer
	@Test
	public void aWrongAnswerReachesMyWrongQuestions() throws Exception {
		Activity chapter = pick(fromSubject(4, R.id.rl_section), R.id.section_listview, 2);
		assertEquals("K4-0003", question(chapter).getString("question_code"));
		// TFQ_radioB is a wrong answer here, so practice records K4-0003 as failed.
		chapter.findViewById(R.id.TFQ_radioB).performClick();
		StartApp.settle(1000);
		Activity mine = fromSubject(4, R.id.tv_subject_my_error);
		assertEquals("第1题/共1题", text(mine, R.id.number));
		assertEquals("K4-0003", question(mine).getString("question_code"));
		// The wrong question screen shows A as the correct answer of K4-0003.
		assertEquals("A", text(mine, R.id.tv_sure_answer));
	}

	// My score statistics
	@Test
	public void myScoresAreCountedAndCharted() throws Exception {
		Activity count = fromSubject(1, R.id.tv_subject_my_count);
		assertTrue(count instanceof MyCountActivity);
		// Subject 1's seeded results give three exams with highest 92, lowest 78 and average 85; a
		// ChartView is added to ll_chart.
		assertEquals("您最近有3次考试", text(count, R.id.count_total));
		assertEquals("最高分92分", text(count, R.id.tv_count_max));
		assertEquals("最低分78分", text(count, R.id.tv_count_min));
		assertEquals("平均分85分", text(count, R.id.tv_count_avg));
		assertTrue(((LinearLayout) count.findViewById(R.id.ll_chart)).getChildAt(0) instanceof ChartView);
		Activity none = fromSubject(4, R.id.tv_subject_my_count);
		// Subject 4 has no results, so the count reads zero.
		assertEquals("您最近有0次考试", text(none, R.id.count_total));
	}

	/** The screen that an entry of SubjectOneActivity (subject 1 or 4) opens, loaded. */
	private static Activity fromSubject(int subject, int entry) throws Exception {
		// The subject screen is not settled before the click; next() settles the screen the click
		// starts.
		Activity subjectOne = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), SubjectOneActivity.class)
				.putExtra("TYPE", subject));
		subjectOne.findViewById(entry).performClick();
		return next(subjectOne);
	}

	/** The exercise that a row of the chapter list or the key-point grid opens. */
	private static Activity pick(Activity list, int view, int position) throws Exception {
		((AdapterView<?>) list.findViewById(view)).performItemClick(null, position, 0);
		return next(list);
	}

	private static Activity next(Activity from) throws Exception {
		return open(shadowOf(from).getNextStartedActivity());
	}

	private static Activity open(Intent intent) throws Exception {
		Activity activity = StartApp.open(intent);
		StartApp.settle(1500);
		return activity;
	}

	/** The mock exam of the subject, from SubjectOneActivity through BishiActivity's car entry. */
	private static Activity startExam(int subject) throws Exception {
		// rl_moni opens BishiActivity, and its ll_car entry starts the mock exam.
		Activity bishi = fromSubject(subject, R.id.rl_moni);
		assertTrue(bishi instanceof BishiActivity);
		bishi.findViewById(R.id.ll_car).performClick();
		StartApp.settle(1500);
		Activity exam = next(bishi);
		assertTrue(exam instanceof ImitateExamActivity);
		return exam;
	}

	/**
	 * Answers the exam's questions in turn, each right but the one at wrongAt (-1: none), and confirms
	 * the submit dialog shown after the last; the result screen.
	 */
	private static Activity answerAndSubmit(Activity exam, int questions, int wrongAt) throws Exception {
		for (int i = 0; i < questions; i++) {
			JSONObject question = question(exam);
			String answer = question.getString("answer");
			// A wrong answer is "D" when the right one is "B" and "B" otherwise, so it never
			// equals the answer; for example "A,C" becomes "B".
			choose(exam, question, i != wrongAt ? answer : "B".equals(answer) ? "D" : "B");
			exam.findViewById(R.id.nextBtn).performClick();
		}
		// The submit dialog appears after next is pressed on the last question, and confirming it
		// submits.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
		StartApp.settle(1500);
		return next(exam);
	}

	/** A mock exam question as the server sends it: options A.. as many as given, pictures of these names. */
	private static JSONObject asked(String code, String type, int options, String... pictures) throws Exception {
		JSONArray urls = new JSONArray();
		for (String picture : pictures) {
			urls.put("http://api.drivingschool.example/images/" + picture);
		}
		// The content equals the code, so the question text on screen reads as the code.
		return new JSONObject().put("code", code).put("type", type).put("content", code).put("options", options(options))
				.put("images", urls);
	}

	private static JSONArray options(int count) throws Exception {
		JSONArray options = new JSONArray();
		for (int i = 0; i < count; i++) {
			// Letters run from 'A' upward; for example a count of 3 gives A, B and C with contents
			// 选项0 to 选项2.
			options.put(new JSONObject().put("optChar", String.valueOf((char) ('A' + i))).put("content", "选项" + i));
		}
		return options;
	}

	/** The server's next mock exam made of these questions, half an hour long, until closed. */
	private static Replies exam(JSONObject... questions) throws Exception {
		// An expireTime of 1800 seconds gives the half hour counted from a startTime of 0.
		JSONObject data = new JSONObject().put("examToken", "X").put("examType", "car4").put("startTime", "0")
				.put("expireTime", "1800").put("questions", new JSONArray(Arrays.asList(questions)));
		return Replies.json("/trainee/mockExam/init", new JSONObject().put("code", 0).put("data", data).toString());
	}

	/** Ticks the options of the letters ("A" or "A,C"), as the question's kind shows them. */
	private static void choose(Activity screen, JSONObject question, String letters) throws Exception {
		// The prefix comes from the backend question's "question_type": MCQM uses check boxes, TFQ
		// and all other types use radio buttons.
		String prefix = "MCQM".equals(question.getString("question_type")) ? "MCQM_checkBox"
				: "TFQ".equals(question.getString("question_type")) ? "TFQ_radio" : "MCQ_radio";
		// Each letter is looked up as a resource id by name, so "A,C" on an MCQM question clicks
		// MCQM_checkBoxA and MCQM_checkBoxC.
		for (String letter : letters.split(",")) {
			screen.findViewById(screen.getResources().getIdentifier(prefix + letter, "id", screen.getPackageName()))
					.performClick();
		}
	}

	/** The server's question that the screen shows. */
	private static JSONObject question(Activity screen) throws Exception {
		JSONArray questions = Backend.state().getJSONArray("questions");
		for (int i = 0; i < questions.length(); i++) {
			// The question is found by comparing pro_text with each question's content, so two
			// questions with the same text would both match and the first one is returned.
			if (questions.getJSONObject(i).getString("content").equals(text(screen, R.id.pro_text))) {
				return questions.getJSONObject(i);
			}
		}
		// If no question's content matches, the test fails and the message shows the text on
		// screen.
		throw new AssertionError("no question " + text(screen, R.id.pro_text));
	}

	/** The student's failed question of that code, or null. */
	private static JSONObject failed(String code) throws Exception {
		JSONArray failed = Backend.state().getJSONArray("failedQuestions");
		for (int i = 0; i < failed.length(); i++) {
			if (failed.getJSONObject(i).getString("question_code").equals(code)) {
				return failed.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * Matches on ctype 3 and the question id for any user, since ExamTest stars only as the seeded
	 * student.
	 */
	private static boolean stored(int questionId) throws Exception {
		JSONArray stores = Backend.state().getJSONArray("stores");
		for (int i = 0; i < stores.length(); i++) {
			JSONObject store = stores.getJSONObject(i);
			if (store.getInt("ctype") == 3 && store.getInt("cid") == questionId) {
				return true;
			}
		}
		return false;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
