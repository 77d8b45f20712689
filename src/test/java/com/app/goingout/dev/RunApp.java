package com.app.goingout.dev;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app outside surefire: a plain main() that hands AppSession.launch to Robolectric's
 * JUnit runner. Run: mvn -q test-compile exec:exec@run-app
 */
public final class RunApp {
	public static void main(String[] args) {
		// real pixels for screenshots only where the native runtime exists (1.0.19 has none for linux/aarch64)
		String arch = System.getProperty("os.arch").replace("amd64", "x86_64").replace("arm64", "aarch64");
		if (RunApp.class.getClassLoader().getResource("native/linux/" + arch + "/librobolectric-nativeruntime.so") != null)
			System.setProperty("robolectric.graphicsMode", "NATIVE");
		Result r = new JUnitCore().run(Request.method(AppSession.class, "launch"));
		for (Failure f : r.getFailures()) System.err.println(f.getTrace());
		System.out.printf("app session: %s in %d ms%n", r.wasSuccessful() ? "OK" : "FAILED", r.getRunTime());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
