package com.CallaRex;

import android.view.View;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * One nightlife venue of the search, read by Gson. announcement, scenes, detail descriptions and
 * count are not bound to JSON: the list code fills them itself.
 */
public class NightLifeDetailDTO {
	private int id;
	private String name;
	private String logo;
	private String latitude;
	private String longitude;
	private double distance;
	private String description;
	private String headline;
	@SerializedName("last_touched")
	private String lastTouched;
	@SerializedName("permanently_closed")
	private boolean permanentlyClosed;
	@SerializedName("accept_reservations")
	private boolean acceptReservations;
	@SerializedName("venue_day")
	private venueDay venuDay;
	private transient Announcement announcement;
	private Events[] events;
	private transient String scenes;
	private transient JSONObject detailDescriptions;
	private transient int count;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public double getDistance() {
		return distance;
	}

	public String getStrDistance() {
		return String.format("%.1f mi", distance);
	}

	public String getDescription() {
		return description;
	}

	public String getHeadline() {
		return headline;
	}

	public String getLastTouched() {
		return lastTouched;
	}

	public boolean isPermanentlyClosed() {
		return permanentlyClosed;
	}

	public int getIsReservations() {
		return acceptReservations ? View.VISIBLE : View.GONE;
	}

	public venueDay getVenuDay() {
		return venuDay;
	}

	public Announcement getAnnouncement() {
		return announcement;
	}

	public void setAnnouncement(Announcement announcement) {
		this.announcement = announcement;
	}

	/**
	 * The list code wraps an announcement that is neither an object nor an array in a one-element
	 * array; its element, possibly null, becomes the announcement.
	 */
	public void setAnnouncement(Announcement[] announcement) {
		this.announcement = announcement[0];
	}

	public Events[] getEvents() {
		return events;
	}

	public void setEvents(Events[] events) {
		this.events = events;
	}

	public String getScenes() {
		return scenes;
	}

	public void setScenes(String scenes) {
		this.scenes = scenes;
	}

	public JSONObject getDetailDescriptions() {
		return detailDescriptions;
	}

	public void setDetailDescriptions(JSONObject detailDescriptions) {
		this.detailDescriptions = detailDescriptions;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
