package com.app.goingout;

import android.app.Activity;

public class MessageClass extends Activity {
}
