package com.app.goingout;

import android.app.Activity;

public class EventDetail extends Activity {
}
