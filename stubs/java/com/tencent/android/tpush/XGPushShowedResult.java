/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a push service. A notification
 * the push service put in the status bar. This stand-in shows no notifications of its own, so it
 * never hands one over; the type exists for the receivers' callback signature.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
