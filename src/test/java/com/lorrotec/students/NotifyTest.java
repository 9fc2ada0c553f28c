/*
 * Robolectric tests for the student app's notification centre and for the screens that pushes
 * open, checked against the Backend whose records are read back through Backend.state(). Each test
 * stores a login, then either opens the centre or sends a push broadcast. It taps views and lets
 * the server answer with StartApp.settle, then checks which screens started, their text, the
 * toasts shown and the server's records. started(), opened() and recreated() each take the
 * application's next started intent, so they must be called in the order the app started its
 * screens. Replies.unreadable makes one endpoint fail only inside its try block.
 */
package com.lorrotec.students;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrotec.client.R;
import com.lorrotec.students.activity.LoginActivity;
import com.lorrotec.students.activity.MainActivity;
import com.lorrotec.students.activity.MessageDetailActivity;
import com.lorrotec.students.activity.NotificationCenterActivity;
import com.lorrotec.students.activity.OrderClassFailureActivity;
import com.lorrotec.students.activity.OrderClassSuccsessActivity;
import com.lorrotec.students.activity.OrderedActivity;
import com.lorrotec.students.activity.PushClassActivity;
import com.lorrotec.students.activity.PushClassFailureActivity;
import com.lorrotec.students.activity.PushClassSuccsessActivity;
import com.lorrotec.students.activity.PushCommentActivity;
import com.lorrotec.students.activity.PushComplaintActivity;
import com.lorrotec.students.activity.PushCourseActivity;
import com.lorrotec.students.activity.PushCourseStartActivity;
import com.lorrotec.students.activity.PushExamActivity;
import com.lorrotec.students.activity.PushExamOthertimeActivity;
import com.lorrotec.students.activity.TestPushActivity;
import com.lorrotec.students.activity.WoActivity;
import com.lorrotec.students.entity.MessageEntity;
import com.lorrotec.students.fragment.MasterMessageFragment;
import com.lorrotec.students.fragment.SchoolMessageFragment;
import com.lorrotec.students.fragment.SystemMessageFragment;
import com.lorrotec.students.fragment.TotalMessageFragment;
import com.lorrotec.students.notify.PushClassEntity;
import com.lorrotec.students.notify.PushExamEntity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import backend.Backend;
import host.StartApp;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification centre, pushes through the push stand-in and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {

	/** Pushes as the school's server sends them (the seeded student's classes 3-5, arrangement 2). */
	private static final String EXAM = "{'t':300,'v':1,'now':'08:00','schedule_id':2}";
	/**
	 * Field t is the push type and picks the screen, as the last test pairs them: 300 the exam
	 * arrangement, 100 a fee notice, 10 the ordered screen, 201 and 280 the same class screen, 200
	 * the course plan, 250 the running lesson and 210 the rating screen. When the app is behind, t
	 * is also the id the notification is posted under.
	 */
	private static final String FEE = "{'t':100,'v':1,'now':'08:00','m_name':'王建国','money':300}";
	private static final String ORDERED = "{'t':10,'v':1,'now':'08:00','m_name':'王建国'}";
	private static final String CLASS = "{'t':201,'v':1,'now':'08:00','class_id':4,'m_name':'王建国','desc':'科目二 直角转弯'}";
	/**
	 * order_id is sent as a string and names order 2, which only the second stored student
	 * (coursePlan tests) owns.
	 */
	private static final String PLAN = "{'t':200,'v':1,'now':'08:00','order_id':'2'}";
	private static final String RECLASS = "{'t':280,'v':1,'now':'08:00','class_id':5,'m_name':'王建国','desc':'科目二 曲线行驶'}";
	/**
	 * Class 3 is one the student may practise in; the same push rewritten to class 4 is refused
	 * practice in the last test.
	 */
	private static final String LESSON = "{'t':250,'v':1,'now':'08:00','class_id':3,'m_id':'1','m_name':'王建国','desc':'科目二 坡道起步','begin':'09:00'}";
	/**
	 * The lesson's end at a later time leads to rating class 3.
	 */
	private static final String LESSON_END = "{'t':210,'v':1,'now':'11:00','class_id':3,'m_id':'1','m_name':'王建国'}";

	/**
	 * Resets the server before every test, so each test starts from the seeded records its counts
	 * and statuses rely on.
	 */
	@Before
	public void server() {
		Backend.reset();
	}

	@After
	public void firstTabAgain() {
		// the rating and complaint screens leave MainActivity's tab to open (a static) at jincheng
		MainActivity.setCurrentTag(MainActivity.TAB_TAG_ZHISHI);
	}

	@Test
	public void centreFromTheWoTabOpensANoticeAndMarksItRead() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		// The Wo tab's message row is the way into the centre here; opened() fails unless that tap
		// started NotificationCenterActivity.
		StartApp.open(new Intent(RuntimeEnvironment.getApplication(), WoActivity.class)).findViewById(R.id.rl_message).performClick();
		TabActivity centre = (TabActivity) opened(NotificationCenterActivity.class);
		// The centre's default tab is the all-notices list.
		assertTrue(centre.getCurrentActivity() instanceof TotalMessageFragment);
		ListView list = list(centre);
		// The list has one row that isn't a notice at each end, so 2 is subtracted; the first page
		// holds ten notices.
		assertEquals(10, list.getCount() - 2);
		// newest first: the school's holiday notice (2) is the fourth, not read yet
		assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.item_message_notice).getVisibility());
		// Position 0 is the header row, so notice n sits at position n; position 4 is the fourth
		// notice.
		list.performItemClick(row(list, 4), 4, 4);
		Activity detail = opened(MessageDetailActivity.class);
		assertEquals("驾校放假通知", text(detail, R.id.tv_message_title));
		// row() builds a fresh view from the adapter, so it shows the read flag as it is after the
		// server answered, not the view that was drawn before.
		assertEquals(View.GONE, row(list, 4).findViewById(R.id.item_message_notice).getVisibility());
		// The server now holds a read record for notice 2.
		assertNotNull(find("noticeReads", "notice_id", 2));
	}

	@Test
	public void centreOpensEachNoticeByItsOpTypePagesOnAndFiltersByTab() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		TabActivity centre = (TabActivity) StartApp.open(new Intent(RuntimeEnvironment.getApplication(), NotificationCenterActivity.class));
		// Lets the first page of notices arrive before rows are tapped.
		StartApp.settle(1500);
		ListView list = list(centre);
		// notices 5, 4, 8, 2, 1, 9 (op_type 210: only marked read), 6, 10, 3, 11
		Class<?>[] screens = {PushExamActivity.class, PushClassActivity.class, PushClassActivity.class, MessageDetailActivity.class,
				MessageDetailActivity.class, null, TestPushActivity.class, PushCourseActivity.class, OrderedActivity.class, MessageDetailActivity.class};
		Intent[] started = new Intent[screens.length];
		for (int i = 0; i < screens.length; i++) {
			// i + 1 skips the header row at position 0.
			list.performItemClick(row(list, i + 1), i + 1, i + 1);
			StartApp.settle(300);
			// getNextStartedActivity takes the intent off the queue, so a null here means this tap
			// started nothing, as for the notice with op_type 210.
			started[i] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[i] == null ? null : screens[i].getName(), started[i] == null ? null : started[i].getComponent().getClassName());
		}
		// The extras carry the ids from the notices: the exam notice carries arrangement 2, the
		// third row carries class "5" and the eighth carries plan "1".
		assertEquals(2, ((PushExamEntity) started[0].getSerializableExtra("entity")).getSchedule_id());
		assertEquals("5", ((PushClassEntity) started[2].getSerializableExtra("entity")).getClass_id());
		assertEquals("1", started[7].getStringExtra("plantId"));
		// After the ten taps the server holds eleven read records.
		assertEquals(7 + 4, Backend.state().getJSONArray("noticeReads").length());

		// pulled up at the end of the list: the next page, the oldest notice, is added
		list.setSelection(list.getCount() - 2);
		// Puts the last rows in view, because the pull up only loads more once the list is at its
		// end.
		StartApp.settle(300);
		pullUp((PullToRefreshListView) centre.getCurrentActivity().findViewById(R.id.lvList));
		StartApp.settle(1500);
		// The oldest notice brings the list from ten to eleven.
		assertEquals(11, list.getCount() - 2);
		// Position 11 is the eleventh notice, the oldest.
		assertEquals("欢迎使用学车", ((MessageEntity) list.getItemAtPosition(11)).getTitle());

		// each tab lists its own type: coach (3), school (2), system (1)
		int[] tabs = {R.id.layout_message_master, R.id.layout_message_school, R.id.layout_message_system};
		Class<?>[] tabScreens = {MasterMessageFragment.class, SchoolMessageFragment.class, SystemMessageFragment.class};
		// Expected notice counts per tab, in the same order as tabs.
		int[] counts = {7, 2, 2};
		for (int i = 0; i < tabs.length; i++) {
			centre.findViewById(tabs[i]).performClick();
			StartApp.settle(1500);
			assertEquals(tabScreens[i], centre.getCurrentActivity().getClass());
			assertEquals(counts[i], list(centre).getCount() - 2);
			// The first row's type is 3 - i: 3 on the coach tab, 2 on the school tab, 1 on the
			// system tab.
			assertEquals(3 - i, ((MessageEntity) list(centre).getItemAtPosition(1)).getType());
		}
	}

	@Test
	public void centreNextPageUnreadableAddsNothingAndIsAskedForAgain() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		TabActivity centre = (TabActivity) StartApp.open(new Intent(RuntimeEnvironment.getApplication(), NotificationCenterActivity.class));
		StartApp.settle(1500);
		// the school's and the system's two notices: a next page that can't be read adds nothing
		for (int tab : new int[] {R.id.layout_message_school, R.id.layout_message_system}) {
			centre.findViewById(tab).performClick();
			StartApp.settle(1500);
			// The broken reply is closed at the end of the try block, so only this one pull sees
			// it.
			try (Replies broken = Replies.unreadable("/trainee/notice/list")) {
				pullUp((PullToRefreshListView) centre.getCurrentActivity().findViewById(R.id.lvList));
				StartApp.settle(1500);
			}
			// A failed next page leaves each tab with its two notices.
			assertEquals(2, list(centre).getCount() - 2);
		}
		// all notices: the second page, which failed, is the one the next pull loads
		centre.findViewById(R.id.layout_message_all).performClick();
		StartApp.settle(300);
		ListView list = list(centre);
		// As before, the pull needs the list's last rows in view.
		list.setSelection(list.getCount() - 2);
		StartApp.settle(300);
		try (Replies broken = Replies.unreadable("/trainee/notice/list")) {
			pullUp((PullToRefreshListView) centre.getCurrentActivity().findViewById(R.id.lvList));
			StartApp.settle(1500);
		}
		// The failed pull must not move the page on: this pull asks for the second page again.
		list.setSelection(list.getCount() - 2);
		StartApp.settle(300);
		pullUp((PullToRefreshListView) centre.getCurrentActivity().findViewById(R.id.lvList));
		StartApp.settle(1500);
		// The page that failed is loaded now, giving eleven notices.
		assertEquals(11, list.getCount() - 2);
	}

	@Test
	public void noticesTappedOneAfterAnotherAreEachMarkedRead() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		TabActivity centre = (TabActivity) StartApp.open(new Intent(RuntimeEnvironment.getApplication(), NotificationCenterActivity.class));
		StartApp.settle(1500);
		// the first two rows of each tab tapped before either is answered: coach 5 and 4, school 2 and 11, all 5 and 4
		for (int tab : new int[] {R.id.layout_message_master, R.id.layout_message_school, R.id.layout_message_all}) {
			centre.findViewById(tab).performClick();
			StartApp.settle(1500);
			ListView list = list(centre);
			// Both rows are tapped before the server answers either one; the check below requires
			// that the first row is still marked read after the second tap.
			list.performItemClick(row(list, 1), 1, 1);
			list.performItemClick(row(list, 2), 2, 2);
			StartApp.settle(1500);
			assertEquals(View.GONE, row(list, 1).findViewById(R.id.item_message_notice).getVisibility());
		}
	}

	@Test
	public void pushInFrontOpensItsScreenAtOnce() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		Activity fee = pushed(FEE, TestPushActivity.class);
		// The stored amount 300 is shown as 300.0.
		assertEquals("教练王建国通知您缴纳补考费用300.0元", text(fee, R.id.tv_result));
		fee.findViewById(R.id.know_btn).performClick();
		// The acknowledge button closes the fee notice.
		assertTrue(fee.isFinishing());
	}

	@Test
	public void coursePlanAgreed() throws Exception {
		// A second student, whose plan is order 2.
		Student.store("13800138001", Student.PASSWORD);
		Activity plan = pushed(PLAN, PushCourseActivity.class);
		assertEquals("陈志强", text(plan, R.id.tv_push_master_name));
		// The plan lists three courses.
		assertEquals(3, ((ListView) plan.findViewById(R.id.course_listview)).getCount());
		tap(plan, R.id.ll_notify_agree);
		assertEquals("您已成功接受教练安排课程", text(opened(OrderClassSuccsessActivity.class), R.id.tv_result));
		assertTrue(plan.isFinishing());
		// Agreeing sets the order to status 1.
		assertEquals(1, find("orders", "order_id", 2).getInt("status"));
		// The plan's three courses are added to the five seeded classes.
		assertEquals(5 + 3, Backend.state().getJSONArray("classes").length());
	}

	@Test
	public void coursePlanUnreadableLeavesThePlanOpen() throws Exception {
		Student.store("13800138001", Student.PASSWORD);
		try (Replies broken = Replies.unreadable("/trainee/course/getPlanDetail")) {
			// This first plan screen gets no plan details, so it lists nothing and shows the first
			// of two toasts.
			assertEquals(0, ((ListView) pushed(PLAN, PushCourseActivity.class).findViewById(R.id.course_listview)).getCount());
		}
		// A second push opens a fresh plan screen for the answer that fails.
		Activity plan = pushed(PLAN, PushCourseActivity.class);
		try (Replies broken = Replies.unreadable("/trainee/course/replyOrder")) {
			tap(plan, R.id.ll_notify_agree);
		}
		// One toast for each failed call.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertFalse(plan.isFinishing());
		// The order keeps status 0 when its answer can't be read.
		assertEquals(0, find("orders", "order_id", 2).getInt("status"));
	}

	@Test
	public void classConfirmed() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		Activity call = pushed(CLASS, PushClassActivity.class);
		assertEquals("上课通知", text(call, R.id.tv_title));
		assertEquals("科目二 直角转弯", text(call, R.id.tv_push_calss_content));
		tap(call, R.id.ll_notify_agree);
		assertEquals("您已成功参与科目二 直角转弯", text(opened(PushClassSuccsessActivity.class), R.id.tv_result));
		assertEquals(1, find("classes", "class_id", 4).getInt("status"));
	}

	@Test
	public void classAnswerUnreadableKeepsTheNoticeOpen() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		Activity call = pushed(CLASS, PushClassActivity.class);
		try (Replies broken = Replies.unreadable("/trainee/course/confirm")) {
			// Confirm and reject each fail in turn on the same screen.
			tap(call, R.id.ll_notify_agree);
		}
		try (Replies broken = Replies.unreadable("/trainee/course/reject")) {
			tap(call, R.id.ll_notify_jujue);
		}
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertFalse(call.isFinishing());
		// No result screen was started by either failed answer.
		assertNull(started());
	}

	@Test
	public void classConfirmedResultKeepsItsTextWhenRecreated() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		tap(pushed(CLASS, PushClassActivity.class), R.id.ll_notify_agree);
		// The result text is still there after the result screen is rebuilt from its saved state.
		assertEquals("您已成功参与科目二 直角转弯", text(recreated(PushClassSuccsessActivity.class), R.id.tv_result));
	}

	@Test
	public void lessonRunThenRatedLowAndComplainedOf() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		Activity lesson = pushed(LESSON, PushCourseStartActivity.class);
		assertEquals("教练：王建国", text(lesson, R.id.tv_push_master_name));
		// Starting practice shows the pause button.
		tap(lesson, R.id.btn_start);
		assertEquals(View.VISIBLE, lesson.findViewById(R.id.btn_pause).getVisibility());
		tap(lesson, R.id.btn_pause);
		// Pausing closes one practice span, which the time list shows as one row.
		assertEquals(1, ((ListView) lesson.findViewById(R.id.lv_time)).getCount());
		tap(lesson, R.id.ll_notify_finish);
		Activity rating = opened(PushCommentActivity.class);
		((RatingBar) rating.findViewById(R.id.ratingBar1)).setRating(2);
		// This reason is stored as reason_type "3" below.
		rating.findViewById(R.id.rb_comment_jishu).performClick();
		rating.findViewById(R.id.tv_comment_complaint).performClick();
		Activity complaint = opened(PushComplaintActivity.class);
		// This complaint choice is stored as complain_type 2.
		complaint.findViewById(R.id.rb_complaint_change).performClick();
		((TextView) complaint.findViewById(R.id.et_comment_edittext)).setText("总是迟到");
		tap(complaint, R.id.ib_comment_finish);
		// Sending the complaint returns to MainActivity on the jincheng tab, a static that
		// firstTabAgain sets back.
		assertEquals(MainActivity.class.getName(), started());
		assertEquals(MainActivity.TAB_TAG_JINCHENG, MainActivity.currentTag);
		JSONObject lessonNow = find("classes", "class_id", 3);
		// Finishing sets the class to status 5.
		assertEquals(5, lessonNow.getInt("status"));
		// The first practice span has its end filled in.
		assertFalse(lessonNow.getJSONArray("practice").getJSONObject(0).isNull("end"));
		JSONObject rated = find("ratings", "class_id", 3);
		assertEquals(2.0, rated.getDouble("score"), 0);
		assertEquals("3", rated.getString("reason_type"));
		JSONObject complained = find("complaints", "class_id", 3);
		assertEquals(2, complained.getInt("complain_type"));
		assertEquals("总是迟到", complained.getString("comment"));
	}

	@Test
	public void lessonUnreadableAnswerChangesNothing() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		Activity lesson = pushed(LESSON, PushCourseStartActivity.class);
		tap(lesson, R.id.btn_start);
		try (Replies broken = Replies.unreadable("/trainee/course/finishClass")) {
			// With finishClass unreadable, no rating screen is started.
			tap(lesson, R.id.ll_notify_finish);
		}
		assertNull(started());
		try (Replies broken = Replies.unreadable("/trainee/course/practiceCar")) {
			// The pause fails while the lesson is running.
			tap(lesson, R.id.btn_pause);
		}
		// The pause button stays shown and no span is listed after the failure.
		assertEquals(View.VISIBLE, lesson.findViewById(R.id.btn_pause).getVisibility());
		assertEquals(0, ((ListView) lesson.findViewById(R.id.lv_time)).getCount());
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		// The class keeps status 3 after the failed finish.
		assertEquals(3, find("classes", "class_id", 3).getInt("status"));
		// still running: the pause is sent again
		tap(lesson, R.id.btn_pause);
		assertEquals(1, ((ListView) lesson.findViewById(R.id.lv_time)).getCount());
	}

	@Test
	public void examArrangementAnsweredWithAnotherDay() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		Activity exam = pushed(EXAM, PushExamActivity.class);
		assertEquals("深圳鹏程驾校王建国教练通知您参加科目二考试", text(exam, R.id.tv_exam_title));
		exam.findViewById(R.id.btn_exam_othertime).performClick();
		// peek leaves the intent queued for opened() to take, and keeps it here to hand the result
		// back later.
		Intent other = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		Activity otherTime = opened(PushExamOthertimeActivity.class);
		assertEquals("科目二考试", text(otherTime, R.id.tv_othertime_title));
		otherTime.findViewById(R.id.btn_othertime_day).performClick();
		// Runs the click on the main looper so the date picker is shown.
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month index 2 is written as month 3 in expect_day.
		picker.updateDate(2030, 2, 9);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tap(otherTime, R.id.btn_othertime_confirm);
		assertTrue(otherTime.isFinishing());
		// The result code set by the other-day screen is delivered to the exam screen by hand, and
		// on receiving it the exam screen finishes.
		shadowOf(exam).receiveResult(other, shadowOf(otherTime).getResultCode(), null);
		assertTrue(exam.isFinishing());
		JSONObject arrangement = find("examSchedules", "schedule_id", 2);
		// Asking for another day sets the arrangement to status 2.
		assertEquals(2, arrangement.getInt("status"));
		assertEquals("2030-3-9", arrangement.getString("expect_day"));
	}

	@Test
	public void examAnotherDayScreenKeepsItsArrangementWhenRecreated() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		pushed(EXAM, PushExamActivity.class).findViewById(R.id.btn_exam_othertime).performClick();
		Activity otherTime = recreated(PushExamOthertimeActivity.class);
		assertEquals("科目二考试", text(otherTime, R.id.tv_othertime_title));
		// the day as the picker writes it
		((TextView) otherTime.findViewById(R.id.btn_othertime_year)).setText("2030");
		((TextView) otherTime.findViewById(R.id.btn_othertime_month)).setText("3");
		((TextView) otherTime.findViewById(R.id.btn_othertime_day)).setText("9");
		// Confirming reads the day from the year, month and day text views.
		tap(otherTime, R.id.btn_othertime_confirm);
		assertEquals("2030-3-9", find("examSchedules", "schedule_id", 2).getString("expect_day"));
	}

	@Test
	public void eachPushTypeOpensItsScreenInFrontOrANotificationBehind() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		String[] pushes = {EXAM, FEE, ORDERED, CLASS, PLAN, RECLASS, LESSON, LESSON_END};
		Class<?>[] screens = {PushExamActivity.class, TestPushActivity.class, OrderedActivity.class, PushClassActivity.class,
				PushCourseActivity.class, PushClassActivity.class, PushCourseStartActivity.class, PushCommentActivity.class};
		for (int i = 0; i < pushes.length; i++) {
			// With the app in front, each push opens its screen at once.
			push(pushes[i]);
			assertEquals(screens[i].getName(), started());
		}
		// Reports the app's process as cached, so from here on the app counts as running behind.
		ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(
				RuntimeEnvironment.getApplication().getPackageName(), 1, null);
		behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(behind));
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < pushes.length; i++) {
			push(pushes[i]);
			assertNull(started());
			// Behind, nothing is started; the notification is posted under the push's t.
			Notification shown = shadowOf(notifications).getNotification(new JSONObject(pushes[i]).getInt("t"));
			// Tapping the notification opens the same screen that would have opened in front.
			assertEquals(screens[i].getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		}
		// The class notice's text joins the coach's name and the class description.
		assertEquals("教练王建国叫你上科目二 直角转弯", shadowOf(notifications).getNotification(201).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void pushWithNobodyStoredOpensLogin() throws Exception {
		// No student is stored, so the push leads to the login screen.
		push(CLASS);
		assertEquals(LoginActivity.class.getName(), started());
	}

	@Test
	public void coursePlanRefused() throws Exception {
		Student.store("13800138001", Student.PASSWORD);
		tap(pushed(PLAN, PushCourseActivity.class), R.id.ll_notify_jujue);
		assertEquals("您已拒绝本次课程安排", text(opened(OrderClassFailureActivity.class), R.id.tv_result));
		// Refusing sets the order to status 2 and adds no classes.
		assertEquals(2, find("orders", "order_id", 2).getInt("status"));
		assertEquals(5, Backend.state().getJSONArray("classes").length());
	}

	@Test
	public void classRefusedThenAnsweredAgainAndExamAccepted() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		Activity call = pushed(RECLASS, PushClassActivity.class);
		assertEquals("补课通知", text(call, R.id.tv_title));
		tap(call, R.id.ll_notify_jujue);
		assertEquals("您已拒绝本次课程", text(opened(PushClassFailureActivity.class), R.id.tv_result));
		// Refusing sets the class to status 2.
		assertEquals(2, find("classes", "class_id", 5).getInt("status"));
		Activity again = pushed(RECLASS, PushClassActivity.class);
		tap(again, R.id.ll_notify_agree);
		// The server rejects a second answer to the same class, and the app shows this as a toast.
		assertEquals("该课程已处理", ShadowToast.getTextOfLatestToast());
		// The screen stays open and the class keeps its refused status.
		assertFalse(again.isFinishing());
		assertEquals(2, find("classes", "class_id", 5).getInt("status"));

		Activity exam = pushed(EXAM, PushExamActivity.class);
		// Accepting the arrangement closes the exam screen and sets status 1.
		tap(exam, R.id.btn_exam_commit);
		assertTrue(exam.isFinishing());
		assertEquals(1, find("examSchedules", "schedule_id", 2).getInt("status"));
	}

	@Test
	public void practiceOnlyInAConfirmedClassAndLowRatingsNeedAReason() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		Activity unconfirmed = pushed(LESSON.replace("'class_id':3", "'class_id':4"), PushCourseStartActivity.class);
		// Class 4 isn't confirmed, so practice is refused with a toast.
		tap(unconfirmed, R.id.btn_start);
		assertEquals("课程未确认，不能练车", ShadowToast.getTextOfLatestToast());
		// The pause button stays hidden because no practice started.
		assertEquals(View.GONE, unconfirmed.findViewById(R.id.btn_pause).getVisibility());

		tap(pushed(LESSON, PushCourseStartActivity.class), R.id.ll_notify_finish);
		Activity rating = opened(PushCommentActivity.class);
		RatingBar stars = (RatingBar) rating.findViewById(R.id.ratingBar1);
		stars.setRating(2);
		// Two stars shows the reasons panel.
		assertEquals(View.VISIBLE, rating.findViewById(R.id.ll_comment_main).getVisibility());
		// Finishing with a low rating and no reason chosen is refused, and no rating is stored.
		tap(rating, R.id.ib_comment_finish);
		assertEquals("请选择投诉类型", ShadowToast.getTextOfLatestToast());
		assertNull(find("ratings", "class_id", 3));
		stars.setRating(4);
		// Four stars hides the reasons panel, and no reason is needed.
		assertEquals(View.GONE, rating.findViewById(R.id.ll_comment_main).getVisibility());
		tap(rating, R.id.ib_comment_finish);
		// A rating that is accepted shows a thanks dialog.
		Dialog thanks = ShadowDialog.getLatestDialog();
		assertEquals("评价成功，感谢您的评价！", ((TextView) thanks.findViewById(R.id.dialog_back_msg)).getText().toString());
		// Dismissing the dialog leads on to MainActivity on the jincheng tab.
		thanks.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), started());
		assertEquals(MainActivity.TAB_TAG_JINCHENG, MainActivity.currentTag);
		assertEquals(4.0, find("ratings", "class_id", 3).getDouble("score"), 0);
		// Finishing through the rating also sets the class to status 5.
		assertEquals(5, find("classes", "class_id", 3).getInt("status"));
	}

	/** Sends a push through the push stand-in, as the push service hands one to the app. */
	private static void push(String content) {
		Context app = RuntimeEnvironment.getApplication();
		// The content is sent with double quotes in place of the constants' single quotes, under
		// the push receiver's action and only to this app's package.
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "学车").putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content.replace('\'', '"')));
		// Runs the broadcast on the main looper so the receiver has handled it before the caller
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the push and returns the screen it opened at once, which must be the given one. */
	private static Activity pushed(String content, Class<? extends Activity> screen) throws Exception {
		push(content);
		// opened() asserts the screen and lets it load.
		return opened(screen);
	}

	/** Taps the view and lets the server answer. */
	private static void tap(Activity screen, int id) throws InterruptedException {
		screen.findViewById(id).performClick();
		// 1500 ms is the settle this class gives each server call.
		StartApp.settle(1500);
	}

	/** The class of the screen the app started last, or null. */
	private static String started() {
		// Taking the intent off the queue means each call checks the next start once, so a later
		// null proves nothing else was started.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The screen the app started last, which must be the given one, shown and left to load. */
	private static Activity opened(Class<? extends Activity> screen) throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// If nothing was started, next is null and this line throws rather than failing the
		// assertion.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Opened through StartApp, the same way the tests open every other screen.
		Activity activity = StartApp.open(next);
		StartApp.settle(1500);
		return activity;
	}

	/** The screen the app started last, which must be the given one, shown and then made anew from its saved state. */
	private static Activity recreated(Class<? extends Activity> screen) throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// setup() runs the screen through resume, and recreate() rebuilds it from its saved state.
		Activity activity = Robolectric.buildActivity(screen, next).setup().recreate().get();
		StartApp.settle(300);
		return activity;
	}

	private static ListView list(TabActivity centre) {
		// The refreshable view is the plain ListView inside the pull-to-refresh wrapper of the
		// current tab's screen.
		return ((PullToRefreshListView) centre.getCurrentActivity().findViewById(R.id.lvList)).getRefreshableView();
	}

	private static View row(ListView list, int position) {
		// A fresh row view from the adapter, built with no view to recycle.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A finger drawn up the list from its bottom, far enough to load more. */
	private static void pullUp(View view) {
		long now = SystemClock.uptimeMillis();
		// The finger goes down at y 360, 100 pixels in from the left.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 360, 0));
		// Moves up in steps of 20, from 340 to 0, eighteen moves in all, for a pull of 360 pixels.
		for (int y = 340; y >= 0; y -= 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// Lifting the finger at the top is what ends the pull.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 0, 0));
	}

	/** The first item of the server's list whose key has the value, or null. */
	private static JSONObject find(String name, String key, int value) throws Exception {
		// A name the state lacks gives null here, and the loop then returns null.
		JSONArray items = Backend.state().optJSONArray(name);
		for (int i = 0; items != null && i < items.length(); i++) {
			// optInt's -1 default means an item missing the key matches no non-negative value.
			if (items.getJSONObject(i).optInt(key, -1) == value) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}
}
