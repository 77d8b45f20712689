package com.app.constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * is_going is static while the other lists belong to each instance. All instances therefore share
 * one is_going list, and a change made through any of them is seen by all.
 */
public class ProfileWeekVenue {

	/**
	 * The static setter replaces this list for every instance at once.
	 */
	public static ArrayList<String> is_going = new ArrayList<String>();
	/**
	 * The instance setters swap the reference, so a list fetched earlier by a getter keeps its old
	 * contents.
	 */
	public ArrayList<String> date = new ArrayList<String>();
	public ArrayList<JSONObject> announcement = new ArrayList<JSONObject>();
	public ArrayList<JSONObject> venue_day = new ArrayList<JSONObject>();
	public ArrayList<JSONObject> connect = new ArrayList<JSONObject>();
	public ArrayList<JSONArray> events = new ArrayList<JSONArray>();
	public ArrayList<JSONArray> dinings = new ArrayList<JSONArray>();

	/**
	 * @return the is_going
	 */
	public static ArrayList<String> getIs_going() {
		return is_going;
	}

	/**
	 * @param is_going
	 *            the is_going to set
	 */
	public static void setIs_going(ArrayList<String> is_going) {
		ProfileWeekVenue.is_going = is_going;
	}

	/**
	 * @return the date
	 */
	public ArrayList<String> getDate() {
		return date;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(ArrayList<String> date) {
		this.date = date;
	}

	/**
	 * @return the announcement
	 */
	public ArrayList<JSONObject> getAnnouncement() {
		return announcement;
	}

	/**
	 * @param announcement
	 *            the announcement to set
	 */
	public void setAnnouncement(ArrayList<JSONObject> announcement) {
		this.announcement = announcement;
	}

	/**
	 * @return the venue_day
	 */
	public ArrayList<JSONObject> getVenue_day() {
		return venue_day;
	}

	/**
	 * @param venue_day
	 *            the venue_day to set
	 */
	public void setVenue_day(ArrayList<JSONObject> venue_day) {
		this.venue_day = venue_day;
	}

	/**
	 * @return the connect
	 */
	public ArrayList<JSONObject> getConnect() {
		return connect;
	}

	/**
	 * @param connect
	 *            the connect to set
	 */
	public void setConnect(ArrayList<JSONObject> connect) {
		this.connect = connect;
	}

	/**
	 * @return the events
	 */
	public ArrayList<JSONArray> getEvents() {
		return events;
	}

	/**
	 * @param events
	 *            the events to set
	 */
	public void setEvents(ArrayList<JSONArray> events) {
		this.events = events;
	}

	/**
	 * @return the dinings
	 */
	public ArrayList<JSONArray> getDinings() {
		return dinings;
	}

	/**
	 * @param dinings
	 *            the dinings to set
	 */
	public void setDinings(ArrayList<JSONArray> dinings) {
		this.dinings = dinings;
	}

}
