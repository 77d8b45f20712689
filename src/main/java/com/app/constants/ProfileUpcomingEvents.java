package com.app.constants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds a single event in static fields, so setting any field changes it for every reader. Loading
 * a second event replaces the first field by field. Any field not set keeps the earlier event's
 * value.
 */
public class ProfileUpcomingEvents {

	// id, venue_id, title, description, date, start, end, photo, photo_id,
	// dining_event, nightlife_event, menu_file, themes, connect;

	public static String id = "";
	/**
	 * Every field starts as "" or an empty JSON container, so reads made before any setter runs
	 * return those values instead of null. The setters accept null and store it as given.
	 */
	public static String venue_id = "";
	public static String title = "";
	public static String description = "";
	/**
	 * date, start and end are plain strings; nothing here parses them or checks their format or
	 * order.
	 */
	public static String date = "";
	public static String start = "";
	public static String end = "";
	public static String photo = "";
	public static String photo_id = "";
	public static String dining_event = "";
	public static String nightlife_event = "";
	public static String menu_file = "";
	/**
	 * The JSON getters return the stored object itself, so calling put on the result changes the
	 * shared value without going through a setter.
	 */
	public static JSONArray themes = new JSONArray();
	public static JSONObject connect = new JSONObject();

	/**
	 * @return the id
	 */
	public static String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public static void setId(String id) {
		ProfileUpcomingEvents.id = id;
	}

	/**
	 * @return the venue_id
	 */
	public static String getVenue_id() {
		return venue_id;
	}

	/**
	 * @param venue_id
	 *            the venue_id to set
	 */
	public static void setVenue_id(String venue_id) {
		ProfileUpcomingEvents.venue_id = venue_id;
	}

	/**
	 * @return the title
	 */
	public static String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public static void setTitle(String title) {
		ProfileUpcomingEvents.title = title;
	}

	/**
	 * @return the description
	 */
	public static String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public static void setDescription(String description) {
		ProfileUpcomingEvents.description = description;
	}

	/**
	 * @return the date
	 */
	public static String getDate() {
		return date;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public static void setDate(String date) {
		ProfileUpcomingEvents.date = date;
	}

	/**
	 * @return the start
	 */
	public static String getStart() {
		return start;
	}

	/**
	 * @param start
	 *            the start to set
	 */
	public static void setStart(String start) {
		ProfileUpcomingEvents.start = start;
	}

	/**
	 * @return the end
	 */
	public static String getEnd() {
		return end;
	}

	/**
	 * @param end
	 *            the end to set
	 */
	public static void setEnd(String end) {
		ProfileUpcomingEvents.end = end;
	}

	/**
	 * @return the photo
	 */
	public static String getPhoto() {
		return photo;
	}

	/**
	 * @param photo
	 *            the photo to set
	 */
	public static void setPhoto(String photo) {
		ProfileUpcomingEvents.photo = photo;
	}

	/**
	 * @return the photo_id
	 */
	public static String getPhoto_id() {
		return photo_id;
	}

	/**
	 * @param photo_id
	 *            the photo_id to set
	 */
	public static void setPhoto_id(String photo_id) {
		ProfileUpcomingEvents.photo_id = photo_id;
	}

	/**
	 * @return the dining_event
	 */
	public static String getDining_event() {
		return dining_event;
	}

	/**
	 * @param dining_event
	 *            the dining_event to set
	 */
	public static void setDining_event(String dining_event) {
		ProfileUpcomingEvents.dining_event = dining_event;
	}

	/**
	 * @return the nightlife_event
	 */
	public static String getNightlife_event() {
		return nightlife_event;
	}

	/**
	 * @param nightlife_event
	 *            the nightlife_event to set
	 */
	public static void setNightlife_event(String nightlife_event) {
		ProfileUpcomingEvents.nightlife_event = nightlife_event;
	}

	/**
	 * @return the menu_file
	 */
	public static String getMenu_file() {
		return menu_file;
	}

	/**
	 * @param menu_file
	 *            the menu_file to set
	 */
	public static void setMenu_file(String menu_file) {
		ProfileUpcomingEvents.menu_file = menu_file;
	}

	/**
	 * @return the themes
	 */
	public static JSONArray getThemes() {
		return themes;
	}

	/**
	 * @param themes
	 *            the themes to set
	 */
	public static void setThemes(JSONArray themes) {
		ProfileUpcomingEvents.themes = themes;
	}

	/**
	 * @return the connect
	 */
	public static JSONObject getConnect() {
		return connect;
	}

	/**
	 * @param connect
	 *            the connect to set
	 */
	public static void setConnect(JSONObject connect) {
		ProfileUpcomingEvents.connect = connect;
	}

}
