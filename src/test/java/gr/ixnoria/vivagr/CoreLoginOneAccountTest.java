package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;

/** The login of a customer with a single account (a class of its own: one start of the app per class). */
@RunWith(RobolectricTestRunner.class)
public class CoreLoginOneAccountTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aCustomerWithOneAccountKeepsItInTheSession() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");
		assertEquals(1, StaticValues.mySession.currentCustomer.Accounts.size());
	}
}
