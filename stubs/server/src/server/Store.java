/*
 * Stand-in server: the state it keeps between calls. Customers (phone, country, password, e-mail, name) with their
 * accounts (0 personal, 1 reseller, 2 merchant) and each account's wallets; the tokens handed out at login; SMS
 * codes. Seeded from data/customers.json. Each area's operations keep their own state beside it, keyed by customer.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Store {

	public static class Wallet {
		public long id;
		public String name;
		public double balance;
		public boolean primary;
	}

	public static class Account {
		public int type;
		public String hpId, merchantId, resellerId, company;
		public final List<Wallet> wallets = new ArrayList<Wallet>();

		public Wallet primary() {
			return wallets.get(0);
		}
	}

	public static class Customer {
		public long id;
		public String hpId, phone, country, password, email, name, surname;
		public final List<Account> accounts = new ArrayList<Account>();

		public Account personal() {
			for (Account a : accounts)
				if (a.type == 0)
					return a;
			return accounts.get(0);
		}
	}

	/**
	 * An order placed by a booking call of any service (flight, ferry, event, taxi, top-up, parking...), kept by
	 * its id through coupon, commit and details. The feed lists it; the checkout commits it.
	 */
	public static class Order {
		public long id;
		public Customer customer;
		/** The app's order type (its enum value). */
		public int type;
		/** The app's order status (pending, processing, purchased, cancelled...). */
		public int status;
		/** The commit status the checkout polls for. */
		public int commitStatus;
		public double netPrice, discount, tip;
		public String summary, code, coupon;
		public long created, updated, paidUntil;
		/** The service's details block as the app reads it (for example "Air_Details"), and its value. */
		public String detailsKey;
		public JsonObject details;
		/** Anything else a service keeps with the order. */
		public final JsonObject extra = new JsonObject();

		public double price() {
			return round(netPrice - discount + tip);
		}
	}

	final StandInServer server;
	private final Map<Long, Order> orders = new HashMap<Long, Order>();
	private final AtomicLong ids = new AtomicLong(1000);
	private final SecureRandom random = new SecureRandom();
	public final List<Customer> customers = new ArrayList<Customer>();
	private final Map<String, Customer> tokens = new HashMap<String, Customer>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();

	Store(StandInServer server) {
		this.server = server;
		for (JsonElement e : server.data("customers.json").getAsJsonArray()) {
			JsonObject c = e.getAsJsonObject();
			Customer cu = addCustomer(c.get("phone").getAsString(), c.get("country").getAsString(),
					c.get("password").getAsString(), c.get("email").getAsString(), c.get("name").getAsString(),
					c.get("surname").getAsString(), false);
			for (JsonElement ae : c.getAsJsonArray("accounts")) {
				JsonObject a = ae.getAsJsonObject();
				Account acc = addAccount(cu, a.get("type").getAsInt(), a.has("company") ? a.get("company").getAsString() : null);
				for (JsonElement we : a.getAsJsonArray("wallets")) {
					Wallet w = addWallet(acc, we.getAsJsonObject().get("name").getAsString());
					w.balance = we.getAsJsonObject().get("balance").getAsDouble();
				}
			}
		}
	}

	public synchronized long nextId() {
		return ids.incrementAndGet();
	}

	public synchronized Customer addCustomer(String phone, String country, String password, String email, String name,
			String surname, boolean withPersonalAccount) {
		Customer c = new Customer();
		c.id = nextId();
		c.hpId = "HP" + c.id;
		c.phone = phone;
		c.country = country;
		c.password = password;
		c.email = email;
		c.name = name;
		c.surname = surname;
		customers.add(c);
		if (withPersonalAccount)
			addWallet(addAccount(c, 0, null), "Main wallet");
		return c;
	}

	public synchronized Account addAccount(Customer c, int type, String company) {
		Account a = new Account();
		a.type = type;
		a.hpId = "HP" + nextId();
		a.company = company;
		if (type == 1)
			a.resellerId = String.valueOf(nextId());
		if (type == 2)
			a.merchantId = String.valueOf(nextId());
		c.accounts.add(a);
		return a;
	}

	public synchronized Wallet addWallet(Account a, String name) {
		Wallet w = new Wallet();
		w.id = nextId();
		w.name = name;
		w.primary = a.wallets.isEmpty();
		a.wallets.add(w);
		return w;
	}

	/** The customer with this phone in this country (the country code as "GR", or null for any). */
	public synchronized Customer byPhone(String phone, String country) {
		String p = digits(phone);
		for (Customer c : customers)
			if (digits(c.phone).equals(p) && (country == null || c.country.equalsIgnoreCase(country)))
				return c;
		return null;
	}

	/** A new token for the customer (login). */
	public synchronized String issueToken(Customer c) {
		String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(t, c);
		return t;
	}

	public synchronized Customer byToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	public synchronized void dropToken(String token) {
		tokens.remove(token);
	}

	/** The account a call acts for: the reseller or merchant named in its header, else the personal one. */
	public synchronized Account account(Customer c, StandInServer.Call call) {
		String reseller = call.header("-ResellerId"), merchant = call.header("-MerchantId");
		for (Account a : c.accounts)
			if ((reseller != null && reseller.equals(a.resellerId)) || (merchant != null && merchant.equals(a.merchantId)))
				return a;
		return c.personal();
	}

	/** The customer behind the call's Token field, or null. */
	public Customer caller(StandInServer.Call call) {
		return byToken(call.str("Token"));
	}

	/** Takes money from a wallet; false (and nothing taken) when the balance is too low. */
	public synchronized boolean debit(Wallet w, double amount) {
		if (amount <= 0 || w.balance + 1e-9 < amount)
			return false;
		w.balance = round(w.balance - amount);
		movement(w, -amount);
		return true;
	}

	public synchronized void credit(Wallet w, double amount) {
		w.balance = round(w.balance + amount);
		movement(w, amount);
	}

	/** A wallet movement (debits negative), listed by the feed among the wallet entries; text is set by whoever knows it. */
	public static class Movement {
		public long id, time;
		public Wallet wallet;
		public double amount;
		public String text;
	}

	/** Every debit and credit, oldest first. */
	public final List<Movement> movements = new ArrayList<Movement>();

	private Movement movement(Wallet w, double amount) {
		Movement m = new Movement();
		m.id = nextId();
		m.time = System.currentTimeMillis();
		m.wallet = w;
		m.amount = round(amount);
		movements.add(m);
		return m;
	}

	/** Places a new order (booking calls), payable for 30 minutes. */
	public synchronized Order addOrder(Customer c, int type, double netPrice, String summary, String detailsKey, JsonObject details) {
		Order o = new Order();
		o.id = nextId();
		o.customer = c;
		o.type = type;
		o.netPrice = round(netPrice);
		o.summary = summary;
		o.code = String.valueOf(1000000000L + o.id);
		o.created = o.updated = System.currentTimeMillis();
		o.paidUntil = o.created + 30 * 60 * 1000L;
		o.detailsKey = detailsKey;
		o.details = details;
		orders.put(o.id, o);
		return o;
	}

	public synchronized Order order(long id) {
		return orders.get(id);
	}

	/** The customer's orders, newest first. */
	public synchronized List<Order> orders(Customer c) {
		List<Order> r = new ArrayList<Order>();
		for (Order o : orders.values())
			if (o.customer == c)
				r.add(0, o);
		r.sort((a, b) -> Long.compare(b.id, a.id));
		return r;
	}

	/** Sends an SMS code to the phone: the SMS gateway's stand-in writes it to the server's log. */
	public synchronized String sendSmsCode(String phone) {
		String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
		smsCodes.put(digits(phone), code);
		server.log("sms to " + phone + ": your code is " + code);
		return code;
	}

	/** True when the code is the last one sent to the phone (it is then used up). */
	public synchronized boolean checkSmsCode(String phone, String code) {
		String sent = smsCodes.get(digits(phone));
		if (sent == null || !sent.equals(code))
			return false;
		smsCodes.remove(digits(phone));
		return true;
	}

	/** The last SMS code sent to the phone, as the log shows it (for a test reading the SMS). */
	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(digits(phone));
	}

	public static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String digits(String s) {
		return s == null ? "" : s.replaceAll("[^0-9]", "");
	}
}
