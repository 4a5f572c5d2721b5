/*
 * Stand-in server: start-up calls (the settings GET, Channels_Get, Settings_Get) and the pages the
 * app opens by address (terms, menu icons).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import settings.ExternalUrls;
import settings.VariousSettings;

class CoreApi {

	static void register(final StandInServer s) {
		s.page("settings.ashx", call -> {
			JsonObject sets = new JsonObject();
			sets.addProperty("result", "OK");
			boolean known = "2.3".equals(call.query.get("V"));
			sets.addProperty("versionActive", known ? "true" : "false");
			sets.addProperty("webServiceAppPath", s.servicesPath());
			JsonObject root = new JsonObject();
			root.add("settings", sets);
			return StandInServer.GSON.toJson(root);
		});

		s.operation("Channels_Get", call -> {
			JsonObject r = StandInServer.ok();
			r.add("Channels", s.data("channels.json"));
			return r;
		});

		s.operation("Settings_Get", call -> {
			String crm = call.str("CRMSource");
			boolean known = false;
			for (JsonElement c : s.data("channels.json").getAsJsonArray())
				known |= c.getAsJsonObject().get("CRMSource").getAsString().equals(crm);
			if (!known)
				return StandInServer.error(1, "Unknown channel", "No settings for channel " + crm);
			JsonObject menu = s.data("menu.json").getAsJsonObject();
			JsonArray sections = StandInServer.GSON.toJsonTree(menu.get("sections")).getAsJsonArray();
			for (JsonElement sec : sections)
				for (JsonElement item : sec.getAsJsonObject().getAsJsonArray("menuItem")) {
					JsonObject i = item.getAsJsonObject();
					if (i.has("address"))
						i.addProperty("address", i.get("address").getAsString().replace("{base}", s.base()));
				}
			// The field names of the app's own settings classes give the keys it reads.
			ExternalUrls urls = new ExternalUrls();
			urls.TermsURL = s.base() + "terms.html";
			urls.OrderTermsURL = s.base() + "orderTerms.html?orderType=";
			urls.AirInsuranceTermsURL = s.base() + "insuranceTerms.html";
			urls.CouponTermsURL = s.base() + "couponTerms.html";
			urls.FareRulesURL = s.base() + "fareRules.html?orderId=";
			JsonObject variousData = menu.getAsJsonObject("various").deepCopy();
			// A reseller's app (its calls carry the reseller header) gets the reseller's settings over the channel's.
			if (call.header("-ResellerId") != null)
				for (java.util.Map.Entry<String, JsonElement> e : menu.getAsJsonObject("resellerVarious").entrySet())
					variousData.add(e.getKey(), e.getValue());
			VariousSettings various = StandInServer.GSON.fromJson(variousData, VariousSettings.class);
			various.CallUsNowPhoneNumber = menu.getAsJsonObject("various").get("CallUsNowPhoneNumber").getAsString();
			JsonObject settings = new JsonObject();
			settings.addProperty("result", "OK");
			settings.add("externalURLs", StandInServer.GSON.toJsonTree(urls));
			JsonObject mainMenu = new JsonObject();
			mainMenu.add("section", sections);
			JsonObject menus = new JsonObject();
			menus.add("mainMenu", mainMenu);
			settings.add("menus", menus);
			settings.add("various", StandInServer.GSON.toJsonTree(various));
			JsonObject root = new JsonObject();
			root.add("settings", settings);
			JsonObject r = StandInServer.ok();
			r.addProperty("Settings", root.toString());
			return r;
		});

		s.page("terms.html", call -> "<html><body><h1>Terms of use</h1><p>The terms of the wallet service.</p></body></html>");

		// The menu icons (".../images/<channel>/menu/<icon>@2x.png"): a square of one colour per icon name.
		for (JsonElement sec : s.data("menu.json").getAsJsonObject().getAsJsonArray("sections"))
			for (JsonElement item : sec.getAsJsonObject().getAsJsonArray("menuItem")) {
				JsonObject i = item.getAsJsonObject();
				if (!i.has("icon") || !i.get("icon").getAsString().endsWith(".png"))
					continue;
				final String name = i.get("icon").getAsString().replace(".png", "");
				s.page(name + "@2x.png", call -> icon(name));
			}
	}

	static byte[] icon(String name) throws java.io.IOException {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 48; y++)
				img.setRGB(x, y, rgb);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
