/*
 * Stand-in for the Baidu location SDK (com.baidu.location): a location service of the device. This
 * is the callback a LocationClient hands each position to.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
