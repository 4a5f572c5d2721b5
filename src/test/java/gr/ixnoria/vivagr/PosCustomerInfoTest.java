/*
 * Checks that the reseller's customer form, reached through a parking order for a plate in
 * Plovdiv, holds the order until the surname and phone are filled, then passes all four details
 * and the plate on through shared static values that the checkout reads.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;

/**
 * The reseller's customer details, as a reseller's parking order asks for them: the name, surname and phone are
 * required; with them the order goes on to its checkout for that customer.
 */
@RunWith(RobolectricTestRunner.class)
public class PosCustomerInfoTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aResellersParkingOrderTakesTheCustomersDetailsToTheCheckout() throws Exception {
		app = new AppDriver();
		MainActivity main = app.startToFeed();
		PosSteps.loginAsReseller(app, main);
		app.openFromMenu("Parking");
		app.waitForScreen(ParkingActivity.class);
		app.type(R.id.plateNumberEditTxt, "YHA1234");
		app.click("Continue");
		app.click("Plovdiv");
		app.click("Continue");

		ResellerCustomerInfoActivity info = app.waitForScreen(ResellerCustomerInfoActivity.class);
		// Only the name is typed, so the first Continue has to flag both the surname and the phone
		// as required.
		app.type(R.id.customerName, "Anna");
		app.click("Continue");
		String required = info.getString(R.string.RequiredField);
		assertEquals(required, String.valueOf(((EditText) info.findViewById(R.id.customerSurname)).getError()));
		assertEquals(required, String.valueOf(((EditText) info.findViewById(R.id.customerPhone)).getError()));
		// With fields missing, the form stays on top rather than moving on to checkout.
		assertEquals(ResellerCustomerInfoActivity.class, app.top().getClass());

		app.type(R.id.customerSurname, "Kosta");
		app.type(R.id.customerPhone, "6944000111");
		app.type(R.id.customeremail, "anna@example.com");
		app.click("Continue");
		app.waitForScreen(CheckoutMobileTopUpActivity.class);
		// The details are read from StaticValues.currentCustomer, which the form fills before the
		// checkout opens.
		assertEquals("Anna Kosta 6944000111 anna@example.com", StaticValues.currentCustomer.name + " "
				+ StaticValues.currentCustomer.surname + " " + StaticValues.currentCustomer.phone + " " + StaticValues.currentCustomer.email);
		assertEquals("YHA1234", StaticValues.parkingPlateNumber);
	}
}
