package com.app.goingout;

import android.app.Activity;

public class OpenImage extends Activity {
}
