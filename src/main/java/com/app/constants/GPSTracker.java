package com.app.constants;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the last known position of the GPS or network provider into static fields.
 */
public class GPSTracker {
	public static double latitude, longitude;

	public GPSTracker(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				return;
			}
		}
	}
}
