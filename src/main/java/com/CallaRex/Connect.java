/*
 * Holds an int field and a separate boolean field; the two overloaded setGoing methods write
 * different fields.
 */
package com.CallaRex;

public class Connect{
	private int going;
	public int getGoing() {
		return going;
	}
	public void setGoing(int going) {
		this.going = going;
	}
	public boolean isGoing() {
		return isGoing;
	}
	public void setGoing(boolean isGoing) {
		this.isGoing = isGoing;
	}
	private boolean isGoing;
}
