package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import payMerchant.PayMerchantConfirmationActivity;
import payMerchant.PayMerchantErrorActivity;
import velriTor.TransactionCompletedActivity;

/**
 * Paying a bill from the start: the bill's barcode (its RF payment code) shown to the camera is read, the bill is
 * found with its biller and amount, and it is paid from the balance with the password. Scanned again, it is answered
 * as paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayBillCodeTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void payAnElectricityBillByItsBarcode() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");
		app.openFromMenu("Pay a bill");
		// A misprinted code is refused; "Try again" goes back to the camera, which reads the right one.
		showBarcode(app.waitForScreen(ScanBarcodeActivity.class), "RF4920240311000452");
		app.waitForScreen(PayMerchantErrorActivity.class);
		app.click("Try again");
		showBarcode(app.waitForScreen(ScanBarcodeActivity.class), "RF4920240311000451");

		PayMerchantConfirmationActivity confirm = app.waitForScreen(PayMerchantConfirmationActivity.class);
		assertTrue(app.server.log().stream().anyMatch(l -> l.startsWith("call partners_createorderbycode ") && l.contains("RF4920240311000451")));
		app.waitFor("the bill", () -> AppDriver.texts(confirm).containsAll(List.of("Hellenic Power", "84", "60")));
		assertTrue(AppDriver.texts(confirm).toString(), AppDriver.texts(confirm).contains("Electricity bill, March, supply 1-0123456-01"));
		app.click(AppDriver.viewWithText(confirm, "Confirm", 0));
		app.waitFor("the password", () -> confirm.findViewById(R.id.passwordLayout).getVisibility() == View.VISIBLE);
		View panel = confirm.findViewById(R.id.passwordLayout);
		EditText field = (EditText) panel.findViewById(R.id.mainTxt);
		field.requestFocus();
		shadowOf(confirm).setCurrentFocus(field);
		field.setText("secret1");
		app.click(panel.findViewById(R.id.confirmLayout));

		app.waitForScreen(TransactionCompletedActivity.class);
		// 84.60 and the 0.20 fee leave the wallet; the biller gets the bill's amount.
		assertEquals(15.20, app.server.store.byPhone("6900000001", null).personal().primary().balance, 0.001);
		assertEquals(84.60, app.server.store.byPhone("2109999999", null).accounts.get(0).primary().balance, 0.001);

		// Scanned again, the bill is answered as paid: it is not offered again.
		WalletSteps.tap(app, "Done");
		app.waitFor("the main screen", () -> app.top() == app.main);
		app.openFromMenu("Pay a bill");
		showBarcode(app.waitForScreen(ScanBarcodeActivity.class), "RF4920240311000451");
		app.waitForScreen(PayMerchantErrorActivity.class);
	}

	/** The host's camera: the preview surface is created, then a frame shows the bill's barcode (Code 128). */
	static void showBarcode(ScanBarcodeActivity scanner, String code) throws Exception {
		SurfaceView preview = (SurfaceView) ((FrameLayout) scanner.findViewById(R.id.cameraPreview)).getChildAt(0);
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(preview.getHolder());
		Field f = ScanBarcodeActivity.class.getDeclaredField("mCamera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(scanner);
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height, bw = w * 7 / 8, bh = h / 4;
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		Arrays.fill(frame, 0, w * h, (byte) 235);
		BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, bw, bh);
		for (int y = 0; y < bars.getHeight(); y++)
			for (int x = 0; x < bars.getWidth(); x++)
				if (bars.get(x, y))
					frame[(y + (h - bars.getHeight()) / 2) * w + x + (w - bars.getWidth()) / 2] = 25;
		shadowOf(camera).invokePreviewCallback(frame);
	}
}
