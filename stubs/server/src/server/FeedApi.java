/*
 * Stand-in server: the feed, orders and the checkout. It stands in for the service's feed (Feed_Get: news and offers,
 * the customer's orders, the reseller's collected payments, wallet entries, card pay-ins and payments to merchants),
 * the order calls every checkout makes on an order a booking placed (Order_GetTip, Coupon_Check, Order_Commit,
 * Order_GetDetails, Order_UpdateStatus), the reseller's order calls (Reseller_Orders_GetByCodeOrPhone,
 * Reseller_Order_CreateTransaction) and the order pages (details, terms). News and offers, coupons, the tip steps and
 * past payments come from data/feed.json; orders are the Store's, whatever service placed them; wallet entries are
 * the Store's wallet movements.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

class FeedApi {

	/**
	 * Called when an order becomes paid (status 2), by its details key, for a service that hands something out on
	 * payment (a top-up PIN, say): FeedApi.PAID.put("Mobile_Details", o -> ...).
	 */
	static final Map<String, Consumer<Store.Order>> PAID = new ConcurrentHashMap<String, Consumer<Store.Order>>();

	/** The payments each reseller account collected (the feed's "Payments"), newest last. */
	private static final Map<Store.Account, List<JsonObject>> PAYMENTS = new HashMap<Store.Account, List<JsonObject>>();

	static void register(final StandInServer s) {
		final Store st = s.store;
		final JsonObject data = s.data("feed.json").getAsJsonObject();
		final long start = System.currentTimeMillis();
		final List<Seed> seeds = seeds(st, data, start);

		// The whole feed each time, whatever the call's Timestamp: the app replaces the rows it holds by their ids.
		s.operation("Feed_Get", call -> {
			Store.Customer c = st.caller(call);
			JsonObject b = call.body == null ? new JsonObject() : call.body;
			long now = System.currentTimeMillis();
			JsonObject r = StandInServer.ok();
			// The history: purchased orders (as status 5) or cancelled ones, with the payments to merchants.
			if (b.has("OrderStatus") && !b.get("OrderStatus").isJsonNull()) {
				if (c == null)
					return StandInServer.sessionExpired();
				int want = b.get("OrderStatus").getAsInt();
				JsonArray orders = new JsonArray();
				for (Store.Order o : st.orders(c))
					if (want == 3 ? o.status == 3 : want == 5 ? o.status == 2 : o.status == want) {
						JsonObject j = order(s, o, false);
						if (want == 5) {
							j.addProperty("Status", 5);
							j.addProperty("IsPurchaseHistory", true);
						}
						orders.add(j);
					}
				r.add("Orders", orders);
				if (want == 5)
					r.add("CustomerPayments", seeded(seeds, c, st.account(c, call), "merchantPayment"));
				return r;
			}
			if (!bool(b, "PaymentsFeed_Only")) {
				JsonArray items = new JsonArray();
				for (JsonElement e : data.getAsJsonArray("items")) {
					JsonObject i = item(e.getAsJsonObject(), start);
					if (i.get("LExpirationDate").getAsLong() * 1000 > now)
						items.add(i);
				}
				r.add("FeedItems", items);
				if (c != null) {
					Store.Account a = st.account(c, call);
					JsonArray orders = new JsonArray();
					for (Store.Order o : st.orders(c))
						orders.add(order(s, o, false));
					r.add("Orders", orders);
					JsonArray payments = new JsonArray();
					synchronized (PAYMENTS) {
						for (JsonObject p : PAYMENTS.getOrDefault(a, new ArrayList<JsonObject>()))
							payments.add(p.deepCopy());
					}
					payments.addAll(seeded(seeds, c, a, "payment"));
					r.add("Payments", payments);
					r.add("MerchantPayments", seeded(seeds, c, a, "cardPayIn"));
					r.add("CustomerPayments", seeded(seeds, c, a, "merchantPayment"));
				}
			}
			if (c != null)
				r.add("PaymentsFeedItems", entries(st, st.account(c, call), b, now));
			return r;
		});

		s.operation("Order_UpdateStatus", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			Store.Order o = st.order(num(call.body, "OrderId"));
			if (o == null || o.customer != c)
				return StandInServer.error(131, "Order not found", "There is no such order in your account.");
			if (num(call.body, "Status") != 3)
				return StandInServer.error(132, "Not allowed", "An order can only be cancelled here.");
			synchronized (o) {
				boolean taxiWaiting = o.status == 1 && "Taxi_Details".equals(o.detailsKey) && o.details != null
						&& o.details.has("BoxState") && o.details.get("BoxState").getAsInt() == 0;
				if (o.status != 0 && !taxiWaiting)
					return StandInServer.error(133, "The order can't be cancelled",
							o.status == 3 ? "This order is already cancelled." : "This order is already paid.");
				o.status = 3;
				o.updated = System.currentTimeMillis();
			}
			s.log("feed: order " + o.id + " cancelled");
			return StandInServer.ok();
		});

		s.operation("Order_GetTip", call -> {
			JsonObject tip = data.getAsJsonObject("tip");
			double fare = call.body.has("TotalFare") ? call.body.get("TotalFare").getAsDouble() : 0;
			double step = tip.get("step").getAsDouble();
			double initial = fare <= 0 ? 0 : Math.max(tip.get("min").getAsDouble(),
					Math.min(tip.get("max").getAsDouble(), Math.round(fare * tip.get("rate").getAsDouble() / step) * step));
			JsonObject r = StandInServer.ok();
			r.addProperty("Increment", step);
			r.addProperty("Decrement", step);
			r.addProperty("InitialTip", Store.round(initial));
			r.addProperty("HideTipSelection", false);
			return r;
		});

		s.operation("Coupon_Check", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			// The taxi checkout checks a coupon before it places its order (OrderId 0): only a fixed amount is known
			// then; Order_Commit checks the coupon against the order.
			Store.Order o = st.order(num(call.body, "OrderId"));
			if (num(call.body, "OrderId") != 0 && (o == null || o.customer != c || o.status != 0))
				return StandInServer.error(121, "Coupon", "A coupon can only be used on an order waiting for payment.");
			String code = call.str("Coupon") == null ? "" : call.str("Coupon").trim();
			JsonObject k = coupon(data, code);
			if (k == null)
				return StandInServer.error(120, "Invalid coupon", "The coupon code " + code + " is not valid.");
			double value = o != null ? discount(k, o.netPrice) : k.has("amount") ? k.get("amount").getAsDouble() : 0;
			if (value <= 0)
				return StandInServer.error(122, "Coupon", o == null ? "This coupon can't be used here." : "This coupon needs an order of at least "
						+ money(k.get("minPrice").getAsDouble()) + ".");
			if (o != null)
			synchronized (o) {
				o.coupon = k.get("code").getAsString();
				o.discount = value;
			}
			JsonObject r = StandInServer.ok();
			r.addProperty("DiscountValue", value);
			return r;
		});

		s.operation("Order_Commit", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			JsonObject b = call.body;
			Store.Order o = st.order(num(b, "OrderId"));
			if (o == null || o.customer != c)
				return StandInServer.error(112, "Order not found", "This order can't be paid. Please start again.");
			String password = call.str("Password");
			if (password != null && !password.equals(c.password))
				return StandInServer.error(102, "Wrong password", "The password is wrong.");
			boolean reseller = b.has("ResellerAccount") && b.get("ResellerAccount").isJsonObject();
			int method = (int) num(b, "Paymentmethod");
			synchronized (o) {
				if (o.status == 3 || o.status == 2 || (o.status == 0 && o.paidUntil < System.currentTimeMillis()))
					return StandInServer.error(112, "The order can't be paid",
							o.status == 2 ? "This order is already paid." : "This order has been cancelled or has expired.");
				// The app prices a taxi: a cash ride is placed with its tip in TotalPrice, so the commit's NetPrice is the ride's.
				if (o.type == TaxiApi.TAXI_ORDER && b.has("NetPrice"))
					o.netPrice = Store.round(b.get("NetPrice").getAsDouble());
				JsonElement cp = b.get("Coupon");
				if (cp != null && cp.isJsonObject() && str(cp.getAsJsonObject(), "Coupon") != null) {
					JsonObject k = coupon(data, str(cp.getAsJsonObject(), "Coupon"));
					if (k == null || discount(k, o.netPrice) <= 0)
						return StandInServer.error(120, "Invalid coupon", "The coupon code is not valid for this order.");
					o.coupon = k.get("code").getAsString();
					o.discount = discount(k, o.netPrice);
				} else {
					o.coupon = null;
					o.discount = 0;
				}
				o.tip = b.has("Tip") ? Math.max(0, Store.round(b.get("Tip").getAsDouble())) : 0;
				o.updated = System.currentTimeMillis();
				if (reseller) {
					// The reseller collects the payment next (Reseller_Order_CreateTransaction) by the order's code.
					o.extra.addProperty("commitMethod", 0);
					o.extra.add("resellerId", b.getAsJsonObject("ResellerAccount").get("ResellerId"));
					o.commitStatus = 2;
				} else if (method == 2) {
					Store.Wallet w = st.account(c, call).primary();
					if (!st.debit(w, o.price()))
						return StandInServer.error(110, "Insufficient balance", "Your wallet's balance is too low for this payment.");
					note(st, w, o.summary);
					o.extra.addProperty("commitMethod", 2);
					paid(s, o);
				} else if (method == 1) {
					String token = b.has("CreditCard") && b.get("CreditCard").isJsonObject()
							? str(b.getAsJsonObject("CreditCard"), "Token") : null;
					WalletApi.Card card = token == null ? null : WalletApi.card(c, token);
					o.extra.addProperty("commitMethod", 1);
					if (card != null && card.state == 1) {
						s.log("card statement " + WalletApi.mask(card.number) + ": " + money(o.price()) + " " + o.summary);
						paid(s, o);
					} else {
						// The card is declined: the payment fails and the order waits for another one.
						s.log("card declined for order " + o.id);
						o.commitStatus = 3;
					}
				} else {
					// Cash: the order waits, with its payment code, to be paid at a pay point.
					o.extra.addProperty("commitMethod", 0);
					o.commitStatus = 2;
				}
			}
			s.log("feed: order " + o.id + " committed, status " + o.status + ", commit status " + o.commitStatus + ", "
					+ money(o.price()));
			JsonObject r = StandInServer.ok();
			r.addProperty("OrderId", o.id);
			r.add("Order", order(s, o, true));
			return r;
		});

		s.operation("Order_GetDetails", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			Store.Order o = st.order(num(call.body, "OrderId"));
			if (o == null || o.customer != c)
				return StandInServer.error(131, "Order not found", "There is no such order in your account.");
			JsonObject r = StandInServer.ok();
			r.add("Order", order(s, o, true));
			return r;
		});

		s.operation("Reseller_Orders_GetByCodeOrPhone", call -> {
			Store.Account a = reseller(st, call);
			if (a == null)
				return StandInServer.error(403, "Resellers only", "Log in with a reseller account.");
			String key = call.str("PhoneNumberOrCode") == null ? "" : call.str("PhoneNumberOrCode").trim();
			JsonArray orders = new JsonArray();
			for (Store.Order o : unpaid(st))
				if (key.equals(o.code) || (!Store.digits(key).isEmpty() && (Store.digits(key).equals(Store.digits(o.customer.phone))
						|| Store.digits(key).equals(Store.digits(customerPhone(o))))))
					orders.add(resellerOrder(o));
			JsonObject r = StandInServer.ok();
			r.add("Orders", orders);
			return r;
		});

		s.operation("Reseller_Order_CreateTransaction", call -> {
			Store.Account a = reseller(st, call);
			if (a == null)
				return StandInServer.error(403, "Resellers only", "Log in with a reseller account.");
			JsonObject ro = call.body.has("Order") && call.body.get("Order").isJsonObject() ? call.body.getAsJsonObject("Order") : null;
			String code = ro == null || !ro.has("OrderCode") ? null : ro.get("OrderCode").getAsString();
			Store.Order o = null;
			for (Store.Order u : unpaid(st))
				if (u.code.equals(code))
					o = u;
			if (o == null)
				return StandInServer.error(131, "Order not found", "No unpaid order has this code.");
			int method = (int) num(call.body, "PaymentMethod");
			synchronized (o) {
				if (o.status != 0)
					return StandInServer.error(112, "The order can't be paid", "This order is already paid or cancelled.");
				if (method == 1) {
					JsonObject card = call.body.has("CreditCardInfo") && call.body.get("CreditCardInfo").isJsonObject()
							? call.body.getAsJsonObject("CreditCardInfo") : null;
					String number = card == null ? null : str(card, "CardNumber");
					if (number == null || !WalletApi.luhn(number.replaceAll("[^0-9]", "")))
						return StandInServer.error(140, "Card declined", "The card was declined.");
					s.log("card statement " + WalletApi.mask(number.replaceAll("[^0-9]", "")) + ": " + money(o.price()) + " " + o.summary);
				} else {
					// The kiosk keeps the cash: its prepaid balance pays the order.
					Store.Wallet w = a.primary();
					if (!st.debit(w, o.price()))
						return StandInServer.error(110, "Insufficient balance", "The reseller's balance is too low for this payment.");
					note(st, w, "Cash collected: " + o.summary);
				}
				o.extra.addProperty("commitMethod", method);
				o.commitStatus = 2;
				paid(s, o);
			}
			JsonObject p = new JsonObject();
			p.addProperty("Id", st.nextId());
			p.addProperty("Amount", o.price());
			p.addProperty("LTransactionDate", System.currentTimeMillis() / 1000);
			p.addProperty("Description", (method == 1 ? "Card payment for " : "Cash payment for ") + o.summary);
			p.addProperty("OrderCode", Long.parseLong(o.code));
			p.addProperty("Successful", true);
			p.addProperty("VivaWalletOrderId", o.id);
			p.addProperty("CompanyName", a.company);
			synchronized (PAYMENTS) {
				PAYMENTS.computeIfAbsent(a, k -> new ArrayList<JsonObject>()).add(p);
			}
			s.log("feed: order " + o.id + " paid at reseller " + a.company + " by " + (method == 1 ? "card" : "cash"));
			JsonObject r = StandInServer.ok();
			r.addProperty("PaymentId", p.get("Id").getAsLong());
			return r;
		});

		s.page("orderDetails.html", call -> {
			Store.Order o = call.query.containsKey("orderId") ? st.order(Long.parseLong(call.query.get("orderId"))) : null;
			if (o == null)
				return "<html><body><h1>Order not found</h1></body></html>";
			return "<html><body><h1>Order " + o.id + "</h1><p>" + o.summary + "</p><p>Status: "
					+ new String[] { "pending payment", "processing", "purchased", "cancelled" }[Math.min(o.status, 3)]
					+ "</p><p>Payment code: " + o.code + "</p><p>Total: " + money(o.price()) + "</p></body></html>";
		});

		// The checkout's fare rules: FareRulesURL followed by the order id.
		s.page("fareRules.html", call -> {
			Store.Order o = call.query.containsKey("orderId") ? st.order(Long.parseLong(call.query.get("orderId"))) : null;
			if (o == null || !"Air_Details".equals(o.detailsKey))
				return "<html><body><h1>Fare rules</h1><p>No such flight order.</p></body></html>";
			return "<html><body><h1>Fare rules</h1><p>" + o.summary + "</p><p>Tickets can't be refunded; a change of date "
					+ "costs the fare difference. Names can't be changed after payment.</p></body></html>";
		});

		s.page("orderTerms.html", call -> {
			String type = call.query.getOrDefault("orderType", "");
			String what = "0".equals(type) ? "flight tickets" : "5".equals(type) ? "ferry tickets" : "2".equals(type) ? "event tickets"
					: "1".equals(type) ? "taxi rides" : "4".equals(type) ? "mobile top-ups" : "orders";
			return "<html><body><h1>Terms of sale</h1><p>The terms of sale for " + what + ".</p></body></html>";
		});
	}

	// ---- orders ----

	/** An order as the feed (OrderFeedObj) and the checkout (OrderDetails) read it. */
	static JsonObject order(StandInServer s, Store.Order o, boolean withCommitStatus) {
		synchronized (o) {
			JsonObject j = new JsonObject();
			j.addProperty("Id", o.id);
			j.addProperty("Type", o.type);
			j.addProperty("Status", o.status);
			j.addProperty("Summary", o.summary);
			j.addProperty("DetailsURL", s.base() + "orderDetails.html?orderId=" + o.id);
			j.addProperty("LPaidUntil", o.paidUntil / 1000);
			j.addProperty("LCreationDate", o.created / 1000);
			j.addProperty("LLastUpdated", o.updated / 1000);
			j.addProperty("NetPrice", o.netPrice);
			j.addProperty("CalculatedPrice", o.price());
			j.addProperty("Tip", o.tip);
			j.addProperty("IsPrintable", o.status == 2);
			j.addProperty("IsPurchaseHistory", false);
			j.addProperty("VivaPaymentsOrderCode", o.code);
			j.addProperty("CRMOrderIds", "CRM" + o.id);
			if (withCommitStatus)
				j.addProperty("CommitStatus", o.commitStatus);
			if (o.detailsKey != null && o.details != null)
				j.add(o.detailsKey, o.details.deepCopy());
			return j;
		}
	}

	/** Marks the order paid and lets its service hand out what comes with the payment. */
	static void paid(StandInServer s, Store.Order o) {
		o.status = 2;
		o.commitStatus = 2;
		o.updated = System.currentTimeMillis();
		Consumer<Store.Order> hook = o.detailsKey == null ? null : PAID.get(o.detailsKey);
		if (hook != null)
			hook.accept(o);
	}

	/** Every order waiting for payment, of every customer. */
	static List<Store.Order> unpaid(Store st) {
		List<Store.Order> r = new ArrayList<Store.Order>();
		long now = System.currentTimeMillis();
		List<Store.Customer> customers;
		synchronized (st) {
			customers = new ArrayList<Store.Customer>(st.customers);
		}
		for (Store.Customer c : customers)
			for (Store.Order o : st.orders(c))
				if (o.status == 0 && o.paidUntil > now)
					r.add(o);
		return r;
	}

	/** The phone of the customer a reseller booked for (the booking's CustomerInfo), if any. */
	static String customerPhone(Store.Order o) {
		JsonObject book = o.details != null && o.details.has("BookRequest") && o.details.get("BookRequest").isJsonObject()
				? o.details.getAsJsonObject("BookRequest") : null;
		JsonObject info = book != null && book.has("CustomerInfo") && book.get("CustomerInfo").isJsonObject()
				? book.getAsJsonObject("CustomerInfo") : null;
		return info == null ? null : str(info, "PhoneNumber");
	}

	static JsonObject resellerOrder(Store.Order o) {
		JsonObject j = new JsonObject();
		j.addProperty("OrderCode", Long.parseLong(o.code));
		j.addProperty("CompanyName", o.customer.name + " " + o.customer.surname);
		j.addProperty("Description", o.summary);
		j.addProperty("Amount", o.price());
		j.addProperty("LExpirationDate", o.paidUntil / 1000);
		return j;
	}

	/** The reseller account the call acts for: by its Token and the account's ResellerId (Account or ResellerAccount). */
	static Store.Account reseller(Store st, StandInServer.Call call) {
		for (String key : new String[] { "Account", "ResellerAccount" }) {
			JsonElement e = call.body.get(key);
			if (e == null || !e.isJsonObject())
				continue;
			Store.Customer c = st.byToken(str(e.getAsJsonObject(), "Token"));
			String id = str(e.getAsJsonObject(), "ResellerId");
			if (c != null)
				for (Store.Account a : c.accounts)
					if (a.type == 1 && a.resellerId != null && a.resellerId.equals(id))
						return a;
		}
		return null;
	}

	// ---- the feed's other rows ----

	/** A news or offers item with its times. */
	static JsonObject item(JsonObject d, long start) {
		JsonObject i = d.deepCopy();
		long published = (start - (long) (d.get("hoursAgo").getAsDouble() * 3600000L)) / 1000;
		i.remove("hoursAgo");
		i.remove("validDays");
		i.addProperty("LPublishDate", published);
		i.addProperty("LLastUpdated", published);
		i.addProperty("LExpirationDate", start / 1000 + d.get("validDays").getAsLong() * 86400);
		return i;
	}

	/** A past payment of data/feed.json's "history": its customer, account type and kind, and the row it makes. */
	static class Seed {
		Store.Customer customer;
		int accountType;
		String kind;
		JsonObject row;
	}

	static List<Seed> seeds(Store st, JsonObject data, long start) {
		List<Seed> r = new ArrayList<Seed>();
		for (JsonElement e : data.getAsJsonArray("history")) {
			JsonObject d = e.getAsJsonObject().deepCopy();
			Seed sd = new Seed();
			sd.customer = st.byPhone(d.remove("phone").getAsString(), null);
			sd.accountType = d.remove("accountType").getAsInt();
			sd.kind = d.remove("kind").getAsString();
			d.addProperty("LTransactionDate", (start - d.remove("minutesAgo").getAsLong() * 60000L) / 1000);
			if ("merchantPayment".equals(sd.kind)) {
				d.addProperty("PaymentMethod", "Wallet");
				d.addProperty("Code", d.get("ReferenceNumber").getAsString());
			}
			sd.row = d;
			r.add(sd);
		}
		return r;
	}

	static JsonArray seeded(List<Seed> seeds, Store.Customer c, Store.Account a, String kind) {
		JsonArray r = new JsonArray();
		for (Seed sd : seeds)
			if (sd.customer == c && sd.accountType == a.type && sd.kind.equals(kind))
				r.add(sd.row.deepCopy());
		return r;
	}

	/**
	 * The account's wallet entries (its wallets' movements), newest first: within PaymentsFeed_RecentInMinutes, after
	 * (older than) PaymentsFeed_LastUniqueIdentifier, at most PaymentsFeed_PageSize.
	 */
	static JsonArray entries(Store st, Store.Account a, JsonObject b, long now) {
		List<Store.Movement> mine = new ArrayList<Store.Movement>();
		synchronized (st) {
			for (Store.Movement m : st.movements)
				if (a.wallets.contains(m.wallet))
					mine.add(0, m);
		}
		long recent = b.has("PaymentsFeed_RecentInMinutes") && !b.get("PaymentsFeed_RecentInMinutes").isJsonNull()
				? b.get("PaymentsFeed_RecentInMinutes").getAsLong() : 0;
		String after = str(b, "PaymentsFeed_LastUniqueIdentifier");
		int size = b.has("PaymentsFeed_PageSize") && !b.get("PaymentsFeed_PageSize").isJsonNull()
				? b.get("PaymentsFeed_PageSize").getAsInt() : 30;
		boolean started = after == null;
		JsonArray r = new JsonArray();
		for (Store.Movement m : mine) {
			String id = "W" + m.id;
			if (!started) {
				started = id.equals(after);
				continue;
			}
			if (recent > 0 && m.time < now - recent * 60000L)
				break;
			if (r.size() >= size)
				break;
			String amount = (m.amount < 0 ? "-" : "+") + money(Math.abs(m.amount));
			JsonObject j = new JsonObject();
			j.addProperty("UniqueIdentifier", id);
			j.addProperty("EntryId", id);
			j.addProperty("Type", 1);
			j.addProperty("SubType", m.amount < 0 ? "debit" : "credit");
			j.addProperty("Title1", m.text != null ? m.text : m.amount < 0 ? "Payment" : "Deposit");
			j.addProperty("MainText", amount + (m.amount < 0 ? " from " : " to ") + m.wallet.name);
			j.addProperty("AmountString", amount);
			j.addProperty("ItemDateTicks", m.time / 1000);
			j.addProperty("PublicationDateTicks", m.time / 1000);
			j.addProperty("ExpirationDateTicks", m.time / 1000 + 30 * 86400L);
			r.add(j);
		}
		return r;
	}

	/** Names the wallet's last movement (the one just made). */
	static void note(Store st, Store.Wallet w, String text) {
		synchronized (st) {
			for (int i = st.movements.size() - 1; i >= 0; i--)
				if (st.movements.get(i).wallet == w) {
					st.movements.get(i).text = text;
					return;
				}
		}
	}

	// ---- coupons ----

	static JsonObject coupon(JsonObject data, String code) {
		for (JsonElement e : data.getAsJsonArray("coupons"))
			if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code == null ? "" : code.trim()))
				return e.getAsJsonObject();
		return null;
	}

	/** The coupon's discount on a price: a fixed amount (for a price of at least minPrice) or a percentage. */
	static double discount(JsonObject k, double price) {
		if (k.has("minPrice") && price < k.get("minPrice").getAsDouble())
			return 0;
		double d = k.has("percent") ? price * k.get("percent").getAsDouble() / 100 : k.get("amount").getAsDouble();
		return Store.round(Math.min(d, price));
	}

	// ---- helpers ----


	static long num(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e == null || e.isJsonNull() ? 0 : e.getAsLong();
	}

	static boolean bool(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}

	static String str(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "\u20ac%.2f", v);
	}
}
