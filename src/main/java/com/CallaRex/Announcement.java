/*
 * A venue announcement's body and timestamp, which the dining list renders as text.
 */
package com.CallaRex;

public class Announcement {
	private String body;
	private String timestamp;

	public String getBody() {
		return body;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
