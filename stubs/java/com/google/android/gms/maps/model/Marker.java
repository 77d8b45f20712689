// Stand-in for Google Play services maps (not on this machine): a marker kept by its GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
	private final MarkerOptions options;
	private final Runnable onRemove;

	public Marker(MarkerOptions options, Runnable onRemove) {
		this.options = options;
		this.onRemove = onRemove;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public void remove() {
		onRemove.run();
	}
}
