/*
 * Holds one day's venue details, which Gson fills from snake_case JSON keys, and adds helpers for
 * display. The getFoodDails and get...Value methods wrap a field's text in HTML font tags, and the
 * getIs... methods return Android View visibility constants. A caller can therefore set a view's
 * text and its visibility from the same field.
 */
package com.CallaRex;

import android.view.View;

import com.google.gson.annotations.SerializedName;

public class venueDay {
	
	@SerializedName("bar_specials")
	private String barSpecials;
	private boolean closed;

	@SerializedName("cover_charge")
	private String coverCharge;

	@SerializedName("dining_description")
	private String diningDescription;

	@SerializedName("food_specials")
	private String foodSpecials;
	/**
	 * With no annotation, this array binds to a JSON key spelled exactly "hoursText", unlike the
	 * snake_case keys around it.
	 */
	private String[] hoursText;

	@SerializedName("nightlife_description")
	private String nightlifeDescription;

	public String getBarSpecials() {
		return barSpecials;
	}

	public void setBarSpecials(String barSpecials) {
		this.barSpecials = barSpecials;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public String getCoverCharge() {
		return coverCharge;
	}

	public void setCoverCharge(String coverCharge) {
		this.coverCharge = coverCharge;
	}

	public String getDiningDescription() {
		return diningDescription;
	}

	public void setDiningDescription(String diningDescription) {
		this.diningDescription = diningDescription;
	}

	public String getFoodSpecials() {
		return foodSpecials;
	}

	public void setFoodSpecials(String foodSpecials) {
		this.foodSpecials = foodSpecials;
	}

	public String[] getHoursText() {
		return hoursText;
	}

	public void setHoursText(String[] hoursText) {
		this.hoursText = hoursText;
	}

	public String getNightlifeDescription() {
		return nightlifeDescription;
	}

	public void setNightlifeDescription(String nightlifeDescription) {
		this.nightlifeDescription = nightlifeDescription;
	}

	public String getWomenCoverCharge() {
		return womenCoverCharge;
	}

	public void setWomenCoverCharge(String womenCoverCharge) {
		this.womenCoverCharge = womenCoverCharge;
	}

	@SerializedName("women_cover_charge")
	private String womenCoverCharge;
	private String theam;

	public String getTheam() {
		return theam;
	}

	public void setTheam(String theam) {
		this.theam = theam;
	}

	/**
	 * Returns an empty string when foodSpecials is null or empty. Otherwise it returns a bold
	 * "Food Deals:" label followed by the text in lighter grey, for example "<font
	 * color='#555555'><b> Food Deals:  </b></font><font color='#808080'>2 for 1</font>".
	 */
	public String getFoodDails() {

		String str = "";
		if (getFoodSpecials() != null && !getFoodSpecials().equals("")) {
			str = "<font color='#555555'><b> Food Deals:  </b></font><font color='#808080'>"
					+ getFoodSpecials() + "</font>";
		}
		return str;
	}

	/**
	 * Uses the same null-or-empty test as getFoodDails, so an empty label always comes with
	 * View.GONE.
	 */
	public int getIsFoodDails() {
		int visibility = View.GONE;
		if (getFoodSpecials() != null && !getFoodSpecials().equals("")) {
			visibility = View.VISIBLE;
		}
		return visibility;
	}

	/**
	 * Reads barSpecials once into a local and applies the same null-or-empty rule as getFoodDails,
	 * with a "Drink Deals:" label.
	 */
	public String getBarSpecialsValue() {

		String str = "";
		String specials = getBarSpecials();
		if (specials != null && !specials.equals("")) {
			str = "<font color='#555555'><b>Drink Deals: </b></font><font color='#808080'>"
					+ specials + "</font>";
		}
		return str;
	}

	public int getIsBarSpecials() {
		int visibility = View.GONE;
		String specials = getBarSpecials();
		if (specials != null && !specials.equals("")) {
			visibility = View.VISIBLE;
		}
		return visibility;
	}

	/**
	 * Expects theam to be non-null. An empty theme gives an empty string, and any other theme
	 * gives a colon followed by the bold theme, such as ": <font
	 * color='#424242'><b>Jazz</b></font>".
	 */
	public String getThemeValue() {
		String str = "";
		if (!getTheam().equals("")) {
			str= ": <font color='#424242'><b>" + getTheam()
					+ "</b></font>";
		}
		return str;
	}

	/**
	 * Returns GONE only when all three conditions hold: the theme is empty, foodSpecials is null
	 * and diningDescription is null. For example, an empty theme with foodSpecials set to "" still
	 * returns VISIBLE, because this test checks for null and not for empty.
	 */
	public int getIsTheme() {
		int visibility = View.GONE;
		if (getTheam().equals("") && getFoodSpecials() == null
				&& getDiningDescription() == null) {
			visibility = View.GONE;
		} else {
			visibility = View.VISIBLE;
		}

		return visibility;
	}

}
