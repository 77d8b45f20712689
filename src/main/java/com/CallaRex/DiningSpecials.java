package com.CallaRex;

/**
 * One dining special of a venue, read by Gson; photo is a photo id or null.
 */
public class DiningSpecials {
	private String name;
	private double price;
	private String description;
	private String available;
	private String photo;

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public String getDescription() {
		return description;
	}

	public String getAvailable() {
		return available;
	}

	public String getPhoto() {
		return photo;
	}
}
