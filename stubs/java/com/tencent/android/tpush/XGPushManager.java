/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a push service. Registration
 * gives this device a token (a random one made on first use and kept in the app's shared
 * preferences, so it stays the same across runs), answers the callback with it on the main thread
 * and announces it to the app's XGPushBaseReceiver with an ACTION_REGISTER_RESULT broadcast.
 * Pushes themselves arrive as broadcasts; see XGPushBaseReceiver.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

	private static final String PREFS = "xg_push";
	private static final String KEY_TOKEN = "device_token";

	private XGPushManager() {
	}

	/**
	 * Registers this device for pushes to account. The account is what the app's server addresses
	 * its pushes to; the stand-in has no push server of its own to bind it at.
	 */
	public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
		final Context app = context.getApplicationContext();
		final String token = deviceToken(app);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(token, 0);
				Intent result = new Intent(XGPushBaseReceiver.ACTION_REGISTER_RESULT);
				result.setPackage(app.getPackageName());
				result.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
				app.sendBroadcast(result);
			}
		});
	}

	private static String deviceToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}
}
