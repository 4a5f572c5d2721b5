/*
 * Drives two screens that start on their own, under Robolectric with the PIN pad device and its
 * socket replaced by shadows. The keypad test types an amount, then checks that Sale clears the
 * entry, leaves the pad's status at 6 and makes the local key host log the key files it sent. It
 * then stops that host and checks that Sale still clears the entry. The animation test checks the
 * card animation screen after create alone, then brings it to visible.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.example.tests.LandscapeAniView;
import com.example.tests.PortraitAniView;
import device.PinPad;
import device.ShadowPinPadDevice;
import device.ShadowPinPadSocket;

/**
 * The two screens that are their own starts: the PIN pad test keypad (bt.MainActivity), whose Sale loads the card
 * reader's keys from the key-loading host (here on this machine), and the card animation screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowPinPadDevice.class, ShadowPinPadSocket.class })
public class PosTestScreensTest {

	@Test
	public void theTestKeypadTakesDigitsAndItsSaleLoadsTheReadersKeysFromTheHost() throws Exception {
		AppDriver app = new AppDriver();
		// Taken before the keypad starts, so the pad's status can be read once Sale has run.
		PinPad pad = app.keypadDevices();
		bt.MainActivity keypad = app.start(bt.MainActivity.class);
		EditText entry = (EditText) keypad.findViewById(com.example.bt.R.id.entry);
		// The keys 1, 2, dot, dot and 5 must give "12.5", so the second dot adds nothing to the
		// entry.
		for (int id : new int[] { com.example.bt.R.id.button1, com.example.bt.R.id.button2, com.example.bt.R.id.buttonDot,
				com.example.bt.R.id.buttonDot, com.example.bt.R.id.button5 })
			keypad.findViewById(id).performClick();
		assertEquals("12.5", entry.getText().toString());

		keypad.findViewById(com.example.bt.R.id.buttonSale).performClick();
		assertEquals("", entry.getText().toString());
		assertEquals(6, pad.p2peStatus());
		assertTrue(app.server.log().contains("key host: key files for the card reader sent"));

		// With the key-loading host gone, a Sale loads nothing and the keypad goes on.
		app.keyHost.stop();
		// A digit goes in first so the entry is not empty, and the cleared entry after this Sale
		// shows it ran with no host.
		keypad.findViewById(com.example.bt.R.id.button5).performClick();
		keypad.findViewById(com.example.bt.R.id.buttonSale).performClick();
		assertEquals("", entry.getText().toString());
		app.stop();
	}

	@Test
	public void theCardAnimationScreenShowsTheCardGoingInAndBeingSwiped() {
		// Only create has run here, so the checks below see the views and animations as they are
		// at creation, before start or resume.
		ActivityController<com.example.tests.MainActivity> start = Robolectric.buildActivity(com.example.tests.MainActivity.class).create();
		LinearLayout main = (LinearLayout) start.get().findViewById(com.example.tests.R.id.mainLayout);
		assertEquals(2, main.getChildCount());
		assertTrue(main.getChildAt(0) instanceof PortraitAniView && main.getChildAt(1) instanceof LandscapeAniView);
		for (int i = 0; i < 2; i++) {
			// Each child, portrait and then landscape, must hold a card image whose animation set
			// starts with a translation.
			Animation moving = main.getChildAt(i).findViewById(com.example.tests.R.id.muraCardImg).getAnimation();
			assertTrue(moving instanceof AnimationSet && ((AnimationSet) moving).getAnimations().get(0) instanceof TranslateAnimation);
		}
		start.start().resume().visible();
		assertTrue(main.isShown() && main.getChildAt(1).isShown());
	}
}
