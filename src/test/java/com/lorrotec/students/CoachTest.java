/*
 * Robolectric tests that drive the coach square, a coach's screen, the booking result screens, the
 * course calendar and the learning timeline through real views, then check both what the screens
 * show and the rows the fake server holds. Each test starts from a reset backend and a reset main
 * tab tag. A test logs a seeded student in by rewriting the local login table, opens MainActivity
 * or a screen directly through StartApp, and fires clicks, touches and pulls, with StartApp.settle
 * letting pending work finish before each assertion. While a Replies block is open, the named
 * endpoint fails or answers unreadably. count and only read Backend.state() tables to check stars
 * and orders.
 */
package com.lorrotec.students;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.activity.GuangChangActivity;
import com.lorrotec.students.activity.JiaoLianActivity;
import com.lorrotec.students.activity.JinChengActivity;
import com.lorrotec.students.activity.MainActivity;
import com.lorrotec.students.activity.MyCourseActivity;
import com.lorrotec.students.activity.OrderSuccsessActivity;
import com.lorrotec.students.activity.YuyueDefeatedActivity;
import com.lorrotec.students.adapter.GuangChangAdapter;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.view.CalendarView;

import backend.Backend;
import host.StartApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding a coach, seeing and booking one, the course calendar, the learning timeline. */
@RunWith(RobolectricTestRunner.class)
public class CoachTest {

	/** The seeded students: 1 has coach 王建国, 2 has booked 陈志强 (open), 3 has no coach. */
	private static final String WITH_COACH = Student.PHONE;
	/**
	 * The student whose open booking shows up in the orders table as user_id 2.
	 */
	private static final String BOOKED = "13800138001";
	/**
	 * The student with neither coach nor booking, user_id 3 in the stores and orders rows.
	 */
	private static final String NEW = "13800138002";

	/**
	 * Runs before every test so that no test sees rows or screen state that an earlier one left
	 * behind.
	 */
	@Before
	public void server() {
		// Puts the server's tables back to their seeded rows, so counts such as one open order per
		// student hold at the start of each test.
		Backend.reset();
		// The current tab tag is static and outlives any activity; one cancel test moves it to the
		// square tab, so it is set back here.
		MainActivity.setCurrentTag(MainActivity.TAB_TAG_ZHISHI);
	}

	@Test
	public void findCoachesSortedFilteredSearchedAndPaged() throws Exception {
		// The fix has to be in place before the square opens, because the square reads its
		// position and city label while it loads.
		locate(22.6, 114.1);

		Activity square = tab(null, R.id.channel2);
		assertTrue(square instanceof GuangChangActivity);
		assertEquals("深圳", text(square, R.id.tv_location_select));
		// The first page holds ten coaches; only the first three are checked for order.
		assertEquals(Arrays.asList("王建国", "陈志强", "刘海波"), names(square).subList(0, 3));
		assertEquals(10, names(square).size());
		assertNotNull(((ImageView) row(square, 0).findViewById(R.id.iv_avatar)).getDrawable());
		assertEquals("4.8分", text(row(square, 0), R.id.tv_jpingfen));
		// A pull up at the list's end asks for the next page, which adds the eleventh coach at the
		// end.
		pull(square, false);
		assertEquals(11, names(square).size());
		assertEquals("罗军", names(square).get(10));

		// Each sort button reorders the coaches, and the expected first three differ for each
		// sort.
		click(square, R.id.ll_pianyi);
		assertEquals(Arrays.asList("刘海波", "吴涛", "罗军"), names(square).subList(0, 3));
		assertEquals("面议/16节", text(row(square, 0), R.id.tv_jprice));
		click(square, R.id.ll_zuiduo);
		assertEquals(Arrays.asList("王建国", "陈志强", "吴涛"), names(square).subList(0, 3));
		click(square, R.id.ll_fujin);
		assertEquals(Arrays.asList("刘海波", "周敏", "冯强"), names(square).subList(0, 3));

		// The licence filter leaves four coaches, in the order of the sort picked last.
		chooseC2(square);
		assertEquals(Arrays.asList("陈志强", "周敏", "冯强", "马超"), names(square));

		// A search narrows the list further, here to the one coach whose name matches.
		search(square, "王");
		assertEquals(Arrays.asList("王建国"), names(square));

		// Picking another city reloads the list with only that city's two coaches.
		chooseNanchang(square);
		assertEquals("南昌", text(square, R.id.tv_location_select));
		assertEquals(Arrays.asList("赵丽", "孙磊"), names(square));
	}

