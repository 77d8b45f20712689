/*
 * Records each fix that ConstantMethods.GetLocation delivers, including the last known one it
 * forwards, for other code to read from the static fields.
 */
package com.app.constants;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Keeps the latest fix in static fields; 0,0 means no fix yet.
 */
public class MyLocationListener implements LocationListener {
	public static double latitude, longitude;

	@Override
	public void onLocationChanged(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	/**
	 * Status and provider changes are ignored; only new fixes matter.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
