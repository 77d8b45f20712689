/*
 * Starts the app as a home screen would and prints the launched activity's visible view tree with
 * its texts, saving a PNG of the window when Robolectric draws real pixels. launch is a JUnit
 * method so Robolectric sets up the Android environment around it; show prints and screenshots,
 * and dump walks the views recursively.
 */
package com.app.goingout.dev;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.goingout.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;

/** Not a test (no *Test name, surefire skips it): one session of the app, driven by RunApp.main. */
@RunWith(RobolectricTestRunner.class)
public class AppSession {
	@Test
	public void launch() throws Exception {
		AppTestSupport.startServerAndLocation();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// what the home screen would do: resolve the MAIN/LAUNCHER activity from the manifest
		Activity main = AppTestSupport.start(
				RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
		show(main, "main");
	}

	private static void show(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		System.out.println("== " + a.getClass().getSimpleName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
		dump(root, "  ");
		// In any other graphics mode drawing gives no pixels, so only the tree is printed.
		if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
			System.out.println("   (no screenshot: graphics mode LEGACY draws no pixels)");
			return;
		}
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// The folder comes from the app.out system property, target/run by default, and mkdirs
		// creates it when missing.
		File out = new File(System.getProperty("app.out", "target/run"), name + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("   screenshot: " + out.getAbsolutePath());
	}

	private static void dump(View v, String indent) {
		// A view that is not visible is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE) return;
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		// Text views, leaf views and recycler containers print a line; other layouts only indent
		// their children.
		if (v instanceof TextView || !(v instanceof ViewGroup) || v.getClass().getName().contains("Recycler"))
			System.out.println(indent + v.getClass().getSimpleName() + text);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
