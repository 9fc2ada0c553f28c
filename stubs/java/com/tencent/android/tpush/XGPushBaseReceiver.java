/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a push service. The app's push
 * receiver extends this. A push reaches it as a broadcast: an intent with ACTION_PUSH_MESSAGE and
 * the extras EXTRA_TITLE and EXTRA_CONTENT is handed to onTextMessage, so a push can be sent with
 * context.sendBroadcast(intent). XGPushManager.registerPush announces the device token with an
 * ACTION_REGISTER_RESULT broadcast (extra EXTRA_TOKEN), handed to onRegisterResult. The receiver
 * must be declared in the manifest with both actions in its intent filter.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	/** Action of a pushed text message. */
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	/** Action of the registration result sent by XGPushManager.registerPush. */
	public static final String ACTION_REGISTER_RESULT = "com.tencent.android.tpush.action.REGISTER_RESULT";
	/** String extra: the message's title. */
	public static final String EXTRA_TITLE = "title";
	/** String extra: the message's content, for this app a JSON object. */
	public static final String EXTRA_CONTENT = "content";
	/** String extra: the device token of a registration result. */
	public static final String EXTRA_TOKEN = "token";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_PUSH_MESSAGE.equals(action)) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_CONTENT)));
		} else if (ACTION_REGISTER_RESULT.equals(action)) {
			onRegisterResult(context, 0, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
		}
	}

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);
}
