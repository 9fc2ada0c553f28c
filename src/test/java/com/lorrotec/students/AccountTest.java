/*
 * Runs the student app's account screens end to end under Robolectric. Each test opens activities
 * with StartApp.open, types into and clicks their views, and waits with StartApp.settle for the
 * requests to answer. It then checks the next started activity, the latest toast, the local login
 * row and the server state read through Backend.state(). Backend.reset runs before every test, and
 * the helpers at the end share the steps of checking a started intent, handing a result back and
 * reading users and the stored token.
 */
package com.lorrotec.students;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.activity.AboutActivity;
import com.lorrotec.students.activity.FindPwdActivity;
import com.lorrotec.students.activity.IntroduceDetailActivity;
import com.lorrotec.students.activity.LauncheActivity;
import com.lorrotec.students.activity.LoginActivity;
import com.lorrotec.students.activity.MainActivity;
import com.lorrotec.students.activity.RegisterActivity;
import com.lorrotec.students.activity.ResetPwdActivity;
import com.lorrotec.students.activity.SelectPicPopupActivity;
import com.lorrotec.students.activity.SettingActivity;
import com.lorrotec.students.activity.SuggestActivity;
import com.lorrotec.students.activity.UpdateContactActivity;
import com.lorrotec.students.activity.UpdateNameActivity;
import com.lorrotec.students.activity.UpdatePwdActivity;
import com.lorrotec.students.activity.WoActivity;
import com.lorrotec.students.activity.ZhiShiActivity;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.tools.Utils;

