/*
 * Robolectric tests that launch LauncheActivity through StartApp.open and check where startup
 * leads: with no stored login it starts GuideActivity, whose go button starts MainActivity; with a
 * stored login StartApp.follow reaches MainActivity on its knowledge tab, and the server
 * replacement's state then holds a push token.
 */
package com.lorrotec.students;

import android.app.Activity;
import android.content.Intent;

import com.lorrotec.students.activity.GuideActivity;
import com.lorrotec.students.activity.LauncheActivity;
import com.lorrotec.students.activity.MainActivity;
import com.lorrotec.students.activity.ZhiShiActivity;
import com.lorrotec.students.tools.Utils;

import backend.Backend;
import host.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app started at LauncheActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void server() {
		// Resets the server replacement before each test, so the push_token check reads only this
		// test's requests.
		Backend.reset();
		// A new process: the tab MainActivity first shows is one of the app's statics.
		MainActivity.setCurrentTag(MainActivity.TAB_TAG_ZHISHI);
	}

	@Test
	public void firstStartShowsTheGuideThenMain() throws Exception {
		Activity launch = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), LauncheActivity.class));
		Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		// The launcher must finish itself once it starts the guide, or Back would return to it.
		assertTrue(launch.isFinishing());
		Activity guideScreen = StartApp.open(guide);
		guideScreen.findViewById(com.lorrotec.client.R.id.guide_go).performClick();
		Intent main = shadowOf(guideScreen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void startWithAStoredUserOpensTheKnowledgeTabAndRegistersTheDevice() throws Exception {
		Utils.getLoginNumber();
		Student.store(Student.PHONE, Student.PASSWORD);
		// follow settles, then opens every activity started in turn until none is left, so screen
		// is the last one reached.
		Activity screen = StartApp.follow(StartApp.open(new Intent(RuntimeEnvironment.getApplication(), LauncheActivity.class)));
		assertTrue(screen instanceof MainActivity);
		assertTrue(((MainActivity) screen).getCurrentActivity() instanceof ZhiShiActivity);
		assertTrue(Backend.state().toString().contains("push_token"));
	}
}
