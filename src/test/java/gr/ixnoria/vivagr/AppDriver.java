package gr.ixnoria.vivagr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import Statics.StaticValues;
import server.StandInServer;

/**
 * Drives the app as a user does, from the start: the stand-in server on this machine, the settings URL pointed at
 * it, MainActivity created as the host creates it, then clicks, typing and waits on what the screen shows.
 */
public class AppDriver {
	public final StandInServer server;
	public MainActivity main;
	public ActivityController<MainActivity> controller;

	public AppDriver() throws Exception {
		server = new StandInServer(new File("stubs/server/data")).start(0);
		// The setting that points the app at the server on this machine.
		StaticValues.settingsHandlerUrl = server.settingsUrl();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		app.grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CALL_PHONE,
				android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.CAMERA);
	}

	/** Creates MainActivity as the launcher does and waits for its first screen. */
	public MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		main = controller.get();
		idle();
		return main;
	}

	/** Runs the main looper's tasks, letting the app's own threads work in between. */
	public void idle() {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits (idling the main looper) until the condition holds; fails after the timeout. */
	public void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call()))
					return;
			} catch (Exception ignored) {
			}
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what + "; screen shows " + texts(main)
						+ "; server calls " + server.calls());
			sleep(30);
		}
	}

	/** Waits for a text to be shown on the activity's screen. */
	public void waitForText(final Activity activity, final String text) {
		waitFor("text '" + text + "'", () -> texts(activity).stream().anyMatch(t -> t.contains(text)));
	}

	/** The texts the activity's visible views show, in screen order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		if (activity != null)
			collect(activity.getWindow().getDecorView(), out, true);
		return out;
	}

	/** The texts a part of the screen holds, shown or not (a closed side menu, say). */
	public static List<String> textsIn(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out, false);
		return out;
	}

	private static void collect(View v, List<String> out, boolean visibleOnly) {
		if (visibleOnly && v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence t = v instanceof EditText ? ((EditText) v).getText() : ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0)
				out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), out, visibleOnly);
		}
	}

	/** The first visible view on the activity's screen that shows exactly this text. */
	public static View viewWithText(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim()))
			return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), text);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/** Clicks the view that shows this text (or its clickable parent), as a user taps it. */
	public void click(Activity activity, String text) {
		View v = viewWithText(activity, text);
		if (v == null)
			throw new AssertionError("no view shows '" + text + "'; screen shows " + texts(activity));
		while (!v.isClickable() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
		idle();
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	public void stop() {
		server.stop();
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
