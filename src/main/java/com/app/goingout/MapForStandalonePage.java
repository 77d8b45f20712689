package com.app.goingout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.constants.ConstantMethods;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;


/**
 * One venue on the map: a marker at the "latitude"/"longitude" extras (text), titled with the
 * venue's name, its icon the venue's logo on the map pin as in the lists' maps.
 */
public class MapForStandalonePage extends Activity {

	ImageView btnback;
	TextView restaurant_name;
	GoogleMap map;
	LatLng latlng;
	String restaurantname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_standalone_layout);

		btnback = (ImageView) findViewById(R.id.btnback);
		restaurant_name = (TextView) findViewById(R.id.restaurant_name);

		Intent intent = getIntent();
		restaurantname = intent.getStringExtra("restaurant_name");
		restaurant_name.setText(restaurantname);
		latlng = new LatLng(Double.parseDouble(intent.getStringExtra("latitude")),
				Double.parseDouble(intent.getStringExtra("longitude")));

		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		new DownloadImageBitmap().execute(intent.getStringExtra("logo"));
	}

	/**
	 * Fetches the logo and then adds the marker; without a logo the marker is the bare pin.
	 */
	private class DownloadImageBitmap extends AsyncTask<String, Void, Bitmap> {

		protected Bitmap doInBackground(String... urls) {
			return ConstantMethods.fetchBitmap(urls[0]);
		}

		protected void onPostExecute(Bitmap logo) {
			Bitmap pin = BitmapFactory.decodeResource(getResources(), R.drawable.location);
			Bitmap icon = pin;
			if (logo != null) {
				// The logo takes 80% of the pin's width and 60% of its height, as in the lists.
				icon = ConstantMethods.mergeBitmap(Bitmap.createScaledBitmap(logo, pin.getWidth() * 80 / 100,
						pin.getHeight() * 60 / 100, false), pin);
			}
			map.addMarker(new MarkerOptions().position(latlng).title(restaurantname)
					.snippet(latlng.latitude + ", " + latlng.longitude)
					.icon(BitmapDescriptorFactory.fromBitmap(icon)));
		}
	}
}
