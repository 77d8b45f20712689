package com.app.goingout;

import android.app.Activity;

public class ProfilePage extends Activity {
	public static boolean isfanflag;
}
