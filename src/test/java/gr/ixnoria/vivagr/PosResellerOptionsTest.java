package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The reseller options page, from the feed's "Reseller options": the provider's page with its loading overlay; its
 * phone and mail links open the phone and mail apps, its app links load in the page; Return walks back, then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PosResellerOptionsTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void theOptionsPageLoadsItsLinksAndGoesBack() throws Exception {
		app = new AppDriver();
		MainActivity main = app.startToFeed();
		app.click("Reseller options");
		ResselerOptionsWebActivity options = app.waitForScreen(ResselerOptionsWebActivity.class);
		WebView web = (WebView) options.findViewById(R.id.webView);
		ShadowWebView page = shadowOf(web);
		assertEquals("https://www.provider.example", page.getLastLoadedUrl());

		page.getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, options.findViewById(R.id.hud).getVisibility());
		page.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, options.findViewById(R.id.hud).getVisibility());

		int before = app.external.size();
		page.getWebViewClient().shouldOverrideUrlLoading(web, "tel:2100000000");
		page.getWebViewClient().shouldOverrideUrlLoading(web, "mailto:shops@provider.example");
		app.idle();
		List<String> opened = new ArrayList<String>();
		for (Intent i : app.external.subList(before, app.external.size()))
			opened.add(i.getAction() + " " + i.getDataString());
		assertEquals(2, opened.size());
		assertTrue(opened.toString(), opened.contains(Intent.ACTION_DIAL + " tel:2100000000")
				&& opened.contains(Intent.ACTION_VIEW + " mailto:shops@provider.example"));
		page.getWebViewClient().shouldOverrideUrlLoading(web, "androidurl://www.provider.example/terminals");
		assertEquals("http://www.provider.example/terminals", page.getLastLoadedUrl());
		// The web view keeps the pages it loaded (Robolectric's only records them).
		page.pushEntryToHistory("https://www.provider.example");
		page.pushEntryToHistory("http://www.provider.example/terminals");

		app.click("Return");
		assertEquals("https://www.provider.example", web.getUrl());
		app.click("Return");
		app.waitFor("the feed", () -> app.top() == main);
	}
}
