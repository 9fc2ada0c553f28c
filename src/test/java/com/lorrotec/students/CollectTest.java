/*
 * Robolectric tests of the student's collection, which star coaches, questions and articles on
 * their own screens or remove stars from CollectionActivity's tabs. Each test then compares the
 * screens' lists and counters with the "stores" entries in Backend.state(). Backend.reset runs
 * before each test, so every test starts from the seeded stars. The helpers open a screen with
 * StartApp.open and call StartApp.settle before anything is read. They follow each click through
 * the intent it started and read list contents from the adapter under any header wrapper.
 */
package com.lorrotec.students;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.activity.CollectExerciseActivity;
import com.lorrotec.students.activity.CollectZhishiActivity;
import com.lorrotec.students.activity.CollectionActivity;
import com.lorrotec.students.activity.ExerciseActivity;
import com.lorrotec.students.activity.GuangChangActivity;
import com.lorrotec.students.activity.JiaoLianActivity;
import com.lorrotec.students.activity.SubjectOneActivity;
import com.lorrotec.students.activity.WoActivity;
import com.lorrotec.students.activity.ZhiShiDetailActivity;
import com.lorrotec.students.activity.ZhiShiListActivity;
import com.lorrotec.students.entity.JiaoLianEntity;
import com.lorrotec.students.entity.ZhiShiListEntity;
import com.lorrotec.students.tools.ZhiShiType;

import backend.Backend;
import host.StartApp;

