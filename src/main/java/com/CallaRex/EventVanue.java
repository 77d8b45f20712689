package com.CallaRex;

/**
 * The venue inside an event record, read by Gson.
 */
public class EventVanue {
	private String name;
	private String city;
	private double distance;

	public String getName() {
		return name;
	}

	public String getCity() {
		return city;
	}

	public String getStrDistance() {
		return String.format("%.1f mi", distance);
	}
}
