package com.app.constants;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;

import com.app.goingout.ConfigSetting;

/**
 * App-wide texts, fonts and the image host. IMAGEBASEPATH ends in "/" because the region's short
 * code is appended to it directly.
 */
public class Constants {
	public static String IMAGEBASEPATH = "https://" + ConfigSetting.SERVER_DOMAIN + "/images/";

	private static final String ALERTMSG_INTERNETNOTAVAILABEL = "Internet is not available. Please check your connection and try again.";

	/**
	 * Set when a section screen is left toward home; MainActivity clears it when it shows.
	 */
	private static boolean openpage = false;

	public static String getALERTMSG_INTERNETNOTAVAILABEL() {
		return ALERTMSG_INTERNETNOTAVAILABEL;
	}

	public static void showAlertMessage(String message, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Alert");
		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			// OK only closes the dialog.
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	public static boolean isOpenpage() {
		return openpage;
	}

	public static void setOpenpage(boolean openpage) {
		Constants.openpage = openpage;
	}

	/**
	 * The bold face of the app font.
	 */
	public Typeface getTypeface(Context context) {
		return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
	}

	/**
	 * The regular face of the app font.
	 */
	public Typeface getArialMTTypeface(Context context) {
		return Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
	}
}
