/*
 * Stand-in server: events and the club. Stands in for the app's event service (HomePageEvent_GetList,
 * EventGroup_GetDetails, Event_GetDetails, Event_PickSeats, Event_GetPrice, PlaceOrder, PAOFC_VerifyCoupon) and the
 * club's service (News_Get, YoutubeVideos_Get, Tournaments_Get, Matches_Get, InGR_GetRSSPhotosByAlbumId) over
 * data/events.json and data/events_club.json. Seats and places sold are counted from the orders placed (an unpaid
 * order holds them until it expires or is cancelled); the best seats a pick offers are kept and only those are
 * accepted back by PlaceOrder; a club card verified once is accepted by the event calls and unlocks the members' zones.
 * Images (thumbnails, photos, floor plans) are plain PNG placeholders, one colour each.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class EventsApi {

	static final long DAY = 24 * 60 * 60L;
	/** The app's order type of event tickets. */
	static final int TICKETS = 2;

	final StandInServer s;
	final Store st;
	final JsonObject data, club;
	/** Start of today, UTC, in seconds: data dates count days from it. */
	final long today;
	final Map<Long, JsonObject> venues = new LinkedHashMap<Long, JsonObject>();
	final Map<Long, JsonObject> groups = new LinkedHashMap<Long, JsonObject>();
	final Map<Long, JsonObject> events = new LinkedHashMap<Long, JsonObject>();
	final Map<Long, JsonObject> groupOfEvent = new HashMap<Long, JsonObject>();
	/** Club cards verified with PAOFC_VerifyCoupon. */
	final Set<String> verified = Collections.synchronizedSet(new HashSet<String>());
	/** Picture sizes other than the default: the venues' floor plans. */
	final Map<String, int[]> sizes = new HashMap<String, int[]>();
	/** Seats that Event_PickSeats offered, by event id: PlaceOrder accepts only these. */
	final Map<Long, Set<String>> offered = new HashMap<Long, Set<String>>();

	EventsApi(StandInServer s) {
		this.s = s;
		this.st = s.store;
		data = s.data("events.json").getAsJsonObject();
		club = s.data("events_club.json").getAsJsonObject();
		long now = System.currentTimeMillis() / 1000;
		today = now - now % DAY;
		for (JsonElement ve : data.getAsJsonArray("venues")) {
			JsonObject v = ve.getAsJsonObject();
			venues.put(v.get("id").getAsLong(), v);
			if (!v.get("floorPlan").getAsString().isEmpty()) {
				sizes.put(v.get("floorPlan").getAsString(), new int[] { v.get("planWidth").getAsInt(), v.get("planHeight").getAsInt() });
				// The app fetches the plan from its ticketing host by this path: served here under the same name.
				page(v.get("floorPlan").getAsString());
			}
		}
		for (JsonElement g : data.getAsJsonArray("groups")) {
			groups.put(g.getAsJsonObject().get("id").getAsLong(), g.getAsJsonObject());
			for (JsonElement e : g.getAsJsonObject().getAsJsonArray("events")) {
				events.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
				groupOfEvent.put(e.getAsJsonObject().get("id").getAsLong(), g.getAsJsonObject());
			}
		}
	}

	static void register(final StandInServer s) {
		new EventsApi(s).operations();
	}

	void operations() {
		s.operation("HomePageEvent_GetList", call -> {
			JsonArray list = new JsonArray();
			for (JsonObject g : groups.values()) {
				List<JsonObject> evs = upcoming(g);
				if (evs.isEmpty())
					continue;
				JsonObject o = new JsonObject();
				o.addProperty("GroupEventId", g.get("id").getAsLong());
				o.add("Types", g.get("types").deepCopy());
				o.addProperty("Sales", g.get("sales").getAsLong() + sold(g));
				o.addProperty("Thumbnail", image(g.get("thumbnail").getAsString()));
				o.addProperty("Title", g.get("title").getAsString());
				o.addProperty("DocumentTags", g.get("tags").getAsString());
				o.addProperty("LStartDate", date(evs.get(0)));
				o.addProperty("LEndDate", date(evs.get(evs.size() - 1)));
				o.addProperty("LowestPrice", lowest(g));
				JsonArray vs = new JsonArray(), dates = new JsonArray();
				Set<Long> seen = new HashSet<Long>();
				for (JsonObject e : evs) {
					dates.add(date(e));
					if (seen.add(e.get("venue").getAsLong()))
						vs.add(venue(venues.get(e.get("venue").getAsLong())));
				}
				o.add("Venues", vs);
				o.add("LDates", dates);
				o.add("MerchantCodes", g.get("merchantCodes").deepCopy());
				o.addProperty("MultiVenueLabel", str(g, "multiVenueLabel"));
				list.add(o);
			}
			JsonObject r = StandInServer.ok();
			r.add("HomePageEvents", list);
			return r;
		});

		s.operation("EventGroup_GetDetails", call -> {
			JsonObject g = call.body == null || !call.body.has("EventGroupId") ? null
					: groups.get(call.body.get("EventGroupId").getAsLong());
			if (g == null)
				return StandInServer.error(341, "Event not found", "There is no such event.");
			JsonObject o = new JsonObject();
			o.addProperty("Id", g.get("id").getAsLong());
			o.addProperty("Title", g.get("title").getAsString());
			o.add("Types", g.get("types").deepCopy());
			o.addProperty("Sales", g.get("sales").getAsLong() + sold(g));
			o.addProperty("Thumbnail", image(g.get("thumbnail").getAsString()));
			o.addProperty("Photo", image(g.get("photo").getAsString()));
			o.addProperty("FullDescription", g.get("description").getAsString());
			o.addProperty("DocumentTags", g.get("tags").getAsString());
			o.addProperty("LowestPrice", lowest(g));
			o.addProperty("MultiVenueLabel", str(g, "multiVenueLabel"));
			o.addProperty("LSalesStartDate", 0);
			JsonArray evs = new JsonArray(), dates = new JsonArray();
			boolean allCoupon = true;
			for (JsonObject e : upcoming(g)) {
				JsonObject ge = groupEvent(g, e);
				allCoupon &= ge.get("HasCoupon").getAsBoolean();
				evs.add(ge);
				dates.add(date(e));
			}
			o.addProperty("HasCoupon", evs.size() > 0 && allCoupon);
			o.add("EventGroupEvents", evs);
			o.add("LEventDates", dates);
			JsonObject r = StandInServer.ok();
			r.add("EventGroup", o);
			return r;
		});

		s.operation("Event_GetDetails", call -> {
			JsonObject e = event(call.body);
			if (e == null)
				return StandInServer.error(342, "Event not found", "There is no such event.");
			String coupon = call.str("Coupon");
			if (coupon != null && !coupon.isEmpty() && !verified(coupon))
				return refusedCard(coupon);
			JsonObject g = groupOfEvent.get(e.get("id").getAsLong());
			JsonObject v = venues.get(e.get("venue").getAsLong());
			JsonObject ce = new JsonObject();
			ce.addProperty("Id", e.get("id").getAsLong());
			ce.addProperty("PlayId", g.get("playId").getAsLong());
			ce.addProperty("LEventDate", date(e));
			ce.addProperty("EventDate", StandInServer.date(date(e) * 1000));
			ce.addProperty("Region", v.get("area").getAsString());
			ce.addProperty("Code", "EV" + e.get("id").getAsLong());
			ce.addProperty("MinPrice", lowest(g));
			ce.addProperty("DiscountName", str(e, "discountName"));
			ce.addProperty("SeatsAvailability", availability(e));
			ce.addProperty("RequiresTicketPerson", e.has("requiresTicketPerson") && e.get("requiresTicketPerson").getAsBoolean());
			JsonObject vo = venue(v);
			String plan = v.get("floorPlan").getAsString();
			vo.addProperty("Code", "V" + v.get("id").getAsLong());
			vo.addProperty("FloorPlanURL", plan.isEmpty() ? "" : "/images/Venues/" + plan);
			vo.addProperty("FloorPlanWidth", v.get("planWidth").getAsInt());
			vo.addProperty("FloorPlanHeight", v.get("planHeight").getAsInt());
			JsonArray zones = new JsonArray();
			boolean member = coupon != null && !coupon.isEmpty();
			for (JsonElement ze : v.getAsJsonArray("zones")) {
				JsonObject z = ze.getAsJsonObject();
				if (coupon(z) && !member)
					continue;
				JsonObject zo = new JsonObject();
				zo.addProperty("Id", z.get("id").getAsLong());
				zo.addProperty("Name", z.get("name").getAsString());
				zo.addProperty("Color", z.get("color").getAsString());
				zo.addProperty("HasCoupon", coupon(z));
				double price = Double.MAX_VALUE;
				JsonArray ds = new JsonArray();
				for (JsonElement de : z.getAsJsonArray("discounts")) {
					JsonObject d = de.getAsJsonObject();
					JsonObject dO = new JsonObject();
					dO.addProperty("Id", d.get("id").getAsLong());
					dO.addProperty("DiscountName", d.get("name").getAsString());
					dO.addProperty("Discount", d.get("discount").getAsDouble());
					dO.addProperty("FinalPrice", d.get("price").getAsDouble());
					dO.addProperty("MininumQuantity", d.get("min").getAsLong());
					dO.addProperty("MaximumQuantity", d.get("max").getAsLong());
					dO.addProperty("SeatsStep", d.get("step").getAsInt());
					dO.addProperty("Type", 0);
					ds.add(dO);
					price = Math.min(price, d.get("price").getAsDouble());
				}
				zo.addProperty("Price", price);
				zo.add("Discounts", ds);
				JsonArray secs = new JsonArray();
				for (JsonElement se : z.getAsJsonArray("sections")) {
					JsonObject sc = se.getAsJsonObject();
					JsonObject so = new JsonObject();
					so.addProperty("Id", sc.get("id").getAsLong());
					so.addProperty("Name", sc.get("name").getAsString());
					so.addProperty("X", sc.get("x").getAsLong());
					so.addProperty("Y", sc.get("y").getAsLong());
					secs.add(so);
				}
				zo.add("Sections", secs);
				zones.add(zo);
			}
			vo.add("Zones", zones);
			ce.add("Venue", vo);
			JsonObject r = StandInServer.ok();
			r.add("CEvent", ce);
			return r;
		});

		s.operation("Event_PickSeats", call -> {
			JsonObject e = event(call.body);
			if (e == null)
				return StandInServer.error(342, "Event not found", "There is no such event.");
			JsonObject sg = call.body.has("SeatGroup") && call.body.get("SeatGroup").isJsonObject()
					? call.body.getAsJsonObject("SeatGroup") : new JsonObject();
			JsonObject v = venues.get(e.get("venue").getAsLong());
			JsonObject z = byId(v.getAsJsonArray("zones"), num(sg, "ZoneId"));
			JsonObject sc = z == null ? null : byId(z.getAsJsonArray("sections"), num(sg, "SectionId"));
			if (sc == null)
				return StandInServer.error(372, "Area not found", "There is no such area at this venue.");
			long quantity = num(sg, "Quantity");
			if (quantity <= 0)
				return StandInServer.error(371, "No tickets", "Please choose at least one ticket.");
			if (!sc.has("rows"))
				return StandInServer.error(305, "Free seating", "Seats in " + z.get("name").getAsString() + ", "
						+ sc.get("name").getAsString() + " are not numbered: you sit where you like.");
			List<String> picked = best(e, sc, (int) quantity);
			if (picked == null)
				return StandInServer.error(306, "Not enough seats", "Only " + free(e, sc).size() + " seats are left in "
						+ z.get("name").getAsString() + ", " + sc.get("name").getAsString() + ".");
			synchronized (offered) {
				offered.computeIfAbsent(e.get("id").getAsLong(), k -> new HashSet<String>()).addAll(picked);
			}
			JsonArray ids = new JsonArray();
			for (String key : picked) {
				JsonObject kv = new JsonObject();
				kv.addProperty("Key", key);
				kv.addProperty("Value", key.substring(key.indexOf('-') + 1));
				ids.add(kv);
			}
			JsonObject r = StandInServer.ok();
			r.addProperty("FloorPlanURL", image(v.get("floorPlan").getAsString()));
			r.add("SeatIds", ids);
			return r;
		});

		s.operation("Event_GetPrice", call -> {
			JsonObject g = null;
			long play = num(call.body, "PlayId");
			for (JsonObject gr : groups.values())
				if (gr.get("playId").getAsLong() == play)
					g = gr;
			if (g == null)
				return StandInServer.error(351, "Unknown play", "No event is on sale for play " + play + ".");
			double total = call.body.has("TotalAmount") ? call.body.get("TotalAmount").getAsDouble() : 0;
			if (total <= 0)
				return StandInServer.error(352, "No amount", "There is nothing to price.");
			JsonObject r = StandInServer.ok();
			r.addProperty("CashPrice", Store.round(total));
			r.addProperty("CreditCardPrice", Store.round(total));
			r.addProperty("VivaWalletPrice", Store.round(total));
			return r;
		});

		s.operation("PlaceOrder", call -> placeOrder(call));

		s.operation("PAOFC_VerifyCoupon", call -> {
			String coupon = call.str("Coupon");
			if (coupon == null || coupon.trim().isEmpty())
				return StandInServer.error(362, "Club card", "Please type the number of your club card.");
			for (JsonElement c : club.getAsJsonArray("coupons"))
				if (c.getAsString().equalsIgnoreCase(coupon.trim())) {
					verified.add(c.getAsString());
					s.log("events: club card " + c.getAsString() + " verified");
					return StandInServer.ok();
				}
			return refusedCard(coupon);
		});

		s.operation("News_Get", call -> {
			int category = (int) num(call.body, "Category");
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonElement n : club.getAsJsonArray("news"))
				if (n.getAsJsonObject().get("category").getAsInt() == category)
					items.add(n.getAsJsonObject());
			// News newest first; the schedule soonest first.
			items.sort((a, b) -> category == 0 ? b.get("day").getAsInt() - a.get("day").getAsInt()
					: a.get("day").getAsInt() - b.get("day").getAsInt());
			JsonArray list = new JsonArray();
			for (JsonObject n : items) {
				long published = today + n.get("day").getAsLong() * DAY + 12 * 3600;
				JsonObject o = new JsonObject();
				o.addProperty("Id", n.get("id").getAsLong());
				o.addProperty("Category", category);
				o.addProperty("LPublishDate", published);
				o.addProperty("LLastUpdated", published);
				o.addProperty("LExpirationDate", published + 60 * DAY);
				o.addProperty("Title", n.get("title").getAsString());
				o.addProperty("Description", n.get("description").getAsString());
				o.addProperty("ThumbnailImage", thumbnail(n.get("thumbnail").getAsString()));
				o.addProperty("MainImageURL", image(n.get("image").getAsString()));
				list.add(o);
			}
			JsonObject r = StandInServer.ok();
			r.add("NewsItems", list);
			return r;
		});

		s.operation("YoutubeVideos_Get", call -> {
			JsonArray list = new JsonArray();
			for (JsonElement ve : club.getAsJsonArray("videos")) {
				JsonObject v = ve.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.addProperty("Title", v.get("title").getAsString());
				o.addProperty("Description", v.get("title").getAsString());
				o.addProperty("ThumbnailImage", thumbnail(v.get("thumbnail").getAsString()));
				o.addProperty("PreviewImageURL", image(v.get("preview").getAsString()));
				o.addProperty("LPublishDate", today + v.get("day").getAsLong() * DAY + 12 * 3600);
				o.addProperty("PlaybackURL", v.get("playback").getAsString());
				list.add(o);
			}
			JsonObject r = StandInServer.ok();
			r.add("Videos", list);
			return r;
		});

		s.operation("Tournaments_Get", call -> {
			JsonArray list = new JsonArray();
			for (JsonElement te : club.getAsJsonArray("tournaments")) {
				JsonObject t = te.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.addProperty("Id", t.get("id").getAsLong());
				o.addProperty("Name", t.get("name").getAsString());
				JsonArray seasons = new JsonArray();
				for (JsonElement se : t.getAsJsonArray("seasons")) {
					JsonObject so = new JsonObject();
					so.addProperty("Id", se.getAsJsonObject().get("id").getAsLong());
					so.addProperty("Name", se.getAsJsonObject().get("name").getAsString());
					seasons.add(so);
				}
				o.add("Seasons", seasons);
				list.add(o);
			}
			JsonObject r = StandInServer.ok();
			r.add("Tournaments", list);
			return r;
		});

		s.operation("Matches_Get", call -> {
			long id = num(call.body, "SeasonId");
			JsonObject season = null;
			for (JsonElement te : club.getAsJsonArray("tournaments"))
				for (JsonElement se : te.getAsJsonObject().getAsJsonArray("seasons"))
					if (se.getAsJsonObject().get("id").getAsLong() == id)
						season = se.getAsJsonObject();
			if (season == null)
				return StandInServer.error(381, "Season not found", "There is no such season.");
			JsonArray periods = new JsonArray();
			for (JsonElement pe : season.getAsJsonArray("periods")) {
				JsonObject p = pe.getAsJsonObject();
				JsonObject po = new JsonObject();
				po.addProperty("Id", p.get("id").getAsLong());
				po.addProperty("Name", p.get("name").getAsString());
				JsonArray matches = new JsonArray();
				for (JsonElement me : p.getAsJsonArray("matches")) {
					JsonObject m = me.getAsJsonObject();
					JsonObject mo = new JsonObject();
					mo.addProperty("Id", m.get("id").getAsLong());
					mo.addProperty("Home", m.get("home").getAsBoolean());
					mo.addProperty("HomeScore", m.get("homeScore").getAsString());
					mo.addProperty("GuestScore", m.get("guestScore").getAsString());
					JsonObject opp = new JsonObject();
					opp.addProperty("Id", Math.abs(m.get("opponent").getAsString().hashCode()));
					opp.addProperty("Name", m.get("opponent").getAsString());
					mo.add("Opponent", opp);
					mo.addProperty("LMatchDate", today + m.get("day").getAsLong() * DAY + 18 * 3600);
					mo.addProperty("ThumbnailImage", thumbnail(m.get("thumbnail").getAsString()));
					mo.add("Photos", photos(m.getAsJsonArray("photos")));
					matches.add(mo);
				}
				po.add("Matches", matches);
				periods.add(po);
			}
			JsonObject r = StandInServer.ok();
			r.add("Periods", periods);
			return r;
		});

		s.operation("InGR_GetRSSPhotosByAlbumId", call -> {
			long id = num(call.body, "AlbumId");
			for (JsonElement ae : club.getAsJsonArray("albums"))
				if (ae.getAsJsonObject().get("id").getAsLong() == id) {
					JsonObject r = StandInServer.ok();
					r.add("Photos", photos(ae.getAsJsonObject().getAsJsonArray("photos")));
					return r;
				}
			return StandInServer.error(382, "Album not found", "There is no such photo album.");
		});
	}

	// ---- the order ----

	Object placeOrder(StandInServer.Call call) {
		Store.Customer c = st.caller(call);
		if (c == null)
			return StandInServer.sessionExpired();
		JsonObject e = event(call.body);
		if (e == null)
			return StandInServer.error(342, "Event not found", "There is no such event.");
		JsonObject g = groupOfEvent.get(e.get("id").getAsLong());
		JsonObject v = venues.get(e.get("venue").getAsLong());
		String coupon = call.str("Coupon");
		boolean member = coupon != null && !coupon.isEmpty() && verified(coupon);
		if (coupon != null && !coupon.isEmpty() && !member)
			return refusedCard(coupon);
		boolean persons = e.has("requiresTicketPerson") && e.get("requiresTicketPerson").getAsBoolean();
		JsonArray groupsIn = call.body.has("SeatGroups") && call.body.get("SeatGroups").isJsonArray()
				? call.body.getAsJsonArray("SeatGroups") : new JsonArray();
		double net = 0;
		long tickets = 0, seated = 0;
		Map<Long, Long> perSection = new HashMap<Long, Long>();
		Set<Long> seatedSections = new HashSet<Long>();
		JsonArray booking = new JsonArray();
		for (JsonElement sge : groupsIn) {
			JsonObject sg = sge.getAsJsonObject();
			long q = num(sg, "Quantity");
			if (q == 0)
				continue;
			JsonObject z = byId(v.getAsJsonArray("zones"), num(sg, "ZoneId"));
			JsonObject sc = z == null ? null : byId(z.getAsJsonArray("sections"), num(sg, "SectionId"));
			if (sc == null)
				return StandInServer.error(372, "Area not found", "There is no such area at this venue.");
			JsonObject d = byId(z.getAsJsonArray("discounts"), num(sg, "DiscountId"));
			if (d == null)
				return StandInServer.error(373, "Ticket type not found", "There is no such ticket type in " + z.get("name").getAsString() + ".");
			String why = quantityRule(d, q);
			if (why != null)
				return StandInServer.error(374, "Ticket quantity", why);
			if (coupon(z) && !member)
				return StandInServer.error(363, "Members only", z.get("name").getAsString() + " is for club members: please verify your club card.");
			if (persons) {
				JsonArray pi = sg.has("PersonsInfo") && sg.get("PersonsInfo").isJsonArray() ? sg.getAsJsonArray("PersonsInfo") : new JsonArray();
				if (pi.size() != q)
					return StandInServer.error(375, "Ticket holders", "Each ticket needs its holder's name and ID.");
				for (JsonElement pe : pi) {
					JsonObject p = pe.getAsJsonObject();
					long type = num(p, "CertificateType");
					if (blank(p, "Name") || blank(p, "Surname") || blank(p, "CertificateNumber") || (type != 2 && type != 4 && type != 5))
						return StandInServer.error(375, "Ticket holders", "Each ticket needs its holder's name and ID.");
				}
			}
			tickets += q;
			net += q * d.get("price").getAsDouble();
			perSection.merge(sc.get("id").getAsLong(), q, Long::sum);
			if (sc.has("rows")) {
				seated += q;
				seatedSections.add(sc.get("id").getAsLong());
			}
			JsonObject b = sg.deepCopy();
			b.add("Zone", named(z));
			b.add("Section", named(sc));
			JsonObject dO = named(d);
			dO.addProperty("DiscountName", d.get("name").getAsString());
			dO.addProperty("FinalPrice", d.get("price").getAsDouble());
			b.add("Discount", dO);
			booking.add(b);
		}
		if (tickets == 0)
			return StandInServer.error(371, "No tickets", "Please choose at least one ticket.");
		List<String> seats = new ArrayList<String>();
		synchronized (this) {
			if (seated > 0) {
				JsonArray ids = call.body.has("SeatIds") && call.body.get("SeatIds").isJsonArray() ? call.body.getAsJsonArray("SeatIds") : new JsonArray();
				Set<String> taken = takenSeats(e);
				Set<String> picks;
				synchronized (offered) {
					picks = new HashSet<String>(offered.getOrDefault(e.get("id").getAsLong(), new HashSet<String>()));
				}
				for (JsonElement ie : ids) {
					String key = ie.getAsJsonObject().has("Key") ? ie.getAsJsonObject().get("Key").getAsString() : "";
					if (!picks.contains(key) || taken.contains(key) || seats.contains(key)
							|| !seatedSections.contains(Long.parseLong(key.substring(0, key.indexOf('-')))))
						return StandInServer.error(376, "Seats not available", "The seats picked for you are no longer free: please pick again.");
					seats.add(key);
				}
				if (seats.size() != seated)
					return StandInServer.error(376, "Seats not available", "Please pick " + seated + " seats for your tickets.");
			}
			for (Map.Entry<Long, Long> ps : perSection.entrySet()) {
				JsonObject sc = section(v, ps.getKey());
				if (!sc.has("rows") && placesLeft(e, sc) < ps.getValue())
					return StandInServer.error(377, "Sold out", "Only " + placesLeft(e, sc) + " places are left in " + sc.get("name").getAsString() + ".");
			}
			JsonObject request = call.body.deepCopy();
			request.remove("Token");
			JsonObject play = new JsonObject();
			play.addProperty("Id", g.get("playId").getAsLong());
			play.addProperty("Title", g.get("title").getAsString());
			play.addProperty("Type", g.getAsJsonArray("types").get(0).getAsInt());
			play.add("Types", g.get("types").deepCopy());
			play.addProperty("VenueName", v.get("buildName").getAsString());
			play.addProperty("MerchantCode", g.getAsJsonArray("merchantCodes").get(0).getAsString());
			JsonObject ce = new JsonObject();
			ce.addProperty("Id", e.get("id").getAsLong());
			ce.addProperty("PlayId", g.get("playId").getAsLong());
			ce.addProperty("LEventDate", date(e));
			ce.addProperty("EventDate", StandInServer.date(date(e) * 1000));
			ce.add("Venue", venue(v));
			JsonObject info = new JsonObject();
			info.add("Play", play);
			info.add("CEvent", ce);
			info.add("BookingInfo", booking);
			JsonObject details = new JsonObject();
			details.add("BookRequest", request);
			details.add("HumanReadableInfo", info);
			String summary = g.get("title").getAsString() + ", " + tickets + " ticket" + (tickets > 1 ? "s" : "")
					+ (seats.isEmpty() ? "" : ", seats " + String.join(" ", values(seats)));
			Store.Order o = st.addOrder(c, TICKETS, net, summary, "Events_Details", details);
			JsonArray oi = new JsonArray();
			oi.add(o.code);
			info.add("OrderIds", oi);
			o.extra.addProperty("EventId", e.get("id").getAsLong());
			JsonObject sections = new JsonObject();
			for (Map.Entry<Long, Long> ps : perSection.entrySet())
				sections.addProperty(String.valueOf(ps.getKey()), ps.getValue());
			o.extra.add("Sections", sections);
			JsonArray sa = new JsonArray();
			for (String k : seats)
				sa.add(k);
			o.extra.add("Seats", sa);
			if (member)
				o.extra.addProperty("ClubCard", coupon.trim());
			s.log("events: order " + o.id + " " + summary + " " + o.netPrice);
			JsonObject r = StandInServer.ok();
			r.addProperty("OrderId", o.id);
			return r;
		}
	}

	/** Why this quantity breaks the ticket type's limits and step, or null when it keeps them. */
	static String quantityRule(JsonObject d, long q) {
		long min = d.get("min").getAsLong(), max = d.get("max").getAsLong(), step = Math.max(1, d.get("step").getAsLong());
		if (q < min || (max != 0 && q > max) || q % step != 0)
			return d.get("name").getAsString() + ": from " + min + (max != 0 ? " to " + max : "") + " tickets"
					+ (step > 1 ? ", in steps of " + step : "") + ".";
		return null;
	}

	// ---- seats and places ----

	/** The orders of this event that hold their seats: paid, or waiting for payment and not expired. */
	List<Store.Order> holding(JsonObject e) {
		List<Store.Order> r = new ArrayList<Store.Order>();
		long now = System.currentTimeMillis();
		for (Store.Customer c : new ArrayList<Store.Customer>(st.customers))
			for (Store.Order o : st.orders(c))
				if ("Events_Details".equals(o.detailsKey) && o.extra.has("EventId") && o.extra.get("EventId").getAsLong() == e.get("id").getAsLong()
						&& o.status != 3 && (o.status == 2 || o.paidUntil > now))
					r.add(o);
		return r;
	}

	Set<String> takenSeats(JsonObject e) {
		Set<String> r = new HashSet<String>();
		for (Store.Order o : holding(e))
			for (JsonElement k : o.extra.getAsJsonArray("Seats"))
				r.add(k.getAsString());
		return r;
	}

	long placesLeft(JsonObject e, JsonObject sc) {
		long used = 0;
		String id = String.valueOf(sc.get("id").getAsLong());
		for (Store.Order o : holding(e))
			if (o.extra.getAsJsonObject("Sections").has(id))
				used += o.extra.getAsJsonObject("Sections").get(id).getAsLong();
		return sc.get("capacity").getAsLong() - used;
	}

	/** The free seats of a seated section, front row first, left to right. */
	List<String> free(JsonObject e, JsonObject sc) {
		Set<String> taken = takenSeats(e);
		List<String> r = new ArrayList<String>();
		for (JsonElement row : sc.getAsJsonArray("rows"))
			for (int n = 1; n <= sc.get("seatsPerRow").getAsInt(); n++) {
				String key = sc.get("id").getAsLong() + "-" + row.getAsString() + n;
				if (!taken.contains(key))
					r.add(key);
			}
		return r;
	}

	/** The best free seats: side by side in the frontmost row that has room, else the first free ones; null if too few. */
	List<String> best(JsonObject e, JsonObject sc, int quantity) {
		List<String> free = free(e, sc);
		if (free.size() < quantity)
			return null;
		for (JsonElement row : sc.getAsJsonArray("rows")) {
			List<String> run = new ArrayList<String>();
			for (int n = 1; n <= sc.get("seatsPerRow").getAsInt(); n++) {
				String key = sc.get("id").getAsLong() + "-" + row.getAsString() + n;
				if (free.contains(key))
					run.add(key);
				else
					run.clear();
				if (run.size() == quantity)
					return run;
			}
		}
		return new ArrayList<String>(free.subList(0, quantity));
	}

	long capacity(JsonObject v) {
		long n = 0;
		for (JsonElement z : v.getAsJsonArray("zones"))
			for (JsonElement se : z.getAsJsonObject().getAsJsonArray("sections")) {
				JsonObject sc = se.getAsJsonObject();
				n += sc.has("rows") ? sc.getAsJsonArray("rows").size() * sc.get("seatsPerRow").getAsLong() : sc.get("capacity").getAsLong();
			}
		return n;
	}

	long soldAt(JsonObject e) {
		long n = 0;
		for (Store.Order o : holding(e))
			for (Map.Entry<String, JsonElement> ps : o.extra.getAsJsonObject("Sections").entrySet())
				n += ps.getValue().getAsLong();
		return n;
	}

	long sold(JsonObject g) {
		long n = 0;
		for (JsonElement e : g.getAsJsonArray("events"))
			n += soldAt(e.getAsJsonObject());
		return n;
	}

	/** 0 plenty of seats, 1 limited, 2 very limited (the app's seat-availability icons). */
	int availability(JsonObject e) {
		long cap = capacity(venues.get(e.get("venue").getAsLong()));
		double left = (cap - soldAt(e)) / (double) cap;
		return left > 0.5 ? 0 : left > 0.2 ? 1 : 2;
	}

	// ---- catalogue ----

	/** The group's performances from today on, earliest first. */
	List<JsonObject> upcoming(JsonObject g) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : g.getAsJsonArray("events"))
			if (date(e.getAsJsonObject()) >= today)
				r.add(e.getAsJsonObject());
		r.sort((a, b) -> Long.compare(date(a), date(b)));
		return r;
	}

	/** A performance's date: its day from today and its time, UTC, in seconds. */
	long date(JsonObject e) {
		String[] hm = e.get("time").getAsString().split(":");
		return today + e.get("day").getAsLong() * DAY + Long.parseLong(hm[0]) * 3600 + Long.parseLong(hm[1]) * 60;
	}

	/** The lowest price of the group's tickets open to everyone. */
	double lowest(JsonObject g) {
		double low = Double.MAX_VALUE;
		for (JsonElement e : g.getAsJsonArray("events"))
			low = Math.min(low, lowestAt(e.getAsJsonObject()));
		return low;
	}

	double lowestAt(JsonObject e) {
		double low = Double.MAX_VALUE;
		for (JsonElement z : venues.get(e.get("venue").getAsLong()).getAsJsonArray("zones"))
			if (!coupon(z.getAsJsonObject()))
				for (JsonElement d : z.getAsJsonObject().getAsJsonArray("discounts"))
					low = Math.min(low, d.getAsJsonObject().get("price").getAsDouble());
		return low;
	}

	JsonObject groupEvent(JsonObject g, JsonObject e) {
		JsonObject v = venues.get(e.get("venue").getAsLong());
		long cap = capacity(v), sold = soldAt(e);
		boolean allCoupon = true;
		for (JsonElement z : v.getAsJsonArray("zones"))
			allCoupon &= coupon(z.getAsJsonObject());
		JsonObject o = new JsonObject();
		o.addProperty("Id", e.get("id").getAsLong());
		o.addProperty("PlayId", g.get("playId").getAsLong());
		o.addProperty("Title", g.get("title").getAsString());
		o.addProperty("Location", v.get("area").getAsString());
		o.addProperty("LEventDate", date(e));
		o.addProperty("LDisplayDate", date(e));
		o.addProperty("LSalesStartDate", 0);
		o.addProperty("SeatsAvailability", availability(e));
		o.addProperty("AvailableSeats", cap - sold);
		o.addProperty("TotalSeats", cap);
		o.addProperty("DiscountName", str(e, "discountName"));
		o.addProperty("LowestPrice", lowestAt(e));
		o.addProperty("HasCoupon", allCoupon);
		o.addProperty("IsBookingDisabled", false);
		o.add("DisabledPaymentMethods", new JsonArray());
		o.addProperty("VenueId", v.get("id").getAsLong());
		o.add("Venue", venue(v));
		return o;
	}

	static JsonObject venue(JsonObject v) {
		JsonObject o = new JsonObject();
		o.addProperty("Id", v.get("id").getAsLong());
		o.addProperty("Name", v.get("name").getAsString());
		o.addProperty("BuildId", v.get("buildId").getAsLong());
		o.addProperty("BuildName", v.get("buildName").getAsString());
		o.addProperty("Area", v.get("area").getAsString());
		o.addProperty("Address", v.get("address").getAsString());
		o.addProperty("Latitude", v.get("lat").getAsDouble());
		o.addProperty("Longitude", v.get("lng").getAsDouble());
		return o;
	}

	JsonArray photos(JsonArray in) {
		JsonArray r = new JsonArray();
		for (JsonElement pe : in) {
			JsonObject p = pe.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("PhotoURL", image(p.get("file").getAsString()));
			o.addProperty("ThumbnailURL", image(p.get("file").getAsString()));
			o.addProperty("Title", p.get("title").getAsString());
			o.addProperty("Caption", p.get("caption").getAsString());
			r.add(o);
		}
		return r;
	}

	JsonObject event(JsonObject body) {
		return body == null || !body.has("EventId") ? null : events.get(body.get("EventId").getAsLong());
	}

	static JsonObject section(JsonObject v, long id) {
		for (JsonElement z : v.getAsJsonArray("zones")) {
			JsonObject sc = byId(z.getAsJsonObject().getAsJsonArray("sections"), id);
			if (sc != null)
				return sc;
		}
		return null;
	}

	static JsonObject byId(JsonArray a, long id) {
		for (JsonElement e : a)
			if (e.getAsJsonObject().get("id").getAsLong() == id)
				return e.getAsJsonObject();
		return null;
	}

	static JsonObject named(JsonObject x) {
		JsonObject o = new JsonObject();
		o.addProperty("Id", x.get("id").getAsLong());
		o.addProperty("Name", x.get("name").getAsString());
		if (x.has("color"))
			o.addProperty("Color", x.get("color").getAsString());
		return o;
	}

	static boolean coupon(JsonObject zone) {
		return zone.has("hasCoupon") && zone.get("hasCoupon").getAsBoolean();
	}

	boolean verified(String coupon) {
		for (String v : new ArrayList<String>(verified))
			if (v.equalsIgnoreCase(coupon.trim()))
				return true;
		return false;
	}

	static JsonObject refusedCard(String coupon) {
		return StandInServer.error(361, "Unknown club card", "There is no club card with the number " + coupon.trim() + ".");
	}

	static List<String> values(List<String> seats) {
		List<String> r = new ArrayList<String>();
		for (String k : seats)
			r.add(k.substring(k.indexOf('-') + 1));
		return r;
	}

	static String str(JsonObject o, String name) {
		return o.has(name) ? o.get(name).getAsString() : null;
	}

	static boolean blank(JsonObject o, String name) {
		return !o.has(name) || o.get(name).isJsonNull() || o.get(name).getAsString().trim().isEmpty();
	}

	static long num(JsonObject o, String name) {
		return o == null || !o.has(name) || o.get(name).isJsonNull() ? 0 : o.get(name).getAsLong();
	}

	// ---- images ----

	/** The address of a picture on this server (registered as a PNG page by its file name). */
	String image(String file) {
		if (file == null || file.isEmpty())
			return "";
		page(file);
		return s.base() + "images/Events/" + file;
	}

	/** A picture the app loads from its own image folder (menuIconsUrl + channel + "/general/"): the file name only. */
	String thumbnail(String file) {
		page(file);
		return file;
	}

	void page(final String file) {
		final int[] size = sizes.getOrDefault(file, new int[] { 160, 120 });
		s.page(file, call -> png(file, size[0], size[1]));
	}

	/** A placeholder picture of one colour, chosen by the file name. */
	static byte[] png(String file, int width, int height) throws Exception {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D gr = img.createGraphics();
		gr.setColor(Color.getHSBColor((file.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
		gr.fillRect(0, 0, img.getWidth(), img.getHeight());
		gr.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
