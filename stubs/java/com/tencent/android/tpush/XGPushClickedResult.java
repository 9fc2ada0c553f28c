/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a push service. What a user
 * did with a notification the push service showed. This stand-in shows no notifications of its
 * own, so it never hands one over; the type exists for the receivers' callback signature.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private final long actionType;
	private final String customContent;

	XGPushClickedResult(long actionType, String customContent) {
		this.actionType = actionType;
		this.customContent = customContent;
	}

	/** 0 when the notification was opened, 2 when it was cleared. */
	public long getActionType() {
		return actionType;
	}

	/** The JSON of custom key-values sent with the notification. */
	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [actionType=" + actionType + ", customContent=" + customContent + "]";
	}
}
