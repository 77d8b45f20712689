package com.app.goingout;

import java.util.ArrayList;

/**
 * The filter choices shared by the list screens and their filter screens, in one instance. Texts
 * start as "" and lists empty, never null.
 */
public class FilterSingleton {
	private static FilterSingleton instance;

	public String neighborFilterValue = "";
	public String themeFilterValue = "";
	public String scenesFilterValue = "";
	public String cuisinesFilterValue = "";
	public String featuresFilterValue = "";
	public String specialFilterName = "";
	public String specialFilterValue = "";
	/** "yyyy-MM-dd", or "" for today. */
	public String selectedDate = "";
	/** The labels of the chosen filters. */
	public ArrayList<String> filterValueArray = new ArrayList<String>();
	public ArrayList<String> specialsFilterArray = new ArrayList<String>();
	public ArrayList<String> specialsFilterValue = new ArrayList<String>();
	/** The region's neighborhoods, fetched once: names and coordinates as text, in step. */
	public ArrayList<String> neighborhoodNameList = new ArrayList<String>();
	public ArrayList<String> neighborhoodLatList = new ArrayList<String>();
	public ArrayList<String> neighborhoodLongList = new ArrayList<String>();

	public static FilterSingleton getInstance() {
		if (instance == null) {
			instance = new FilterSingleton();
		}
		return instance;
	}

	/**
	 * Clears every choice; the neighborhoods already fetched stay.
	 */
	public void resetAll() {
		neighborFilterValue = "";
		themeFilterValue = "";
		scenesFilterValue = "";
		cuisinesFilterValue = "";
		featuresFilterValue = "";
		specialFilterName = "";
		specialFilterValue = "";
		selectedDate = "";
		filterValueArray.clear();
		specialsFilterArray.clear();
		specialsFilterValue.clear();
	}

	/**
	 * Clears the chosen neighborhood and the fetched ones, so the next filter screen fetches them
	 * for the current region.
	 */
	public void resetNeighborData() {
		neighborFilterValue = "";
		neighborhoodNameList.clear();
		neighborhoodLatList.clear();
		neighborhoodLongList.clear();
	}
}
