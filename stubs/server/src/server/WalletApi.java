/*
 * Stand-in server: the wallet: pay in, pay out, transfers, merchants, cards, bank accounts, persons.
 * Stands in for the wallet, payment and general services of the app's server: each customer's cards (with their
 * verification state and the small charge made to verify them) and bank accounts (verified by a small deposit),
 * pay-in codes for cash and e-banking, e-money vouchers, the directory of wallet holders by phone and of businesses
 * by VAT number, transfers that move balances between the accounts' primary wallets, merchant orders created from a
 * scanned code, and saved persons. Fees, vouchers, businesses, payment points and the seeded cards, bank accounts and
 * persons come from data/wallet.json. The card statement and the bank statement (where the verification charge and
 * deposit show) are this server's log.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WalletApi {

	/** A customer's card. */
	public static class Card {
		public String token, number, holder, name;
		public int month, year, type;
		/** 0 not verified, 1 verified, 2 charged and waiting for the amount, 3 verification failed. */
		public int state;
		/** The verification charge in cents (100..199), while state is 2. */
		public long charge;
		int tries;
	}

	/** A customer's bank account. */
	public static class BankAccount {
		public String id, iban, beneficiary, name;
		/** 0 not verified, 1 verified, 2 deposit made and waiting for the amount, 3 verification failed. */
		public int state;
		/** The verification deposit in cents (1..99), while state is 2. */
		public long deposit;
		int tries;
	}

	/** A pay-in code (cash or e-banking) waiting to be paid at a pay point or by e-banking. */
	public static class PayCode {
		public long code;
		public Store.Customer customer;
		public Store.Wallet wallet;
		public int method;
		public double amount, fee;
	}

	/** A merchant order: made from a scanned code (Partners) or for a payment by VAT number. */
	static class MerchantOrder {
		long id;
		String code;
		Store.Customer payer;
		Store.Account merchant;
		String company, description, reference, bill;
		double amount, fee;
		boolean adhoc, paid;
	}

	private static final Object LOCK = new Object();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Map<Store.Customer, List<Card>> CARDS = new HashMap<Store.Customer, List<Card>>();
	private static final Map<Store.Customer, List<BankAccount>> ACCOUNTS = new HashMap<Store.Customer, List<BankAccount>>();
	private static final Map<Store.Customer, List<JsonObject>> PERSONS = new HashMap<Store.Customer, List<JsonObject>>();
	private static final Map<Long, PayCode> PAY_CODES = new HashMap<Long, PayCode>();
	private static final Map<String, MerchantOrder> MERCHANT_ORDERS = new HashMap<String, MerchantOrder>();
	private static final Map<String, Boolean> USED_VOUCHERS = new HashMap<String, Boolean>();

	/** The customer's cards (the checkout may check a card by its token here). */
	public static List<Card> cards(Store.Customer c) {
		synchronized (LOCK) {
			List<Card> l = CARDS.get(c);
			if (l == null)
				CARDS.put(c, l = new ArrayList<Card>());
			return l;
		}
	}

	/** The customer's card with this token, or null. */
	public static Card card(Store.Customer c, String token) {
		synchronized (LOCK) {
			for (Card k : cards(c))
				if (k.token.equals(token))
					return k;
			return null;
		}
	}

	public static List<BankAccount> bankAccounts(Store.Customer c) {
		synchronized (LOCK) {
			List<BankAccount> l = ACCOUNTS.get(c);
			if (l == null)
				ACCOUNTS.put(c, l = new ArrayList<BankAccount>());
			return l;
		}
	}

	public static List<JsonObject> persons(Store.Customer c) {
		synchronized (LOCK) {
			List<JsonObject> l = PERSONS.get(c);
			if (l == null)
				PERSONS.put(c, l = new ArrayList<JsonObject>());
			return l;
		}
	}

	static void register(final StandInServer s) {
		final Store st = s.store;
		final JsonObject data = s.data("wallet.json").getAsJsonObject();
		final JsonObject fees = data.getAsJsonObject("fees");
		seed(s, data);

		// ---- cards ----

		s.operation("CreditCards_GetAll", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			JsonArray list = new JsonArray();
			synchronized (LOCK) {
				for (Card k : cards(c))
					list.add(cardJson(k));
			}
			JsonObject r = StandInServer.ok();
			r.add("CreditCards", list);
			return r;
		});

		s.operation("CreditCards_Insert", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			if (!c.password.equals(call.str("Password")))
				return wrongPassword();
			Object k = newCard(s, c, call.body.getAsJsonObject("CreditCard"));
			if (k instanceof JsonObject)
				return k;
			return StandInServer.ok();
		});

		s.operation("Wallet_InitiateNonStoredCreditCardVerification", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			if (!c.password.equals(call.str("Password")))
				return wrongPassword();
			Object k = newCard(s, c, call.body.getAsJsonObject("CreditCard"));
			if (k instanceof JsonObject)
				return k;
			Card card = (Card) k;
			charge(s, card);
			JsonObject r = StandInServer.ok();
			r.add("CreditCard", cardJson(card));
			return r;
		});

		s.operation("Wallet_InitiateCreditCardVerification", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			Card card = card(c, token(call, "CreditCard"));
			if (card == null)
				return StandInServer.error(120, "Unknown card", "This card is not in your wallet.");
			if (card.state == 1)
				return StandInServer.error(121, "Card verified", "This card is already verified.");
			charge(s, card);
			return StandInServer.ok();
		});

		s.operation("Wallet_FinalizeCreditCardVerification", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			Card card = card(c, token(call, "CreditCard"));
			if (card == null)
				return StandInServer.error(120, "Unknown card", "This card is not in your wallet.");
			synchronized (LOCK) {
				if (card.state != 2)
					return StandInServer.error(122, "No verification", "Start the verification of this card first.");
				if (call.body.get("Amount").getAsLong() != card.charge) {
					if (++card.tries >= 3) {
						card.state = 3;
						return StandInServer.error(124, "Verification failed",
								"The amount was wrong three times. Start the verification again.");
					}
					return StandInServer.error(123, "Wrong amount",
							"The amount does not match the charge made to your card. Check your statement and try again.");
				}
				card.state = 1;
				card.tries = 0;
				card.charge = 0;
			}
			return StandInServer.ok();
		});

		s.operation("CreditCard_Delete", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			if (!c.password.equals(call.str("Password")))
				return wrongPassword();
			Card card = card(c, token(call, "CreditCard"));
			if (card == null)
				return StandInServer.error(120, "Unknown card", "This card is not in your wallet.");
			synchronized (LOCK) {
				cards(c).remove(card);
			}
			return StandInServer.ok();
		});

		// ---- bank accounts ----

		s.operation("BankAccounts_GetAll", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			JsonArray list = new JsonArray();
			synchronized (LOCK) {
				for (BankAccount a : bankAccounts(c))
					list.add(accountJson(a));
			}
			JsonObject r = StandInServer.ok();
			r.add("BankAccounts", list);
			return r;
		});

		s.operation("BankAccounts_Insert", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			if (!c.password.equals(call.str("Password")))
				return wrongPassword();
			JsonObject b = call.body.getAsJsonObject("BankAccount");
			String iban = str(b, "IBAN");
			if (!validIban(iban))
				return StandInServer.error(130, "Invalid IBAN", "Check the IBAN and try again.");
			String beneficiary = str(b, "BeneficiaryName");
			if (beneficiary == null || beneficiary.trim().length() < 3)
				return StandInServer.error(131, "Beneficiary", "Enter the beneficiary's full name.");
			synchronized (LOCK) {
				for (BankAccount a : bankAccounts(c))
					if (a.iban.equals(normalIban(iban)))
						return StandInServer.error(132, "Bank account exists", "This bank account is already in your wallet.");
				addAccount(st, c, iban, beneficiary, str(b, "FriendlyName"), 0);
			}
			return StandInServer.ok();
		});

		s.operation("Wallet_InitiateBankAccountVerification", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			BankAccount a = bankAccount(c, call);
			if (a == null)
				return StandInServer.error(133, "Unknown bank account", "This bank account is not in your wallet.");
			synchronized (LOCK) {
				if (a.state == 1)
					return StandInServer.error(134, "Bank account verified", "This bank account is already verified.");
				a.deposit = 1 + RANDOM.nextInt(99);
				a.state = 2;
				a.tries = 0;
			}
			s.log("bank statement " + a.iban + ": deposit of " + money(a.deposit / 100.0) + " EUR for verification");
			return StandInServer.ok();
		});

		s.operation("Wallet_FinalizeBankAccountVerification", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			BankAccount a = bankAccount(c, call);
			if (a == null)
				return StandInServer.error(133, "Unknown bank account", "This bank account is not in your wallet.");
			synchronized (LOCK) {
				if (a.state != 2)
					return StandInServer.error(135, "No verification", "Start the verification of this bank account first.");
				if (call.body.get("Amount").getAsLong() != a.deposit) {
					if (++a.tries >= 3) {
						a.state = 3;
						return StandInServer.error(137, "Verification failed",
								"The amount was wrong three times. Start the verification again.");
					}
					return StandInServer.error(136, "Wrong amount",
							"The amount does not match the deposit made to your bank account. Check your statement and try again.");
				}
				a.state = 1;
				a.deposit = 0;
			}
			return StandInServer.ok();
		});

		// ---- pay in ----

		s.operation("Wallet_PayIn_GetCommission", call -> {
			if (st.caller(call) == null)
				return StandInServer.sessionExpired();
			double amount = cents(call, "Amount");
			if (amount <= 0)
				return StandInServer.error(140, "Amount", "Enter the amount.");
			int method = call.body.get("PaymentMethod").getAsInt();
			String fee = method == 0 ? "payInCash" : method == 1 ? "payInCard" : method == 3 ? "payInEbanking" : null;
			if (fee == null)
				return StandInServer.error(141, "Payment method", "This payment method has no commission.");
			JsonObject r = StandInServer.ok();
			r.addProperty("Commission", fee(fees, fee, amount));
			return r;
		});

		s.operation("Wallet_PayIn", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			Store.Wallet w = wallet(st, c, call);
			int method = call.body.get("PaymentMethod").getAsInt();
			JsonObject r = StandInServer.ok();
			if (method == 4) {
				String code = call.str("EMoneyCode");
				JsonObject voucher = null;
				for (JsonElement v : data.getAsJsonArray("vouchers"))
					if (v.getAsJsonObject().get("code").getAsString().equals(code == null ? null : code.trim()))
						voucher = v.getAsJsonObject();
				if (voucher == null)
					return StandInServer.error(150, "Unknown code", "This e-money code is not valid.");
				synchronized (LOCK) {
					if (USED_VOUCHERS.containsKey(code.trim()))
						return StandInServer.error(151, "Code used", "This e-money code has already been used.");
					USED_VOUCHERS.put(code.trim(), true);
				}
				st.credit(w, voucher.get("amount").getAsDouble());
				return r;
			}
			double amount = cents(call, "Amount");
			if (amount <= 0)
				return StandInServer.error(140, "Amount", "Enter the amount.");
			if (method == 1) {
				if (!c.password.equals(call.str("Password")))
					return wrongPassword();
				Card card = card(c, token(call, "CreditCard"));
				if (card == null || card.state != 1)
					return StandInServer.error(125, "Card not verified", "Pay in only with a verified card of your wallet.");
				st.credit(w, Store.round(amount - fee(fees, "payInCard", amount)));
				s.log("card statement " + mask(card.number) + ": charge of " + money(amount) + " EUR, pay in");
				r.addProperty("OrderCode", st.nextId());
				return r;
			}
			if (method == 0 || method == 3) {
				PayCode p = new PayCode();
				p.code = 300000000000L + st.nextId();
				p.customer = c;
				p.wallet = w;
				p.method = method;
				p.amount = amount;
				p.fee = fee(fees, method == 0 ? "payInCash" : "payInEbanking", amount);
				synchronized (LOCK) {
					PAY_CODES.put(p.code, p);
				}
				s.log("pay-in code " + p.code + ": " + money(amount) + " EUR, fee " + money(p.fee) + " EUR");
				r.addProperty("OrderCode", p.code);
				return r;
			}
			return StandInServer.error(141, "Payment method", "Unknown payment method.");
		});

		// ---- pay out ----

		s.operation("Wallet_PayOut_GetCommission", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			double amount = cents(call, "Amount");
			if (amount <= 0)
				return StandInServer.error(140, "Amount", "Enter the amount.");
			JsonObject r = StandInServer.ok();
			if (call.body.has("BankAccount") && call.body.get("BankAccount").isJsonObject()) {
				if (bankAccount(c, call) == null)
					return StandInServer.error(133, "Unknown bank account", "This bank account is not in your wallet.");
				r.addProperty("Commission", fee(fees, "payOutBank", amount));
			} else {
				if (card(c, token(call, "CreditCard")) == null)
					return StandInServer.error(120, "Unknown card", "This card is not in your wallet.");
				r.addProperty("Commission", fee(fees, "payOutCard", amount));
			}
			return r;
		});

		s.operation("Wallet_TransferToCard", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			if (!c.password.equals(call.str("Password")))
				return wrongPassword();
			Card card = card(c, token(call, "CreditCard"));
			if (card == null || card.state != 1)
				return StandInServer.error(125, "Card not verified", "Pay out only to a verified card of your wallet.");
			double amount = cents(call, "Amount");
			if (amount <= 0)
				return StandInServer.error(140, "Amount", "Enter the amount.");
			if (!st.debit(wallet(st, c, call), Store.round(amount + fee(fees, "payOutCard", amount))))
				return insufficient();
			s.log("card statement " + mask(card.number) + ": credit of " + money(amount) + " EUR, pay out");
			return reference(st);
		});

		s.operation("Wallet_TransferToBankAccount", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			if (!c.password.equals(call.str("Password")))
				return wrongPassword();
			BankAccount a = bankAccount(c, call);
			if (a == null || a.state != 1)
				return StandInServer.error(138, "Bank account not verified", "Pay out only to a verified bank account of yours.");
			double amount = cents(call, "Amount");
			if (amount <= 0)
				return StandInServer.error(140, "Amount", "Enter the amount.");
			if (!st.debit(wallet(st, c, call), Store.round(amount + fee(fees, "payOutBank", amount))))
				return insufficient();
			s.log("bank statement " + a.iban + ": transfer of " + money(amount) + " EUR from the wallet");
			return reference(st);
		});

		// ---- transfers to persons and businesses ----

		s.operation("Wallet_TransferToWallet_GetRecipientDetails", call -> {
			if (st.caller(call) == null)
				return StandInServer.sessionExpired();
			String vat = call.str("TargetVAT");
			JsonObject r = StandInServer.ok();
			if (vat != null && !vat.isEmpty()) {
				if (!validVat(vat))
					return StandInServer.error(160, "Invalid VAT number", "Check the VAT number and try again.");
				JsonObject b = business(data, vat);
				if (b == null)
					return StandInServer.error(161, "Unknown business", "No business with VAT number " + vat + " accepts payments.");
				r.addProperty("CompanyName", b.get("company").getAsString());
				return r;
			}
			Store.Customer to = st.byPhone(call.str("PhoneNumber"), call.str("CountryCode"));
			if (to == null)
				return StandInServer.error(1231, "No wallet", "No wallet holder has this phone number.");
			r.addProperty("Name", to.name);
			r.addProperty("Surname", to.surname);
			r.addProperty("ShowNameOnTransfers", true);
			return r;
		});

		s.operation("Wallet_TransferToWallet", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			if (!c.password.equals(call.str("Password")))
				return wrongPassword();
			double amount = cents(call, "Amount");
			if (amount <= 0)
				return StandInServer.error(140, "Amount", "Enter the amount.");
			Store.Wallet to;
			String vat = call.str("TargetVAT");
			if (vat != null && !vat.isEmpty()) {
				Store.Account merchant = validVat(vat) ? merchant(st, business(data, vat)) : null;
				if (merchant == null)
					return StandInServer.error(161, "Unknown business", "No business with VAT number " + vat + " accepts payments.");
				to = merchant.primary();
			} else {
				Store.Customer rc = st.byPhone(call.str("PhoneNumber"), call.str("CountryCode"));
				if (rc == null)
					return StandInServer.error(1231, "No wallet", "No wallet holder has this phone number.");
				to = rc.personal().primary();
			}
			Store.Wallet from = wallet(st, c, call);
			if (from == to)
				return StandInServer.error(162, "Same wallet", "You cannot send money to your own wallet.");
			if (!st.debit(from, Store.round(amount + fee(fees, "toWallet", amount))))
				return insufficient();
			st.credit(to, amount);
			return reference(st);
		});

		s.operation("Wallet_TransferToMerchant_CreateOrder", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			String vat = call.str("TargetVAT");
			JsonObject b = vat != null && validVat(vat) ? business(data, vat) : null;
			Store.Account merchant = merchant(st, b);
			if (merchant == null)
				return StandInServer.error(161, "Unknown business", "No business with VAT number " + vat + " accepts payments.");
			double amount = cents(call, "Amount");
			if (amount <= 0)
				return StandInServer.error(140, "Amount", "Enter the amount.");
			MerchantOrder o = merchantOrder(st, c, merchant, b.get("company").getAsString(), call.str("Description"), amount,
					fee(fees, "toMerchant", amount), false);
			JsonObject r = StandInServer.ok();
			r.addProperty("OrderCode", Long.parseLong(o.code));
			r.addProperty("Fee", o.fee);
			return r;
		});

		s.operation("Wallet_TransferToMerchant_CreateTransaction", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			if (!c.password.equals(call.str("Password")))
				return wrongPassword();
			MerchantOrder o = order(call.str("OrderCode"));
			if (o == null || o.payer != c)
				return StandInServer.error(170, "Unknown order", "This payment order does not exist.");
			return pay(st, c, call, o, o.amount);
		});

		// ---- merchant orders from a scanned code ----

		s.operation("Partners_CreateOrderByCode", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			JsonObject point = null;
			for (JsonElement p : data.getAsJsonArray("paymentPoints"))
				if (p.getAsJsonObject().get("code").getAsString().equals(call.str("Code")))
					point = p.getAsJsonObject();
			boolean bill = point == null;
			if (point == null)
				point = FerriesApi.bill(call.str("Code")); // a bill's payment code (FerriesApi: bills)
			if (point == null)
				return StandInServer.error(171, "Unknown code", "This code does not belong to a merchant.");
			if (bill && billPaid(point.get("code").getAsString()))
				return StandInServer.error(174, "Bill paid", "This bill has already been paid.");
			String company = point.get("company").getAsString();
			Store.Account merchant = merchantByCompany(st, company);
			boolean adhoc = point.has("adhoc") && point.get("adhoc").getAsBoolean();
			double amount = adhoc ? 0 : point.get("amount").getAsDouble();
			MerchantOrder o = merchantOrder(st, c, merchant, company, str(point, "description"), amount, 0, adhoc);
			if (bill)
				o.bill = point.get("code").getAsString();
			JsonObject r = StandInServer.ok();
			r.addProperty("AllowAdhocAmount", adhoc);
			r.add("Order", orderJson(o));
			return r;
		});

		s.operation("Partners_GetFees", call -> {
			MerchantOrder o = order(call.str("OrderCode"));
			if (o == null || !o.merchant.merchantId.equals(call.str("MerchantId")))
				return StandInServer.error(170, "Unknown order", "This payment order does not exist.");
			double amount = o.adhoc ? call.body.get("Amount").getAsDouble() : o.amount;
			if (amount <= 0)
				return StandInServer.error(140, "Amount", "Enter the amount.");
			JsonObject r = StandInServer.ok();
			r.addProperty("Fee", fee(fees, "toMerchant", amount));
			return r;
		});

		s.operation("Customer_Order_CreateTransaction", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			if (!c.password.equals(call.str("Password")))
				return wrongPassword();
			MerchantOrder o = order(call.str("OrderCode"));
			if (o == null || o.payer != c || !o.merchant.merchantId.equals(call.str("MerchantId")))
				return StandInServer.error(170, "Unknown order", "This payment order does not exist.");
			double amount = Store.round(call.body.get("Amount").getAsDouble());
			if (amount <= 0 || (!o.adhoc && amount != o.amount))
				return StandInServer.error(172, "Amount", "The amount does not match the order.");
			synchronized (LOCK) {
				o.fee = fee(fees, "toMerchant", amount);
			}
			JsonObject r = pay(st, c, call, o, amount);
			if (r.getAsJsonObject("Result").get("ResultCode").getAsInt() == 0)
				r.add("Order", orderJson(o));
			return r;
		});

		// ---- saved persons (the events and flights screens pick them too) ----

		s.operation("Persons_Get", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			JsonArray list = new JsonArray();
			synchronized (LOCK) {
				for (JsonObject p : persons(c))
					list.add(p.deepCopy());
			}
			JsonObject r = StandInServer.ok();
			r.add("Persons", list);
			return r;
		});

		s.operation("Person_Save", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			JsonObject p = call.body.getAsJsonObject("Person");
			if (str(p, "Name") == null || str(p, "Name").trim().isEmpty() || str(p, "Surname") == null
					|| str(p, "Surname").trim().isEmpty())
				return StandInServer.error(180, "Name", "Enter the person's name and surname.");
			long id = p.has("Id") ? p.get("Id").getAsLong() : 0;
			synchronized (LOCK) {
				List<JsonObject> l = persons(c);
				if (id == 0) {
					id = st.nextId();
					p.addProperty("Id", id);
					l.add(p);
				} else {
					int i = indexOfPerson(l, id);
					if (i < 0)
						return StandInServer.error(181, "Unknown person", "This person is not in your list.");
					l.set(i, p);
				}
			}
			JsonObject r = StandInServer.ok();
			r.addProperty("PersonId", id);
			return r;
		});

		s.operation("Person_Delete", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			synchronized (LOCK) {
				List<JsonObject> l = persons(c);
				int i = indexOfPerson(l, call.body.get("Id").getAsLong());
				if (i < 0)
					return StandInServer.error(181, "Unknown person", "This person is not in your list.");
				l.remove(i);
			}
			return StandInServer.ok();
		});
	}

	// ---- state ----

	private static void seed(StandInServer s, JsonObject data) {
		Store st = s.store;
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("cards").entrySet()) {
			Store.Customer c = st.byPhone(e.getKey(), null);
			for (JsonElement k : e.getValue().getAsJsonArray()) {
				JsonObject o = k.getAsJsonObject();
				Card card = addCard(st, c, o.get("number").getAsString(), o.get("holder").getAsString(), o.get("name").getAsString(),
						o.get("month").getAsInt(), o.get("year").getAsInt());
				card.state = o.get("state").getAsInt();
			}
		}
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("bankAccounts").entrySet()) {
			Store.Customer c = st.byPhone(e.getKey(), null);
			for (JsonElement k : e.getValue().getAsJsonArray()) {
				JsonObject o = k.getAsJsonObject();
				addAccount(st, c, o.get("iban").getAsString(), o.get("beneficiary").getAsString(), o.get("name").getAsString(),
						o.get("state").getAsInt());
			}
		}
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("persons").entrySet()) {
			Store.Customer c = st.byPhone(e.getKey(), null);
			for (JsonElement p : e.getValue().getAsJsonArray()) {
				JsonObject o = p.getAsJsonObject().deepCopy();
				o.addProperty("Id", st.nextId());
				persons(c).add(o);
			}
		}
	}

	private static Card addCard(Store st, Store.Customer c, String number, String holder, String name, int month, int year) {
		Card k = new Card();
		k.token = "CT" + st.nextId();
		k.number = number;
		k.holder = holder;
		k.name = name;
		k.month = month;
		k.year = year;
		k.type = cardType(number);
		cards(c).add(k);
		return k;
	}

	/** Checks and adds the card the app sends; returns the card, or the error reply. */
	private static Object newCard(StandInServer s, Store.Customer c, JsonObject o) {
		String number = o == null ? null : str(o, "CardNumber");
		if (number == null || !luhn(number.replaceAll("[ -]", "")))
			return StandInServer.error(126, "Invalid card number", "Check the card number and try again.");
		number = number.replaceAll("[ -]", "");
		int month = o.has("ExpirationMonth") && !o.get("ExpirationMonth").isJsonNull() ? o.get("ExpirationMonth").getAsInt() : 0;
		int year = o.has("ExpirationYear") && !o.get("ExpirationYear").isJsonNull() ? o.get("ExpirationYear").getAsInt() : 0;
		java.util.Calendar now = java.util.Calendar.getInstance();
		int thisMonth = now.get(java.util.Calendar.YEAR) * 12 + now.get(java.util.Calendar.MONTH) + 1;
		if (month < 1 || month > 12 || year * 12 + month < thisMonth)
			return StandInServer.error(127, "Card expired", "Check the card's expiry date.");
		String cvv = str(o, "CVV");
		if (cvv == null || !cvv.matches("[0-9]{3,4}"))
			return StandInServer.error(128, "Invalid CVV", "Check the CVV number on the back of the card.");
		synchronized (LOCK) {
			for (Card k : cards(c))
				if (k.number.equals(number))
					return StandInServer.error(129, "Card exists", "This card is already in your wallet.");
			return addCard(s.store, c, number, str(o, "HolderName"), str(o, "FriendlyName"), month, year);
		}
	}

	/** Charges the card 1.xx (the card statement is the log) and waits for that amount. */
	private static void charge(StandInServer s, Card card) {
		synchronized (LOCK) {
			card.charge = 100 + 1 + RANDOM.nextInt(99);
			card.state = 2;
			card.tries = 0;
		}
		s.log("card statement " + mask(card.number) + ": charge of " + money(card.charge / 100.0) + " EUR for verification");
	}

	private static BankAccount addAccount(Store st, Store.Customer c, String iban, String beneficiary, String name, int state) {
		BankAccount a = new BankAccount();
		a.id = "BA" + st.nextId();
		a.iban = normalIban(iban);
		a.beneficiary = beneficiary;
		a.name = name;
		a.state = state;
		bankAccounts(c).add(a);
		return a;
	}

	private static BankAccount bankAccount(Store.Customer c, StandInServer.Call call) {
		JsonElement b = call.body.get("BankAccount");
		String id = b != null && b.isJsonObject() ? str(b.getAsJsonObject(), "Id") : null;
		synchronized (LOCK) {
			for (BankAccount a : bankAccounts(c))
				if (a.id.equals(id))
					return a;
		}
		return null;
	}

	private static MerchantOrder merchantOrder(Store st, Store.Customer payer, Store.Account merchant, String company,
			String description, double amount, double fee, boolean adhoc) {
		MerchantOrder o = new MerchantOrder();
		o.id = st.nextId();
		o.code = String.valueOf(700000000000L + o.id);
		o.payer = payer;
		o.merchant = merchant;
		o.company = company;
		o.description = description;
		o.amount = amount;
		o.fee = fee;
		o.adhoc = adhoc;
		synchronized (LOCK) {
			MERCHANT_ORDERS.put(o.code, o);
		}
		return o;
	}

	/** Whether a paid order settled the bill of this payment code. */
	private static boolean billPaid(String bill) {
		synchronized (LOCK) {
			for (MerchantOrder o : MERCHANT_ORDERS.values())
				if (o.paid && bill.equals(o.bill))
					return true;
		}
		return false;
	}

	private static MerchantOrder order(String code) {
		synchronized (LOCK) {
			return code == null ? null : MERCHANT_ORDERS.get(code);
		}
	}

	/** Pays a merchant order from the caller's wallet: the amount and fee leave it, the amount reaches the merchant. */
	private static JsonObject pay(Store st, Store.Customer c, StandInServer.Call call, MerchantOrder o, double amount) {
		synchronized (LOCK) {
			if (o.paid)
				return StandInServer.error(173, "Order paid", "This order has already been paid.");
			if (!st.debit(wallet(st, c, call), Store.round(amount + o.fee)))
				return insufficient();
			o.paid = true;
			o.amount = amount;
			o.reference = String.valueOf(100000 + RANDOM.nextInt(900000));
		}
		st.credit(o.merchant.primary(), amount);
		JsonObject r = StandInServer.ok();
		r.addProperty("ReferenceNumber", o.reference);
		return r;
	}

	private static JsonObject orderJson(MerchantOrder o) {
		JsonObject j = new JsonObject();
		j.addProperty("Id", o.id);
		j.addProperty("MerchantId", o.merchant.merchantId);
		j.addProperty("CompanyName", o.company);
		j.addProperty("Code", o.code);
		j.addProperty("ReferenceNumber", o.reference);
		j.addProperty("Description", o.description);
		j.addProperty("LTransactionDate", System.currentTimeMillis() / 1000);
		j.addProperty("Amount", o.amount);
		j.addProperty("PaymentMethod", o.paid ? "Wallet" : null);
		j.addProperty("QRCode", o.code);
		return j;
	}

	private static JsonObject business(JsonObject data, String vat) {
		for (JsonElement b : data.getAsJsonArray("businesses"))
			if (b.getAsJsonObject().get("vat").getAsString().equals(vat.trim()))
				return b.getAsJsonObject();
		return null;
	}

	private static Store.Account merchant(Store st, JsonObject business) {
		return business == null ? null : merchantByCompany(st, business.get("company").getAsString());
	}

	private static Store.Account merchantByCompany(Store st, String company) {
		synchronized (st) {
			for (Store.Customer c : st.customers)
				for (Store.Account a : c.accounts)
					if (a.type == 2 && company.equals(a.company))
						return a;
		}
		throw new IllegalStateException("wallet.json names a merchant that customers.json lacks: " + company);
	}

	/** The wallet the call names, if it is one of the caller's; else the primary wallet of the account it acts for. */
	private static Store.Wallet wallet(Store st, Store.Customer c, StandInServer.Call call) {
		JsonElement w = call.body.get("Wallet");
		if (w != null && w.isJsonObject() && w.getAsJsonObject().has("Id")) {
			long id = w.getAsJsonObject().get("Id").getAsLong();
			for (Store.Account a : c.accounts)
				for (Store.Wallet x : a.wallets)
					if (x.id == id)
						return x;
		}
		return st.account(c, call).primary();
	}

	private static int indexOfPerson(List<JsonObject> l, long id) {
		for (int i = 0; i < l.size(); i++)
			if (l.get(i).get("Id").getAsLong() == id)
				return i;
		return -1;
	}

	// ---- rules ----

	/** The fee of the named kind on an amount (units): a fixed sum, or a percentage with a minimum. */
	static double fee(JsonObject fees, String kind, double amount) {
		JsonObject f = fees.getAsJsonObject(kind);
		if (f.has("fixed"))
			return f.get("fixed").getAsDouble();
		return Store.round(Math.max(f.get("min").getAsDouble(), amount * f.get("percent").getAsDouble() / 100));
	}

	static boolean luhn(String number) {
		if (!number.matches("[0-9]{12,19}"))
			return false;
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int d = number.charAt(number.length() - 1 - i) - '0';
			if (i % 2 == 1)
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			sum += d;
		}
		return sum % 10 == 0;
	}

	/** 0 Visa, 1 Mastercard, 2 American Express, 3 Diners, 4 Discover, 5 other. */
	static int cardType(String n) {
		if (n.startsWith("4"))
			return 0;
		int two = Integer.parseInt(n.substring(0, 2)), four = Integer.parseInt(n.substring(0, 4));
		if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720))
			return 1;
		if (two == 34 || two == 37)
			return 2;
		if (two == 36 || two == 38 || (four >= 3000 && four <= 3059))
			return 3;
		if (four == 6011 || two == 65)
			return 4;
		return 5;
	}

	/** A Greek VAT number (AFM): nine digits, the last one the check digit of the others. */
	static boolean validVat(String vat) {
		if (vat == null || !vat.trim().matches("[0-9]{9}"))
			return false;
		String v = vat.trim();
		int sum = 0;
		for (int i = 0; i < 8; i++)
			sum += (v.charAt(i) - '0') << (8 - i);
		return sum % 11 % 10 == v.charAt(8) - '0';
	}

	/** An IBAN: country letters, check digits and account, the whole passing the mod-97 check. */
	static boolean validIban(String iban) {
		String s = normalIban(iban);
		if (s == null || !s.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}"))
			return false;
		String moved = s.substring(4) + s.substring(0, 4);
		int rest = 0;
		for (char ch : moved.toCharArray()) {
			int v = Character.isDigit(ch) ? ch - '0' : ch - 'A' + 10;
			rest = v >= 10 ? (rest * 100 + v) % 97 : (rest * 10 + v) % 97;
		}
		return rest == 1;
	}

	static String normalIban(String iban) {
		return iban == null ? null : iban.replace(" ", "").toUpperCase(Locale.ROOT);
	}

	// ---- replies ----

	private static JsonObject cardJson(Card k) {
		JsonObject j = new JsonObject();
		j.addProperty("CardNumber", mask(k.number));
		j.addProperty("FriendlyName", k.name);
		j.addProperty("HolderName", k.holder);
		j.addProperty("ExpirationMonth", k.month);
		j.addProperty("ExpirationYear", k.year);
		j.addProperty("IdentificationState", k.state);
		j.addProperty("CardType", k.type);
		j.addProperty("Token", k.token);
		return j;
	}

	private static JsonObject accountJson(BankAccount a) {
		JsonObject j = new JsonObject();
		j.addProperty("Id", a.id);
		j.addProperty("FriendlyName", a.name);
		j.addProperty("IBAN", a.iban);
		j.addProperty("BeneficiaryName", a.beneficiary);
		j.addProperty("IdentificationState", a.state);
		return j;
	}

	private static JsonObject reference(Store st) {
		JsonObject r = StandInServer.ok();
		r.addProperty("ReferenceNumber", String.valueOf(500000000L + st.nextId()));
		return r;
	}


	private static JsonObject wrongPassword() {
		return StandInServer.error(102, "Wrong password", "The password is wrong.");
	}

	private static JsonObject insufficient() {
		return StandInServer.error(110, "Insufficient balance", "Your wallet's balance is too low for this payment.");
	}

	static String mask(String number) {
		return "**** " + number.substring(number.length() - 4);
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** A cents amount of the call, in units. */
	private static double cents(StandInServer.Call call, String name) {
		JsonElement e = call.body.get(name);
		return e == null || e.isJsonNull() ? 0 : e.getAsLong() / 100.0;
	}

	private static String token(StandInServer.Call call, String object) {
		JsonElement o = call.body.get(object);
		return o != null && o.isJsonObject() ? str(o.getAsJsonObject(), "Token") : null;
	}

	private static String str(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
