// Stand-in for the Facebook SDK's Session (a sign-in service, not rebuilt here): a session that is
// never logged in and ignores the activity results handed to it.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {
	private static final Session ACTIVE = new Session();

	public static Session getActiveSession() {
		return ACTIVE;
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
