/*
 * Groups filter options into parallel per-category lists of ids, names, counts and Boolean
 * background flags, held per instance. Because it implements Serializable and its fields are
 * ArrayLists of Strings and Booleans, a whole instance can be serialized in one piece.
 */
package com.app.constants;

import java.io.Serializable;
import java.util.ArrayList;

public class NightlifeFilterData implements Serializable{

	/**
	 * The specials group has only ids and names, with no count or background list.
	 */
	public ArrayList<String> specials_filters_id = new ArrayList<String>();
	public ArrayList<String> specials_filters_name = new ArrayList<String>();

	public ArrayList<String> themes_filters_id = new ArrayList<String>();
	public ArrayList<String> themes_filters_name = new ArrayList<String>();
	public ArrayList<String> themes_filters_count = new ArrayList<String>();
	public ArrayList<Boolean> themes_filters_background = new ArrayList<Boolean>();

	public ArrayList<String> scenes_filters_id = new ArrayList<String>();
	public ArrayList<String> scenes_filters_name = new ArrayList<String>();
	public ArrayList<String> scenes_filters_count = new ArrayList<String>();
	public ArrayList<Boolean> scenes_filters_background = new ArrayList<Boolean>();

	public ArrayList<String> features_filters_id = new ArrayList<String>();
	public ArrayList<String> features_filters_name = new ArrayList<String>();
	public ArrayList<String> features_filters_count = new ArrayList<String>();
	public ArrayList<Boolean> features_filters_background = new ArrayList<Boolean>();


}