	@Test
	public void seeACoachStarHimAndBookACourse() throws Exception {
		// Touching the row through its parent, rather than calling performItemClick, sends the tap
		// through the list's own touch handling. y is the middle of the first coach's row.
		Activity square = tab(NEW, R.id.channel2);
		View first = row(square, 0);
		long time = SystemClock.uptimeMillis();
		float y = first.getTop() + first.getHeight() / 2f;
		((View) first.getParent()).dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
		((View) first.getParent()).dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10, y, 0));
		StartApp.settle(500);
		// The test reads the coach screen's intent from the application's shadow, not from the
		// square's.
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The id travels as a string extra, so it is compared with "1" and not with 1.
		assertEquals("1", detail.getStringExtra("master_id"));
		Activity coach;
		// The student's token goes to the coach's details over https alone.
		try (Replies https = Replies.httpsOnly()) {
			// Opening and settling inside the block means the details request falls under the
			// https-only replies.
			coach = StartApp.open(detail);
			StartApp.settle(1500);
		}
		assertTrue(coach instanceof JiaoLianActivity);
		assertEquals("王建国", text(coach, R.id.tv_jname));
		assertEquals("深圳鹏程驾校", text(coach, R.id.tv_jjiaxiao));
		assertEquals("3800.0元/20节", text(coach, R.id.tv_jprice));
		// The coach has two courses; each row's name is prefixed by its number, starting at 1.
		assertEquals(2, ((LinearLayout) coach.findViewById(R.id.ll_course)).getChildCount());
		assertEquals("1.科目二", text(((LinearLayout) coach.findViewById(R.id.ll_course)).getChildAt(0), R.id.tv_course_name));
		assertNotNull(((ImageView) coach.findViewById(R.id.iv_avatar)).getDrawable());
		assertNotNull(((ImageView) coach.findViewById(R.id.iv_master_pic)).getDrawable());

		// The star toggles: the first click adds a stores row (ctype 1, cid 1) for user 3, and the
		// second click removes it.
		click(coach, R.id.rl_wo);
		assertEquals(1, count("stores", "user_id", 3, "ctype", 1, "cid", 1));
		click(coach, R.id.rl_wo);
		assertEquals(0, count("stores", "user_id", 3, "ctype", 1, "cid", 1));

		// Picking a course type changes the course title. A booking then needs both choices made
		// before btn_yuyue asks for confirmation.
		click(coach, R.id.tv_yejian);
		assertEquals(coach.getString(R.string.jiaolian_yejian_m), text(coach, R.id.tv_title_coures));
		click(coach, R.id.tv_async_exam);
		click(coach, R.id.btn_yuyue);
		// The confirm dialog shows the coach's phone after a fixed label and two spaces.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("师傅  13900001111", ((TextView) confirm.findViewById(R.id.dialog_back_msg)).getText().toString());
		confirm.findViewById(R.id.dialog_btn_ok).performClick();
		StartApp.settle(1500);
		// Exactly one order for user 3 must exist. Status 0 marks it open; a cancel later turns it
		// to 3.
		JSONObject order = only("orders", "user_id", 3);
		assertEquals(1, order.getInt("master_id"));
		assertEquals(2, order.getInt("class_type"));
		assertEquals(2, order.getInt("type"));
		assertEquals(0, order.getInt("status"));
		// On success the coach screen starts the success screen and finishes itself.
		Intent done = shadowOf(coach).getNextStartedActivity();
		assertEquals(OrderSuccsessActivity.class.getName(), done.getComponent().getClassName());
		assertTrue(coach.isFinishing());
		Activity success = StartApp.open(done);
		assertEquals("您已预约教练王建国", text(success, R.id.tv_result));
		assertEquals("13900001111", text(success, R.id.tv_order_phone));
	}

	@Test
	public void courseCalendarShowsTheMonthsClassesAndADaysClasses() throws Exception {
		// channel5 opens the course calendar, which starts on the current month.
		Activity screen = tab(WITH_COACH, R.id.channel5);
		assertTrue(screen instanceof MyCourseActivity);
		MyCourseActivity course = (MyCourseActivity) screen;
		Calendar month = Calendar.getInstance();
		assertEquals(new SimpleDateFormat("yyyy年MM月").format(month.getTime()), text(course, R.id.calendarCenter));
		// The month's class days come from the seeded offsets. For example, on the 3rd, day -3
		// falls in the previous month and day -10 does too, so the list holds the 3rd, 5th and
		// 8th.
		assertEquals(classDays(month), course.response.getList());

		// The handle opens today's classes; today (offset 0) has exactly one class.
		course.findViewById(R.id.handlerText).performClick();
		StartApp.settle(1000);
		assertEquals(course.getString(R.string.title_calendar1), text(course, R.id.txt_title_calendar));
		ListView classes = (ListView) course.findViewById(R.id.contentText);
		assertEquals(1, classes.getAdapter().getCount());
		assertEquals("科目二 坡道起步", text(classes.getChildAt(0), R.id.edt_content));
		assertEquals("09:00-11:00", text(classes.getChildAt(0), R.id.txt_time));
		assertEquals("张小明", text(classes.getChildAt(0), R.id.txt_trainees));

		// Taps tomorrow, or yesterday when today is the grid's first cell (cell 0). This keeps the
		// tap inside the grid, and neither day is a class day, so the list empties.
		tapDay(course, cell(0) == 0 ? 1 : -1);
		assertEquals(0, classes.getAdapter().getCount());
		assertEquals(course.getString(R.string.title_calendar), text(course, R.id.txt_title_calendar));

		// The next arrow moves the calendar one month on and asks for that month's class days.
		click(course, R.id.iv_next);
		month.add(Calendar.MONTH, 1);
		assertEquals(new SimpleDateFormat("yyyy年MM月").format(month.getTime()), text(course, R.id.calendarCenter));
		assertEquals(classDays(month), course.response.getList());
	}

	@Test
	public void learningTimelineNewestFirst() throws Exception {
		// channel3 opens the timeline list, whose adapter is wrapped because the list has a
		// header.
		Activity screen = tab(WITH_COACH, R.id.channel3);
		assertTrue(screen instanceof JinChengActivity);
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		assertEquals(6, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		// Child 0 is the header, so child 1 is the newest entry: a course finished three days ago
		// at 11:00.
		View first = list.getChildAt(1);
		assertEquals("完成课程：科目二 侧方停车", text(first, R.id.title));
		assertEquals(day(-3) + " 11:00", text(first, R.id.time));
		assertEquals(R.drawable.icon_trip, shadowOf(((ImageView) first.findViewById(R.id.iv_type)).getDrawable()).getCreatedFromResId());
	}

	// ---- the rules these screens rest on

	@Test
	public void aFilterAndASearchThatMatchNothingShowTheEmptyView() throws Exception {
		Activity square = tab(null, R.id.channel2);
		// The empty view stays hidden while the first page has coaches.
		View empty = square.findViewById(R.id.ll_null);
		assertEquals(View.GONE, empty.getVisibility());
		chooseNanchang(square);
		chooseC2(square);
		assertEquals(Collections.emptyList(), names(square));
		assertEquals(View.VISIBLE, empty.getVisibility());

		// The expected list shows that picking a sort drops the licence filter but keeps the
		// chosen city.
		click(square, R.id.ll_pingjia);
		assertEquals(Arrays.asList("赵丽", "孙磊"), names(square));
		assertEquals(View.GONE, empty.getVisibility());
		// A search keeps the city: 陈志强 teaches in 深圳.
		search(square, "陈志强");
		assertEquals(Collections.emptyList(), names(square));
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	@Test
	public void bookingTwiceNamesTheCoachAlreadyBookedOrAlreadyTeaching() throws Exception {
		// Booking with no type chosen only shows a toast and creates no order.
		login(NEW);
		Activity coach = coach("2");
		click(coach, R.id.btn_yuyue);
		assertEquals("请选择预约类型", ShadowToast.getTextOfLatestToast());
		// With this type the booking goes through without a confirm dialog and opens the success
		// screen.
		click(coach, R.id.tv_richang);
		click(coach, R.id.btn_yuyue);
		assertEquals(OrderSuccsessActivity.class.getName(), shadowOf(coach).getNextStartedActivity().getComponent().getClassName());

		// Reopened, the coach with the open booking offers a cancel in place of a booking.
		coach = coach("2");
		assertEquals(View.GONE, coach.findViewById(R.id.btn_yuyue).getVisibility());
		assertEquals(View.VISIBLE, coach.findViewById(R.id.btn_cancel_yuyue).getVisibility());
		// Booking a second coach while one booking is open opens the refusal screen, which names
		// the booked coach and offers a cancel. The coach screen stays open, and the order count
		// stays at one.
		coach = coach("3");
		click(coach, R.id.tv_shuangxiu);
		click(coach, R.id.btn_yuyue);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
		StartApp.settle(1500);
		Activity refused = StartApp.open(shadowOf(coach).getNextStartedActivity());
		assertTrue(refused instanceof YuyueDefeatedActivity);
		assertEquals("您已预约过教练陈志强", text(refused, R.id.tv_defeated_master));
		assertEquals("陈志强", text(refused, R.id.tv_defeated_master_name));
		assertEquals(View.VISIBLE, refused.findViewById(R.id.ll_cancel).getVisibility());
		assertFalse(coach.isFinishing());
		assertEquals(1, count("orders", "user_id", 3, "status", 0));

		// A trainee of 王建国: no booking at his coach, and another coach names him.
		login(WITH_COACH);
		// The student's own coach hides the booking controls altogether.
		assertEquals(View.GONE, coach("1").findViewById(R.id.ll_yuyue_control).getVisibility());
		coach = coach("2");
		click(coach, R.id.tv_richang);
		click(coach, R.id.btn_yuyue);
		// The refusal for a trainee names his coach and offers no cancel. No order is added: user
		// 1 keeps the one seeded order.
		refused = StartApp.open(shadowOf(coach).getNextStartedActivity());
		assertEquals("您已与教练王建国建立关系", text(refused, R.id.tv_defeated_master));
		assertEquals(View.GONE, refused.findViewById(R.id.ll_cancel).getVisibility());
		assertTrue(coach.isFinishing());
		assertEquals(1, count("orders", "user_id", 1));
	}

	@Test
	public void cancellingABookingFromTheCoachTheRefusalOrTheWoTab() throws Exception {
		login(BOOKED);
		Activity coach = coach("2");
		// The cancel answers at once with a toast, turns the order to status 3 and swaps the
		// buttons back.
		click(coach, R.id.btn_cancel_yuyue);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, only("orders", "user_id", 2).getInt("status"));
		assertEquals(View.VISIBLE, coach.findViewById(R.id.btn_yuyue).getVisibility());
		assertEquals(View.GONE, coach.findViewById(R.id.btn_cancel_yuyue).getVisibility());

		// 陈志强 booked again, then 赵丽 refused: the refusal's cancel ends the booking.
		click(coach, R.id.tv_richang);
		click(coach, R.id.btn_yuyue);
		Activity success = StartApp.open(shadowOf(coach).getNextStartedActivity());
		// The first coach's success screen stays open, so its cancel can be tried after the
		// refusal's cancel has already ended the booking.
		coach = coach("4");
		click(coach, R.id.tv_richang);
		click(coach, R.id.btn_yuyue);
		Activity refused = StartApp.open(shadowOf(coach).getNextStartedActivity());
		click(refused, R.id.ll_cancel);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertTrue(refused.isFinishing());
		assertEquals(0, count("orders", "user_id", 2, "status", 0));
		// With no open booking left, the success screen's cancel only reports that nothing can be
		// cancelled.
		click(success, R.id.btn_order_cancel);
		assertEquals("没有可以取消的预约", ShadowToast.getTextOfLatestToast());

		// 赵丽 booked again, then cancelled from the wo tab's own coach: it offers the square.
		click(coach, R.id.btn_yuyue);
		// A null phone keeps the logged-in student; the wo tab shows the booked coach with a
		// pending marker.
		Activity wo = tab(null, R.id.channel4);
		assertEquals("赵丽(预约中)", text(wo, R.id.tv_jiaolian));
		wo.findViewById(R.id.rl_woMasterInfo).performClick();
		// The coach screen opened from the wo tab asks for confirmation before cancelling. After
		// the cancel it returns to MainActivity with the square as the current tab.
		coach = StartApp.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		StartApp.settle(1500);
		click(coach, R.id.btn_cancel_yuyue);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(coach).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MainActivity.TAB_TAG_GUANGCHANG, MainActivity.currentTag);
		assertTrue(coach.isFinishing());
		assertEquals(0, count("orders", "user_id", 2, "status", 0));
	}

	@Test
	public void aCoachUnstarredOnHisScreenStaysInTheSquare() throws Exception {
		Activity square = tab(WITH_COACH, R.id.channel2);
		((ListView) square.findViewById(android.R.id.list)).performItemClick(row(square, 1), 2, 0);
		Intent request = shadowOf(square).getNextStartedActivity();
		Activity coach = StartApp.open(request);
		StartApp.settle(1500);
		assertEquals("陈志强", text(coach, R.id.tv_jname));
		click(coach, R.id.rl_wo);
		click(coach, R.id.rl_return);
		// The coach screen's result is handed back to the square by hand, as Android would on
		// return.
		shadowOf(square).receiveResult(request, shadowOf(coach).getResultCode(), null);
		StartApp.settle(500);
		// The student had starred this coach; the one click removed the star. The square still
		// lists him in his place.
		assertEquals(0, count("stores", "user_id", 1, "ctype", 1));
		assertEquals(Arrays.asList("王建国", "陈志强", "刘海波"), names(square).subList(0, 3));
	}

	@Test
	public void theStarAndTheBookingWaitForTheCoachsDetails() throws Exception {
		login(NEW);
		Activity coach;
		// The details answer is unreadable, so the screen opens without a coach's details.
		try (Replies broken = Replies.unreadable("/trainee/master/info")) {
			coach = coach("1");
		}
		// Without details, neither the star nor the booking reaches the server.
		click(coach, R.id.rl_wo);
		click(coach, R.id.tv_richang);
		click(coach, R.id.btn_yuyue);
		assertEquals(0, count("stores", "user_id", 3, "ctype", 1));
		assertEquals(0, count("orders", "user_id", 3));
	}

	@Test
	public void aBookingWhoseAnswerCannotBeReadSaysSo() throws Exception {
		login(NEW);
		Activity coach = coach("2");
		click(coach, R.id.tv_richang);
		// Only the booking request is unreadable, so the failure shows as a toast and the coach
		// screen neither moves on nor closes.
		try (Replies broken = Replies.unreadable("/trainee/course/orderCourse")) {
			click(coach, R.id.btn_yuyue);
		}
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(coach).getNextStartedActivity());
		assertFalse(coach.isFinishing());
	}

	@Test
	public void aCancelWhoseAnswerCannotBeReadSaysSoOnEachScreen() throws Exception {
		login(BOOKED);
		Activity coach = coach("2");
		// Both result screens are opened with bare intents, so each cancel here rests only on the
		// logged-in student.
		Activity success = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), OrderSuccsessActivity.class));
		Activity refused = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), YuyueDefeatedActivity.class));
		try (Replies broken = Replies.unreadable("/trainee/course/cancelOrder")) {
			click(coach, R.id.btn_cancel_yuyue);
			click(success, R.id.btn_order_cancel);
			click(refused, R.id.ll_cancel);
		}
		// Each of the three cancels shows its own toast, and the order stays open at status 0.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertEquals(0, only("orders", "user_id", 2).getInt("status"));
	}

	@Test
	public void pagingPastTheEndKeepsTheListAndSaysSo() throws Exception {
		Activity square = tab(null, R.id.channel2);
		// Two pulls leave eleven coaches and no toast; only the third pull reports the last page.
		pull(square, false);
		pull(square, false);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(11, names(square).size());
		pull(square, false);
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals(11, names(square).size());
		// The list keeps its coaches, and none of them twice.
		assertEquals(11, names(square).stream().distinct().count());
		// A pull down reloads the first page, back to ten coaches.
		pull(square, true);
		assertEquals(10, names(square).size());
	}

	@Test
	public void aNextPageWhoseAnswerCannotBeReadIsAskedForAgain() throws Exception {
		Activity square = tab(null, R.id.channel2);
		// The unreadable page adds nothing. The next pull asks for the same page again and gets
		// the eleventh coach without any toast.
		try (Replies broken = Replies.unreadable("/trainee/master/list")) {
			pull(square, false);
		}
		assertEquals(10, names(square).size());
		pull(square, false);
		assertEquals(11, names(square).size());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCityPickedAfterPagingShowsThatCitysFirstPage() throws Exception {
		Activity square = tab(null, R.id.channel2);
		// Paging first shows that a city change starts from page one, not from the page reached.
		pull(square, false);
		assertEquals(11, names(square).size());
		chooseNanchang(square);
		assertEquals(Arrays.asList("赵丽", "孙磊"), names(square));
	}

	@Test
	public void aPullAfterAFailedFirstLoadShowsTheFirstPage() throws Exception {
		Activity square;
		// The first load fails, so the square opens with the empty view shown.
		try (Replies failing = Replies.failing("/trainee/master/list")) {
			square = tab(null, R.id.channel2);
		}
		assertEquals(View.VISIBLE, square.findViewById(R.id.ll_null).getVisibility());
		// The pull after the failure loads page one, starting with the first coach, not a second
		// page.
		pull(square, false);
		assertEquals(10, names(square).size());
		assertEquals("王建国", names(square).get(0));
	}

	@Test
	public void aRecycledRowOfACoachWithoutAvatarShowsNoAvatar() throws Exception {
		Activity square = tab(null, R.id.channel2);
		ListView list = (ListView) square.findViewById(android.R.id.list);
		// The adapter sits inside the list's header wrapper.
		GuangChangAdapter adapter = (GuangChangAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View first = row(square, 0);
		assertNotNull(((ImageView) first.findViewById(R.id.iv_avatar)).getDrawable());
		// Row 0's view, which holds an avatar, is passed back as the recycled view for a coach
		// whose avatar is empty. The image must then be cleared, not left over.
		adapter.getItem(1).setAvatar("");
		assertNull(((ImageView) adapter.getView(1, first, list).findViewById(R.id.iv_avatar)).getDrawable());
	}

	@Test
	public void aClosedSquareNoLongerHearsTheLocation() throws Exception {
		// A square opened outside MainActivity. It is set to another city and then closed before
		// the location changes.
		ActivityController<GuangChangActivity> closed = Robolectric.buildActivity(GuangChangActivity.class).setup();
		StartApp.settle(1500);
		chooseNanchang(closed.get());
		closed.pause().stop().destroy();
		locate(22.6, 114.1);
		GuangChangActivity square = (GuangChangActivity) StartApp.open(new Intent(RuntimeEnvironment.getApplication(), GuangChangActivity.class));
		StartApp.settle(1500);
		// The new square takes the latitude as a string, while the closed one's label stays on the
		// city picked before.
		assertEquals("22.6", square.lat);
		assertEquals("南昌", text(closed.get(), R.id.tv_location_select));
	}

	@Test
	public void aMonthOrADayWhoseAnswerCannotBeReadSaysSo() throws Exception {
		MyCourseActivity course = (MyCourseActivity) tab(WITH_COACH, R.id.channel5);
		// An unreadable month answer shows a toast and leaves response null.
		try (Replies broken = Replies.unreadable("/trainee/course/monthClass")) {
			click(course, R.id.iv_next);
		}
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertNull(course.response);
		// An unreadable day answer shows the second toast and leaves basicResponse null.
		try (Replies broken = Replies.unreadable("/trainee/course/courseList")) {
			tapDay(course, cell(0) == 0 ? 1 : -1);
		}
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(course.basicResponse);
	}

	// ---- helpers

	/** MainActivity, with the student logged in when a phone is given, and the tab its button opens. */
	private static Activity tab(String phone, int channel) throws Exception {
		// A null phone keeps whichever student is already stored.
		if (phone != null) {
			login(phone);
		}
		// MainActivity hosts each tab as a child activity; getCurrentActivity returns the one the
		// tab button opened after settling.
		MainActivity main = (MainActivity) StartApp.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(channel).performClick();
		StartApp.settle(1500);
		return main.getCurrentActivity();
	}

	/** Makes the position that Android's location service knows the one given. */
	private static void locate(double latitude, double longitude) {
		// The fix carries the current time, so code that checks its age sees it as fresh.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		// Robolectric's shadow of the LocationManager hands this fix out as the GPS provider's
		// last known location.
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Keeps this student on the device in place of the one kept before, as a new login does. */
	private static void login(String phone) throws Exception {
		// Every stored login row is deleted first, so only the given student remains stored.
		new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("student_login", null, null);
		Student.store(phone, Student.PASSWORD);
	}

	/** The coach's screen as the square opens it. */
	private static Activity coach(String masterId) throws Exception {
		// The id goes in as a string extra, the same way the square puts it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiaoLianActivity.class);
		intent.putExtra("master_id", masterId);
		Activity coach = StartApp.open(intent);
		StartApp.settle(1500);
		return coach;
	}

	/**
	 * Each click is followed by a settle, so server answers and screen updates have landed before
	 * the test reads them.
	 */
	private static void click(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		StartApp.settle(1500);
	}

	private static String text(Activity screen, int id) {
		// Looks up the id from the window's decor view.
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The coaches' names the square's list holds, in order. */
	private static List<String> names(Activity square) {
		// Reads the adapter rather than the visible rows, so coaches scrolled off screen still
		// count.
		ListView list = (ListView) square.findViewById(android.R.id.list);
		GuangChangAdapter adapter = (GuangChangAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(adapter.getItem(i).getMaster_name());
		}
		return names;
	}

	/** The square's row of the coach at the index, as the list shows it. */
	private static View row(Activity square, int index) {
		ListView list = (ListView) square.findViewById(android.R.id.list);
		// The header takes child 0, and getChildAt counts only visible children. For example,
		// index 0 with the first visible position 0 gives child 1.
		return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
	}

	/** Picks 南昌, the second city, in the city popup. */
	private static void chooseNanchang(Activity square) throws Exception {
		click(square, R.id.tv_location_select);
		// The city grid sits in the latest popup window that the application shadow saw.
		GridView cities = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_select_loaction);
		// Builds a fresh view for position 1 and clicks it, so the click goes through that item
		// view's own listener.
		cities.getAdapter().getView(1, null, cities).performClick();
		StartApp.settle(1500);
	}

	/** Picks the licence C2 in the licence type dialog. */
	private static void chooseC2(Activity square) throws Exception {
		click(square, R.id.ll_leixing);
		// The licence dialog is the latest one shown after the licence button opened it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_c2).performClick();
		StartApp.settle(1500);
	}

	/** Touches the search bar, types the text in the search popup and presses its search button. */
	static void search(Activity square, String query) throws Exception {
		long time = SystemClock.uptimeMillis();
		// A single touch down at (5, 5) opens the search popup; no click is needed.
		square.findViewById(R.id.ll_searcher).dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.et_find)).setText(query);
		// The popup's search button runs the search with the typed text.
		popup.findViewById(R.id.seacher_text).performClick();
		StartApp.settle(1500);
	}

	private static void pull(Activity screen, boolean down) throws Exception {
		// lvList is the pull-to-refresh view that holds the list.
		pull(screen.findViewById(R.id.lvList), down);
	}

	/** Pulls the pull-to-refresh list down at its top or, scrolled to its end, up at its bottom, and lets it load. */
	static void pull(View view, boolean down) throws Exception {
		ListView list = (ListView) view.findViewById(android.R.id.list);
		// Twenty scrolls of 1000 pixels bring the list to its top or its end before the drag
		// starts.
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(down ? -1000 : 1000);
		}
		float y = view.getHeight() / 2f;
		// Ten moves of 40 pixels drag 400 pixels from the middle: downward for a refresh, upward
		// for the next page.
		float step = down ? 40 : -40;
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 10, y + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, 10, y + 10 * step, 0));
		StartApp.settle(1500);
	}

	/** The index, in this month's six weeks from the Sunday on or before the 1st, of the day that many days from today. */
	private static int cell(int days) {
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Steps back to the Sunday: if the 1st is a Wednesday (day of week 4), it adds 1 - 4 = -3
		// days.
		first.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK));
		Calendar target = Calendar.getInstance();
		target.add(Calendar.DAY_OF_MONTH, days);
		// Both calendars share the time of day, so rounding absorbs an hour gained or lost across
		// daylight saving. Example: with that Wednesday the 1st, the 10th gives cell 12.
		return (int) Math.round((target.getTimeInMillis() - first.getTimeInMillis()) / 86400000.0);
	}

	/** Taps the calendar's cell of the day that many days from today. */
	private static void tapDay(Activity course, int days) throws Exception {
		CalendarView calendar = (CalendarView) course.findViewById(R.id.calendar);
		int cell = cell(days);
		// The grid is read as seven columns and seven equal rows, the top row lying above the six
		// weeks; the tap goes to the cell's centre.
		float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7f;
		// For cell 12: column 5 and week 1, so x is 5.5/7 of the width and y is 2.5/7 of the
		// height.
		float y = (cell / 7 + 1.5f) * calendar.getHeight() / 7f;
		long time = SystemClock.uptimeMillis();
		calendar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		StartApp.settle(1500);
	}

	/** yyyy-MM-dd of the day that many days from today, as the server keeps it. */
	private static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// The same pattern as the calendar's class-day list and the timeline's dates.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The seeded student's class days (days -10, -3, 0, 2 and 5) that fall in the month. */
	private static List<String> classDays(Calendar month) {
		List<String> days = new ArrayList<String>();
		for (int offset : new int[] {-10, -3, 0, 2, 5}) {
			// Compares the yyyy-MM prefix, so a day counts only in its own year and month.
			if (day(offset).startsWith(new SimpleDateFormat("yyyy-MM").format(month.getTime()))) {
				days.add(day(offset));
			}
		}
		return days;
	}

	/** The rows of the server's table whose keys hold the values (pairs of key and value). */
	private static int count(String table, Object... match) throws Exception {
		int count = 0;
		JSONArray rows = Backend.state().getJSONArray(table);
		for (int i = 0; i < rows.length(); i++) {
			boolean all = true;
			for (int k = 0; k < match.length; k += 2) {
				// Both sides are compared as strings, so int 3 matches a stored 3 or "3". A row
				// without the key gives an empty string and does not match.
				all &= String.valueOf(match[k + 1]).equals(rows.getJSONObject(i).optString((String) match[k]));
			}
			count += all ? 1 : 0;
		}
		return count;
	}

	private static JSONObject only(String table, String key, int value) throws Exception {
		JSONObject found = null;
		JSONArray rows = Backend.state().getJSONArray(table);
		for (int i = 0; i < rows.length(); i++) {
			// A row without the key reads as 0 through optInt.
			if (rows.getJSONObject(i).optInt(key) == value) {
				// Fails the test when a second row matches, so exactly one row must match.
				assertNull(found);
				found = rows.getJSONObject(i);
			}
		}
		assertNotNull(found);
		return found;
	}
}
