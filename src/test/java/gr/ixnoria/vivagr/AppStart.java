package gr.ixnoria.vivagr;

import android.app.Activity;
import android.view.View;
import android.widget.ViewFlipper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import device.ShadowPinPadDevice;
import device.ShadowPinPadSocket;

/**
 * The start (README): runs the app under Robolectric, its host here, from MainActivity against the stand-in
 * server, prints the texts the first screen shows and writes a PNG of it to target/start.png. With
 * -Dstart.activity=bt.MainActivity (or com.example.tests.MainActivity) it starts that screen instead; the keypad's
 * start also brings up what it works with: the key-loading host on this machine and a paired card reader.
 * Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { ShadowPinPadDevice.class, ShadowPinPadSocket.class })
public class AppStart {

	@Test
	public void start() throws Exception {
		AppDriver app = new AppDriver();
		Activity shown;
		String other = System.getProperty("start.activity", "");
		if (other.isEmpty()) {
			final MainActivity main = app.start();
			app.waitFor("the first screen", () -> {
				ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.mainFlipper);
				return flipper.getDisplayedChild() == 1 || main.findViewById(R.id.countrySelectLayout).getVisibility() == View.VISIBLE;
			});
			app.idle();
			shown = main;
		} else {
			if (other.equals("bt.MainActivity"))
				app.keypadDevices();
			shown = app.start(Class.forName(other).asSubclass(Activity.class));
		}
		System.out.println("Screen: " + shown.getClass().getName());
		for (String t : AppDriver.texts(shown))
			System.out.println("  | " + t);
		File png = new File("target/start.png");
		AppDriver.screenshot(shown, png);
		System.out.println("Picture of the screen: " + png.getAbsolutePath());
		app.stop();
	}
}
