/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a push service. The answer to
 * an operation such as registration.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

	/** data is the operation's result; for registration, the device token. */
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
