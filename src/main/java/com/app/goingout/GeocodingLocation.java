package com.app.goingout;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * Turns a typed address into coordinates through the platform's Geocoder. Blocks, so it is called
 * off the UI thread.
 */
public class GeocodingLocation {

	/**
	 * Returns "lat,lng", or null when the address is not found.
	 */
	public String getLatLongFromAddress(String address, Context context) {
		try {
			List<Address> found = new Geocoder(context).getFromLocationName(address, 1);
			if (found != null && !found.isEmpty()) {
				return found.get(0).getLatitude() + "," + found.get(0).getLongitude();
			}
		} catch (IOException e) {
			Log.e("GeocodingLocation", "" + e);
		}
		return null;
	}
}
