package com.app.goingout;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