import backend.Backend;
import host.StartApp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's account (log in and out, register, reset or change the password, the profile and its changes, feedback, about, the app's update), each from the screen where a user starts it; then their error paths. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * A number no user of the reset server has: the phone-change tests change to it, and it is
	 * what the registration tests register. user(NEW_PHONE) stays null until a registration or a
	 * change succeeds.
	 */
	private static final String NEW_PHONE = "13912345678";

	/**
	 * Started activities, popups and broadcasts are read off this application's shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		// Called before each test so that users, tokens and suggestions written by one test do not
		// reach the next.
		Backend.reset();
		// A new process: the tab MainActivity first shows is one of the app's statics.
		MainActivity.setCurrentTag(MainActivity.TAB_TAG_ZHISHI);
	}

	@Test
	public void logInFromALockedTab() throws Exception {
		Activity main = StartApp.open(new Intent(app, MainActivity.class));
		// channel4 is the wo tab; with no login stored it starts LoginActivity instead of showing
		// the tab.
		main.findViewById(R.id.channel4).performClick();
		// started() checks the next started intent, and StartApp.open then opens exactly the
		// screen the tab asked for.
		Activity login = StartApp.open(started(LoginActivity.class));
		type(login, R.id.etUserNum, Student.PHONE);
		type(login, R.id.etPassword, Student.PASSWORD);
		// The account and its password go over https alone.
		try (Replies https = Replies.httpsOnly()) {
			login.findViewById(R.id.login_btn).performClick();
			StartApp.settle(1000);
		}
		started(MainActivity.class);
		assertTrue(login.isFinishing());
		// The locally stored token must be a key of the server's tokens map, mapped to user id 1,
		// the account of Student.PHONE.
		assertEquals(1, Backend.state().getJSONObject("tokens").getInt(storedToken()));
	}

	@Test
	public void registerWithAnSmsCode() throws Exception {
		Activity login = StartApp.open(new Intent(app, LoginActivity.class));
		login.findViewById(R.id.ll_goRegister).performClick();
		Activity register = StartApp.open(started(RegisterActivity.class));
		type(register, R.id.etUserNum, NEW_PHONE);
		// Asks the server to send a code to the number typed above, so the number must be typed
		// before this click.
		register.findViewById(R.id.btn_code).performClick();
		StartApp.settle(1000);
		// The code is read from the server's record of what it sent to that number.
		type(register, R.id.etcode, Backend.smsCode(NEW_PHONE));
		type(register, R.id.etPassword, "secret1");
		type(register, R.id.etRPassword, "secret1");
		register.findViewById(R.id.login_btn).performClick();
		StartApp.settle(1000);
		started(LoginActivity.class);
		// The server keeps Utils.encryption of the password, so the expected value goes through
		// the same function.
		assertEquals(Utils.encryption("secret1"), user(NEW_PHONE).getString("password"));
	}

	@Test
	public void resetAForgottenPassword() throws Exception {
		Activity login = StartApp.open(new Intent(app, LoginActivity.class));
		login.findViewById(R.id.ll_goFindpwd).performClick();
		Activity find = StartApp.open(started(FindPwdActivity.class));
		type(find, R.id.etUserNum, "13800138001");
		find.findViewById(R.id.btn_code).performClick();
		StartApp.settle(1000);
		type(find, R.id.etcode, Backend.smsCode("13800138001"));
		find.findViewById(R.id.login_btn).performClick();
		StartApp.settle(1000);
		// The find screen hands ResetPwdActivity a reset token in the extra "token", which the
		// server maps to user id 2, the account of 13800138001.
		Intent resetIntent = started(ResetPwdActivity.class);
		String resetToken = resetIntent.getStringExtra("token");
		assertEquals(2, Backend.state().getJSONObject("resetTokens").getInt(resetToken));
		Activity reset = StartApp.open(resetIntent);
		type(reset, R.id.etPassword, "newpass1");
		type(reset, R.id.etRPassword, "newpass1");
		reset.findViewById(R.id.login_btn).performClick();
		StartApp.settle(1000);
		started(LoginActivity.class);
		assertEquals(Utils.encryption("newpass1"), user("13800138001").getString("password"));
		// The token is removed once used, so it cannot reset the password a second time.
		assertFalse(Backend.state().getJSONObject("resetTokens").has(resetToken));
	}

	@Test
	public void logOutFromTheWoTab() throws Exception {
		WoActivity wo = woTab();
		wo.findViewById(R.id.rl_exit).performClick();
		started(LoginActivity.class);
		// Logging out finishes MainActivity itself, not only the tab inside it.
		assertTrue(MainActivity.instance.isFinishing());
		assertNull(storedToken());
		startAgainLoggedOut();
	}

	@Test
	public void seeMyProfileOnTheWoTab() throws Exception {
		WoActivity wo = woTab();
		assertEquals("张小明", text(wo, R.id.tv_nicheng));
		assertEquals(Student.PHONE, text(wo, R.id.tv_zhanghao));
		assertEquals(Student.PHONE, text(wo, R.id.tv_lianxi));
		assertEquals("深圳鹏程驾校/王建国", text(wo, R.id.tv_jiaolian));
		assertEquals("科目二(2/5)", text(wo, R.id.tv_xuexi));
		assertEquals("科目二(待确认)", text(wo, R.id.tv_kaoshi));
		assertEquals("4", text(wo, R.id.tv_message));
		assertEquals(View.VISIBLE, wo.findViewById(R.id.tv_message).getVisibility());
	}

	@Test
	public void changeMyAvatarWithTheCamera() throws Exception {
		WoActivity wo = woTab();
		ShadowActivity.IntentForResult pick = clickForResult(wo, R.id.iv_avatar);
		// 12 is the request code the wo tab starts the picture popup with; its result comes back
		// with this same intent.
		assertEquals(12, pick.requestCode);
		Activity popup = StartApp.open(pick.intent);
		ShadowActivity.IntentForResult camera = clickForResult(popup, R.id.btn_shoot_photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The faked camera reply is a 40 x 30 blue bitmap in the "data" extra, the thumbnail form
		// of an ACTION_IMAGE_CAPTURE result that has no output URI.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		shadowOf(popup).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// handBack lets the wo tab act on the popup's result; the two-second wait covers the
		// upload and the picture coming back.
		handBack(popup, wo, pick);
		StartApp.settle(2000);
		assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("avatar_1_1.jpg", user(Student.PHONE).getString("avatar"));
		// The avatar shown is the uploaded photo as the server hands it back, cut to a 30 x 30 circle.
		Bitmap shown = ((BitmapDrawable) ((ImageView) wo.findViewById(R.id.iv_avatar)).getDrawable()).getBitmap();
		// 30 is the shorter side of the 40 x 30 photo, so the circle's width shows the cut was
		// made.
		assertEquals(30, shown.getWidth());
	}

	@Test
	public void changeMyNickname() throws Exception {
		WoActivity wo = woTab();
		// rl_username starts the nickname screen for a result, and that result is what updates the
		// tab.
		ShadowActivity.IntentForResult edit = clickForResult(wo, R.id.rl_username);
		Activity name = StartApp.open(edit.intent);
		type(name, R.id.etusername, "小明同学");
		name.findViewById(R.id.tv_save).performClick();
		StartApp.settle(1000);
		// The result is handed back only after the save has settled, so the tab receives the name
		// the server took.
		handBack(name, wo, edit);
		assertEquals("小明同学", text(wo, R.id.tv_nicheng));
		assertEquals("小明同学", user(Student.PHONE).getString("nickname"));
	}

	@Test
	public void changeMyPhoneNumber() throws Exception {
		WoActivity wo = woTab();
		changePhone(wo, clickForResult(wo, R.id.rl_contact));
		assertEquals(NEW_PHONE, text(wo, R.id.tv_lianxi));
		// The number changes in place: the same user id 1 now holds NEW_PHONE.
		assertEquals(1, user(NEW_PHONE).getInt("user_id"));
	}

	/** Changes the phone with its SMS code on the contact screen that the given one asked for, and hands the result back. */
	private static void changePhone(Activity from, ShadowActivity.IntentForResult edit) throws Exception {
		Activity contact = StartApp.open(edit.intent);
		// The contact screen shows the current number from the intent that started it.
		assertEquals(Student.PHONE, text(contact, R.id.etUserNum));
		type(contact, R.id.etNewPhone, NEW_PHONE);
		contact.findViewById(R.id.btn_code).performClick();
		StartApp.settle(1000);
		type(contact, R.id.etcode, Backend.smsCode(NEW_PHONE));
		type(contact, R.id.etPassword, Student.PASSWORD);
		contact.findViewById(R.id.update_btn).performClick();
		StartApp.settle(1000);
		// handBack asserts that the contact screen finished, which it does only after a successful
		// change.
		handBack(contact, from, edit);
	}

	@Test
	public void changeMyPasswordThenLogInWithIt() throws Exception {
		WoActivity wo = woTab();
		wo.findViewById(R.id.rl_resetpwd).performClick();
		Activity change = StartApp.open(started(UpdatePwdActivity.class));
		change.findViewById(R.id.btn_code).performClick();
		StartApp.settle(1000);
		type(change, R.id.etcode, Backend.smsCode(Student.PHONE));
		type(change, R.id.etOldPassword, Student.PASSWORD);
		type(change, R.id.etNewPassword, "newpass2");
		type(change, R.id.etRPassword, "newpass2");
		change.findViewById(R.id.update_btn).performClick();
		StartApp.settle(1000);
		assertEquals(Utils.encryption("newpass2"), user(Student.PHONE).getString("password"));
		// A successful change logs the student out: the stored token is gone and the wo tab
		// finishes.
		assertNull(storedToken());
		// Because the token is gone, the login below must log in with what the screen was filled
		// with.
		assertTrue(wo.isFinishing());
		// The login screen comes filled in with the number and the new password.
		Activity login = StartApp.open(started(LoginActivity.class));
		login.findViewById(R.id.login_btn).performClick();
		StartApp.settle(1000);
		started(MainActivity.class);
		// A token exists again, so the new password was accepted by the server.
		assertNotNull(storedToken());
	}

	@Test
	public void sendFeedback() throws Exception {
		WoActivity wo = woTab();
		wo.findViewById(R.id.rl_fkyj).performClick();
		Activity suggest = StartApp.open(started(SuggestActivity.class));
		type(suggest, R.id.et_suggest_content, "希望增加夜间练车的预约");
		suggest.findViewById(R.id.btn_commit_suggest).performClick();
		StartApp.settle(1000);
		assertTrue(suggest.isFinishing());
		// Index 0 is the only suggestion, since the reset state starts with none (the empty-fields
		// test counts 0).
		JSONObject suggestion = Backend.state().getJSONArray("suggestions").getJSONObject(0);
		assertEquals(1, suggestion.getInt("user_id"));
		assertEquals("希望增加夜间练车的预约", suggestion.getString("suggest_content"));
		assertEquals(Student.PHONE, suggestion.getString("telephone"));
		// The client version sent is 1.0, the same version the about screen shows.
		assertEquals("1.0", suggestion.getString("client_version"));
	}

	@Test
	public void aboutTheAppItsIntroductionAndTheHotline() throws Exception {
		WoActivity wo = woTab();
		wo.findViewById(R.id.rl_about).performClick();
		Activity about;
		// The about page's request also runs inside httpsOnly, so its data must come over https.
		try (Replies https = Replies.httpsOnly()) {
			about = StartApp.open(started(AboutActivity.class));
			StartApp.settle(1000);
		}
		assertEquals("0755-86668888", text(about, R.id.tv_about_phonenumber));
		assertEquals("当前版本 1.0", text(about, R.id.tv_about_version));
		about.findViewById(R.id.tv_about_phonenumber).performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial URI drops the dash: 0755-86668888 becomes tel:075586668888.
		assertEquals("tel:075586668888", dial.getDataString());
		about.findViewById(R.id.tv_aboutintroduce).performClick();
		Activity introduce = StartApp.open(started(IntroduceDetailActivity.class));
		assertEquals("功能介绍", text(introduce, R.id.tv_message_title));
		assertTrue(text(introduce, R.id.tv_message_content).startsWith("学员端 1.0 功能介绍："));
	}

	@Test
	public void updateTheApp() throws Exception {
		// External storage is reported as mounted before the update download starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StartApp.open(new Intent(app, MainActivity.class));
		StartApp.settle(1000);
		// Opening MainActivity and waiting lets the update check show its popup, which is the
		// latest popup window.
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		assertTrue(text(popup, R.id.update_content).startsWith("1. 新增学车进程"));
		// On a device an exception no thread catches ends the app: the download thread's must not.
		final Throwable[] crash = new Throwable[1];
		// The previous handler is kept and put back in finally, so a failing click cannot leave
		// this one in place for later tests.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		try {
			popup.findViewById(R.id.btn_update_sure).performClick();
			StartApp.settle(2000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertNull(crash[0]);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data is the downloaded file on disk.
		File apk = new File(install.getData().getPath());
		assertEquals("students-1.1.apk", apk.getName());
		try (ZipFile zip = new ZipFile(apk)) {
			// The package's assets/version.txt must read versionName=1.1, so the file is the
			// complete package the server offered.
			assertEquals("versionName=1.1\n", new String(zip.getInputStream(zip.getEntry("assets/version.txt")).readAllBytes(), StandardCharsets.UTF_8));
		}
		// The update popup closes once the download has been handed to the installer.
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	/** The wrong password of a login and of the old password in a change, both refused by the server. */
	@Test
	public void wrongPasswordsAreRefused() throws Exception {
		Activity login = StartApp.open(new Intent(app, LoginActivity.class));
		type(login, R.id.etUserNum, Student.PHONE);
		// A password the server refuses for this account.
		type(login, R.id.etPassword, "xueche124");
		login.findViewById(R.id.login_btn).performClick();
		StartApp.settle(1000);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// No activity started: the student stays on the login screen.
		assertNull(shadowOf(app).getNextStartedActivity());
		// No token was stored, so nobody is logged in.
		assertNull(storedToken());

		// The password screen is opened directly, so a login is stored first, as woTab does.
		Student.store(Student.PHONE, Student.PASSWORD);
		Activity change = StartApp.open(new Intent(app, UpdatePwdActivity.class).putExtra("cellPhone", Student.PHONE));
		change.findViewById(R.id.btn_code).performClick();
		StartApp.settle(1000);
		fillPasswordChange(change, Backend.smsCode(Student.PHONE), "xueche124", "newpass2", "newpass2");
		StartApp.settle(1000);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		// The refused change leaves the server's password as it was.
		assertEquals(Utils.encryption(Student.PASSWORD), user(Student.PHONE).getString("password"));
		// The password screen stays open after a refusal.
		assertFalse(change.isFinishing());
	}

	/** A wrong SMS code, and one never sent, are refused by the server; an empty one by the screen. */
	@Test
	public void smsCodesMustBeTheOneSent() throws Exception {
		Activity register = StartApp.open(new Intent(app, RegisterActivity.class));
		type(register, R.id.etUserNum, NEW_PHONE);
		register.findViewById(R.id.btn_code).performClick();
		StartApp.settle(1000);
		String code = Backend.smsCode(NEW_PHONE);
		// An empty code is refused by the screen before any request, so its toast needs no wait.
		fillRegistration(register, "", "secret1", "secret1");
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// The wrong code is whichever of 000000 and 111111 differs from the one sent, so the test
		// can never send the real code by chance.
		fillRegistration(register, code.equals("000000") ? "111111" : "000000", "secret1", "secret1");
		StartApp.settle(1000);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// The server took no registration, and the screen stays open.
		assertNull(user(NEW_PHONE));
		assertFalse(register.isFinishing());

		Activity find = StartApp.open(new Intent(app, FindPwdActivity.class));
		type(find, R.id.etUserNum, "13800138001");
		// No btn_code click was made for this number, so 123456 was never sent to it.
		type(find, R.id.etcode, "123456");
		find.findViewById(R.id.login_btn).performClick();
		StartApp.settle(1000);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** The fields each screen checks before it sends anything. */
	@Test
	public void emptyFieldsAreCheckedByTheScreens() throws Exception {
		Activity login = StartApp.open(new Intent(app, LoginActivity.class));
		// A ten-digit number fails the screen's phone check before the password is looked at.
		type(login, R.id.etUserNum, "1380013800");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.etUserNum, Student.PHONE);
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		// Screens opened directly below need a stored login, as in woTab.
		Student.store(Student.PHONE, Student.PASSWORD);
		Activity name = StartApp.open(new Intent(app, UpdateNameActivity.class));
		name.findViewById(R.id.tv_save).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		Activity suggest = StartApp.open(new Intent(app, SuggestActivity.class).putExtra("cellphone", Student.PHONE));
		suggest.findViewById(R.id.btn_commit_suggest).performClick();
		assertEquals("请填写反馈意见", ShadowToast.getTextOfLatestToast());
		Activity contact = StartApp.open(new Intent(app, UpdateContactActivity.class).putExtra("cellPhone", Student.PHONE));
		type(contact, R.id.etNewPhone, NEW_PHONE);
		contact.findViewById(R.id.update_btn).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		Activity change = StartApp.open(new Intent(app, UpdatePwdActivity.class).putExtra("cellPhone", Student.PHONE));
		fillPasswordChange(change, "123456", "", "newpass2", "newpass2");
		assertEquals("原密码不能为空", ShadowToast.getTextOfLatestToast());
		// The wait gives any request that did go out time to reach the server before the checks
		// that none did.
		StartApp.settle(500);
		assertEquals(0, Backend.state().getJSONArray("suggestions").length());
		// The nickname is still the reset state's, so the empty save sent nothing.
		assertEquals("张小明", user(Student.PHONE).getString("nickname"));
	}

	/** A new password typed twice differently, on each screen that asks for it twice; the old one again. */
	@Test
	public void newPasswordsMustMatch() throws Exception {
		Activity register = StartApp.open(new Intent(app, RegisterActivity.class));
		type(register, R.id.etUserNum, NEW_PHONE);
		// The screen refuses mismatched passwords before anything is sent, so a made-up code is
		// enough here.
		fillRegistration(register, "123456", "secret1", "secret2");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// The token "t" never reaches the server, because the mismatch stops the screen first.
		Activity reset = StartApp.open(new Intent(app, ResetPwdActivity.class).putExtra("token", "t"));
		type(reset, R.id.etPassword, "newpass1");
		type(reset, R.id.etRPassword, "newpass");
		reset.findViewById(R.id.login_btn).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		Student.store(Student.PHONE, Student.PASSWORD);
		Activity change = StartApp.open(new Intent(app, UpdatePwdActivity.class).putExtra("cellPhone", Student.PHONE));
		fillPasswordChange(change, "123456", Student.PASSWORD, "newpass2", "newpass3");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		fillPasswordChange(change, "123456", Student.PASSWORD, Student.PASSWORD, Student.PASSWORD);
		// Even with matching entries, a new password equal to the old one is refused by the
		// screen.
		assertEquals("新密码不可与旧密码一致", ShadowToast.getTextOfLatestToast());
		StartApp.settle(500);
		// Nothing was registered and the password is unchanged, so none of these attempts reached
		// the server.
		assertNull(user(NEW_PHONE));
		assertEquals(Utils.encryption(Student.PASSWORD), user(Student.PHONE).getString("password"));
	}

	/** A login answered with a page that is no JSON: the screen says so, and nobody is logged in. */
	@Test
	public void anUnreadableLoginAnswerLogsNobodyIn() throws Exception {
		Activity login = StartApp.open(new Intent(app, LoginActivity.class));
		type(login, R.id.etUserNum, Student.PHONE);
		type(login, R.id.etPassword, Student.PASSWORD);
		// The click and its wait both sit inside the block, so the login request is made while the
		// unreadable reply is in place.
		try (Replies broken = Replies.unreadable("/trainee/traineeRead/login")) {
			login.findViewById(R.id.login_btn).performClick();
			StartApp.settle(1000);
		}
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		// Nothing was stored, so nobody is logged in.
		assertNull(storedToken());
	}

	/** A password reset the server fails, then one answered with a page that is no JSON: each time the screen says so and stays. */
	@Test
	public void aFailedResetLeavesTheResetScreen() throws Exception {
		Activity reset = StartApp.open(new Intent(app, ResetPwdActivity.class).putExtra("token", "t"));
		type(reset, R.id.etPassword, "newpass1");
		type(reset, R.id.etRPassword, "newpass1");
		// The server first fails the reset; the same filled screen is then submitted again against
		// an unreadable reply.
		try (Replies failing = Replies.failing("/trainee/traineeWrite/resetPassword")) {
			reset.findViewById(R.id.login_btn).performClick();
			StartApp.settle(1000);
		}
		try (Replies broken = Replies.unreadable("/trainee/traineeWrite/resetPassword")) {
			reset.findViewById(R.id.login_btn).performClick();
			StartApp.settle(1000);
		}
		// One toast for each failure; the latest, from the unreadable reply, reads 网络异常.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(reset.isFinishing());
	}

	/** A phone change answered with a page that is no JSON: the screen says so and stays. */
	@Test
	public void anUnreadablePhoneChangeAnswerLeavesTheContactScreen() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		Activity contact = StartApp.open(new Intent(app, UpdateContactActivity.class).putExtra("cellPhone", Student.PHONE));
		type(contact, R.id.etNewPhone, NEW_PHONE);
		type(contact, R.id.etcode, "123456");
		type(contact, R.id.etPassword, Student.PASSWORD);
		try (Replies broken = Replies.unreadable("/trainee/traineeWrite/updateContact")) {
			contact.findViewById(R.id.update_btn).performClick();
			StartApp.settle(1000);
		}
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertFalse(contact.isFinishing());
	}

	/** A password change answered with a page that is no JSON: the screen says so, the student stays logged in. */
	@Test
	public void anUnreadablePasswordChangeAnswerLeavesThePasswordScreen() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		Activity change = StartApp.open(new Intent(app, UpdatePwdActivity.class).putExtra("cellPhone", Student.PHONE));
		try (Replies broken = Replies.unreadable("/trainee/traineeWrite/changePassword")) {
			fillPasswordChange(change, "123456", Student.PASSWORD, "newpass2", "newpass2");
			StartApp.settle(1000);
		}
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
		// The token stays: only a successful change logs the student out.
		assertNotNull(storedToken());
	}

	/** Feedback the server fails to take: the screen says so and keeps the text. */
	@Test
	public void feedbackTheServerCannotTakeStaysOnItsScreen() throws Exception {
		Student.store(Student.PHONE, Student.PASSWORD);
		Activity suggest = StartApp.open(new Intent(app, SuggestActivity.class).putExtra("cellphone", Student.PHONE));
		type(suggest, R.id.et_suggest_content, "希望增加夜间练车的预约");
		try (Replies failing = Replies.failing("/trainee/clientSuggestWrite/submitSuggest")) {
			suggest.findViewById(R.id.btn_commit_suggest).performClick();
			StartApp.settle(1000);
		}
		// A failing submit shows 请求失败, unlike the 网络异常 of an unreadable reply.
		assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
		assertFalse(suggest.isFinishing());
		// The typed feedback is still in the box, so the student can send it again.
		assertEquals("希望增加夜间练车的预约", text(suggest, R.id.et_suggest_content));
	}

	/** Settings: its phone change, handed on to its password entry, and its logout; then the login broadcast's logout. */
	@Test
	public void logOutFromSettingsAndByTheLoginBroadcast() throws Exception {
		WoActivity wo = woTab();
		wo.findViewById(R.id.rl_setting).performClick();
		Activity setting = StartApp.open(started(SettingActivity.class));
		assertEquals(Student.PHONE, text(setting, R.id.tv_lianxi));
		ShadowActivity.IntentForResult contact = clickForResult(setting, R.id.rl_contact);
		// Settings starts the same UpdateContactActivity as the wo tab, so changePhone can drive
		// it.
		assertEquals(UpdateContactActivity.class.getName(), contact.intent.getComponent().getClassName());
		changePhone(setting, contact);
		assertEquals(NEW_PHONE, text(setting, R.id.tv_lianxi));
		setting.findViewById(R.id.rl_resetpwd).performClick();
		// The password screen receives the number already changed, so settings took it from the
		// contact result.
		assertEquals(NEW_PHONE, started(UpdatePwdActivity.class).getStringExtra("cellPhone"));
		setting.findViewById(R.id.rl_exit).performClick();
		started(LoginActivity.class);
		assertTrue(MainActivity.instance.isFinishing());
		// Every open screen is finished by the logout, not just settings.
		assertTrue(wo.isFinishing() && setting.isFinishing());
		assertNull(storedToken());
		startAgainLoggedOut();

		// A login is stored again, this time under NEW_PHONE, with the wo tab as the current one.
		Student.store(NEW_PHONE, Student.PASSWORD);
		MainActivity.setCurrentTag(MainActivity.TAB_TAG_WO);
		// The login action broadcast logs the stored student out, starts the login screen and sets
		// the tab back to the knowledge one.
		app.sendBroadcast(new Intent("com.lorrotec.students.login.action"));
		StartApp.settle(500);
		started(LoginActivity.class);
		assertNull(storedToken());
		assertEquals(MainActivity.TAB_TAG_ZHISHI, MainActivity.currentTag);
	}

	/** The picture picker: a gallery picture is copied for the upload; a cancelled one hands back nothing. */
	@Test
	public void theAvatarPickerTakesAGalleryPicture() throws Exception {
		WoActivity wo = woTab();
		wo.findViewById(R.id.iv_avatar).performClick();
		Activity popup = StartApp.open(started(SelectPicPopupActivity.class));
		ShadowActivity.IntentForResult gallery = clickForResult(popup, R.id.btn_pick_photo);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// A cancelled pick hands nothing back and leaves the popup open.
		shadowOf(popup).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
		assertFalse(popup.isFinishing());
		byte[] picture = "a picture from the gallery".getBytes(StandardCharsets.UTF_8);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The shadow content resolver answers this URI with the picture's bytes.
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
		shadowOf(popup).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertTrue(popup.isFinishing());
		// Result code 1 goes back to the wo tab, and camera.jpg under the SD card's TSF folder
		// holds the picture byte for byte.
		assertEquals(1, shadowOf(popup).getResultCode());
		assertArrayEquals(picture, Files.readAllBytes(new File("/mnt/sdcard/TSF/image/temp/camera.jpg").toPath()));
	}

	/** The app started again in the same process after a logout: it opens on the knowledge tab, and the wo tab asks for a login. */
	private void startAgainLoggedOut() throws Exception {
		Utils.getLoginNumber(); // not the first start: the guide is past
		// Intents started so far are cleared, so the started() check below sees only what this
		// start and click produce.
		shadowOf(app).clearNextStartedActivities();
		// follow gives the activity the launcher leads to, which must be MainActivity.
		MainActivity main = (MainActivity) StartApp.follow(StartApp.open(new Intent(app, LauncheActivity.class)));
		assertTrue(main.getCurrentActivity() instanceof ZhiShiActivity);
		main.findViewById(R.id.channel4).performClick();
		started(LoginActivity.class);
	}

	private WoActivity woTab() throws Exception {
		// A stored login lets the wo tab show the profile instead of starting LoginActivity.
		Student.store(Student.PHONE, Student.PASSWORD);
		MainActivity main = (MainActivity) StartApp.open(new Intent(app, MainActivity.class));
		main.findViewById(R.id.channel4).performClick();
		// The wait lets the tab's profile request answer before its views are read.
		StartApp.settle(1000);
		return (WoActivity) main.getCurrentActivity();
	}

	/** Clicks the view and returns the activity it started for a result. */
	private static ShadowActivity.IntentForResult clickForResult(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// The started-for-result record holds the intent and request code that handBack needs.
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	/** Hands the result the finished screen set back to the one that asked for it. */
	private static void handBack(Activity finished, Activity to, ShadowActivity.IntentForResult request) {
		assertTrue(finished.isFinishing());
		// The finished screen's result code and intent go to the screen that asked, as the system
		// does after finish.
		shadowOf(to).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	private static void fillRegistration(Activity register, String code, String password, String again) {
		type(register, R.id.etcode, code);
		type(register, R.id.etPassword, password);
		type(register, R.id.etRPassword, again);
		register.findViewById(R.id.login_btn).performClick();
	}

	private static void fillPasswordChange(Activity change, String code, String old, String password, String again) {
		type(change, R.id.etcode, code);
		type(change, R.id.etOldPassword, old);
		type(change, R.id.etNewPassword, password);
		type(change, R.id.etRPassword, again);
		change.findViewById(R.id.update_btn).performClick();
	}

	/** The next activity the app started, which must be of the type. */
	private Intent started(Class<? extends Activity> type) {
		Intent next = shadowOf(app).getNextStartedActivity();
		// A null next intent fails here with the expected type's name, not with a
		// NullPointerException on the line below.
		assertNotNull("nothing started, expected " + type.getSimpleName(), next);
		// Only the class name of the started component is compared, not the extras.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		// Reads through the decor view, so the overload that takes a View also serves the update
		// popup.
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The server's user with this phone number, or null. */
	private static JSONObject user(String phone) throws Exception {
		JSONArray users = Backend.state().getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			// The first user with this cellphone is returned.
			if (phone.equals(users.getJSONObject(i).getString("cellphone"))) {
				return users.getJSONObject(i);
			}
		}
		// null when no user has the number, which the tests use to show that a registration never
		// happened.
		return null;
	}

	/** The token kept in student_login, or null when nobody is logged in. */
	private String storedToken() {
		// The cursor's second column is the token, and a null cursor stands for no stored login.
		Cursor cursor = new DatabaseHelper(app).query("student_login");
		return cursor == null ? null : cursor.getString(1);
	}
}
