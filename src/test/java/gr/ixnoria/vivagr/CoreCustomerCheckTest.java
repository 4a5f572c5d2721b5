package gr.ixnoria.vivagr;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;

@RunWith(RobolectricTestRunner.class)
public class CoreCustomerCheckTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void theCustomerCheckLogsOutACustomerWhoseTokenTheServerNoLongerKnows() throws Exception {
		app = new AppDriver();
		MainActivity main = app.startToFeed();
		app.login("6900000003", "secret3");
		// The session ends on the server (the token expires there).
		app.server.store.dropToken(StaticValues.mySession.currentCustomer.Token);
		// The check runs every 60 s; waking its sleep stands for the minute passing.
		main.customerGetThread.interrupt();
		app.waitFor("the logout", () -> StaticValues.mySession.currentCustomer == null && !StaticValues.mySession.isLoggedIn);
		assertTrue(app.server.calls().toString(), app.server.calls().contains("customer_get"));
	}
}
