/*
 * Stand-in for the Baidu location SDK (com.baidu.location): a location service of the device. The
 * settings a LocationClient works with. The coordinate type and product name are kept as given;
 * the stand-in reports Android's own coordinates unconverted.
 */
package com.baidu.location;

public class LocationClientOption {

	private boolean openGps;
	private boolean needAddress;
	private String coorType;
	private String prodName;
	private int scanSpan;

	/** Whether the GPS provider's fix may be used. */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Whether each position carries the city it lies in. */
	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	/**
	 * Milliseconds between two positions while the client is started; below 1000 the client
	 * looks up the position once per start.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	boolean isOpenGps() {
		return openGps;
	}

	boolean isNeedAddress() {
		return needAddress;
	}

	int getScanSpan() {
		return scanSpan;
	}
}
