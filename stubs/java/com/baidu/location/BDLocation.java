/*
 * Stand-in for the Baidu location SDK (com.baidu.location): a location service of the device. One
 * position as the stand-in LocationClient reports it: the coordinates Android's LocationManager
 * knows and, when the option asks for an address, the city Android's Geocoder names for them.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * The city name, or null when no address was asked for or none is known for the position.
	 */
	public String getCity() {
		return city;
	}
}
