/*
 * Stand-in server: ferries, mobile top-up, parking and bills paid by a scanned code.
 * - Ferries: stands in for the app's ferry service (Ferries_GetReadonlyData, Ferries_SearchItineraries,
 *   Ferries_GetAvailability, Ferries_GetPricingInfo, Ferries_CheckAvailability) over the ports, companies, passenger
 *   discounts and daily lines of data/ferries.json. Prices are each seat class's fare less the discount of the
 *   passenger's type, and a vehicle's length times the line's rate less its discount; seats are counted per sailing,
 *   day and class. The booking (Ferries_CheckAvailability with PlaceOrder) places the order (Store.addOrder) and takes
 *   the seats.
 * - Mobile top-up: stands in for the mobile refill service (Carrier_GetByPhoneNumber, Packets_GetByCarrier,
 *   Customer_GetPaidNumbers, PlaceOrder) over the carriers, number prefixes and packets of data/topup.json. A top-up
 *   order is paid through the checkout's Order_Commit; once paid, a top-up of a number is credited to it and a bought
 *   code gets its PIN.
 * - Parking: the parking zones of data/parking.json. The checkout asks the price of a plate's parking in a zone until
 *   a time (Packets_GetByCarrier with ParkingArea) and places it as an order with no carrier (PlaceOrder, Company 0).
 * - Bills: the unpaid bills of data/topup_bills.json by their RF payment reference (ISO 11649), which the merchant
 *   code lookup (Partners_CreateOrderByCode) asks through bill().
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

class FerriesApi {

	/** A refusal: the reply with its error Result. */
	static class Refused extends Exception {
		final JsonObject reply;

		Refused(int code, String title, String text) {
			super(text, null, false, false);
			reply = StandInServer.error(code, title, text);
		}
	}

	interface Handler {
		Object handle(StandInServer.Call call) throws Refused;
	}

	/** One way of a line: a daily sailing of a vessel from one port to another. */
	static class Sailing {
		JsonObject company, line;
		String vesselId, vesselName;
		long from, to;
		int depMinutes, minutes;
		boolean vehicles;
		double vehicleRate;
		JsonArray classes;
	}

	/** A sailing on a day (days since the epoch). */
	static class Dated {
		Sailing sailing;
		long day;

		long departure() {
			return day * 86400 + sailing.depMinutes * 60L;
		}
	}

	/** A priced leg of a booking: the plan as the app reads it back, its total and the seats it takes per class. */
	static class Priced {
		Dated leg;
		JsonObject plan;
		double total;
		int passengers, vehicles;
		final Map<String, Integer> seats = new HashMap<String, Integer>();
	}

	/** A parking price handed out for a plate, kept until the parking is booked. */
	static class ParkingQuote {
		String plate, zone;
		long from, until, made;
		double amount;
	}

	final StandInServer s;
	final Store st;
	final JsonObject ferries, topup, parking, bills;
	final Map<Long, JsonObject> ports = new LinkedHashMap<Long, JsonObject>();
	final Map<String, JsonObject> companies = new HashMap<String, JsonObject>();
	final List<Sailing> sailings = new ArrayList<Sailing>();
	/** Seats sold per sailing, day and class. */
	final Map<String, Integer> sold = new HashMap<String, Integer>();
	final Map<String, ParkingQuote> quotes = new HashMap<String, ParkingQuote>();
	final ZoneId parkingZone;
	private final SecureRandom random = new SecureRandom();

	FerriesApi(StandInServer s) {
		this.s = s;
		this.st = s.store;
		ferries = s.data("ferries.json").getAsJsonObject();
		topup = s.data("topup.json").getAsJsonObject();
		parking = s.data("parking.json").getAsJsonObject();
		bills = s.data("topup_bills.json").getAsJsonObject();
		parkingZone = ZoneId.of(parking.get("timeZone").getAsString());
		for (JsonElement e : ferries.getAsJsonArray("ports"))
			ports.put(e.getAsJsonObject().get("Id").getAsLong(), e.getAsJsonObject());
		for (JsonElement e : ferries.getAsJsonArray("companies"))
			companies.put(e.getAsJsonObject().get("Code").getAsString(), e.getAsJsonObject());
		for (JsonElement e : ferries.getAsJsonArray("lines")) {
			JsonObject l = e.getAsJsonObject();
			JsonArray route = l.getAsJsonArray("route");
			sailings.add(sailing(l, route.get(0).getAsLong(), route.get(1).getAsLong(), l.get("out").getAsString()));
			sailings.add(sailing(l, route.get(1).getAsLong(), route.get(0).getAsLong(), l.get("back").getAsString()));
		}
	}

	Sailing sailing(JsonObject l, long from, long to, String time) {
		Sailing sl = new Sailing();
		sl.line = l;
		sl.company = companies.get(l.get("company").getAsString());
		sl.vesselId = l.get("vesselId").getAsString();
		sl.vesselName = l.get("vesselName").getAsString();
		sl.from = from;
		sl.to = to;
		String[] hm = time.split(":");
		sl.depMinutes = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
		sl.minutes = l.get("minutes").getAsInt();
		sl.vehicles = l.get("vehicles").getAsBoolean();
		sl.vehicleRate = l.get("vehicleRate").getAsDouble();
		sl.classes = l.getAsJsonArray("classes");
		return sl;
	}

	static void register(final StandInServer s) {
		final FerriesApi api = new FerriesApi(s);
		s.operation("Ferries_GetReadonlyData", op(api::readonlyData));
		s.operation("Ferries_SearchItineraries", op(api::search));
		s.operation("Ferries_GetAvailability", op(api::availability));
		s.operation("Ferries_GetPricingInfo", op(api::pricingInfo));
		s.operation("Ferries_CheckAvailability", op(api::checkAvailability));
		s.operation("Carrier_GetByPhoneNumber", op(api::carrierByPhone));
		s.operation("Packets_GetByCarrier", op(api::packets));
		s.operation("Customer_GetPaidNumbers", op(api::paidNumbers));
		s.operation("MobileRefill.svc/PlaceOrder", op(api::placeOrder));
		FeedApi.PAID.put("Mobile_Details", api::toppedUp);
		FeedApi.PAID.put("Parking_Details", api::parked);
		BILLS = api;
	}

	static StandInServer.Operation op(final Handler h) {
		return call -> {
			try {
				return h.handle(call);
			} catch (Refused r) {
				return r.reply;
			}
		};
	}

	// ---- Ferries_GetReadonlyData ----

	/** The ports, when the app's cached version differs from the catalogue's; with the ports each one reaches. */
	Object readonlyData(StandInServer.Call call) {
		long version = ferries.get("cacheVersion").getAsLong();
		JsonArray regions = new JsonArray();
		if (num(call.body, "CacheVersion") != version)
			for (JsonObject p : ports.values()) {
				JsonObject r = p.deepCopy();
				long id = p.get("Id").getAsLong();
				TreeSet<Long> to = new TreeSet<Long>(), from = new TreeSet<Long>();
				for (Sailing sl : sailings) {
					if (sl.from == id)
						to.add(sl.to);
					if (sl.to == id)
						from.add(sl.from);
				}
				// The app lists a departure port's CanActAsDestinationFor as the ports it sails to.
				r.add("CanActAsDestinationFor", ids(to));
				r.add("CanActAsDepartureFor", ids(from));
				regions.add(r);
			}
		JsonObject r = StandInServer.ok();
		r.addProperty("CacheVersion", version);
		r.add("Regions", regions);
		return r;
	}

	// ---- Ferries_SearchItineraries ----

	synchronized Object search(StandInServer.Call call) throws Refused {
		JsonArray legs = call.body == null || !call.body.has("Legs") ? null : call.body.getAsJsonArray("Legs");
		if (legs == null || legs.size() == 0)
			throw new Refused(330, "Search failed", "Choose the ports and the dates.");
		JsonObject leg = legs.get(0).getAsJsonObject();
		long from = num(leg, "OriginRegionId"), to = num(leg, "DestinationRegionId");
		if (!ports.containsKey(from) || !ports.containsKey(to) || from == to)
			throw new Refused(330, "Search failed", "Choose two different ports.");
		long depDay = Math.floorDiv(seconds(leg, "LDepartureDate", "DepartureDate"), 86400);
		if (depDay < today())
			throw new Refused(331, "Search failed", "The departure date has passed.");
		boolean oneWay = call.body.has("IsOneWay") && call.body.get("IsOneWay").getAsBoolean();
		long retDay = Math.floorDiv(seconds(leg, "LReturnDate", "ReturnDate"), 86400);
		if (!oneWay && retDay < depDay)
			throw new Refused(332, "Search failed", "The return date is before the departure date.");
		JsonObject r = StandInServer.ok();
		r.add("Outgoing", plans(from, to, depDay));
		r.add("Incoming", oneWay ? new JsonArray() : plans(to, from, retDay));
		return r;
	}

	JsonArray plans(long from, long to, long day) {
		TreeMap<String, JsonObject> byTime = new TreeMap<String, JsonObject>();
		for (Sailing sl : sailings)
			if (sl.from == from && sl.to == to)
				byTime.put(String.format(Locale.ROOT, "%04d%s", sl.depMinutes, sl.vesselId), plan(dated(sl, day), false));
		JsonArray r = new JsonArray();
		for (JsonObject p : byTime.values())
			r.add(p);
		return r;
	}

	// ---- Ferries_GetAvailability ----

	/** A company's sailings on a route on the search's days, with the seat classes that have seats left. */
	synchronized Object availability(StandInServer.Call call) throws Refused {
		String code = str(call.body, "CompanyCode");
		if (code == null || !companies.containsKey(code))
			throw new Refused(320, "Prices", "No such ferry company.");
		long from = num(call.body, "OriginRegionId"), to = num(call.body, "DestinationRegionId");
		TreeSet<Long> days = new TreeSet<Long>();
		days.add(Math.floorDiv(seconds(call.body, "LDepartureDate", "DepartureDate"), 86400));
		if (seconds(call.body, "LReturnDate", "ReturnDate") > 0)
			days.add(Math.floorDiv(seconds(call.body, "LReturnDate", "ReturnDate"), 86400));
		JsonArray itineraries = new JsonArray();
		for (Sailing sl : sailings)
			if (code.equals(sl.company.get("Code").getAsString()) && sl.from == from && sl.to == to)
				for (long day : days) {
					Dated d = dated(sl, day);
					JsonObject p = plan(d, false);
					p.add("Pricelists", pricelists(d));
					itineraries.add(p);
				}
		JsonObject r = StandInServer.ok();
		r.add("Itineraries", itineraries);
		return r;
	}

	// ---- Ferries_GetPricingInfo ----

	/** The chosen sailings with their company's passenger types, vehicle types and discounts, and their seat classes. */
	synchronized Object pricingInfo(StandInServer.Call call) throws Refused {
		JsonObject r = StandInServer.ok();
		for (String way : new String[] { "Outgoing", "Incoming" }) {
			JsonObject p = obj(call.body, way);
			if (p == null) {
				if (way.equals("Outgoing"))
					throw new Refused(301, "Sailing not available", "Choose a sailing.");
				continue;
			}
			Dated d = find(p);
			JsonObject plan = plan(d, true);
			plan.add("Pricelists", pricelists(d));
			r.add(way, plan);
		}
		return r;
	}

	// ---- Ferries_CheckAvailability ----

	/**
	 * Prices the passengers and vehicles of each way and checks the seats; with PlaceOrder, also checks the travellers'
	 * details, takes the seats and places the order.
	 */
	synchronized Object checkAvailability(StandInServer.Call call) throws Refused {
		JsonObject b = call.body;
		boolean order = b.has("PlaceOrder") && b.get("PlaceOrder").getAsBoolean();
		Store.Customer c = st.caller(call);
		if (order && c == null)
			throw new Refused(401, "Session expired", "Please log in again.");
		JsonObject outReq = obj(b, "Outgoing"), inReq = obj(b, "Incoming");
		if (outReq == null)
			throw new Refused(301, "Sailing not available", "Choose a sailing.");
		Priced out = price(outReq, order), in = inReq == null ? null : price(inReq, order);
		seatsLeft(out, in);
		double total = Store.round(out.total + (in == null ? 0 : in.total));
		JsonObject r = StandInServer.ok();
		r.addProperty("GrandTotal", total);
		r.add("Outgoing", out.plan);
		r.add("Incoming", in == null ? null : in.plan);
		if (order) {
			take(out);
			if (in != null)
				take(in);
			r.addProperty("OrderId", place(c, b, out, in, total).id);
		}
		return r;
	}

	Priced price(JsonObject req, boolean order) throws Refused {
		Priced pr = new Priced();
		pr.leg = find(req);
		Sailing sl = pr.leg.sailing;
		if (pr.leg.day < today())
			throw new Refused(331, "Sailing not available", "This sailing has left.");
		JsonObject company = sl.company;
		JsonArray allowed = company.getAsJsonArray("PassengerTypesAllowed");
		JsonArray pax = new JsonArray();
		int adults = 0;
		for (JsonElement e : arr(req, "Passengers")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			if (p.has("Active") && !p.get("Active").getAsBoolean()) {
				p.addProperty("Price", 0);
				pax.add(p);
				continue;
			}
			int type = (int) num(p, "Type");
			if (!allowed.contains(new JsonPrimitive(type)))
				throw new Refused(304, "Passengers", type == 3 ? company.get("Name").getAsString()
						+ " does not take infants: book them as children." : "Choose the seat type of every passenger.");
			JsonObject cls = byKey(sl.classes, "ClassAbbreviation", str(p, "ClassAbbreviation"));
			if (cls == null)
				throw new Refused(305, "Seat type", "Choose a seat type of " + sl.vesselName + " for every passenger.");
			JsonObject disc = discount(str(p, "DiscountType"), type);
			if (disc == null)
				throw new Refused(306, "Discount", "The discount chosen does not apply to this passenger.");
			if (order && (blank(str(p, "Surname")) || str(p, "Initial") == null || !str(p, "Initial").trim().matches("\\p{L}")
					|| (num(p, "Gender") != 0 && num(p, "Gender") != 1)))
				throw new Refused(311, "Travellers", "Enter the surname, initial and gender of every traveller.");
			double price = Store.round(cls.get("Price").getAsDouble() * (100 - disc.get("percent").getAsDouble()) / 100);
			p.addProperty("Price", price);
			pax.add(p);
			pr.total += price;
			pr.passengers++;
			pr.seats.merge(cls.get("ClassAbbreviation").getAsString(), 1, Integer::sum);
			if (type == 1)
				adults++;
		}
		if (pr.passengers == 0)
			throw new Refused(302, "Passengers", "Add the passengers.");
		if (adults == 0)
			throw new Refused(303, "Passengers", "At least one adult must travel.");
		JsonArray vehicles = new JsonArray();
		for (JsonElement e : arr(req, "Vehicles")) {
			if (e.isJsonNull())
				continue;
			JsonObject v = e.getAsJsonObject().deepCopy();
			String plate = str(v, "PlateNumber") == null ? "" : str(v, "PlateNumber").trim();
			v.addProperty("PlateNumber", plate);
			if (v.has("Active") && !v.get("Active").getAsBoolean()) {
				v.addProperty("Price", 0);
				vehicles.add(v);
				continue;
			}
			if (!sl.vehicles)
				throw new Refused(308, "Vehicle", sl.vesselName + " does not carry vehicles.");
			JsonObject type = obj(v, "Type") == null ? null
					: byKey(company.getAsJsonArray("VehicleTypes"), "Abbreviation", str(obj(v, "Type"), "Abbreviation"));
			if (type == null)
				throw new Refused(309, "Vehicle", "Choose the type of your vehicle.");
			JsonObject disc = byKey(company.getAsJsonArray("VehicleDiscounts"), "Type", str(v, "DiscountType"));
			if (disc == null)
				throw new Refused(310, "Vehicle", "Choose the discount of your vehicle.");
			if (order && plate.replaceAll("[^\\p{L}0-9]", "").length() < 3)
				throw new Refused(312, "Vehicle", "Enter the plate number of your vehicle.");
			double price = Store.round(type.get("Meters").getAsDouble() * sl.vehicleRate
					* (100 - disc.get("percent").getAsDouble()) / 100);
			v.add("Type", type.deepCopy());
			v.addProperty("Price", price);
			vehicles.add(v);
			pr.total += price;
			pr.vehicles++;
		}
		pr.total = Store.round(pr.total);
		pr.plan = plan(pr.leg, true);
		pr.plan.add("Pricelists", pricelists(pr.leg));
		pr.plan.add("Passengers", pax);
		pr.plan.add("Vehicles", vehicles);
		return pr;
	}

	/** Refuses when a class has fewer seats left than the booking asks on a sailing (both ways may share one). */
	void seatsLeft(Priced out, Priced in) throws Refused {
		Map<String, Integer> want = new HashMap<String, Integer>();
		for (Priced p : new Priced[] { out, in })
			if (p != null)
				for (Map.Entry<String, Integer> e : p.seats.entrySet())
					want.merge(seatKey(p.leg, e.getKey()), e.getValue(), Integer::sum);
		for (Priced p : new Priced[] { out, in })
			if (p != null)
				for (String cls : p.seats.keySet()) {
					JsonObject c = byKey(p.leg.sailing.classes, "ClassAbbreviation", cls);
					int left = left(p.leg, c);
					if (want.get(seatKey(p.leg, cls)) > left)
						throw new Refused(307, "Not enough seats", left == 0 ? c.get("Description").getAsString() + " on "
								+ p.leg.sailing.vesselName + " is sold out."
								: "Only " + left + " seats are left in " + c.get("Description").getAsString() + " on "
										+ p.leg.sailing.vesselName + ".");
				}
	}

	void take(Priced p) {
		for (Map.Entry<String, Integer> e : p.seats.entrySet())
			sold.merge(seatKey(p.leg, e.getKey()), e.getValue(), Integer::sum);
	}

	Store.Order place(Store.Customer c, JsonObject b, Priced out, Priced in, double total) {
		String from = ports.get(out.leg.sailing.from).get("NameEN").getAsString();
		String to = ports.get(out.leg.sailing.to).get("NameEN").getAsString();
		JsonObject info = new JsonObject();
		info.addProperty("FromPort", from);
		info.addProperty("ToPort", to);
		info.addProperty("LDepartureDate", out.leg.departure());
		info.addProperty("LReturnDate", in == null ? 0 : in.leg.departure());
		JsonObject book = new JsonObject();
		book.addProperty("PlaceOrder", true);
		book.addProperty("DeliveryMethod", num(b, "DeliveryMethod"));
		book.add("CustomerInfo", obj(b, "CustomerInfo"));
		book.add("Outgoing", out.plan);
		book.add("Incoming", in == null ? null : in.plan);
		JsonObject details = new JsonObject();
		details.add("HumanReadableInfo", info);
		details.add("BookRequest", book);
		String summary = "Ferry " + from + " - " + to + (in == null ? "" : " and back") + ", "
				+ DateTimeFormatter.ofPattern("d MMM", Locale.ENGLISH).format(java.time.LocalDate.ofEpochDay(out.leg.day)) + ", "
				+ out.passengers + (out.passengers == 1 ? " passenger" : " passengers")
				+ (out.vehicles == 0 ? "" : out.vehicles == 1 ? ", 1 vehicle" : ", " + out.vehicles + " vehicles");
		Store.Order o = st.addOrder(c, 5, total, summary, "Ferries_Details", details);
		s.log("ferries: order " + o.id + " placed, " + summary + ", " + FeedApi.money(total));
		return o;
	}

	// ---- the ferry catalogue ----

	Dated dated(Sailing sl, long day) {
		Dated d = new Dated();
		d.sailing = sl;
		d.day = day;
		return d;
	}

	/** The sailing a plan of the app names: company, vessel, ports and departure. */
	Dated find(JsonObject plan) throws Refused {
		String code = str(obj(plan, "Company"), "Code"), vessel = str(plan, "VesselId");
		long from = num(obj(plan, "OriginRegion"), "Id"), to = num(obj(plan, "DestinationRegion"), "Id");
		long dep = seconds(plan, "LDepartureDate", "DepartureDate");
		for (Sailing sl : sailings)
			if (sl.company.get("Code").getAsString().equals(code) && sl.vesselId.equals(vessel) && sl.from == from && sl.to == to
					&& sl.depMinutes * 60L == Math.floorMod(dep, 86400))
				return dated(sl, Math.floorDiv(dep, 86400));
		throw new Refused(301, "Sailing not available", "This sailing is not offered. Please search again.");
	}

	JsonObject plan(Dated d, boolean full) {
		Sailing sl = d.sailing;
		JsonObject p = new JsonObject();
		JsonObject co = new JsonObject();
		co.addProperty("Code", sl.company.get("Code").getAsString());
		co.addProperty("Name", sl.company.get("Name").getAsString());
		if (full) {
			co.addProperty("CanReceiveFromPort", false);
			co.add("PassengerTypesAllowed", sl.company.get("PassengerTypesAllowed").deepCopy());
			co.add("VehicleTypes", sl.company.get("VehicleTypes").deepCopy());
			JsonArray vd = new JsonArray();
			for (JsonElement e : sl.company.getAsJsonArray("VehicleDiscounts"))
				vd.add(discountJson(e.getAsJsonObject(), 0));
			co.add("VehicleDiscounts", vd);
		}
		p.add("Company", co);
		p.addProperty("VesselId", sl.vesselId);
		p.addProperty("VesselName", sl.vesselName);
		long dep = d.departure(), arr = dep + sl.minutes * 60L;
		p.addProperty("DepartureDate", StandInServer.date(dep * 1000));
		p.addProperty("LDepartureDate", dep);
		p.addProperty("ArrivalDate", StandInServer.date(arr * 1000));
		p.addProperty("LArrivalDate", arr);
		p.add("OriginRegion", regionRef(sl.from));
		p.add("DestinationRegion", regionRef(sl.to));
		boolean seats = false;
		for (JsonElement c : sl.classes)
			seats |= left(d, c.getAsJsonObject()) > 0;
		p.addProperty("AcceptsPassengers", seats);
		p.addProperty("AcceptsVehicles", sl.vehicles);
		return p;
	}

	/** The seat classes with seats left, each with the discounts of the passenger types the company takes. */
	JsonArray pricelists(Dated d) {
		JsonArray r = new JsonArray();
		for (JsonElement e : d.sailing.classes) {
			JsonObject c = e.getAsJsonObject();
			if (left(d, c) <= 0)
				continue;
			JsonObject pl = new JsonObject();
			for (String k : new String[] { "ClassAbbreviation", "Description", "Category" })
				pl.add(k, c.get(k));
			pl.addProperty("Price", c.get("Price").getAsDouble());
			JsonArray discounts = new JsonArray();
			for (JsonElement de : ferries.getAsJsonArray("passengerDiscounts")) {
				JsonObject disc = de.getAsJsonObject();
				if (d.sailing.company.getAsJsonArray("PassengerTypesAllowed").contains(disc.get("PassengerType")))
					discounts.add(discountJson(disc, disc.get("PassengerType").getAsInt()));
			}
			pl.add("Discounts", discounts);
			r.add(pl);
		}
		return r;
	}

	static JsonObject discountJson(JsonObject d, int passengerType) {
		JsonObject j = new JsonObject();
		j.add("Type", d.get("Type"));
		j.add("Name", d.get("Name"));
		j.add("Description", d.get("Description"));
		j.addProperty("RequiredAdditionalInput", d.has("RequiredAdditionalInput") && d.get("RequiredAdditionalInput").getAsBoolean());
		j.addProperty("PassengerType", passengerType);
		return j;
	}

	/** The passenger discount of this type code for this passenger type. */
	JsonObject discount(String type, int passengerType) {
		for (JsonElement e : ferries.getAsJsonArray("passengerDiscounts")) {
			JsonObject d = e.getAsJsonObject();
			if (d.get("Type").getAsString().equals(type) && d.get("PassengerType").getAsInt() == passengerType)
				return d;
		}
		return null;
	}

	int left(Dated d, JsonObject cls) {
		return cls.get("seats").getAsInt() - sold.getOrDefault(seatKey(d, cls.get("ClassAbbreviation").getAsString()), 0);
	}

	static String seatKey(Dated d, String cls) {
		Sailing sl = d.sailing;
		return sl.company.get("Code").getAsString() + "/" + sl.vesselId + "/" + sl.from + "-" + sl.to + "/" + d.day + "/" + cls;
	}

	JsonObject regionRef(long id) {
		JsonObject p = ports.get(id), r = new JsonObject();
		r.addProperty("Id", id);
		r.add("NameEN", p.get("NameEN"));
		r.add("NameGR", p.get("NameGR"));
		return r;
	}

	// ---- mobile top-up ----

	/** The carriers whose prefixes a number starts with (Wind and Q share theirs); none for a number of no carrier. */
	List<JsonObject> carriersOf(String phone) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		String d = mobile(phone);
		if (d == null)
			return r;
		for (JsonElement e : topup.getAsJsonArray("carriers"))
			for (JsonElement p : e.getAsJsonObject().getAsJsonArray("prefixes"))
				if (d.startsWith(p.getAsString())) {
					r.add(e.getAsJsonObject());
					break;
				}
		return r;
	}

	/** A Greek mobile number as its 10 digits (without the country code), or null. */
	static String mobile(String phone) {
		String d = Store.digits(phone);
		if (d.length() == 14 && d.startsWith("0030"))
			d = d.substring(4);
		if (d.length() == 12 && d.startsWith("30"))
			d = d.substring(2);
		return d.length() == 10 && d.startsWith("69") ? d : null;
	}

	JsonObject carrier(long id) {
		for (JsonElement e : topup.getAsJsonArray("carriers"))
			if (e.getAsJsonObject().get("Id").getAsLong() == id)
				return e.getAsJsonObject();
		return null;
	}

	Object carrierByPhone(StandInServer.Call call) throws Refused {
		if (st.caller(call) == null)
			throw new Refused(401, "Session expired", "Please log in again.");
		List<JsonObject> found = carriersOf(str(call.body, "PhoneNumber"));
		JsonObject r = StandInServer.ok();
		r.addProperty("PhoneSupported", !found.isEmpty());
		if (found.isEmpty()) {
			r.addProperty("ProviderId", 0);
			r.add("Packets", new JsonArray());
			return r;
		}
		StringBuilder names = new StringBuilder();
		for (JsonObject c : found)
			names.append(names.length() == 0 ? "" : " / ").append(c.get("Name").getAsString());
		// Numbers of a shared network name its first carrier: the app lets the user pick.
		r.addProperty("ProviderId", found.get(0).get("Id").getAsInt());
		r.addProperty("ProviderName", names.toString());
		r.add("Packets", found.get(0).get("packets").deepCopy());
		return r;
	}

	/** A carrier's packets; or, with ParkingArea, the price of parking a plate in that zone until a time. */
	synchronized Object packets(StandInServer.Call call) throws Refused {
		if (call.body != null && call.body.has("ParkingArea"))
			return parkingQuote(call);
		JsonObject c = carrier(num(call.body, "Carrier"));
		if (c == null)
			throw new Refused(350, "Mobile top-up", "Choose the carrier.");
		JsonObject r = StandInServer.ok();
		r.addProperty("ProviderId", c.get("Id").getAsInt());
		r.addProperty("ProviderName", c.get("Name").getAsString());
		r.add("Packets", c.get("packets").deepCopy());
		return r;
	}

	/** The numbers the caller topped up (paid orders), each with its count, the most topped-up first. */
	Object paidNumbers(StandInServer.Call call) throws Refused {
		Store.Customer c = st.caller(call);
		if (c == null)
			throw new Refused(401, "Session expired", "Please log in again.");
		Map<String, Integer> count = new LinkedHashMap<String, Integer>();
		for (Store.Order o : st.orders(c)) {
			synchronized (o) {
				String phone = "Mobile_Details".equals(o.detailsKey) && o.status == 2
						? str(o.details.getAsJsonObject("HumanReadableInfo"), "PhoneNumber") : null;
				if (!blank(phone))
					count.merge(phone, 1, Integer::sum);
			}
		}
		List<Map.Entry<String, Integer>> l = new ArrayList<Map.Entry<String, Integer>>(count.entrySet());
		l.sort((a, b) -> b.getValue() - a.getValue());
		JsonArray paid = new JsonArray();
		for (Map.Entry<String, Integer> e : l) {
			JsonObject p = new JsonObject();
			p.addProperty("Key", e.getKey());
			p.addProperty("Value", e.getValue());
			paid.add(p);
		}
		JsonObject r = StandInServer.ok();
		r.add("PaidPhones", paid);
		return r;
	}

	/** A top-up of a number or a top-up code of a carrier; with no carrier (Company 0), the parking quoted for a plate. */
	synchronized Object placeOrder(StandInServer.Call call) throws Refused {
		Store.Customer cu = st.caller(call);
		if (cu == null)
			throw new Refused(401, "Session expired", "Please log in again.");
		JsonObject b = call.body;
		if (num(b, "Company") == 0)
			return placeParking(cu, b);
		JsonObject c = carrier(num(b, "Company"));
		if (c == null)
			throw new Refused(351, "Mobile top-up", "Choose the carrier.");
		String name = c.get("Name").getAsString();
		double value = b.has("PacketValue") ? Store.round(b.get("PacketValue").getAsDouble()) : 0;
		if (!c.getAsJsonArray("packets").contains(new JsonPrimitive(value)))
			throw new Refused(352, "Mobile top-up", name + " top-ups come in " + c.get("packets") + " only.");
		String phone = str(b, "PhoneNumber");
		if (!blank(phone)) {
			if (!carriersOf(phone).contains(c))
				throw new Refused(353, "Mobile top-up", phone + " is not a " + name + " number.");
			phone = mobile(phone);
		} else
			phone = null;
		JsonObject info = new JsonObject();
		info.addProperty("Company", c.get("Id").getAsInt());
		info.addProperty("sCompany", name);
		info.addProperty("PacketValue", value);
		info.addProperty("PhoneNumber", phone);
		JsonObject book = new JsonObject();
		book.addProperty("PhoneNumber", phone);
		book.addProperty("Company", c.get("Id").getAsInt());
		book.addProperty("PacketValue", value);
		book.add("CustomerInfo", obj(b, "CustomerInfo"));
		JsonObject details = new JsonObject();
		details.add("HumanReadableInfo", info);
		details.add("BookRequest", book);
		String summary = phone == null ? name + " top-up code " + FeedApi.money(value) : name + " top-up " + FeedApi.money(value) + " for " + phone;
		Store.Order o = st.addOrder(cu, 4, value, summary, "Mobile_Details", details);
		s.log("topup: order " + o.id + " placed, " + summary);
		JsonObject r = StandInServer.ok();
		r.addProperty("OrderId", o.id);
		return r;
	}

	/** On payment: a number's top-up is credited to it; a bought code gets its PIN, to be sent by SMS to the carrier's refill number. */
	void toppedUp(Store.Order o) {
		JsonObject info = o.details.getAsJsonObject("HumanReadableInfo");
		String phone = str(info, "PhoneNumber");
		if (phone != null) {
			info.addProperty("RefillPinPhoneNumber", phone);
			s.log("topup: " + phone + " credited with " + FeedApi.money(o.netPrice) + " (" + str(info, "sCompany") + ")");
			return;
		}
		String pin = String.format(Locale.ROOT, "%04d%04d%04d%02d", random.nextInt(10000), random.nextInt(10000),
				random.nextInt(10000), random.nextInt(100));
		info.addProperty("RefillPin", pin);
		info.addProperty("RefillPinPhoneNumber", carrier(num(info, "Company")).get("refillNumber").getAsString());
		info.addProperty("RefillPinSMS", "Your " + str(info, "sCompany") + " top-up code of " + FeedApi.money(o.netPrice) + ": " + pin);
		info.addProperty("SendToFriendSMS", "A " + str(info, "sCompany") + " top-up of " + FeedApi.money(o.netPrice)
				+ " for you. The code is " + pin);
		s.log("topup: code " + pin + " issued for order " + o.id);
	}

	// ---- parking ----

	/** The price of parking a plate in a zone from now until a time (the next one of that time), by the half hour. */
	Object parkingQuote(StandInServer.Call call) throws Refused {
		JsonObject zone = null;
		for (JsonElement e : parking.getAsJsonArray("zones"))
			if (e.getAsJsonObject().get("Area").getAsLong() == num(call.body, "ParkingArea"))
				zone = e.getAsJsonObject();
		if (zone == null)
			throw new Refused(360, "Parking", "Parking is not paid here in this area.");
		String plate = plate(str(call.body, "PlateNumber"));
		if (plate == null)
			throw new Refused(361, "Parking", "Enter the vehicle's plate number.");
		LocalTime until;
		try {
			until = LocalTime.parse(str(call.body, "ParkUntil"));
		} catch (Exception e) {
			throw new Refused(362, "Parking", "Choose until when you park.");
		}
		ZonedDateTime now = ZonedDateTime.now(parkingZone), end = now.with(until).withSecond(0).withNano(0);
		if (!end.isAfter(now))
			end = end.plusDays(1);
		long minutes = (end.toEpochSecond() - now.toEpochSecond() + 59) / 60;
		double amount = Store.round(Math.ceil(minutes / 30.0) * zone.get("hourly").getAsDouble() / 2);
		ParkingQuote q = new ParkingQuote();
		q.plate = plate;
		q.zone = zone.get("Name").getAsString();
		q.from = now.toEpochSecond();
		q.until = end.toEpochSecond();
		q.amount = amount;
		q.made = System.currentTimeMillis();
		quotes.put(plate, q);
		JsonObject r = StandInServer.ok();
		r.addProperty("ProviderId", 0);
		r.addProperty("ProviderName", "Parking " + q.zone);
		JsonArray packets = new JsonArray();
		packets.add(amount);
		r.add("Packets", packets);
		return r;
	}

	Object placeParking(Store.Customer cu, JsonObject b) throws Refused {
		String plate = plate(str(b, "PhoneNumber"));
		ParkingQuote q = plate == null ? null : quotes.get(plate);
		if (q == null || q.made < System.currentTimeMillis() - parking.get("quoteMinutes").getAsLong() * 60000L)
			throw new Refused(363, "Parking", "Choose the parking time again.");
		if (!b.has("PacketValue") || Store.round(b.get("PacketValue").getAsDouble()) != q.amount)
			throw new Refused(364, "Parking", "The parking costs " + FeedApi.money(q.amount) + ".");
		quotes.remove(plate);
		String until = DateTimeFormatter.ofPattern("HH:mm").format(ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(q.until),
				parkingZone));
		JsonObject info = new JsonObject();
		info.addProperty("PlateNumber", plate);
		info.addProperty("Zone", q.zone);
		info.addProperty("LFrom", q.from);
		info.addProperty("LUntil", q.until);
		JsonObject details = new JsonObject();
		details.add("HumanReadableInfo", info);
		String summary = "Parking " + plate + ", " + q.zone + ", until " + until;
		Store.Order o = st.addOrder(cu, 4, q.amount, summary, "Parking_Details", details);
		s.log("parking: order " + o.id + " placed, " + summary + ", " + FeedApi.money(q.amount));
		JsonObject r = StandInServer.ok();
		r.addProperty("OrderId", o.id);
		return r;
	}

	/** On payment the parking is registered for the plate (the wardens' list is this log). */
	void parked(Store.Order o) {
		JsonObject info = o.details.getAsJsonObject("HumanReadableInfo");
		s.log("parking: " + str(info, "PlateNumber") + " parked in " + str(info, "Zone") + " until "
				+ DateTimeFormatter.ofPattern("HH:mm").format(ZonedDateTime.ofInstant(
						java.time.Instant.ofEpochSecond(info.get("LUntil").getAsLong()), parkingZone)));
	}

	/** A plate as its letters and digits in capitals (4 to 10 of them), or null. */
	static String plate(String p) {
		String d = p == null ? "" : p.replaceAll("[\\s-]", "").toUpperCase(Locale.ROOT);
		return d.matches("[\\p{L}0-9]{4,10}") && d.matches(".*[0-9].*") ? d : null;
	}

	// ---- bills ----

	static volatile FerriesApi BILLS;

	/**
	 * The bill a scanned payment code stands for, as a payment point the merchant code lookup can order (code,
	 * company, description, amount), or null: the code must be a valid RF reference of a bill. Once a bill is paid,
	 * the lookup answers it as paid (WalletApi).
	 */
	static JsonObject bill(String code) {
		FerriesApi api = BILLS;
		String ref = code == null ? "" : code.replaceAll("\\s", "").toUpperCase(Locale.ROOT);
		if (api == null || !validReference(ref))
			return null;
		for (JsonElement e : api.bills.getAsJsonArray("bills")) {
			JsonObject b = e.getAsJsonObject();
			if (b.get("reference").getAsString().equals(ref)) {
				JsonObject p = new JsonObject();
				p.addProperty("code", ref);
				p.add("company", b.get("company"));
				p.add("description", b.get("description"));
				p.add("amount", b.get("amount"));
				return p;
			}
		}
		return null;
	}

	/** An ISO 11649 creditor reference: "RF", two check digits, up to 21 letters and digits, mod 97 of 1. */
	static boolean validReference(String ref) {
		if (!ref.matches("RF[0-9]{2}[A-Z0-9]{1,21}"))
			return false;
		StringBuilder n = new StringBuilder();
		for (char ch : (ref.substring(4) + ref.substring(0, 4)).toCharArray())
			n.append(Character.digit(ch, 36));
		return new BigInteger(n.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
	}

	// ---- helpers ----

	static long today() {
		return Math.floorDiv(System.currentTimeMillis() / 1000, 86400);
	}

	/** A date in seconds: the L field, else the "/Date(ms+zone)/" string. */
	static long seconds(JsonObject o, String l, String text) {
		long v = num(o, l);
		if (v != 0)
			return v;
		String t = str(o, text);
		if (t != null && t.matches("/Date\\(-?[0-9]+.*"))
			return Long.parseLong(t.replaceAll("^/Date\\((-?[0-9]+).*$", "$1")) / 1000;
		return 0;
	}

	static JsonArray ids(Iterable<Long> ids) {
		JsonArray a = new JsonArray();
		for (long id : ids)
			a.add(id);
		return a;
	}

	static JsonObject byKey(JsonArray a, String key, String value) {
		if (a == null || value == null)
			return null;
		for (JsonElement e : a)
			if (e.isJsonObject() && value.equals(str(e.getAsJsonObject(), key)))
				return e.getAsJsonObject();
		return null;
	}

	static JsonObject obj(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	static JsonArray arr(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static long num(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e == null || e.isJsonNull() ? 0 : e.getAsLong();
	}

	static String str(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static boolean blank(String v) {
		return v == null || v.trim().isEmpty();
	}
}
