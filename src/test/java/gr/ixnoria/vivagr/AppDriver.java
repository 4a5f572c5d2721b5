package gr.ixnoria.vivagr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import Statics.StaticValues;
import device.KeyHost;
import device.PinPad;
import device.ShadowPinPadDevice;
import server.StandInServer;

/**
 * Drives the app as a user does, from the start: the stand-in server on this machine, the settings URL pointed at
 * it, MainActivity created as the host creates it. It keeps the app's screens as a stack, as the host does: a screen
 * the app starts is opened (an intent for another app is only recorded), a screen that finishes is closed and hands
 * its result back, and the one below resumes.
 */
public class AppDriver {
	public final StandInServer server;
	public MainActivity main;
	/** Intents for other apps (browser, phone, SMS, print): recorded, not opened. */
	public final List<Intent> external = new ArrayList<Intent>();

	private static class Screen {
		ActivityController<? extends Activity> controller;
		int requestCode = -1;
		Intent intent;
	}

	private final List<Screen> stack = new ArrayList<Screen>();
	KeyHost keyHost;
	/** The app keeps its state in statics, as a process does: each test class runs in a JVM of its own (pom.xml). */
	private static int starts;

	public AppDriver() throws Exception {
		server = new StandInServer(new File("stubs/server/data")).start(0);
		// The setting that points the app at the server on this machine.
		StaticValues.settingsHandlerUrl = server.settingsUrl();
		// The hosts the settings don't rebuild: this machine.
		EventsSectionSelectActivity.floorPlanHost = server.base().substring(0, server.base().length() - 1);
		evvavan.Evvavan_ManagerActivity.reportLogUrl = server.servicesPath() + "WalletService.svc/rest/TestEmail";
		bt.Wifi.SERVER_IP = "127.0.0.1";
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		app.grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CALL_PHONE,
				android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.CAMERA,
				android.Manifest.permission.BLUETOOTH_CONNECT);
	}

	/** Creates MainActivity as the launcher does and lets its first screen load. */
	public MainActivity start() {
		main = start(MainActivity.class);
		return main;
	}

	/** Creates a screen that is its own start (MainActivity, the PIN pad's test keypad, the card animation) as the launcher does. */
	public <T extends Activity> T start(Class<T> type) {
		if (starts++ > 0)
			throw new AssertionError("one start of the app per test class: each class gets a fresh JVM, as a new process");
		Screen s = new Screen();
		s.intent = new Intent(Intent.ACTION_MAIN);
		s.controller = Robolectric.buildActivity(type, s.intent).setup();
		stack.add(s);
		idle();
		return type.cast(s.controller.get());
	}

	/**
	 * What the PIN pad's test keypad (bt.MainActivity) works with: the key-loading host on this machine, bt.Wifi
	 * pointed at it, and a card reader paired with the phone (needs the device shadows, as PosTestScreensTest sets).
	 */
	public PinPad keypadDevices() throws IOException {
		keyHost = new KeyHost(server);
		bt.Wifi.SERVERPORT = keyHost.start();
		PinPad pad = PinPad.make("Viva PED 0099", "PED00099");
		ShadowPinPadDevice.pair(pad);
		return pad;
	}

	/** The first start as a new user goes: the only channel is picked, English chosen, the tutorial closed, the feed shown. */
	public MainActivity startToFeed() {
		start();
		waitForText("Choose your language");
		click("English");
		click("Continue");
		waitForScreen(introView.IntroActivity.class);
		click(top().findViewById(R.id.closeBtn));
		final ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.mainFlipper);
		waitFor("the feed", () -> top() == main && flipper.getDisplayedChild() == 1 && main.menuIsReady);
		return main;
	}

	/** Logs in from the wallet side menu of the main screen, picking the named account when there are several. */
	public void login(String phone, String password, String account) {
		click(main.findViewById(R.id.walletIcon));
		click("Log in");
		LoginActivity login = waitForScreen(LoginActivity.class);
		type(R.id.phoneNumberTxt, phone);
		type(R.id.passwordTxt, password);
		click(viewWithText(login, "Log in", 1));
		if (account != null) {
			waitForText(account);
			click(account);
			waitFor("the account picked", () -> top() == main || dialog() != null);
			if (dialog() != null)
				click("OK"); // the merchant's warning
		}
		waitFor("the main screen after login", () -> top() == main && StaticValues.mySession.isLoggedIn);
		idle();
	}

	public void login(String phone, String password) {
		login(phone, password, null);
	}

	/** Opens the left (services) menu of the top screen and taps the item with this text. */
	public Activity openFromMenu(String item) {
		click(top().findViewById(R.id.BtnSlide));
		click(item);
		return top();
	}

	// ---- the screen stack ----

	/** The screen on top. */
	public Activity top() {
		settle();
		return stack.get(stack.size() - 1).controller.get();
	}

	/** Waits until a screen of this class is on top, and returns it. */
	public <T extends Activity> T waitForScreen(final Class<T> type) {
		waitFor(type.getSimpleName() + " on top", () -> type.isInstance(top()));
		return type.cast(top());
	}

	/** Presses the device's back key on the top screen. */
	public void back() {
		top().onBackPressed();
		idle();
	}

	/** Opens screens the app started and closes the ones it finished, until nothing changes. */
	private void settle() {
		for (boolean changed = true; changed;) {
			changed = false;
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = stack.size() - 1; i >= 0; i--) {
				Screen s = stack.get(i);
				Activity a = s.controller.get();
				ShadowActivity sa = shadowOf(a);
				ShadowActivity.IntentForResult next = sa.getNextStartedActivityForResult();
				if (next != null) {
					open(next.intent, next.requestCode);
					changed = true;
					break;
				}
			}
			if (changed)
				continue;
			for (int i = stack.size() - 1; i > 0; i--) {
				Screen s = stack.get(i);
				Activity a = s.controller.get();
				if (a.isFinishing() || a.isDestroyed()) {
					stack.remove(i);
					Screen below = stack.get(i - 1);
					ShadowActivity sa = shadowOf(a);
					if (!a.isDestroyed())
						s.controller.pause().stop().destroy();
					if (s.requestCode >= 0)
						shadowOf(below.controller.get()).receiveResult(s.intent, sa.getResultCode(), sa.getResultIntent());
					if (i - 1 == stack.size() - 1)
						below.controller.restart().resume().visible();
					changed = true;
					break;
				}
			}
		}
	}

	private void open(Intent intent, int requestCode) {
		ComponentName c = intent.getComponent();
		Class<? extends Activity> type = null;
		if (c != null && c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			try {
				type = Class.forName(c.getClassName()).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
		if (type == MainActivity.class) {
			// singleTask: the running MainActivity comes to the top with the new intent.
			while (stack.size() > 1) {
				Screen s = stack.remove(stack.size() - 1);
				s.controller.pause().stop().destroy();
			}
			stack.get(0).controller.newIntent(intent).restart().resume();
			return;
		}
		if (type == null) {
			external.add(intent);
			return;
		}
		Screen under = stack.get(stack.size() - 1);
		under.controller.pause();
		Screen s = new Screen();
		s.intent = intent;
		s.requestCode = requestCode;
		s.controller = Robolectric.buildActivity(type, intent).setup();
		under.controller.stop();
		stack.add(s);
	}

	// ---- what the user does ----

	/** Runs the main looper's tasks, letting the app's own threads work in between, then lays the top screen out. */
	public void idle() {
		for (int i = 0; i < 5; i++) {
			settle();
			sleep(20);
		}
		settle();
		frame();
	}

	/** Lays the top screen out as the host's next frame does (the paused looper runs due tasks only). */
	private void frame() {
		View decor = stack.get(stack.size() - 1).controller.get().getWindow().getDecorView();
		if (decor.getWidth() == 0)
			return;
		decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
		decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), decor.getBottom());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits (idling the main looper) until the condition holds; fails after the timeout. */
	public void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 40000;
		while (true) {
			settle();
			try {
				if (Boolean.TRUE.equals(condition.call()))
					return;
			} catch (Exception ignored) {
			}
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what + "; screen " + stack.get(stack.size() - 1).controller.get()
						.getClass().getSimpleName() + " shows " + shownTexts() + "; server calls " + server.calls());
			sleep(30);
		}
	}

	/** Waits for a text to be shown on the top screen or its dialog. */
	public void waitForText(final String text) {
		waitFor("text '" + text + "'", () -> shownTexts().stream().anyMatch(t -> t.contains(text)));
	}

	/** The texts shown now: the open dialog's, else the top screen's. */
	public List<String> shownTexts() {
		Dialog d = dialog();
		return d != null ? texts(d.getWindow().getDecorView()) : texts(top());
	}

	/** The dialog on screen, if any. A dialog left showing by a closed screen is removed, as the host does. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing())
			return null;
		android.content.Context c = d.getContext();
		while (c instanceof android.content.ContextWrapper && !(c instanceof Activity))
			c = ((android.content.ContextWrapper) c).getBaseContext();
		if (c instanceof Activity && (((Activity) c).isFinishing() || ((Activity) c).isDestroyed())) {
			d.dismiss();
			return null;
		}
		return d;
	}

	/** Clicks the view that shows this text, in the open dialog or else on the top screen. */
	public void click(String text) {
		Dialog d = dialog();
		View root = d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
		View v = find(root, text, 0, new int[1]);
		if (v == null)
			throw new AssertionError("no view shows '" + text + "'; screen shows " + shownTexts());
		click(v);
	}

	/** Clicks a view (or its nearest clickable parent, or the list row it lies in), as a user taps it. */
	public void click(View v) {
		while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView))
			v = (View) v.getParent();
		if (!v.isClickable() && v.getParent() instanceof android.widget.AdapterView) {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
			int pos = list.getPositionForView(v);
			list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		} else
			v.performClick();
		idle();
	}

	/** Clicks the row of an adapter view (list, grid) that shows this text. */
	public void clickRow(String text) {
		View v = find(top().getWindow().getDecorView(), text, 0, new int[1]);
		if (v == null)
			throw new AssertionError("no row shows '" + text + "'; screen shows " + shownTexts());
		while (!(v.getParent() instanceof android.widget.AdapterView))
			v = (View) v.getParent();
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
		int pos = list.getPositionForView(v);
		list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		idle();
	}

	/** Types into the field with this id on the top screen (or its dialog), replacing what it held. */
	public void type(int id, String text) {
		Dialog d = dialog();
		View v = d != null && d.findViewById(id) != null ? d.findViewById(id) : top().findViewById(id);
		((EditText) v).setText(text);
		idle();
	}

	// ---- reading the screen ----

	/** The texts the activity's visible views show, in screen order. */
	public static List<String> texts(Activity activity) {
		return activity == null ? new ArrayList<String>() : texts(activity.getWindow().getDecorView());
	}

	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out, true);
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
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0)
				out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			if (visibleOnly && g instanceof ViewFlipper) {
				View shown = ((ViewFlipper) g).getCurrentView();
				if (shown != null)
					collect(shown, out, true);
				return;
			}
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), out, visibleOnly);
		}
	}

	/** The n-th (from 0) visible view on the activity's screen that shows exactly this text. */
	public static View viewWithText(Activity activity, String text, int n) {
		return find(activity.getWindow().getDecorView(), text, n, new int[1]);
	}

	private static View find(View v, String text, int n, int[] seen) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim()) && seen[0]++ == n)
			return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			if (g instanceof ViewFlipper) {
				View shown = ((ViewFlipper) g).getCurrentView();
				return shown == null ? null : find(shown, text, n, seen);
			}
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), text, n, seen);
				if (f != null)
					return f;
			}
		}
		return null;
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
		try {
			if (keyHost != null)
				keyHost.stop();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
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
