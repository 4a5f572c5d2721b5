/*
 * Checks building blocks directly without starting the app. SecurePreferences stores values as
 * text and reads them back typed, but only under the same key. ManagedClient posts to a local HTTP
 * server and returns the reply or null together with an error code. The settings JSON yields the
 * service URLs and menu fields, and amounts format with dot thousands and comma decimals. The
 * client test changes static StaticValues fields, and the selected account is reset in a finally
 * block.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import Statics.StaticValues;
import garneTor.AccountObj;
import securityClasses.SecurePreferences;
import settings.FullMenuSettings;
import settings.FullSets;

/** The rules the start and the account rest on, without starting the app. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	@Test
	public void securePreferencesKeepEveryValueAsTextAndReadItBackTyped() {
		SecurePreferences prefs = new SecurePreferences(RuntimeEnvironment.getApplication(), "p", "key one", true);
		prefs.put("n", "3");
		prefs.put("l", "1700000000000");
		prefs.put("b", "true");
		prefs.put("gone", "x");
		// Putting null removes the key, as the null read of "gone" below confirms.
		prefs.put("gone", null);
		// A second instance with the same name and key sees what the first wrote, so the values
		// are persisted rather than held per instance.
		SecurePreferences again = new SecurePreferences(RuntimeEnvironment.getApplication(), "p", "key one", true);
		assertEquals(3, again.getInt("n", 0));
		assertEquals(1700000000000L, again.getLong("l", 0));
		assertTrue(again.getBoolean("b", false));
		assertEquals("3", again.getString("n", null));
		// A missing key falls back to the default passed in.
		assertEquals(7, again.getInt("absent", 7));
		assertNull(again.getString("gone", null));
		// Another key reads nothing of it.
		assertEquals(5, new SecurePreferences(RuntimeEnvironment.getApplication(), "p", "key two", true).getInt("n", 5));
	}

	@Test
	public void managedClientReturnsTheReplyOrNullWithTheOutcomeAndSendsTheAccountsHeaders() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		List<String> headers = new ArrayList<String>();
		// Port 0 lets the system pick a free port. The handler records each request's path plus
		// the CRM source and merchant id headers, and it answers with a fixed JSON body.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			headers.add(ex.getRequestURI().getPath() + " " + ex.getRequestHeaders().getFirst("Viva-CRMSource") + " "
					+ ex.getRequestHeaders().getFirst("Viva-MerchantId"));
			// Paths ending in "empty" get no body at all, which the client must report as error
			// code 2.
			byte[] body = ex.getRequestURI().getPath().endsWith("empty") ? new byte[0] : "{\"Result\":{\"ResultCode\":0}}".getBytes("UTF-8");
			if (ex.getRequestURI().getPath().endsWith("zipped")) {
				ByteArrayOutputStream z = new ByteArrayOutputStream();
				try (GZIPOutputStream g = new GZIPOutputStream(z)) {
					g.write(body);
				}
				body = z.toByteArray();
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			// For HttpServer a length of -1 means no body follows, while 0 would mean chunked
			// encoding.
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(body);
			}
		});
		http.start();
		String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		try {
			ManagedClient client = new ManagedClient(activity, "T", 5000, 5000, 0, true);
			// With no CRM source set, the client does not send anything: it returns null, sets
			// code 99, and the server records no request.
			StaticValues.CRMSource = null;
			StaticValues.Feed_Get = base + "Feed_Get";
			assertNull(client.dopost(StaticValues.Feed_Get, "{}", "application/json", null));
			assertEquals(99, client.lastErrorCode);
			assertTrue(headers.isEmpty());

			// A type 2 account with merchant id 77 makes the client send GR and 77 in the two
			// headers, recorded as "/plain GR 77".
			StaticValues.CRMSource = "GR";
			AccountObj merchant = new AccountObj();
			merchant.Type = 2;
			merchant.MerchantId = "77";
			StaticValues.mySession.selectedAccount = merchant;
			assertEquals("{\"Result\":{\"ResultCode\":0}}", client.dopost(base + "plain", "{}", "application/json", null));
			assertEquals(0, client.lastErrorCode);
			assertEquals("/plain GR 77", headers.get(0));
			// A gzip-encoded reply comes back decompressed, equal to the plain one.
			assertEquals("{\"Result\":{\"ResultCode\":0}}", client.dopost(base + "zipped", "{}", "application/json", null));

			assertNull(client.dopost(base + "empty", "{}", "application/json", null));
			assertEquals(2, client.lastErrorCode);

			int closed;
			// Binding and then closing a socket on port 0 leaves a port with no listener, so the
			// connect fails and the client reports code 1 with a non-empty message.
			try (ServerSocket s = new ServerSocket(0)) {
				closed = s.getLocalPort();
			}
			assertNull(client.dopost("http://127.0.0.1:" + closed + "/x", "{}", "application/json", null));
			assertEquals(1, client.lastErrorCode);
			assertFalse(client.lastError.isEmpty());
		} finally {
			// StaticValues is static, so the account set here is cleared for the tests that
			// follow.
			StaticValues.mySession.selectedAccount = null;
			http.stop(0);
		}
	}

	@Test
	public void theSettingsNameTheServiceRootTheMenuAndItsDefaults() {
		Gson gson = new Gson();
		StaticValues.firstSettings = gson.fromJson("{\"settings\":{\"result\":\"OK\",\"versionActive\":\"true\","
				+ "\"webServiceAppPath\":\"http://10.0.0.5:8080/Services/2.3/\"}}", FullSets.class).sets;
		// The URLs derive from webServiceAppPath. The login URL is that path plus
		// Auth.svc/rest/Customer_Login, and the icons URL keeps only scheme, host and port before
		// adding images/.
		StaticValues.initSettingsURLs();
		assertEquals("http://10.0.0.5:8080/Services/2.3/Auth.svc/rest/Customer_Login", StaticValues.Customer_Login);
		assertEquals("http://10.0.0.5:8080/images/", StaticValues.menuIconsUrl);

		FullMenuSettings menu = gson.fromJson("{\"settings\":{\"menus\":{\"mainMenu\":{\"section\":[{\"name\":\"S\",\"menuItem\":["
				+ "{\"type\":\"air\",\"id\":\"air\",\"text\":\"Flights\",\"default\":\"1\",\"passwordProtected\":\"true\"}]}]}},"
				+ "\"various\":{\"GeoFallbackLocation\":{\"Lat\":\"37.9\",\"Long\":\"23.7\"}}}}", FullMenuSettings.class);
		// The JSON names default, section and menuItem land in defaultSelection, menuSections and
		// menuItems, and Lat lands in sLat, all kept as strings.
		assertEquals("1", menu.settings.menus.mainMenu.menuSections.get(0).menuItems.get(0).defaultSelection);
		assertEquals("true", menu.settings.menus.mainMenu.menuSections.get(0).menuItems.get(0).passwordProtected);
		assertEquals("37.9", menu.settings.various.GeoFallbackLocation.sLat);
	}

	@Test
	public void amountsAreShownWithDotsForThousandsAndACommaForDecimals() {
		// 1234.5 gets a dot after the thousands and a comma before the decimals; the two-argument
		// form pads to two decimals, giving 1.234,50.
		assertEquals("1.234,5", StaticValues.doubleToStringFormated(1234.5));
		assertEquals("1.234,50", StaticValues.doubleToStringFormated(1234.5, 2));
	}
}