import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My collections: the starred coaches, questions and articles in CollectionActivity's tabs. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

	/**
	 * Values of the "ctype" field that stored() filters the backend's "stores" entries by.
	 */
	private static final int COACH = 1;
	private static final int ARTICLE = 2;
	private static final int QUESTION = 3;

	/**
	 * Context used to build every intent these tests open.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Resetting before each test keeps stars added or removed in one test out of the next.
	 */
	@Before
	public void server() {
		Backend.reset();
	}

	@Test
	public void starredOnTheirOwnScreensTheyShowInTheirTabsWithTheirCounts() throws Exception {
		// the seeded student starred the coach 陈志强 (2), the subject-1 question 2 and the article 1
		Student.store(Student.PHONE, Student.PASSWORD);
		// The seed already holds coach 2, so starring coach 1 here makes stored(COACH) equal [1,
		// 2].
		Activity coach = open(new Intent(app, JiaoLianActivity.class).putExtra("master_id", "1"));
		click(coach, R.id.rl_wo);
		// Subject 4's ordered practice; iv_right stars the question it shows, which the assertions
		// below prove is question 101.
		Activity exercise = open(new Intent(app, SubjectOneActivity.class).putExtra("TYPE", 4), R.id.rl_order);
		click(exercise, R.id.iv_right);
		ZhiShiListActivity list = (ZhiShiListActivity) open(new Intent(app, ZhiShiListActivity.class)
				.putExtra("type", ZhiShiType.ZHISHI_KEMU2));
		// Position 1 and child 1 are used because position 0 of the pull-to-refresh list is its
		// header, so this is the first article row.
		ListView articles = list.lvList.getRefreshableView();
		articles.performItemClick(articles.getChildAt(1), 1, 0);
		Activity article = open(shadowOf(list).getNextStartedActivity());
		assertTrue(article instanceof ZhiShiDetailActivity);
		click(article, R.id.rl_wo);
		// stored() sorts ascending, so the seeded id and the new one compare in a fixed order
		// whichever was added first.
		assertEquals(Arrays.asList(1, 2), stored(COACH));
		assertEquals(Arrays.asList(2, 101), stored(QUESTION));
		assertEquals(Arrays.asList(1, 3), stored(ARTICLE));

		// The inner open shows WoActivity; the outer one clicks rl_collection there and returns
		// the screen that click started.
		TabActivity collection = (TabActivity) open(open(new Intent(app, WoActivity.class)), R.id.rl_collection);
		assertTrue(collection instanceof CollectionActivity);
		assertEquals("我的收藏", text(collection, R.id.tv_title));
		// Each counter reads 2: one seeded star plus the one added above for each kind.
		assertEquals("2", text(collection, R.id.textview_master_number));
		assertEquals("2", text(collection, R.id.textview_exercise_number));
		assertEquals("2", text(collection, R.id.textview_zhishi_number));

		// The coach tab is the one shown when the collection opens, so no tab click is needed.
		GuangChangActivity coaches = (GuangChangActivity) collection.getCurrentActivity();
		assertEquals(Arrays.asList("王建国", "陈志强"), coaches(coaches));

		Activity questions = tab(collection, R.id.layout_message_school);
		assertTrue(questions instanceof CollectExerciseActivity);
		// Question 2 counts under subject 1 and question 101, starred from subject 4, counts under
		// subject 4.
		assertEquals("1", text(questions, R.id.tv_kemu1_number));
		assertEquals("1", text(questions, R.id.tv_kemu4_number));
		Activity starred = open(questions, R.id.rl_kemu4);
		assertTrue(starred instanceof ExerciseActivity);
		assertEquals("收藏的习题", text(starred, R.id.tv_title));
		assertEquals("第1题/共1题", text(starred, R.id.number));
		// The shown question is identified by comparing its text with question 101's content in
		// the server state.
		assertEquals(question(101).getString("content"), text(starred, R.id.pro_text));

		Activity zhishi = tab(collection, R.id.layout_message_system);
		assertTrue(zhishi instanceof CollectZhishiActivity);
		assertEquals(Arrays.asList("倒车入库要点", "科目一考试流程"), articles(zhishi));
	}

	@Test
	public void removingAStarInEachTabTakesItAwayOnTheServerAndTheCountsFollow() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		// Without the stars added in the first test, the seeded student has one starred coach.
		TabActivity collection = (TabActivity) open(new Intent(app, CollectionActivity.class));
		assertEquals("1", text(collection, R.id.textview_master_number));

		Activity coaches = collection.getCurrentActivity();
		// row() skips the header, so index 0 is the first coach; its iv_collection removes the
		// star.
		row(coaches, R.id.lvList, 0).findViewById(R.id.iv_collection).performClick();
		StartApp.settle(1500);
		assertEquals(Arrays.asList(), stored(COACH));
		assertEquals(Arrays.asList(), coaches(coaches));
		// The collection's bar counter follows a removal made inside a tab, not only on reopening.
		assertEquals("0", text(collection, R.id.textview_master_number));

		Activity questions = tab(collection, R.id.layout_message_school);
		// rl_kemu1 opens the starred subject 1 question, which the next line proves is question 2.
		Activity starred = open(questions, R.id.rl_kemu1);
		assertEquals(question(2).getString("content"), text(starred, R.id.pro_text));
		click(starred, R.id.iv_right);
		assertEquals("已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(), stored(QUESTION));
		// The subject count in the tab and the total on the bar both drop to zero.
		assertEquals("0", text(questions, R.id.tv_kemu1_number));
		assertEquals("0", text(collection, R.id.textview_exercise_number));

		Activity zhishi = tab(collection, R.id.layout_message_system);
		row(zhishi, R.id.zhishilist, 0).findViewById(R.id.iv_collect).performClick();
		StartApp.settle(1500);
		assertEquals(Arrays.asList(), stored(ARTICLE));
		assertEquals(Arrays.asList(), articles(zhishi));
		// With no starred articles left the tab shows its ll_null view.
		assertEquals(View.VISIBLE, zhishi.findViewById(R.id.ll_null).getVisibility());
		assertEquals("0", text(collection, R.id.textview_zhishi_number));
	}

	@Test
	public void aCoachOrAnArticleUnstarredOnItsOwnScreenLeavesItsTab() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		TabActivity collection = (TabActivity) open(new Intent(app, CollectionActivity.class));
		Activity coaches = collection.getCurrentActivity();
		ListView list = (ListView) coaches.findViewById(android.R.id.list);
		// Position 1 again, because the header takes position 0; the click starts the coach's own
		// screen.
		list.performItemClick(row(coaches, R.id.lvList, 0), 1, 0);
		Intent request = shadowOf(coaches).getNextStartedActivity();
		Activity coach = open(request);
		assertEquals("陈志强", text(coach, R.id.tv_jname));
		// rl_wo toggles the star, so on an already starred coach it removes it.
		click(coach, R.id.rl_wo);
		click(coach, R.id.rl_return);
		// Robolectric does not deliver results between activities, so the test hands the coach
		// screen's result code back to the list.
		shadowOf(coaches).receiveResult(request, shadowOf(coach).getResultCode(), null);
		StartApp.settle(500);
		assertEquals(Arrays.asList(), coaches(coaches));
		assertEquals(Arrays.asList(), stored(COACH));
		assertEquals("0", text(collection, R.id.textview_master_number));

		Activity zhishi = tab(collection, R.id.layout_message_system);
		list = (ListView) zhishi.findViewById(android.R.id.list);
		list.performItemClick(row(zhishi, R.id.zhishilist, 0), 1, 0);
		request = shadowOf(zhishi).getNextStartedActivity();
		Activity article = open(request);
		assertTrue(article instanceof ZhiShiDetailActivity);
		click(article, R.id.rl_wo);
		assertEquals("已取消", ShadowToast.getTextOfLatestToast());
		// The bar counter drops as soon as the star is removed, before the article screen is left.
		assertEquals("0", text(collection, R.id.textview_zhishi_number));
		click(article, R.id.rl_return);
		// The article screen also returns a result intent, so it is passed back along with the
		// code.
		shadowOf(zhishi).receiveResult(request, shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());
		StartApp.settle(1500);
		assertEquals(Arrays.asList(), articles(zhishi));
		assertEquals(Arrays.asList(), stored(ARTICLE));
	}

	@Test
	public void theStarredCoachesAreSearchedByName() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		// Starring coach 4 gives this student two starred coaches, 赵丽 and the seeded 陈志强.
		Activity coach = open(new Intent(app, JiaoLianActivity.class).putExtra("master_id", "4"));
		click(coach, R.id.rl_wo);
		TabActivity collection = (TabActivity) open(new Intent(app, CollectionActivity.class));
		Activity coaches = collection.getCurrentActivity();
		assertEquals(Arrays.asList("赵丽", "陈志强"), coaches(coaches));
		CoachTest.search(coaches, "陈志强");
		assertEquals(Arrays.asList("陈志强"), coaches(coaches));
		// 王建国 is a coach, but not a starred one
		CoachTest.search(coaches, "王建国");
		assertEquals(Arrays.asList(), coaches(coaches));
		// A search that matches no starred coach empties the list and shows ll_null.
		assertEquals(View.VISIBLE, coaches.findViewById(R.id.ll_null).getVisibility());
	}

	@Test
	public void theArticleTabShowsTenAndPullingUpBringsTheRest() throws Exception {
		// this student starred all eleven articles, the 11th last
		Student.store("13800138002", Student.PASSWORD);
		// The counter shows all eleven while the tab's first load holds only ten, so the list
		// loads in pages of ten.
		TabActivity collection = (TabActivity) open(new Intent(app, CollectionActivity.class));
		assertEquals("11", text(collection, R.id.textview_zhishi_number));
		CollectZhishiActivity zhishi = (CollectZhishiActivity) tab(collection, R.id.layout_message_system);
		List<String> titles = articles(zhishi);
		assertEquals(10, titles.size());
		assertEquals("驾照换证须知", titles.get(0));
		// A pull with false loads the next page and appends it, giving 10 + 1 = 11 titles.
		CoachTest.pull(zhishi.findViewById(R.id.zhishilist), false);
		assertEquals(2, zhishi.cur_page);
		titles = articles(zhishi);
		assertEquals(11, titles.size());
		assertEquals("科目一考试流程", titles.get(10));
		// A pull with true goes back to page 1 and replaces the list, giving 10 titles again.
		CoachTest.pull(zhishi.findViewById(R.id.zhishilist), true);
		assertEquals(1, zhishi.cur_page);
		titles = articles(zhishi);
		assertEquals(10, titles.size());
		// the second row's star removes the second article
		assertEquals("夜间行车技巧", titles.get(1));
		row(zhishi, R.id.zhishilist, 1).findViewById(R.id.iv_collect).performClick();
		StartApp.settle(1500);
		// After removing the second row, 高速公路驾驶 moves up from third to second.
		assertEquals(Arrays.asList("驾照换证须知", "高速公路驾驶"), articles(zhishi).subList(0, 2));
		assertEquals("10", text(collection, R.id.textview_zhishi_number));
	}

	@Test
	public void theArticleTabLoadsAfterAFailedFirstLoadAndOnRecreation() throws Exception {
		Student.store("13800138002", Student.PASSWORD);
		ActivityController<CollectZhishiActivity> screen;
		// The article list's reply is unreadable only while this block is open, so only the first
		// load fails.
		try (Replies broken = Replies.unreadable("/trainee/store/listStore")) {
			screen = Robolectric.buildActivity(CollectZhishiActivity.class).setup();
			StartApp.settle(1500);
		}
		// The failed load leaves the list empty rather than failing the screen.
		assertEquals(Arrays.asList(), articles(screen.get()));
		// a pull either way first brings the first page
		CoachTest.pull(screen.get().findViewById(R.id.zhishilist), false);
		assertEquals(1, screen.get().cur_page);
		assertEquals(10, articles(screen.get()).size());
		// A second pull up moves to page 2 before the recreation.
		CoachTest.pull(screen.get().findViewById(R.id.zhishilist), false);
		// recreated on the second page, the tab shows that page again
		screen.recreate();
		StartApp.settle(1500);
		// After recreate, cur_page is kept at 2 and only page 2's one article is shown, not pages
		// 1 and 2 together.
		assertEquals(2, screen.get().cur_page);
		assertEquals(Arrays.asList("科目一考试流程"), articles(screen.get()));
	}

	// ---- helpers

	/** The screen the intent opens, loaded. */
	private static Activity open(Intent intent) throws Exception {
		// The loaded screen is returned only after settling, so callers read views filled from the
		// server's replies.
		Activity screen = StartApp.open(intent);
		StartApp.settle(1500);
		return screen;
	}

	/** The screen that opens from the view of the screen the intent opens. */
	private static Activity open(Intent intent, int view) throws Exception {
		// No settle comes between opening and clicking; the overload below settles after the
		// click.
		return open(StartApp.open(intent), view);
	}

	/** The screen a click on the view starts, loaded. */
	private static Activity open(Activity from, int view) throws Exception {
		// The click has to start an activity, because the started intent is what gets opened next.
		from.findViewById(view).performClick();
		StartApp.settle(500);
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** The tab a button of the collection's bar shows. */
	private static Activity tab(TabActivity collection, int button) throws Exception {
		// Clicking a bar button switches the tab, and getCurrentActivity then returns that tab's
		// activity.
		collection.findViewById(button).performClick();
		StartApp.settle(1500);
		return collection.getCurrentActivity();
	}

	private static void click(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		StartApp.settle(1500);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The row of the pull-to-refresh list at the index (its header is row 0 of the list). */
	private static View row(Activity screen, int pullList, int index) {
		ListView list = (ListView) screen.findViewById(pullList).findViewById(android.R.id.list);
		// getChildAt counts from the first visible row and the header is position 0, so index 1
		// with the list at the top gives child 2.
		return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
	}

	private static List<Object> items(Activity screen, int pullList) {
		ListAdapter adapter = ((ListView) screen.findViewById(pullList).findViewById(android.R.id.list)).getAdapter();
		// Unwrapping drops the header from the items, so index 0 is the first real entry.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<Object> items = new ArrayList<Object>();
		// A list without an adapter yields an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i));
		}
		return items;
	}

	private static List<String> coaches(Activity coaches) {
		List<String> names = new ArrayList<String>();
		for (Object coach : items(coaches, R.id.lvList)) {
			names.add(((JiaoLianEntity) coach).getMaster_name());
		}
		return names;
	}

	private static List<String> articles(Activity zhishi) {
		List<String> titles = new ArrayList<String>();
		for (Object article : items(zhishi, R.id.zhishilist)) {
			titles.add(((ZhiShiListEntity) article).getTitle());
		}
		return titles;
	}

	/** The ids the seeded student (1) starred of the kind, in ascending order. */
	private static List<Integer> stored(int ctype) throws Exception {
		JSONArray stores = Backend.state().getJSONArray("stores");
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < stores.length(); i++) {
			JSONObject store = stores.getJSONObject(i);
			if (store.getInt("user_id") == 1 && store.getInt("ctype") == ctype) {
				ids.add(store.getInt("cid"));
			}
		}
		// Sorting with a null comparator uses Integer's natural order.
		ids.sort(null);
		return ids;
	}

	/**
	 * Fails the test with an AssertionError when the server state has no question of that id.
	 */
	private static JSONObject question(int id) throws Exception {
		JSONArray questions = Backend.state().getJSONArray("questions");
		for (int i = 0; i < questions.length(); i++) {
			if (questions.getJSONObject(i).getInt("question_id") == id) {
				return questions.getJSONObject(i);
			}
		}
		throw new AssertionError("no question " + id);
	}
}
