/*
 * Stand-in server: card sale on the PIN pad. It stands in for the merchant service the card sale calls
 * (CreateOrder, GetOrderFees, GetInstallments, CreateTransaction, EmbedSignature, UpdateOrder), for its key
 * loading (InjectKey, and keyFiles() that the key-loading host on the network hands on to) standing in for the
 * provider's HSM, and for the e-mail call that takes the PIN pad's log after a declined card (TestEmail). Card
 * sales are kept here by payment id. The card host deciphers the card data with the key it gave the device,
 * checks the card (number, expiry, issuer, amount with its fees, installments) against data/pos.json and answers a chip's
 * cryptogram with the issuer's (it does not check the chip's own cryptogram: the chip checks the host's answer).
 * The reseller's order calls the reseller screens use are FeedApi's (Reseller_Orders_GetByCodeOrPhone,
 * Reseller_Order_CreateTransaction).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import device.Ber;
import device.Keys;

public class PosApi {

	/** One card sale: the merchant's order and what became of it. */
	static final class Sale {
		long paymentId;
		Store.Account account;
		double amount;
		String description, reference, card, authCode, fullName, email, declined;
		int status, installments;
		byte[] signature;
	}

	private static final Map<Long, Sale> SALES = new ConcurrentHashMap<Long, Sale>();
	private static final String[] KEY_FILES = { "kbpk-0001.rsa", "kbpk-0001.rsa.sig", "dukpt-pin-0001.tr31",
			"dukpt-pin-iksn-0001.txt", "dukpt-sred-0001.tr31", "dukpt-sred-iksn-0001.txt", "HSM.crt" };

	static void register(final StandInServer s) {
		final Store st = s.store;

		s.operation("CreateOrder", call -> {
			Store.Account a = merchant(st, call);
			if (a == null)
				return StandInServer.error(403, "Merchants only", "Log in with a merchant account.");
			double amount = call.body.has("Amount") ? Store.round(call.body.get("Amount").getAsDouble()) : 0;
			if (amount <= 0)
				return StandInServer.error(120, "Invalid amount", "The amount must be more than zero.");
			Sale sale = new Sale();
			sale.paymentId = 7000000000L + st.nextId();
			sale.account = a;
			sale.amount = amount;
			sale.description = call.str("Description");
			sale.reference = call.str("MerchantTrns");
			SALES.put(sale.paymentId, sale);
			s.log("pos: order " + sale.paymentId + " of " + a.company + ", " + money(amount) + " " + sale.description);
			JsonObject r = StandInServer.ok();
			r.addProperty("PaymentId", sale.paymentId);
			r.addProperty("OrderCode", sale.paymentId - 6000000000L);
			return r;
		});

		s.operation("GetOrderFees", call -> {
			Sale sale = sale(st, call);
			if (sale == null)
				return StandInServer.error(131, "Order not found", "There is no such order.");
			double fees = fees(s, sale);
			JsonObject r = StandInServer.ok();
			r.addProperty("Fees", fees);
			r.addProperty("TotalAmount", Store.round(sale.amount + fees));
			return r;
		});

		s.operation("GetInstallments", call -> {
			if (merchant(st, call) == null)
				return StandInServer.error(403, "Merchants only", "Log in with a merchant account.");
			String digits = call.str("CreditCardDigits");
			JsonObject issuer = digits == null || digits.length() < 6 ? null : issuer(s, digits.substring(0, 6));
			JsonObject r = StandInServer.ok();
			r.addProperty("MaxInstallments", issuer == null ? 0 : issuer.get("maxInstallments").getAsInt());
			return r;
		});

		s.operation("CreateTransaction", call -> {
			Sale sale = sale(st, call);
			if (sale == null)
				return StandInServer.error(131, "Order not found", "There is no such order.");
			synchronized (sale) {
				if (sale.status != 0)
					return StandInServer.error(112, "Already paid", "This order is already paid.");
				JsonObject r = authorise(s, sale, call.body);
				if (r.getAsJsonObject("Result").get("ResultCode").getAsInt() != 0) {
					sale.declined = r.getAsJsonObject("Result").get("ErrorDescription").getAsString();
					s.log("pos: payment " + sale.paymentId + " declined: " + sale.declined);
				}
				return r;
			}
		});

		s.operation("EmbedSignature", call -> {
			Sale sale = sale(st, call);
			if (sale == null || sale.status != 2)
				return StandInServer.error(131, "Payment not found", "There is no such completed payment.");
			byte[] png;
			try {
				png = Base64.getDecoder().decode(call.str("Signature"));
			} catch (RuntimeException e) {
				png = new byte[0];
			}
			if (png.length < 8 || (png[0] & 0xFF) != 0x89 || png[1] != 'P' || png[2] != 'N' || png[3] != 'G')
				return StandInServer.error(150, "Invalid signature", "The signature is not a picture.");
			sale.signature = png;
			s.log("pos: signature of payment " + sale.paymentId + ", " + png.length + " bytes");
			return StandInServer.ok();
		});

		s.operation("UpdateOrder", call -> {
			Sale sale = sale(st, call);
			if (sale == null || sale.status != 2)
				return StandInServer.error(131, "Payment not found", "There is no such completed payment.");
			String email = call.str("Email");
			boolean byMail = call.body.has("ReceiptMethod") && call.body.get("ReceiptMethod").getAsInt() == 1;
			if (byMail && (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")))
				return StandInServer.error(151, "Invalid e-mail", "Please check the e-mail address.");
			sale.fullName = call.str("FullName");
			sale.email = byMail ? email : null;
			if (byMail)
				s.log("mail to " + email + ": receipt for " + (sale.fullName == null ? "" : sale.fullName) + ", payment "
						+ sale.paymentId + " at " + sale.account.company + ", " + money(sale.amount) + ", card " + sale.card
						+ ", approval " + sale.authCode);
			return StandInServer.ok();
		});

		s.operation("InjectKey", call -> {
			if (merchant(st, call) == null)
				return StandInServer.error(403, "Merchants only", "Log in with a merchant account.");
			Map<String, byte[]> device;
			String serial;
			try {
				Map<String, byte[]> t = Ber.template(Ber.unhex(call.str("mPOSData")), "E0");
				serial = t.containsKey("9F1E") ? new String(t.get("9F1E"), StandardCharsets.ISO_8859_1) : null;
				device = files(Ber.unhex(call.str("mPOSData")));
			} catch (RuntimeException e) {
				return StandInServer.error(160, "Invalid device data", "The card reader's files could not be read.");
			}
			Map<String, byte[]> keys;
			try {
				keys = keyFiles(s, device);
			} catch (IllegalArgumentException e) {
				return StandInServer.error(161, "Key loading refused", e.getMessage());
			}
			if (serial == null || !serial.equals(serial(device.get("terminal.crt"))))
				return StandInServer.error(161, "Key loading refused", "The card reader's serial number does not match its certificate.");
			JsonArray list = new JsonArray();
			for (Map.Entry<String, byte[]> f : keys.entrySet()) {
				JsonObject o = new JsonObject();
				o.addProperty("First", f.getKey());
				o.addProperty("Second", Base64.getEncoder().encodeToString(f.getValue()));
				list.add(o);
			}
			s.log("pos: key files for card reader " + serial);
			JsonObject r = StandInServer.ok();
			r.add("FileList", list);
			return r;
		});

		// The e-mail call the app posts the PIN pad's log to (the e-mail gateway's stand-in writes the mail to the log).
		s.operation("TestEmail", call -> {
			String to = call.str("Recipients"), data = call.str("Data");
			if (to == null || !to.contains("@") || data == null)
				return StandInServer.error(151, "Invalid e-mail", "A recipient and a text are needed.");
			s.log("mail to " + to + ":\n" + data.replace("<br/>", "\n"));
			return StandInServer.ok();
		});
	}

	/** The card host's decision on a sale: the reply of CreateTransaction. */
	private static JsonObject authorise(StandInServer s, Sale sale, JsonObject b) {
		Map<String, byte[]> t;
		String tag;
		try {
			Map<String, byte[]> outer = Ber.read(Ber.unhex(b.get("CreditCard").getAsString()));
			tag = outer.keySet().iterator().next();
			t = Ber.read(outer.get(tag));
		} catch (RuntimeException e) {
			return StandInServer.error(30, "Card data missing", "The card reader sent no card data.");
		}
		byte[] serial = t.get("9F1E"), ksn = t.get("DFAE03"), p2pe = t.get("DFAE02");
		if (serial == null || ksn == null || p2pe == null)
			return StandInServer.error(30, "Card data missing", "The card reader sent no card data.");
		String track;
		try {
			byte[] key = Keys.dataKey(deviceKey(s, new String(serial, StandardCharsets.ISO_8859_1), "SRED"), ksn);
			track = new String(Keys.aes(false, key, p2pe, true), StandardCharsets.ISO_8859_1);
		} catch (RuntimeException e) {
			return StandInServer.error(31, "Card data unreadable", "The card reader's data could not be deciphered.");
		}
		Matcher m = Pattern.compile(";?([0-9]{12,19})=([0-9]{4})([0-9]{3}).*").matcher(track);
		if (!m.matches())
			return StandInServer.error(31, "Card data unreadable", "The card reader's data could not be deciphered.");
		String pan = m.group(1), expiry = m.group(2);
		Calendar now = Calendar.getInstance();
		int yymm = (now.get(Calendar.YEAR) % 100) * 100 + now.get(Calendar.MONTH) + 1;
		JsonObject issuer = issuer(s, pan.substring(0, 6));
		String bin = b.has("CreditCardBIN") && !b.get("CreditCardBIN").isJsonNull() ? b.get("CreditCardBIN").getAsString() : "";
		int installments = b.has("Installments") ? b.get("Installments").getAsInt() : 0;
		if (!luhn(pan))
			return StandInServer.error(14, "Invalid card", "The card number is not valid.");
		if (Integer.parseInt(expiry) < yymm)
			return StandInServer.error(54, "Expired card", "The card has expired.");
		if (issuer == null)
			return StandInServer.error(57, "Card not accepted", "Cards of this issuer are not accepted.");
		if (bin.length() < 6 || !pan.startsWith(bin.substring(0, 6)))
			return StandInServer.error(30, "Card data mismatch", "The card number does not match the card data.");
		if (installments < 0 || installments > issuer.get("maxInstallments").getAsInt())
			return StandInServer.error(58, "Installments not allowed", "The card does not allow this number of installments.");
		if (t.containsKey("9F02") && Long.parseLong(Ber.hex(t.get("9F02"))) != Math.round((sale.amount + fees(s, sale)) * 100))
			return StandInServer.error(13, "Amount mismatch", "The card reader charged another amount.");
		JsonObject r = StandInServer.ok();
		String arc = "00";
		if (tag.equals("E4")) {
			byte[] arqc = t.get("9F26");
			if (arqc == null)
				return StandInServer.error(30, "Card data missing", "The chip sent no cryptogram.");
			byte[] arpc = Keys.arpc(Keys.cardKey(Ber.unhex(issuer.get("masterKey").getAsString()), pan), arqc, Keys.bytes(arc));
			r.addProperty("ResponseEmv", Ber.hex(Ber.tlv("91", Ber.concat(arpc, Keys.bytes(arc)))));
		} else
			r.add("ResponseEmv", null);
		long code = Long.parseLong(Ber.hex(Keys.mac(Keys.bytes(pos(s).get("hsmSecret").getAsString()), 4,
				Keys.bytes("AUTH" + sale.paymentId))), 16) % 1000000;
		sale.status = 2;
		sale.installments = installments;
		sale.card = pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
		sale.authCode = String.format("%06d", code);
		Store.Wallet w = sale.account.primary();
		s.store.credit(w, sale.amount);
		s.log("pos: payment " + sale.paymentId + " approved, card " + sale.card + " (" + issuer.get("name").getAsString() + "), "
				+ money(sale.amount) + (installments > 0 ? " in " + installments + " installments" : "") + ", approval "
				+ sale.authCode);
		r.addProperty("Authorizationid", code);
		r.addProperty("sAuthorizationid", sale.authCode);
		return r;
	}

	// ---- key loading (the HSM's part) ----

	/**
	 * The seven key files for a card reader, from the four files it reads out (prod-sign.crt, terminal.crt,
	 * temp-keyload.crt, suggested-iksn.txt): the key block protection key wrapped under its certificates and signed
	 * with the HSM's certificate, and its PIN and card-data keys wrapped under that key. Refused for missing files.
	 */
	public static Map<String, byte[]> keyFiles(StandInServer s, Map<String, byte[]> device) {
		for (String n : new String[] { "prod-sign.crt", "terminal.crt", "temp-keyload.crt", "suggested-iksn.txt" })
			if (device.get(n) == null || device.get(n).length == 0)
				throw new IllegalArgumentException("The card reader did not send " + n + ".");
		String serial = serial(device.get("terminal.crt"));
		if (serial == null)
			throw new IllegalArgumentException("The card reader's certificate names no device.");
		String iksn = new String(device.get("suggested-iksn.txt"), StandardCharsets.ISO_8859_1).trim();
		if (!iksn.matches("[0-9A-Fa-f]{16,20}"))
			throw new IllegalArgumentException("The card reader's key serial number is not valid.");
		byte[] secret = Keys.bytes(pos(s).get("hsmSecret").getAsString());
		byte[] kbpk = Keys.mac(secret, 16, Keys.bytes("KBPK" + serial), Keys.sha256(device.get("temp-keyload.crt")));
		byte[] kbpkFile = Keys.wrap(kbpk, Ber.concat(device.get("terminal.crt"), device.get("temp-keyload.crt")));
		byte[] hsm = Keys.bytes("-----BEGIN CERTIFICATE-----\nSubject: CN=Stand-in HSM\nFor: CN=" + serial + "\nKey: "
				+ Ber.hex(Keys.sha256(secret, Keys.bytes("HSM"))) + "\n-----END CERTIFICATE-----\n");
		Map<String, byte[]> out = new LinkedHashMap<String, byte[]>();
		out.put(KEY_FILES[0], kbpkFile);
		out.put(KEY_FILES[1], Keys.sha256(kbpkFile, hsm));
		out.put(KEY_FILES[2], block(deviceKey(s, serial, "PIN"), kbpk, "PIN"));
		out.put(KEY_FILES[3], Keys.bytes(iksn.toUpperCase() + "\n"));
		out.put(KEY_FILES[4], block(deviceKey(s, serial, "SRED"), kbpk, "SRED"));
		out.put(KEY_FILES[5], Keys.bytes(iksn.toUpperCase() + "\n"));
		out.put(KEY_FILES[6], hsm);
		return out;
	}

	/** The chip key the issuer of this card number gives its card (for a test's genuine card), or null. */
	public static byte[] cardKey(StandInServer s, String pan) {
		JsonObject issuer = issuer(s, pan.substring(0, 6));
		return issuer == null ? null : Keys.cardKey(Ber.unhex(issuer.get("masterKey").getAsString()), pan);
	}

	/** The file names and contents of a template E0{84 name, 85 data, ...}. */
	static Map<String, byte[]> files(byte[] template) {
		Map<String, byte[]> out = new LinkedHashMap<String, byte[]>();
		String name = null;
		for (Map.Entry<String, byte[]> r : Ber.records(Ber.read(template).get("E0"))) {
			if (r.getKey().equals("84"))
				name = new String(r.getValue(), StandardCharsets.ISO_8859_1);
			else if (r.getKey().equals("85") && name != null)
				out.put(name, r.getValue());
		}
		return out;
	}

	private static byte[] block(byte[] key, byte[] kbpk, String usage) {
		return Keys.bytes("D0096P0TE00N0000" + Ber.hex(Keys.wrap(key, Ber.concat(kbpk, Keys.bytes(usage)))) + Ber.hex(Keys.kcv(key)));
	}

	/** The PIN or card-data key the HSM keeps for a card reader. */
	private static byte[] deviceKey(StandInServer s, String serial, String usage) {
		return Keys.mac(Keys.bytes(pos(s).get("hsmSecret").getAsString()), 16, Keys.bytes(usage + serial));
	}

	private static String serial(byte[] certificate) {
		Matcher m = Pattern.compile("Subject: CN=([A-Za-z0-9]+)\n").matcher(new String(certificate, StandardCharsets.ISO_8859_1));
		return m.find() ? m.group(1) : null;
	}

	// ---- lookups ----

	/** The fee on a card sale, a percent of its amount, to the cent: the card is charged both. */
	private static double fees(StandInServer s, Sale sale) {
		return Store.round(sale.amount * pos(s).get("cardSaleFeePercent").getAsDouble() / 100);
	}

	private static JsonObject pos(StandInServer s) {
		return s.data("pos.json").getAsJsonObject();
	}

	private static JsonObject issuer(StandInServer s, String bin) {
		for (JsonElement e : pos(s).getAsJsonArray("issuers"))
			if (e.getAsJsonObject().get("bin").getAsString().equals(bin))
				return e.getAsJsonObject();
		return null;
	}

	/** The merchant account the call acts for: by its MerchantAccount's Token and MerchantId. */
	private static Store.Account merchant(Store st, StandInServer.Call call) {
		JsonElement e = call.body == null ? null : call.body.get("MerchantAccount");
		if (e == null || !e.isJsonObject())
			return null;
		JsonObject a = e.getAsJsonObject();
		Store.Customer c = st.byToken(a.has("Token") && !a.get("Token").isJsonNull() ? a.get("Token").getAsString() : null);
		String id = a.has("MerchantId") && !a.get("MerchantId").isJsonNull() ? a.get("MerchantId").getAsString() : null;
		if (c != null)
			for (Store.Account acc : c.accounts)
				if (acc.type == 2 && acc.merchantId != null && acc.merchantId.equals(id))
					return acc;
		return null;
	}

	/** The sale of the call's PaymentId, when it is the calling merchant's. */
	private static Sale sale(Store st, StandInServer.Call call) {
		Store.Account a = merchant(st, call);
		Sale sale = a == null || !call.body.has("PaymentId") ? null : SALES.get(call.body.get("PaymentId").getAsLong());
		return sale != null && sale.account == a ? sale : null;
	}

	static boolean luhn(String digits) {
		int sum = 0;
		for (int i = 0; i < digits.length(); i++) {
			int d = digits.charAt(digits.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d *= 2;
				if (d > 9)
					d -= 9;
			}
			sum += d;
		}
		return digits.length() > 0 && sum % 10 == 0;
	}

	private static String money(double v) {
		return String.format(java.util.Locale.ROOT, "%.2f EUR", v);
	}
}
