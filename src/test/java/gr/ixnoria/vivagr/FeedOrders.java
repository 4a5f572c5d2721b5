package gr.ixnoria.vivagr;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import server.StandInServer;
import server.Store;

/**
 * Places orders on the stand-in server the way the services' bookings do (Store.addOrder with the details block the
 * feed and the checkout read), for the feed and checkout tests. Times are seconds from now.
 */
class FeedOrders {
	final StandInServer server;

	FeedOrders(StandInServer server) {
		this.server = server;
	}

	/** Logs in as 6900000002 and switches to the reseller account (the login screen offers no reseller account). */
	static void loginAsReseller(AppDriver app, MainActivity main) {
		app.login("6900000002", "secret2", "Georgiou Nikos");
		app.click(main.findViewById(R.id.walletIcon));
		app.click("Switch account");
		app.type(R.id.passwordTxt, "secret2");
		app.click("Continue");
		app.waitForScreen(SwitchAccActivity.class);
		app.waitForText("Kiosk Syntagma");
		app.clickRow("Kiosk Syntagma");
		app.waitFor("the main screen as the reseller", () -> app.top() == main
				&& Statics.StaticValues.mySession.selectedAccount != null && Statics.StaticValues.mySession.selectedAccount.Type == 1);
	}

	/** The feed's row that shows this text, scrolled onto the screen as a user does; null when there is none. */
	static android.view.View row(AppDriver app, MainActivity main, String text) {
		android.widget.ListView list = (android.widget.ListView) main.findViewById(R.id.feedListView);
		android.widget.ListAdapter a = list.getAdapter();
		app.idle();
		for (int p = list.getHeaderViewsCount(); p < a.getCount(); p++)
			if (String.join(" ", AppDriver.texts(a.getView(p, null, list))).contains(text)) {
				if (p < list.getFirstVisiblePosition() || p > list.getLastVisiblePosition()) {
					list.setSelection(p);
					app.idle();
				}
				return list.getChildAt(p - list.getFirstVisiblePosition());
			}
		return null;
	}

	/** Taps the view showing this text inside a row (a row's own button). */
	static void clickIn(AppDriver app, android.view.View row, String text) {
		android.view.View v = find(row, text);
		if (v == null)
			throw new AssertionError("no '" + text + "' in the row " + AppDriver.texts(row));
		app.click(v);
	}

	static android.view.View find(android.view.View v, String text) {
		if (v.getVisibility() != android.view.View.VISIBLE)
			return null;
		if (v instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) v).getText()).trim()))
			return v;
		if (v instanceof android.widget.ViewFlipper)
			return ((android.widget.ViewFlipper) v).getCurrentView() == null ? null : find(((android.widget.ViewFlipper) v).getCurrentView(), text);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Scrolls the feed back to its top (the filters). */
	static void toTop(AppDriver app, MainActivity main) {
		((android.widget.ListView) main.findViewById(R.id.feedListView)).setSelection(0);
		app.idle();
	}

	Store.Customer customer(String phone) {
		return server.store.byPhone(phone, null);
	}

	static long in(int hours) {
		return System.currentTimeMillis() / 1000 + hours * 3600L;
	}

	static JsonObject json(String s) {
		return JsonParser.parseString(s.replace('\'', '"')).getAsJsonObject();
	}

	/** A one-way flight Athens - Rome for one passenger. */
	Store.Order flight(String phone, double price) {
		long dep = in(72);
		return server.store.addOrder(customer(phone), 0, price, "Flight Athens - Rome, 1 passenger", "Air_Details", json(
				"{'HumanReadableInfo':{'FromCity':'Athens','ToCity':'Rome','LDepartureDate':" + dep + ",'LReturnDate':0,"
						+ "'ClassOfService':'Economy','NumberOfPassengers':1},'BookRequest':{'Result':{'TotalFare':" + price
						+ ",'OutgoingAlternate':{'Outgoing':[{'LDepartureDate':" + dep + ",'LArrivalDate':" + (dep + 7200)
						+ ",'OperatingVendor':'A3'}]}},'Passengers':[{'Name':'Maria','Surname':'Papadopoulou'}]}}"));
	}

	/** A one-way ferry Piraeus - Naxos for one passenger. */
	Store.Order ferry(String phone, double price) {
		long dep = in(48);
		return server.store.addOrder(customer(phone), 5, price, "Ferry Piraeus - Naxos, 1 passenger", "Ferries_Details", json(
				"{'HumanReadableInfo':{'FromPort':'Piraeus','ToPort':'Naxos','LDepartureDate':" + dep + ",'LReturnDate':0},"
						+ "'BookRequest':{'Outgoing':{'LDepartureDate':" + dep + ",'LArrivalDate':" + (dep + 5 * 3600)
						+ ",'OriginRegion':{'NameEN':'Piraeus'},'DestinationRegion':{'NameEN':'Naxos'},"
						+ "'Company':{'Name':'Aegean Lines','VehicleDiscounts':[]},'Pricelists':[],"
						+ "'Passengers':[{'Price':" + price + "}]}}}"));
	}

	/** Two tickets for a music event (a play of data/events.json). */
	Store.Order event(String phone, double price) {
		long date = in(96);
		return server.store.addOrder(customer(phone), 2, price, "Rock Night, 2 tickets", "Events_Details", json(
				"{'HumanReadableInfo':{'Play':{'Id':502,'Title':'Rock Night','Types':[2],'VenueName':'Lycabettus Theatre',"
						+ "'MerchantCode':'gazi'},'CEvent':{'Id':770,'PlayId':502,'LEventDate':" + date
						+ ",'Venue':{'Name':'Lycabettus Theatre'}},'BookingInfo':[{'Quantity':2,'Discount':{'FinalPrice':"
						+ price / 2 + "}}]},'BookRequest':{'EventId':770,'SeatGroups':[{'Quantity':2}]}}"));
	}

	/** A mobile top-up; its PIN once paid. */
	Store.Order topUp(String phone, double price, String pin) {
		return server.store.addOrder(customer(phone), 4, price, "Mobile top-up " + price, "Mobile_Details", json(
				"{'HumanReadableInfo':{'sCompany':'Cosmote','PacketValue':" + price + ",'PhoneNumber':'6900000009'"
						+ (pin == null ? "" : ",'RefillPin':'" + pin + "','RefillPinPhoneNumber':'1314','SendToFriendSMS':'Top-up PIN " + pin + "'")
						+ "},'BookRequest':{'PacketValue':" + price + ",'PhoneNumber':'6900000009','Company':1}}"));
	}
}
