/*
 * Pairs a new reader without keys, runs key injection from the merchant's wallet settings and
 * checks both ends: the pad's P2PE status, its display and its log, and the server's injectkey
 * call and log line. The return to the main screen marks the end of the injection. The key file
 * found on the pad is compared with what the server derives from the pad's own certificates.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import Statics.StaticValues;

import device.PinPad;
import device.ShadowPinPadDevice;
import device.ShadowPinPadSocket;
import evvavan.Evvavan_CustomerActivity;
import hlp.EvvavanMessage;
import server.PosApi;

/**
 * Setting up a new card reader from the wallet options of a merchant: the reader restarts, hands its certificates
 * to the server, and takes the key files the server sends; it then reports its P2PE keys loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowPinPadDevice.class, ShadowPinPadSocket.class })
public class PosKeyInjectionTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void theServersKeyFilesReachTheNewCardReader() throws Exception {
		app = new AppDriver();
		PinPad pad = PinPad.make("Viva PED 0077", "PED00077");
		ShadowPinPadDevice.pair(pad);
		MainActivity main = app.startToFeed();
		app.login("6900000002", "secret2", "Cafe Plaka");
		// A newly made pad reports status 7; after the injection the same call gives 6.
		assertEquals(7, pad.p2peStatus());

		app.click(main.findViewById(R.id.walletIcon));
		app.click(main.findViewById(R.id.settingsbtn));
		app.waitForScreen(WalletOptionsActivity.class);
		app.click("Card reader key injection");
		app.waitForScreen(Evvavan_CustomerActivity.class);
		app.click("Viva PED 0077");
		// Injection has no screen of its own to wait for, so its end is detected by the main
		// activity coming back on top.
		app.waitFor("the key injection", () -> app.top() == main);

		assertEquals(6, pad.p2peStatus());
		assertEquals(EvvavanMessage.SUCCESSFULLY_KEY_INJECTION, pad.display());
		assertTrue(app.server.calls().contains("injectkey"));
		assertTrue(app.server.log().contains("pos: key files for card reader PED00077"));
		assertTrue(pad.log().contains("P2PE keys imported"));
		// The server's key files are recomputed from the certificates now on the pad; the HSM.crt
		// the pad holds must be byte for byte the same.
		Map<String, byte[]> certificates = new HashMap<String, byte[]>();
		for (String f : new String[] { "prod-sign.crt", "terminal.crt", "temp-keyload.crt", "suggested-iksn.txt" })
			certificates.put(f, pad.file(f));
		assertArrayEquals(PosApi.keyFiles(app.server, certificates).get("HSM.crt"), pad.file("HSM.crt"));
		// The static key-injection flag is cleared once the injection finishes.
		assertFalse(StaticValues.evvavan_isKeyInjection);
	}
}
