/*
 * Stand-in for the Tencent XG push SDK's background service
 * (com.tencent.android.tpush.service.XGPushService): a push service. The app starts it so pushes
 * can arrive; in the stand-in pushes arrive as broadcasts (see XGPushBaseReceiver), so the service
 * only has to exist and offers no binding.
 */
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
