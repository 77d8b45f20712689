/*
 * Holds venue listing data as process-wide static state, with one ArrayList per attribute plus a
 * separate int counter, all reachable without an instance. Callers add to the lists through the
 * live references the getters return, or swap in their own lists with the setters, which store the
 * caller's reference rather than a copy. resetAll empties each of the lists in place before a new
 * load, so code that fills them together starts every list at size zero.
 */
package com.app.constants;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NightlifeConstants {

	/**
	 * A plain counter kept apart from the lists: nothing here derives it from their sizes, and
	 * resetAll leaves it unchanged, so a caller wanting it to match a new load sets it through
	 * setCount.
	 */
	public static int count=0;

	/**
	 * Each list below is public and static, so any class can read or add to it directly as well as
	 * through the accessor pair further down.
	 */
	public static ArrayList<String> id = new ArrayList<String>();
	public static ArrayList<String> name = new ArrayList<String>();
	public static ArrayList<String> address_1 = new ArrayList<String>();
	public static ArrayList<String> city = new ArrayList<String>();
	public static ArrayList<String> state = new ArrayList<String>();
	public static ArrayList<String> postal_code = new ArrayList<String>();
	/**
	 * Coordinates are kept as text exactly as stored, so a caller doing map or distance arithmetic
	 * has to parse them, and a non-numeric entry would make Double.parseDouble throw
	 * NumberFormatException.
	 */
	public static ArrayList<String> longitude = new ArrayList<String>();
	public static ArrayList<String> latitude = new ArrayList<String>();

	/**
	 * Also text, so sorting by this list compares strings, which puts "10" before "9".
	 */
	public static ArrayList<String> distance = new ArrayList<String>();
	public static ArrayList<String> logo = new ArrayList<String>();
	public static ArrayList<String> description = new ArrayList<String>();
	/**
	 * Entries are org.json objects held by reference; reading a key with getString throws
	 * JSONException when it is absent, while optString returns a default.
	 */
	public static ArrayList<JSONObject> detail_descriptions = new ArrayList<JSONObject>();
	/**
	 * resetAll clears this list with the others, so its indexes keep matching theirs.
	 */
	public static ArrayList<JSONArray> detail_descriptionsArray = new ArrayList<JSONArray>();
	public static ArrayList<String> dining_prices = new ArrayList<String>();
	public static ArrayList<String> fine_dining = new ArrayList<String>();
	public static ArrayList<String> accept_reservations = new ArrayList<String>();
	public static ArrayList<String> accept_vip = new ArrayList<String>();
	/**
	 * Like events and detail_descriptionsArray, each entry here is a whole JSONArray, so one list
	 * index can carry any number of nested items.
	 */
	public static ArrayList<JSONArray> reasons = new ArrayList<JSONArray>();
	public static ArrayList<String> headline = new ArrayList<String>();
	public static ArrayList<String> last_touched = new ArrayList<String>();
	public static ArrayList<String> permanently_closed = new ArrayList<String>();
	public static ArrayList<String> scenes = new ArrayList<String>();
	/**
	 * ProfileWeekVenue has its own static is_going field; the two are distinct lists, and clearing
	 * one does not affect the other.
	 */
	public static ArrayList<String> is_going=new ArrayList<String>();
	public static ArrayList<JSONObject> venue_day = new ArrayList<JSONObject>();
	public static ArrayList<String> announcement = new ArrayList<String>();
	public static ArrayList<JSONObject> connect=new ArrayList<JSONObject>();
	public static ArrayList<JSONArray> events = new ArrayList<JSONArray>();
	/**
	 * Holds decoded images in memory for as long as this list references them; clear only drops
	 * the references.
	 */
	public static ArrayList<Bitmap> logoimg = new ArrayList<Bitmap>();

	/**
	 * Calls clear on each list rather than assigning new ones, so references already obtained from
	 * the getters, and lists handed in through the setters, are emptied too; a setter that stored
	 * null would make the matching clear throw NullPointerException.
	 */
	public static void resetAll()
	{
		id.clear();
		name.clear();
		address_1.clear();
		city.clear();
		state.clear();
		postal_code.clear();
		longitude.clear();
		latitude.clear();
		distance.clear();
		logo.clear();
		description.clear();
		detail_descriptions.clear();
		detail_descriptionsArray.clear();
		dining_prices.clear();
		fine_dining.clear();
		accept_reservations.clear();
		accept_vip.clear();
		reasons.clear();
		headline.clear();
		last_touched.clear();
		permanently_closed.clear();
		scenes.clear();
		venue_day.clear();
		announcement.clear();
		connect.clear();
		events.clear();

		logoimg.clear();
		is_going.clear();
	}

	/**
	 * @return the is_going
	 */
	public static ArrayList<String> getIs_going() {
		// Returns the live list, not a copy, so adding to the result changes what every other
		// reader of is_going sees.
		return is_going;
	}
	/**
	 * @param is_going the is_going to set
	 */
	public static void setIs_going(ArrayList<String> is_going) {
		// Stores the given reference itself, so later changes the caller makes to its list show up
		// here, and resetAll will empty that caller's list.
		NightlifeConstants.is_going = is_going;
	}

	public static int getCount() {
		return count;	
	}
	/**
	 * Overwrites the counter with any value, including negatives, and checks nothing against the
	 * list sizes.
	 */
	public static void setCount(int count) {
		NightlifeConstants.count = count;
	}
	public static ArrayList<String> getId() {
		return id;
	}
	public static void setId(ArrayList<String> id) {
		// Replacing id alone leaves the other lists untouched, so 3 ids next to 5 names is
		// possible if only some setters are called.
		NightlifeConstants.id = id;
	}
	public static ArrayList<String> getName() {
		return name;
	}

	public static void setName(ArrayList<String> name) {
		NightlifeConstants.name = name;
	}

	public static ArrayList<String> getAddress_1() {
		return address_1;
	}
	public static void setAddress_1(ArrayList<String> address_1) {
		NightlifeConstants.address_1 = address_1;
	}
	public static ArrayList<String> getCity() {
		return city;
	}
	public static void setCity(ArrayList<String> city) {
		NightlifeConstants.city = city;
	}
	public static ArrayList<String> getState() {
		return state;
	}
	public static void setState(ArrayList<String> state) {
		NightlifeConstants.state = state;
	}
	public static ArrayList<String> getPostal_code() {
		return postal_code;
	}

	public static void setPostal_code(ArrayList<String> postal_code) {
		NightlifeConstants.postal_code = postal_code;
	}

	public static ArrayList<String> getLongitude() {
		return longitude;
	}

	public static void setLongitude(ArrayList<String> longitude) {
		NightlifeConstants.longitude = longitude;
	}

	public static ArrayList<String> getLatitude() {
		return latitude;
	}

	public static void setLatitude(ArrayList<String> latitude) {
		NightlifeConstants.latitude = latitude;
	}

	public static ArrayList<String> getDistance() {
		return distance;
	}

	public static void setDistance(ArrayList<String> distance) {
		NightlifeConstants.distance = distance;
	}

	public static ArrayList<String> getLogo() {
		return logo;
	}

	public static void setLogo(ArrayList<String> logo) {
		NightlifeConstants.logo = logo;
	}

	public static ArrayList<String> getDescription() {
		return description;
	}

	public static void setDescription(ArrayList<String> description) {
		NightlifeConstants.description = description;
	}

	public static ArrayList<String> getDining_prices() {
		return dining_prices;
	}

	public static void setDining_prices(ArrayList<String> dining_prices) {
		NightlifeConstants.dining_prices = dining_prices;
	}

	public static ArrayList<String> getFine_dining() {
		return fine_dining;
	}

	public static void setFine_dining(ArrayList<String> fine_dining) {
		NightlifeConstants.fine_dining = fine_dining;
	}

	public static ArrayList<String> getAccept_reservations() {
		return accept_reservations;
	}

	public static void setAccept_reservations(ArrayList<String> accept_reservations) {
		NightlifeConstants.accept_reservations = accept_reservations;
	}

	public static ArrayList<String> getAccept_vip() {
		return accept_vip;
	}

	public static void setAccept_vip(ArrayList<String> accept_vip) {
		NightlifeConstants.accept_vip = accept_vip;
	}


	public static ArrayList<String> getHeadline() {
		return headline;
	}

	public static void setHeadline(ArrayList<String> headline) {
		NightlifeConstants.headline = headline;
	}

	public static ArrayList<String> getLast_touched() {
		return last_touched;
	}

	public static void setLast_touched(ArrayList<String> last_touched) {
		NightlifeConstants.last_touched = last_touched;
	}

	public static ArrayList<String> getPermanently_closed() {
		return permanently_closed;
	}

	public static void setPermanently_closed(ArrayList<String> permanently_closed) {
		NightlifeConstants.permanently_closed = permanently_closed;
	}

	public static ArrayList<String> getScenes() {
		return scenes;
	}

	public static void setScenes(ArrayList<String> scenes) {
		NightlifeConstants.scenes = scenes;
	}
	/**
	 * @return the venue_day
	 */
	public static ArrayList<JSONObject> getVenue_day() {
		return venue_day;
	}
	/**
	 * @param venue_day the venue_day to set
	 */
	public static void setVenue_day(ArrayList<JSONObject> venue_day) {
		NightlifeConstants.venue_day = venue_day;
	}

	/**
	 * @return the announcement
	 */
	public static ArrayList<String> getAnnouncement() {
		return announcement;
	}

	/**
	 * @param announcement the announcement to set
	 */
	public static void setAnnouncement(ArrayList<String> announcement) {
		NightlifeConstants.announcement = announcement;
	}

	/**
	 * @return the connect
	 */
	public static ArrayList<JSONObject> getConnect() {
		return connect;
	}

	/**
	 * @param connect the connect to set
	 */
	public static void setConnect(ArrayList<JSONObject> connect) {
		NightlifeConstants.connect = connect;
	}
	/**
	 * @return the detail_descriptions
	 */
	public static ArrayList<JSONObject> getDetail_descriptions() {
		return detail_descriptions;
	}
	/**
	 * @param detail_descriptions the detail_descriptions to set
	 */
	public static void setDetail_descriptions(ArrayList<JSONObject> detail_descriptions) {
		NightlifeConstants.detail_descriptions = detail_descriptions;
	}
	/**
	 * @return the detail_descriptionsArray
	 */
	public static ArrayList<JSONArray> getDetail_descriptionsArray() {
		// Same live-reference contract as the other getters; elements are JSONArray objects, so a
		// change made to an element is visible to every holder.
		return detail_descriptionsArray;
	}
	/**
	 * @param detail_descriptionsArray the detail_descriptionsArray to set
	 */
	public static void setDetail_descriptionsArray(
			ArrayList<JSONArray> detail_descriptionsArray) {
		NightlifeConstants.detail_descriptionsArray = detail_descriptionsArray;
	}
	/**
	 * @return the events
	 */
	public static ArrayList<JSONArray> getEvents() {
		return events;
	}
	/**
	 * @param events the events to set
	 */
	public static void setEvents(ArrayList<JSONArray> events) {
		NightlifeConstants.events = events;
	}

	/**
	 * @return the reasons
	 */
	public static ArrayList<JSONArray> getReasons() {
		return reasons;
	}
	/**
	 * @param reasons the reasons to set
	 */
	public static void setReasons(ArrayList<JSONArray> reasons) {
		NightlifeConstants.reasons = reasons;
	}

	public static ArrayList<Bitmap> getLogoimg() {
		return logoimg;
	}

	public static void setLogoimg(ArrayList<Bitmap> logoimg) {
		// Swaps in a new image list; the previous list's Bitmaps stay reachable only while some
		// other reference still holds them.
		NightlifeConstants.logoimg = logoimg;
	}

}
