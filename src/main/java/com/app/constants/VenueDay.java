/*
 * Keeps one day's venue schedule and descriptions as static String fields, read and written
 * through static getter and setter pairs with no instance needed. Since there is only one set of
 * values per process, loading a second day overwrites the first. Any field not set again keeps its
 * earlier value, because nothing here resets them. Times and flags such as closed are kept as
 * text.
 */
package com.app.constants;

public class VenueDay {
	
	 /**
	  * Every field starts as the empty string rather than null, so a getter returns "" until its
	  * setter runs, and returns null only if null was set.
	  */
	 public static String dining_description="";
	 public static String nightlife_description="";
	public  static String food_specials="";
	public  static String bar_specials="";
	/**
	 * start and end are separate from the dining and meal-specific pairs that follow; each pair is
	 * set and read on its own, and nothing links them or checks their order.
	 */
	public  static String start="";
	public  static String end="";
	public  static String dining_start="";
	public  static String dining_end="";
	public  static String breakfast_start="";
	public  static String breakfast_end="";
	public  static String brunch_start="";
	public  static String brunch_end="";
	public  static String lunch_start="";
	public  static String lunch_end="";
	public  static String dinner_start="";
	public  static String dinner_end="";
	public  static String latenight_start="";
	public  static String atmosphere="";
	/**
	 * closed is a String, not a boolean, so callers compare its text rather than test it directly.
	 */
	public  static String closed="";
	
	
	
	/**
	 * @return the dining_description
	 */
	public static String getDining_description() {
		return dining_description;
	}
	/**
	 * @param dining_description the dining_description to set
	 */
	public static void setDining_description(String dining_description) {
		// Writes the shared static field, so the new value replaces the previous one for every
		// reader at once.
		VenueDay.dining_description = dining_description;
	}
	/**
	 * @return the nightlife_description
	 */
	public static String getNightlife_description() {
		return nightlife_description;
	}
	/**
	 * @param nightlife_description the nightlife_description to set
	 */
	public static void setNightlife_description(String nightlife_description) {
		VenueDay.nightlife_description = nightlife_description;
	}
	
	public static String getFood_specials() {
		return food_specials;
	}
	public static void setFood_specials(String food_specials) {
		VenueDay.food_specials = food_specials;
	}
	public static String getBar_specials() {
		return bar_specials;
	}
	public static void setBar_specials(String bar_specials) {
		VenueDay.bar_specials = bar_specials;
	}

	/**
	 * Returns whatever text was last stored, with no format check, so both "" and a malformed time
	 * are possible results.
	 */
	public static String getStart() {
		return start;
	}

	public static void setStart(String start) {
		VenueDay.start = start;
	}

	public static String getEnd() {
		return end;
	}

	public static void setEnd(String end) {
		VenueDay.end = end;
	}

	public static String getDining_start() {
		return dining_start;
	}

	public static void setDining_start(String dining_start) {
		VenueDay.dining_start = dining_start;
	}

	public static String getDining_end() {
		return dining_end;
	}

	public static void setDining_end(String dining_end) {
		VenueDay.dining_end = dining_end;
	}

	public static String getBreakfast_start() {
		return breakfast_start;
	}

	public static void setBreakfast_start(String breakfast_start) {
		VenueDay.breakfast_start = breakfast_start;
	}

	public static String getBreakfast_end() {
		return breakfast_end;
	}

	public static void setBreakfast_end(String breakfast_end) {
		VenueDay.breakfast_end = breakfast_end;
	}

	public static String getBrunch_start() {
		return brunch_start;
	}

	public static void setBrunch_start(String brunch_start) {
		VenueDay.brunch_start = brunch_start;
	}

	public static String getBrunch_end() {
		return brunch_end;
	}

	public static void setBrunch_end(String brunch_end) {
		VenueDay.brunch_end = brunch_end;
	}

	public static String getLunch_start() {
		return lunch_start;
	}

	public static void setLunch_start(String lunch_start) {
		VenueDay.lunch_start = lunch_start;
	}

	public static String getLunch_end() {
		return lunch_end;
	}

	public static void setLunch_end(String lunch_end) {
		VenueDay.lunch_end = lunch_end;
	}

	public static String getDinner_start() {
		return dinner_start;
	}

	public static void setDinner_start(String dinner_start) {
		VenueDay.dinner_start = dinner_start;
	}

	public static String getDinner_end() {
		return dinner_end;
	}

	public static void setDinner_end(String dinner_end) {
		VenueDay.dinner_end = dinner_end;
	}

	public static String getLatenight_start() {
		return latenight_start;
	}

	public static void setLatenight_start(String latenight_start) {
		VenueDay.latenight_start = latenight_start;
	}

	public static String getAtmosphere() {
		return atmosphere;
	}

	public static void setAtmosphere(String atmosphere) {
		VenueDay.atmosphere = atmosphere;
	}

	public static String getClosed() {
		return closed;
	}

	/**
	 * Accepts any string, including null, which getClosed will then hand back unchanged.
	 */
	public static void setClosed(String closed) {
		VenueDay.closed = closed;
	} 
	
	

}
