/*
 * Holds the server domain and the relative API endpoint paths as static strings.
 */
package com.app.goingout;

public class ConfigSetting {

	/**
	 * These fields are not final, so any code can reassign them at runtime.
	 */
	public static String SERVER_DOMAIN = "venue-guide.example";

	public static String MAIN_LIST_PATH = "/api/regions/list";

	public static String SEARCH_PATH = "/api/search/init";

	public static String UPCOMING_PATH = "/api/events/upcoming";

	public static String VENUES_PATH = "/api/venues/get";

	public static String EVENT_PATH = "/api/search/events";

	public static String NIGHTLIFE_PATH = "/api/search/nightlife";

	public static String DINING_PATH = "/api/search/dining";

	public static String WEEK_PATH = "/api/venues/week";
	
	public static String PHOTOS_PATH="/api/photos/list";
	
	public static String ANALYTIC_PATH="/api/stats/log";
	
	public static String EVENT_DETAIL_PATH="/api/events/get";
	
	/**
	 * Holds the same path value as SEARCH_PATH.
	 */
	public static String DINING_SEARCH_PATH="/api/search/init";
}
