/*
 * Pays a merchant by scanning a QR code, driving the camera by hand. An unknown code leads to the
 * error screen and, after Cancel, back to the main screen; a known one leads to the amount screen
 * with the merchant's details. 4.80 is then paid with a 0.20 fee, a 5.00 total. The payer's wallet
 * falls from 100 to 95.00 and the merchant's third account holds 325.30. The camera helper tells
 * the scanner its preview surface exists and then feeds it one frame with the code drawn in.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import payMerchant.PayMerchantConfirmationActivity;
import payMerchant.PayMerchantEnterAmountActivity;
import payMerchant.PayMerchantErrorActivity;
import velriTor.TransactionCompletedActivity;

@RunWith(RobolectricTestRunner.class)
public class WalletPayMerchantTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aScannedMerchantCodeIsPaidFromTheWalletAndAnUnknownOneEndsOnTheErrorScreen() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");

		WalletSteps.fromWalletMenu(app, "Pay a merchant");
		showToCamera(app.waitForScreen(ScanBarcodeActivity.class), "NOT-A-MERCHANT");
		app.waitForScreen(PayMerchantErrorActivity.class);
		WalletSteps.tap(app, "Cancel");
		app.waitFor("the main screen", () -> app.top() == app.main);

		WalletSteps.fromWalletMenu(app, "Pay a merchant");
		showToCamera(app.waitForScreen(ScanBarcodeActivity.class), "CAFEPLAKA-COUNTER");
		app.waitForScreen(PayMerchantEnterAmountActivity.class);
		assertTrue(WalletSteps.screen(app).containsAll(List.of("Cafe Plaka", "Counter")));
		WalletSteps.enter(app, R.id.amountTxt, "4.80");
		WalletSteps.tap(app, "Continue");
		app.waitForScreen(PayMerchantConfirmationActivity.class);
		// amount 4,80, fee 0,20, total 5,00
		app.waitFor("the fee", () -> WalletSteps.screen(app).containsAll(List.of("Cafe Plaka", "4", "80", "0", "20", "5", "00")));
		WalletSteps.tap(app, "Confirm");
		WalletSteps.confirmWithPassword(app, "secret1");

		app.waitForScreen(TransactionCompletedActivity.class);
		List<String> done = WalletSteps.screen(app);
		assertTrue(done.toString(), done.containsAll(List.of("4", "80", "have been paid to", "Cafe Plaka", "Give this confirmation code to the merchant")));
		assertEquals(95.00, WalletSteps.wallet(app, "6900000001").balance, 0.001);
		assertEquals(325.30, app.server.store.byPhone("6900000002", null).accounts.get(2).primary().balance, 0.001);
	}

	/** The host's camera: the preview surface is created, then a frame showing the code as a QR code arrives. */
	static void showToCamera(ScanBarcodeActivity scanner, String code) throws Exception {
		// The preview's SurfaceView is the first child of the preview frame; each holder callback
		// gets surfaceCreated so the scanner goes on as if a real surface had come up.
		SurfaceView preview = (SurfaceView) ((FrameLayout) scanner.findViewById(R.id.cameraPreview)).getChildAt(0);
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(preview.getHolder());
		// The camera the scanner opened is read from its private field, so that a frame of the
		// preview size it set can be pushed through Robolectric's camera shadow.
		Field f = ScanBarcodeActivity.class.getDeclaredField("mCamera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scanner);
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		// Sized as a YUV 4:2:0 frame, w*h luminance bytes then half as many for colour, e.g.
		// 640x480 gives 460800 bytes; colour bytes of 128 carry no colour and luminance 230 makes
		// a light background.
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		Arrays.fill(frame, 0, w * h, (byte) 230);
		// The code fills three quarters of the shorter side and is centred, e.g. 640x480 gives a
		// side of 360 and offsets of 140 across and 60 down; dark modules get luminance 20.
		int side = Math.min(w, h) * 3 / 4;
		BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
		for (int y = 0; y < side; y++)
			for (int x = 0; x < side; x++)
				if (qr.get(x, y))
					frame[(y + (h - side) / 2) * w + x + (w - side) / 2] = 20;
		// Delivers the frame to the preview callback the scanner registered, as the camera would.
		shadowOf(camera).invokePreviewCallback(frame);
	}
}
