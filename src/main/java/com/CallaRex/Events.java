package com.CallaRex;

/**
 * One event inside a venue record, read by Gson. venue_id and date stay text, as every sender
 * passes them on to EventDetail.
 */
public class Events {
	private int id;
	private String venue_id;
	private String title;
	private String description;
	private String date;
	private Themes[] themes;

	public int getId() {
		return id;
	}

	public String getVenue_id() {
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

	public Themes[] getThemes() {
		return themes;
	}
}
