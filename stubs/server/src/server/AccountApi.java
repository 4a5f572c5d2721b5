/*
 * Stand-in server: the customer's account calls (login, the customer check, logout) and the wallets.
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
				return StandInServer.error(401, "Session expired", "Please log in again.");
			JsonObject r = StandInServer.ok();
			r.add("Customer", customer(s, c, call.str("Token")));
			return r;
		});

		s.operation("Customer_Logout", call -> {
			st.dropToken(call.str("Token"));
			return StandInServer.ok();
		});

		s.operation("Wallets_Get", call -> {
			Store.Customer c = st.caller(call);
			if (c == null)
				return StandInServer.error(401, "Session expired", "Please log in again.");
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
