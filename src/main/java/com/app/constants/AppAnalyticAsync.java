/*
 * Builds the analytics request URL once in the constructor, encoding each value into the query. It
 * then sends that URL from a background thread along with the stored connect user id, and only
 * logs the answer.
 */
package com.app.constants;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.app.goingout.ConfigSetting;
import com.utils.WSHandler;

import java.net.URLEncoder;

/**
 * Logs one analytics event (an impression or a link click-through) to the stats path; the answer
 * is ignored.
 */
public class AppAnalyticAsync extends AsyncTask<Void, Void, String> {
	private final Context context;
	private final String url;

	public AppAnalyticAsync(Context context, String objectType, String ids, String source, String venueIds,
			String eventType) {
		this.context = context;
		// Each value is URL-encoded, so null becomes an empty parameter and a source of "top list"
		// is sent as "top+list".
		this.url = ConfigSetting.ANALYTIC_PATH + "?type=" + encode(objectType) + "&ids=" + encode(ids) + "&source="
				+ encode(source) + "&venue_ids=" + encode(venueIds) + "&event=" + encode(eventType);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// The catch is required by the checked exception; UTF-8 is a standard charset on every
			// Java platform.
			return "";
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		// This is null when no user id is stored, and it is passed on as is.
		String connect_user_id = context.getSharedPreferences("connect_user_id", Context.MODE_PRIVATE).getString("connect_user_id", null);
		String result = WSHandler.callService(ConfigSetting.ANALYTIC_PATH, url, connect_user_id);
		Log.v("analytics", url + " -> " + result);
		return result;
	}
}
