package com.app.constants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.app.goingout.Dining;
import com.app.goingout.MainActivity;
import com.app.goingout.Nightlife;
import com.app.goingout.ProfilePage;
import com.app.goingout.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Navigation, location, going and fan state shared by the screens. Going and fan have no server
 * path, so both are the app's own state.
 */
public class ConstantMethods {
	/**
	 * Ids, as text, of the venues the user is going to.
	 */
	public static ArrayList<String> isGoingArrList = new ArrayList<String>();

	private static final MyLocationListener locationListener = new MyLocationListener();

	public void openHome(Activity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public void openDining(Activity activity) {
		activity.startActivity(new Intent(activity, Dining.class));
	}

	public void openNightlife(Activity activity) {
		activity.startActivity(new Intent(activity, Nightlife.class));
	}

	public void openEvents(Activity activity) {
		activity.startActivity(new Intent(activity, com.app.goingout.Events.class));
	}

	/**
	 * The app menu, shown at the menu button: home and the three sections.
	 */
	public void showDialog(final Activity activity, Button anchor) {
		PopupMenu menu = new PopupMenu(activity, anchor);
		menu.getMenu().add(0, 0, 0, "Home");
		menu.getMenu().add(0, 1, 1, "Dining");
		menu.getMenu().add(0, 2, 2, "Nightlife");
		menu.getMenu().add(0, 3, 3, "Events");
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case 0:
					openHome(activity);
					break;
				case 1:
					openDining(activity);
					break;
				case 2:
					openNightlife(activity);
					break;
				default:
					openEvents(activity);
					break;
				}
				return true;
			}
		});
		menu.show();
	}

	/**
	 * Listens to every enabled provider and starts MyLocationListener from the last known fix.
	 * Returns whether any provider is enabled.
	 */
	public boolean GetLocation(Activity activity) {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		boolean enabled = false;
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			if (manager.isProviderEnabled(provider)) {
				enabled = true;
				manager.requestLocationUpdates(provider, 60000, 100, locationListener);
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					locationListener.onLocationChanged(last);
				}
			}
		}
		return enabled;
	}

	/** The bitmap at a URL; null for a null, empty or "null" URL, or when the fetch fails. */
	public static Bitmap fetchBitmap(String url) {
		if (url != null && !url.equals("") && !url.equals("null")) {
			try (InputStream in = new URL(url).openStream()) {
				return BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", "" + e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Returns the map pin with the (already scaled) logo drawn in its upper part.
	 */
	public static Bitmap mergeBitmap(Bitmap logo, Bitmap pin) {
		Bitmap merged = pin.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(merged);
		canvas.drawBitmap(logo, (pin.getWidth() - logo.getWidth()) / 2f, pin.getHeight() / 10f, null);
		return merged;
	}

	/**
	 * Toggles going for a venue: {context, venue id, the label, date, ...}. The "spisgoing"
	 * preference holds "setfan" for each venue the user is going to.
	 */
	public void isGoingOrNot(Object[] obj) {
		Context context = (Context) obj[0];
		String venueId = (String) obj[1];
		TextView label = (TextView) obj[2];
		SharedPreferences.Editor editor = context.getSharedPreferences("spisgoing", Context.MODE_PRIVATE).edit();
		if (isGoingArrList.contains(venueId)) {
			isGoingArrList.remove(venueId);
			editor.remove(venueId);
			label.setText("I'm Going");
			label.setSelected(false);
			label.setTextColor(context.getResources().getColor(R.color.light_blue));
		} else {
			isGoingArrList.add(venueId);
			editor.putString(venueId, "setfan");
			label.setText("\u2714 Going");
			label.setSelected(true);
			label.setTextColor(context.getResources().getColor(R.color.food_deals_darkgray));
		}
		editor.commit();
	}

	/**
	 * Toggles the fan state of a venue: {activity, venue id, the star, fan object, venue name}. It
	 * is kept per venue id in the "sp_fan" preference, and the new state in ProfilePage.isfanflag.
	 */
	public void isSetFanOrNot(Object[] obj) {
		Activity activity = (Activity) obj[0];
		String venueId = (String) obj[1];
		ImageView star = (ImageView) obj[2];
		ProfilePage.isfanflag = !activity.getSharedPreferences("sp_fan", Context.MODE_PRIVATE).getBoolean(venueId, false);
		activity.getSharedPreferences("sp_fan", Context.MODE_PRIVATE).edit().putBoolean(venueId, ProfilePage.isfanflag).commit();
		star.setImageResource(ProfilePage.isfanflag ? R.drawable.profile_fanstar : R.drawable.star);
	}
}
