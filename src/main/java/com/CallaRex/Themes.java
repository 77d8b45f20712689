package com.CallaRex;

/**
 * One event theme name; the event span joins these names with commas.
 */
public class Themes {
	private String name;

	public String getName() {
		return name;
	}
}
