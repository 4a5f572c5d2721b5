package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void loginWithSeveralAccountsPicksOne() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000002", "secret2", "Cafe Plaka");
		assertEquals(2, StaticValues.mySession.selectedAccount.Type);
	}
}
