// Stand-in for Google Play services maps (not on this machine). It keeps the markers, camera,
// info-window adapter and listeners it is handed, and shows the markers as a list of titles:
// tapping a title shows that marker's info window from the adapter, tapping the window calls the
// info-window click listener.
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final LinearLayout view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private CameraUpdate camera;
	private int mapType;

	GoogleMap(LinearLayout view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker[] made = new Marker[1];
		made[0] = new Marker(options, new Runnable() {
			@Override
			public void run() {
				remove(made[0]);
			}
		});
		final Marker marker = made[0];
		markers.add(marker);
		TextView row = new TextView(view.getContext());
		row.setText(marker.getTitle());
		row.setPadding(16, 16, 16, 16);
		row.setTag(marker);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When no listener consumes the tap this only shows the info window; the real map
				// also centres the camera on the marker.
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					showInfoWindow(marker);
				}
			}
		});
		view.addView(row);
		return marker;
	}

	private void showInfoWindow(final Marker marker) {
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				window = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (window == null) {
			TextView text = new TextView(view.getContext());
			text.setText(marker.getTitle() + "\n" + marker.getSnippet());
			window = text;
		}
		if (window.getParent() != null) {
			((ViewGroup) window.getParent()).removeView(window);
		}
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		for (int i = view.getChildCount() - 1; i >= 0; i--) {
			if (!(view.getChildAt(i).getTag() instanceof Marker)) {
				view.removeViewAt(i);
			}
		}
		view.addView(window, view.indexOfChild(findRow(marker)) + 1);
	}

	private View findRow(Marker marker) {
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i).getTag() == marker) {
				return view.getChildAt(i);
			}
		}
		return null;
	}

	private void remove(Marker marker) {
		markers.remove(marker);
		View row = findRow(marker);
		if (row != null) {
			view.removeView(row);
		}
	}

	public void clear() {
		markers.clear();
		view.removeAllViews();
	}

	/**
	 * Only stores the update; the real map animates its camera to it.
	 */
	public void animateCamera(CameraUpdate update) {
		camera = update;
	}

	/**
	 * Only stores the type; the real map redraws in that type.
	 */
	public void setMapType(int type) {
		mapType = type;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}
}
