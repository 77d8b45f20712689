package com.app.constants;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The dining specials of one venue as parallel lists, one entry per special.
 */
public class DiningSpecialData implements Serializable {
	public ArrayList<String> special_dining_name_list = new ArrayList<String>();
	public ArrayList<String> special_dining_photo_list = new ArrayList<String>();
	public ArrayList<String> special_dining_available_list = new ArrayList<String>();
	public ArrayList<String> special_dining_discription_list = new ArrayList<String>();
}
