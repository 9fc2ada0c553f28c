/*
 * Drives the knowledge screens against the server replacement: a section's list, its article
 * detail with previous and next buttons, starring, and pulling the list to reload or page. Replies
 * makes the pagination path answer with an unreadable page for the failure cases, and
 * try-with-resources removes it again. The helpers stand in for what Robolectric does not do by
 * itself: they fire the WebView client's page callbacks and play a finger's touch events. Stars
 * are checked in the server's "stores" list, and toasts through ShadowToast.
 */
package com.lorrotec.students;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.activity.MainActivity;
import com.lorrotec.students.activity.ZhiShiActivity;
import com.lorrotec.students.activity.ZhiShiDetailActivity;
import com.lorrotec.students.activity.ZhiShiListActivity;
import com.lorrotec.students.tools.ZhiShiType;

import backend.Backend;
import host.StartApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Driving-knowledge articles listed by section, read, paged and starred. */
@RunWith(RobolectricTestRunner.class)
public class ZhishiTest {

	/**
	 * Activities started from any screen are read back from this application's shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		Backend.reset();
		// A new process: the tab MainActivity first shows is one of the app's statics.
		MainActivity.setCurrentTag(MainActivity.TAB_TAG_ZHISHI);
	}

	@Test
	public void aSectionFromTheZhishiTabListsItsArticlesOneOpensGoesOnAndIsStarred() throws Exception {
		// The login goes first so that the star request is made as the seeded student, whom
		// stored() looks for as user 1.
		Student.store(Student.PHONE, Student.PASSWORD);
		MainActivity main = (MainActivity) StartApp.open(new Intent(app, MainActivity.class));
		ZhiShiActivity zhishi = (ZhiShiActivity) main.getCurrentActivity();
		zhishi.findViewById(R.id.ll_cp2).performClick();
		ZhiShiListActivity list = (ZhiShiListActivity) StartApp.open(shadowOf(app).getNextStartedActivity());
		// Lets the list request's reply arrive and fill the rows.
		StartApp.settle(1500);
		assertEquals("科目二", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
		ListView rows = list.lvList.getRefreshableView();
		assertEquals("倒车入库要点", rowTitle(rows, 1));
		assertEquals("侧方停车要点", rowTitle(rows, 2));

		ZhiShiDetailActivity detail = open(rows, 1);
		assertTrue(shadowOf(detail.webView).getLastLoadedUrl().endsWith("article_id=3"));
		assertEquals("倒车入库要点", detail.tv_title.getText().toString());

		// The title changes only after the next page's load is reported, hence pageLoaded before
		// the checks.
		detail.findViewById(R.id.ll_zhishi_right_go).performClick();
		pageLoaded(detail);
		assertTrue(shadowOf(detail.webView).getLastLoadedUrl().endsWith("article_id=8"));
		assertEquals("侧方停车要点", detail.tv_title.getText().toString());

		detail.findViewById(R.id.rl_wo).performClick();
		StartApp.settle(1500);
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_star_solid, star(detail));
		assertTrue(stored(8));
	}

	@Test
	public void pagingPastTheLastArticleThenStarringAndUnstarring() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		// C1S1 as SubjectOneActivity opens it; the seeded student starred its first article.
		ZhiShiListActivity list = (ZhiShiListActivity) StartApp.open(
				new Intent(app, ZhiShiListActivity.class).putExtra("type", ZhiShiType.ZHISHI_KEMU1));
		StartApp.settle(1500);
		ListView rows = list.lvList.getRefreshableView();
		assertEquals(4, rows.getCount());
		// Pulling up at the end asks for the next page (there is none), pulling down reloads page 0.
		pull(list.lvList, -400);
		assertEquals(1, list.cur_page);
		assertEquals(4, rows.getCount());
		pull(list.lvList, 400);
		assertEquals(0, list.cur_page);
		assertEquals("记分规则速记", rowTitle(rows, 2));
		assertEquals(4, rows.getCount());

		// Position 2 is the last article here, so the right button only toasts and the loaded URL
		// stays the same.
		ZhiShiDetailActivity detail = open(rows, 2);
		String last = shadowOf(detail.webView).getLastLoadedUrl();
		detail.findViewById(R.id.ll_zhishi_right_go).performClick();
		assertEquals("已经是最后一篇了", ShadowToast.getTextOfLatestToast());
		assertEquals(last, shadowOf(detail.webView).getLastLoadedUrl());

		detail.findViewById(R.id.ll_zhishi_left_go).performClick();
		pageLoaded(detail);
		assertEquals("科目一考试流程", detail.tv_title.getText().toString());
		// The seeded student starred this first article, so its star is solid without a tap.
		assertEquals(R.drawable.icon_star_solid, star(detail));
		detail.findViewById(R.id.ll_zhishi_left_go).performClick();
		assertEquals("已经是第一篇了", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.rl_wo).performClick();
		StartApp.settle(1500);
		assertEquals("已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_star_unsolid, star(detail));
		// Unstarring must remove the server's entry as well, and a second tap must bring it back.
		assertFalse(stored(1));
		detail.findViewById(R.id.rl_wo).performClick();
		StartApp.settle(1500);
		assertEquals(R.drawable.icon_star_solid, star(detail));
		assertTrue(stored(1));
	}

	@Test
	public void aNextPageWhoseReplyCannotBeReadAddsNothingAndIsAskedForAgain() throws Exception {
		ZhiShiListActivity list = kemu1List();
		// The try block closes only after pull has settled, so the broken reply is in place while
		// the next-page request runs.
		try (Replies broken = Replies.unreadable("/trainee/knowledge/paginationListItems")) {
			pull(list.lvList, -400);
		}
		assertEquals(4, list.lvList.getRefreshableView().getCount());
		// After the failed next page, cur_page is back at 0, so a later pull asks for the same
		// page again.
		assertEquals(0, list.cur_page);
	}

	@Test
	public void aPullUpAfterAFirstPageThatFailedLoadsTheFirstPage() throws Exception {
		ZhiShiListActivity list;
		try (Replies broken = Replies.unreadable("/trainee/knowledge/paginationListItems")) {
			list = kemu1List();
		}
		// Pulling up after a failed first load reloads page 0 and does not ask for page 1:
		// cur_page stays 0 and position 1 holds the first article.
		pull(list.lvList, -400);
		assertEquals(0, list.cur_page);
		assertEquals("科目一考试流程", rowTitle(list.lvList.getRefreshableView(), 1));
	}

	/** The articles of subject 1 (C1S1), as SubjectOneActivity opens them, loaded. */
	private ZhiShiListActivity kemu1List() throws Exception {
		ZhiShiListActivity list = (ZhiShiListActivity) StartApp.open(
				new Intent(app, ZhiShiListActivity.class).putExtra("type", ZhiShiType.ZHISHI_KEMU1));
		StartApp.settle(1500);
		return list;
	}

