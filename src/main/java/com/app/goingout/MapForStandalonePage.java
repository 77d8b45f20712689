package com.app.goingout;

import android.app.Activity;

public class MapForStandalonePage extends Activity {
}
