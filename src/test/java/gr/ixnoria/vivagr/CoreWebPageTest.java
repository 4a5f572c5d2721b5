/*
 * Opens the Terms item and checks the web view loaded its page. It then calls the web view
 * client's URL handler directly. A link ending in "#" loads unchanged. A PDF link is fetched and
 * handed out as a viewer intent whose content URI can be read. The back button must finally return
 * to the main screen.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.InputStream;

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
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals(app.server.base() + "terms.html", shadowOf(web).getLastLoadedUrl());

		// A link ending in an empty fragment opens like any other.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, app.server.base() + "privacy.html#");
		assertEquals(app.server.base() + "privacy.html#", shadowOf(web).getLastLoadedUrl());

		// A PDF link is downloaded and handed to a PDF viewer, which may read it.
		app.server.page("statement.pdf", call -> "%PDF-1.4 statement");
		// Counts the intents sent out so far, so the viewer intent is the one at that index.
		int before = app.external.size();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, app.server.base() + "statement.pdf");
		app.waitFor("the PDF viewer", () -> app.external.size() > before);
		Intent viewer = app.external.get(before);
		assertEquals("application/pdf", viewer.getType());
		// The viewer is granted read access to the URI, so it can open the file the app saved.
		assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading through the activity's resolver confirms the saved bytes match what the server
		// served.
		try (InputStream pdf = page.getContentResolver().openInputStream(viewer.getData())) {
			assertEquals("%PDF-1.4 statement", new String(pdf.readAllBytes(), "UTF-8"));
		}
		app.click(page.findViewById(R.id.backBtn));
		app.waitFor("the main screen", () -> app.top() instanceof MainActivity);
	}
}
