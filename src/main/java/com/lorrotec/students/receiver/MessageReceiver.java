/*
 * Receives callbacks from the Tencent push SDK. The click, shown, registration and tag callbacks
 * only toast, log or rebroadcast, while onTextMessage does the real work. For a pass-through
 * message it loads the locally saved user and sends the user to LoginActivity when no account or
 * token is stored. Otherwise it parses the message content as JSON whose "t" field picks a
 * notification entity and a target activity. If the app is in the foreground that activity starts
 * at once; otherwise a status-bar notification with a PendingIntent to it is posted.
 */
package com.lorrotec.students.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.lorrotec.client.R;
import com.lorrotec.students.TSFApplication;
import com.lorrotec.students.activity.LoginActivity;
import com.lorrotec.students.activity.OrderedActivity;
import com.lorrotec.students.activity.PushClassActivity;
import com.lorrotec.students.activity.PushCommentActivity;
import com.lorrotec.students.activity.PushCourseActivity;
import com.lorrotec.students.activity.PushCourseStartActivity;
import com.lorrotec.students.activity.PushExamActivity;
import com.lorrotec.students.activity.TestPushActivity;
import com.lorrotec.students.entity.LoginUserEntity;
import com.lorrotec.students.notify.CourseEndEntity;
import com.lorrotec.students.notify.CourseStartEntity;
import com.lorrotec.students.notify.OrderNotifyEntity;
import com.lorrotec.students.notify.PushClassEntity;
import com.lorrotec.students.notify.PushCourseEntity;
import com.lorrotec.students.notify.PushExamEntity;
import com.lorrotec.students.notify.TestPushEntity;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.tools.MessageNotifyType;
import com.lorrotec.students.tools.Utils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
	public static final String LogTag = "PushReceiver";
	/**
	 * One shared intent instance; it carries no extras and is rebroadcast for every
	 * notification-shown callback.
	 */
	private Intent intent = new Intent("com.lorrotec.students.PUSH");
	/**
	 * Reassigned on every onTextMessage call from a fresh DatabaseHelper and UserServiceImpl.
	 */
	private DatabaseHelper helper;
	public UserService userService;
	public LoginUserEntity userEntity;
	public int i = 0;

	private void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 通知被打开 回调
	 */
	@Override
	public void onNotifactionClickedResult(Context context,XGPushClickedResult message) {
		// Returns silently when either argument is null, so nothing is toasted or logged.
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Any action type other than 0 or 2 leaves text empty, so the final log line carries no
		// message.
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击时回调
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2L) {
			// 通知被清除时回调
			text = "通知被清除 :" + message;
		}
		// The toast fires for every action type, including a cleared notification, not only for
		// clicks.
		show(context, "广播接收到通知被点击:" + message.toString());

		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// Custom content is parsed as a JSON object and its "key" entry is only logged; malformed
		// JSON is printed and ignored, so the callback still reaches the final log.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(LogTag, text);
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		// Each shown notification sends one broadcast of the shared intent above.
		context.sendBroadcast(intent);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Error code 0 counts as success; any other code is appended to the logged failure text.
		if (errorCode == 0) {
			text = message + "注册成功";
			message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d(LogTag, text);

	}

	/**
	 * Tag set and delete results are only logged, with the tag name quoted and the error code
	 * added on failure.
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);

	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String title = message.getTitle();
		String content = message.getContent();
		NotificationManager nm = TSFApplication.getInstance().getNotificationManager();
		// 创建一个Notification
		Notification mNotify = new Notification(R.drawable.ic_launcher,title, System.currentTimeMillis());
		mNotify.flags = Notification.FLAG_AUTO_CANCEL; // 点开通知后在通知栏里取消掉该通知
		mNotify.defaults = Notification.DEFAULT_SOUND; // 声音默认
		helper = new DatabaseHelper(context);
		userService = new UserServiceImpl();
		// The saved user decides the path: a stored account with a token gets the push handled,
		// anything less goes to the login screen.
		userEntity = userService.getLocalUser(helper);
		if (userEntity != null && userEntity.getAccount() != null) {
			// A stored account without a token discards the push and opens LoginActivity; NEW_TASK
			// is needed because the context is not an activity.
			if (userEntity.getToken() == null) {
				Intent it = new Intent(context, LoginActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			} else {
				try {
					// The content body is the JSON payload; invalid JSON or a wrongly typed field
					// throws JSONException, caught below, and then no activity or notification
					// appears.
					JSONObject obj = new JSONObject(content);
					// A message with no "t" field, or with a t that matches none of the type
					// constants below, is dropped silently.
					if (!obj.isNull("t")) {
						int type = obj.getInt("t");
						// Each branch follows one pattern: build the entity from obj, pack extras
						// for the target activity, then either start it now or post a notification
						// whose request code and notification id both equal the type.
						if (type == MessageNotifyType.PUSHEXAM) {
							Intent it = new Intent(context,PushExamActivity.class);
							PushExamEntity entity = new PushExamEntity(obj);
							// Score, result and schedule id are copied out as separate extras
							// besides the whole entity.
							it.putExtra("exam_score", String.valueOf(entity.getExam_score()));
							it.putExtra("result", entity.getResult());
							it.putExtra("schedule_id", entity.getSchedule_id());
							it.putExtra("entity", entity);
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							// A foreground app gets the screen immediately; otherwise the user
							// sees a status-bar entry and opens the activity by tapping it.
							if (Utils.isRunningForeground(context)) {
								context.startActivity(it);
							} else {
								// With the type as request code and FLAG_UPDATE_CURRENT, a second
								// exam push updates the extras of the existing pending intent, and
								// notify with the same id replaces the earlier entry.
								PendingIntent pendingIntent = PendingIntent.getActivity(context, MessageNotifyType.PUSHEXAM,it,PendingIntent.FLAG_UPDATE_CURRENT);
								mNotify.setLatestEventInfo(context, "考试结果通知",entity.getResult(), pendingIntent);
								nm.notify(MessageNotifyType.PUSHEXAM, mNotify);
							}
						}
						if (type == MessageNotifyType.TESTPUSH) {
							Intent it = new Intent(context, TestPushActivity.class);
							TestPushEntity entity = new TestPushEntity(obj);
							// Money is sent as a string: a JSON amount of 150 is held as the
							// double 150.0, so the extra is "150.0" and the notification text
							// shows 150.0 too.
							it.putExtra("money", String.valueOf(entity.getMoney()));
							it.putExtra("master_name", entity.getMaster_name());
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							if (Utils.isRunningForeground(context)) {
								context.startActivity(it);
							} else {
								PendingIntent pendingIntent = PendingIntent.getActivity(context, MessageNotifyType.TESTPUSH,it,PendingIntent.FLAG_UPDATE_CURRENT);
								mNotify.setLatestEventInfo(context, "催费通知","教练"+entity.getMaster_name()+"通知您缴纳补考费用"+entity.getMoney()+"元", pendingIntent);
								nm.notify(MessageNotifyType.TESTPUSH, mNotify);
							}
						}
						if (type == MessageNotifyType.ORDERED) {
							Intent it = new Intent(context,OrderedActivity.class);
							// The parsed entity only supplies the master name for the notification
							// text; OrderedActivity receives no extras.
							OrderNotifyEntity entity = new OrderNotifyEntity(obj);
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
							if (Utils.isRunningForeground(context)) {
								context.startActivity(it);
							} else {
								PendingIntent pendingIntent = PendingIntent.getActivity(context, MessageNotifyType.ORDERED,it,PendingIntent.FLAG_UPDATE_CURRENT);
								mNotify.setLatestEventInfo(context, "预约通知","教练"+entity.getMaster_name()+ "预约成功", pendingIntent);
								nm.notify(MessageNotifyType.ORDERED, mNotify);
							}
						}
						// PUSHCLASS and PUSHMAKE_UP_CLASSES both open PushClassActivity with a
						// PushClassEntity; only the notification title and wording differ.
						if (type == MessageNotifyType.PUSHCLASS) {
							Intent it = new Intent(context,PushClassActivity.class);
							PushClassEntity entity = new PushClassEntity(obj);
							it.putExtra("entity", entity);
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
							if (Utils.isRunningForeground(context)) {
								context.startActivity(it);
							} else {
								PendingIntent pendingIntent = PendingIntent.getActivity(context, MessageNotifyType.PUSHCLASS,it,PendingIntent.FLAG_UPDATE_CURRENT);
								mNotify.setLatestEventInfo(context, "上课通知","教练"+entity.getM_name()+ "叫你上"+entity.getDesc(), pendingIntent);
								nm.notify(MessageNotifyType.PUSHCLASS, mNotify);
							}
						}
						if (type == MessageNotifyType.PUSHCOURSE) {
							PushCourseEntity entity = new PushCourseEntity(obj);
							Intent it = new Intent(context,PushCourseActivity.class);
							// The order id is passed under the extra name "plantId", the key
							// PushCourseActivity has to read.
							it.putExtra("plantId", entity.getOrder_id());
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
							if (Utils.isRunningForeground(context)) {
								context.startActivity(it);
							} else {
								PendingIntent pendingIntent = PendingIntent.getActivity(context, MessageNotifyType.PUSHCOURSE,it,PendingIntent.FLAG_UPDATE_CURRENT);
								mNotify.setLatestEventInfo(context, "排课通知","教练已经安排好课程，点击查看", pendingIntent);
								nm.notify(MessageNotifyType.PUSHCOURSE, mNotify);
							}
						}
						if (type == MessageNotifyType.PUSHMAKE_UP_CLASSES) {
							Intent it = new Intent(context,PushClassActivity.class);
							PushClassEntity entity = new PushClassEntity(obj);
							it.putExtra("entity", entity);
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
							if (Utils.isRunningForeground(context)) {
								context.startActivity(it);
							} else {
								PendingIntent pendingIntent = PendingIntent.getActivity(context, MessageNotifyType.PUSHMAKE_UP_CLASSES,it,PendingIntent.FLAG_UPDATE_CURRENT);
								mNotify.setLatestEventInfo(context, "补课通知","教练"+entity.getM_name()+ "通知你参与"+entity.getDesc()+"补习", pendingIntent);
								nm.notify(MessageNotifyType.PUSHMAKE_UP_CLASSES, mNotify);
							}
						}
						if (type == MessageNotifyType.COURSESTART) {
							// The course start and course end branches both pass the whole entity;
							// the end branch opens PushCommentActivity rather than a course
							// screen.
							Intent it = new Intent(context,PushCourseStartActivity.class);
							CourseStartEntity entity = new CourseStartEntity(obj);
							it.putExtra("entity", entity);
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
							if (Utils.isRunningForeground(context)) {
								context.startActivity(it);
							} else {
								PendingIntent pendingIntent = PendingIntent.getActivity(context, MessageNotifyType.COURSESTART,it,PendingIntent.FLAG_UPDATE_CURRENT);
								mNotify.setLatestEventInfo(context, "正在上课通知","课程"+entity.getClass_desc()+ "已经开始上课了", pendingIntent);
								nm.notify(MessageNotifyType.COURSESTART, mNotify);
							}
						}
						if (type == MessageNotifyType.COURSEEND) {
							Intent it = new Intent(context,PushCommentActivity.class);
							CourseEndEntity entity = new CourseEndEntity(obj);
							it.putExtra("entity", entity);
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
							if (Utils.isRunningForeground(context)) {
								context.startActivity(it);
							} else {
								PendingIntent pendingIntent = PendingIntent.getActivity(context, MessageNotifyType.COURSEEND,it,PendingIntent.FLAG_UPDATE_CURRENT);
								mNotify.setLatestEventInfo(context, "下课通知","课程已经结束了", pendingIntent);
								nm.notify(MessageNotifyType.COURSEEND, mNotify);
							}
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			// No saved user, or a saved user without an account: the push content is ignored and
			// the login screen opens instead.
			Intent it = new Intent(context, LoginActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		}

	}

}