	/** Taps the list's row (position 1 is the first article) and opens the article it starts. */
	private ZhiShiDetailActivity open(ListView rows, int position) throws Exception {
		// getChildAt indexes only the views that exist for visible rows, so the position is taken
		// relative to the first visible one.
		View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
		rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
		ZhiShiDetailActivity detail = (ZhiShiDetailActivity) StartApp.open(shadowOf(app).getNextStartedActivity());
		pageLoaded(detail);
		return detail;
	}

	/** What the WebView tells its client of the page it loads. */
	private static void pageLoaded(ZhiShiDetailActivity detail) throws Exception {
		WebView web = detail.webView;
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Robolectric's WebView calls no client callbacks, so both are fired here with the last
		// loaded URL, as a device would do after loading it.
		client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		StartApp.settle(1500);
	}

	private static String rowTitle(ListView rows, int position) {
		View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
		// Odd positions read the left title view and even ones the right, e.g. position 1 reads
		// tv_titel_left and 2 reads tv_titel_right.
		TextView title = row.findViewById(position % 2 == 1 ? R.id.tv_titel_left : R.id.tv_titel_right);
		return title.getText().toString();
	}

	private static int star(Activity detail) {
		// The drawable's source resource id is compared with icon_star_solid or icon_star_unsolid.
		return shadowOf(((ImageView) detail.findViewById(R.id.iv_right)).getDrawable()).getCreatedFromResId();
	}

	/** A finger pulling the list down (dy > 0) or up, as far as dy pixels. */
	private static void pull(View view, int dy) throws Exception {
		// From the view's centre, eight moves 10 ms apart each go a further dy/8, then the finger
		// lifts at dy; for dy = -400 the moves reach y-50, y-100 … y-400.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 8f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
		StartApp.settle(1500);
	}

	private static boolean stored(int articleId) throws Exception {
		JSONArray stores = Backend.state().getJSONArray("stores");
		for (int i = 0; i < stores.length(); i++) {
			JSONObject store = stores.getJSONObject(i);
			// Only the seeded student's entries with ctype 2 and this cid count.
			if (store.getInt("user_id") == 1 && store.getInt("ctype") == 2 && store.getInt("cid") == articleId) {
				return true;
			}
		}
		return false;
	}
}
