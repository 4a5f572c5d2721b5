/*
 * Stand-in server: the customer's account calls (login, the customer check, logout, registration with
 * the SMS code, the password reminder) and the wallets.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class AccountApi {

	static void register(final StandInServer s) {
		final Store st = s.store;

		s.operation("Customer_Login", call -> {
			Store.Customer c = st.byPhone(call.str("PhoneNumber"), call.str("CountryCode"));
			if (c == null || !c.password.equals(call.str("Password")))
				return StandInServer.error(101, "Login failed", "The phone number or the password is wrong.");
			return loggedIn(s, c);
		});

		s.operation("Customer_Get", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			JsonObject r = StandInServer.ok();
			r.add("Customer", customer(s, c, call.str("Token")));
			return r;
		});

		s.operation("Customer_Logout", call -> {
			st.dropToken(call.str("Token"));
			return StandInServer.ok();
		});

		// Registration step 1: an SMS code to a phone that has no account yet. A code already sent and not
		// used is sent again, and the reply says so (114, which the app takes as "continue").
		s.operation("Registration_PhoneVerification", call -> {
			String phone = call.str("PhoneNumber"), country = call.str("CountryCode");
			if (Store.digits(phone).length() < 6)
				return StandInServer.error(102, "Invalid phone number", "Please enter your mobile phone number.");
			if (st.byPhone(phone, country) != null)
				return StandInServer.error(103, "Already registered",
						"This phone number already has an account. Log in, or reset your password.");
			boolean again = st.lastSmsCode(phone) != null;
			st.sendSmsCode(phone);
			if (again)
				return StandInServer.error(114, "Code sent again", "A new code was sent to " + phone + ".");
			return StandInServer.ok();
		});

		// Registration step 2: the code sent to the phone and the customer's details; the new customer
		// (with a personal account and an empty wallet) is logged in.
		s.operation("Registration_Complete", call -> {
			String phone = call.str("PhoneNumber"), country = call.str("CountryCode");
			if (st.byPhone(phone, country) != null)
				return StandInServer.error(103, "Already registered",
						"This phone number already has an account. Log in, or reset your password.");
			String password = call.str("Password"), email = call.str("Email");
			if (password == null || password.length() < 6)
				return StandInServer.error(104, "Invalid password", "The password must be at least 6 characters long.");
			if (email == null || !email.contains("@"))
				return StandInServer.error(105, "Invalid e-mail", "Please enter a valid e-mail address.");
			if (!st.checkSmsCode(phone, call.str("SMSCode")))
				return StandInServer.error(106, "Wrong code", "The code is not the one we sent to " + phone + ".");
			Store.Customer c = st.addCustomer(Store.digits(phone), country, password, email, call.str("Name"),
					call.str("Surname"), true);
			return loggedIn(s, c);
		});

		// Password reminder step 1: the e-mail must be the one of the account with this phone; a code is
		// sent to the phone.
		s.operation("PasswordReminder_PhoneVerification", call -> {
			Store.Customer c = st.byPhone(call.str("PhoneNumber"), call.str("CountryCode"));
			if (c == null || c.email == null || !c.email.equalsIgnoreCase(String.valueOf(call.str("Email")).trim()))
				return StandInServer.error(107, "Account not found", "No account has this phone number and e-mail.");
			st.sendSmsCode(c.phone);
			JsonObject r = StandInServer.ok();
			r.addProperty("PhoneExists", true);
			return r;
		});

		// Password reminder step 2: the code sent and the new password; the customer is logged in.
		s.operation("PasswordReminder_Complete", call -> {
			Store.Customer c = st.byPhone(call.str("PhoneNumber"), call.str("CountryCode"));
			if (c == null)
				return StandInServer.error(107, "Account not found", "No account has this phone number.");
			String password = call.str("Password");
			if (password == null || password.length() < 6)
				return StandInServer.error(104, "Invalid password", "The password must be at least 6 characters long.");
			if (!st.checkSmsCode(c.phone, call.str("SMSCode")))
				return StandInServer.error(106, "Wrong code", "The code is not the one we sent to " + c.phone + ".");
			synchronized (st) {
				c.password = password;
			}
			return loggedIn(s, c);
		});

		s.operation("Wallets_Get", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.sessionExpired();
			Store.Account a = st.account(c, call);
			JsonArray wallets = new JsonArray();
			for (Store.Wallet w : a.wallets) {
				if (call.body.has("PrimaryOnly") && call.body.get("PrimaryOnly").getAsBoolean() && !w.primary)
					continue;
				JsonObject o = new JsonObject();
				o.addProperty("Id", w.id);
				o.addProperty("Balance", w.balance);
				o.addProperty("IsPrimary", w.primary);
				o.addProperty("FriendlyName", w.name);
				wallets.add(o);
			}
			JsonObject r = StandInServer.ok();
			r.add("Wallets", wallets);
			return r;
		});
	}

	/** The reply of a successful login (or registration, or password reset): the customer with a new token. */
	static JsonObject loggedIn(StandInServer s, Store.Customer c) {
		JsonObject r = StandInServer.ok();
		r.add("Customer", customer(s, c, s.store.issueToken(c)));
		return r;
	}

	static JsonObject customer(StandInServer s, Store.Customer c, String token) {
		JsonObject o = new JsonObject();
		o.addProperty("Id", c.id);
		o.addProperty("HPId", c.hpId);
		o.addProperty("Email", c.email);
		o.addProperty("Name", c.name);
		o.addProperty("Surname", c.surname);
		o.addProperty("PhoneNumber", c.phone);
		o.addProperty("Token", token);
		JsonArray accounts = new JsonArray();
		JsonObject channel = s.data("channels.json").getAsJsonArray().get(0).getAsJsonObject();
		for (Store.Account a : c.accounts) {
			JsonObject ao = new JsonObject();
			ao.addProperty("Type", a.type);
			ao.addProperty("HPId", a.hpId);
			ao.addProperty("Token", token);
			ao.addProperty("MerchantId", a.merchantId);
			ao.addProperty("ResellerId", a.resellerId);
			if (a.company != null) {
				JsonObject ci = new JsonObject();
				ci.addProperty("CompanyName", a.company);
				ao.add("CompanyInfo", ci);
			}
			ao.add("Channel", channel);
			accounts.add(ao);
		}
		o.add("Accounts", accounts);
		return o;
	}
}
