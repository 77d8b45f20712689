/*
 * Carries one event's ids, schedule text, photo, coordinates and nested venue for the events list
 * and map. MapInfoWindowAdapter reads getPhoto when no cached bitmap exists for the marker's
 * title.
 */
package com.CallaRex;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * One event of the events search, read by Gson. The transient fields are filled by the list code.
 */
public class EventsDTO {
	private int id;
	/**
	 * An int here, while Events keeps venue_id as text.
	 */
	private int venue_id;
	@SerializedName("title")
	private String title;
	private String description;
	private String date;
	private String start;
	private String end;
	private String photo;
	/**
	 * Numeric coordinates, unlike the dining and nightlife venues, which keep them as strings.
	 */
	private double latitude;
	private double longitude;
	/**
	 * The nested venue supplies the name, city and formatted distance.
	 */
	private EventVanue venue;
	private transient String themesTitle;
	private transient JSONObject venueJSON;
	private transient JSONObject connectJSON;

	public int getId() {
		return id;
	}

	public int getVenue_id() {
		return venue_id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getDate() {
		return date;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public String getPhoto() {
		return photo;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public EventVanue getVenue() {
		return venue;
	}

	public String getThemesTitle() {
		return themesTitle;
	}

	public void setThemesTitle(String themesTitle) {
		this.themesTitle = themesTitle;
	}

	public JSONObject getVenueJSON() {
		return venueJSON;
	}

	public void setVenueJSON(JSONObject venueJSON) {
		this.venueJSON = venueJSON;
	}

	public void setConnectJSON(JSONObject connectJSON) {
		this.connectJSON = connectJSON;
	}
}
