package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreWebPageTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aWebMenuItemOpensItsAddressInTheWebView() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.openFromMenu("Terms");
		WebViewActivity page = app.waitForScreen(WebViewActivity.class);
		assertEquals(app.server.base() + "terms.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		app.click(page.findViewById(R.id.backBtn));
		app.waitFor("the main screen", () -> app.top() instanceof MainActivity);
	}
}
