package com.utils;

import android.util.Log;

import com.app.goingout.ConfigSetting;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls the app's web API. The host always comes from ConfigSetting.SERVER_DOMAIN (https unless it
 * names a scheme); only the query of the given URL is sent, with the user's id when there is one.
 */
public class WSHandler {

	/**
	 * Returns the response body, or null on any failure.
	 */
	public static String callService(String path, String url, String connectUserId) {
		HttpURLConnection connection = null;
		try {
			String server = ConfigSetting.SERVER_DOMAIN.contains("://") ? ConfigSetting.SERVER_DOMAIN
					: "https://" + ConfigSetting.SERVER_DOMAIN;
			String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : "";
			if (connectUserId != null) {
				query += (query.length() > 0 ? "&" : "") + "connect_user_id=" + URLEncoder.encode(connectUserId, "UTF-8");
			}
			connection = (HttpURLConnection) new URL(server + path + (query.length() > 0 ? "?" + query : ""))
					.openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.e("WSHandler", path + ": " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
