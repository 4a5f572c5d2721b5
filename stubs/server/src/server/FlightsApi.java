/*
 * Stand-in server: flights. Stands in for the app's flight service (Air_Search, Air_Book, Air_GetInsurancePackages)
 * over the daily flights of data/flights.json. A search builds one-way, round-trip (one fare for both ways on one
 * airline, else a fare per way) and connecting itineraries from the request and keeps them by id; the availability
 * check and the booking recompute the fare of the kept itinerary (it rises as seats are sold), answer a changed
 * price with the new flight, and the booking places the order (Store.addOrder) and takes the seats.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class FlightsApi {

	/** The fee field of the app's flight DTO, read from its own key. */
	static final String FEE = keyEndingWith(syteVio.AirFlightData.class, "Commission");

	static class Flight {
		String airline, number, from, to, aircraft;
		int depMinutes, minutes, seats;
		double fare, tax;
		List<Integer> cabins = new ArrayList<Integer>();
	}

	/** One flight of an itinerary on a given day (days since the epoch, local calendar of the departure airport). */
	static class Leg {
		Flight flight;
		long day;
	}

	/** Passenger counts by the request's Type: 0 seated infant, 1 lap infant, 2 adult, 3 child. */
	static class Pax {
		int[] n = new int[4];

		int seated() {
			return n[0] + n[2] + n[3];
		}

		int total() {
			return n[0] + n[1] + n[2] + n[3];
		}
	}

	/** A kept itinerary: its id, its ways (one, or both for a round-trip fare), cabin and the searched passengers. */
	static class Itinerary {
		String id;
		List<Leg> out, in;
		int cabin;
		Pax pax;
	}

	static class Price {
		double base, taxes, fee;

		double total() {
			return Store.round(base + taxes);
		}
	}

	final StandInServer s;
	final JsonObject data;
	final Map<String, JsonObject> airports = new HashMap<String, JsonObject>();
	final List<Flight> flights = new ArrayList<Flight>();
	/** The itineraries handed out by the searches, by id. */
	final Map<String, Itinerary> kept = new HashMap<String, Itinerary>();
	/** Seats sold per flight and day. */
	final Map<String, Integer> sold = new HashMap<String, Integer>();
	private long ids = 0;

	FlightsApi(StandInServer s) {
		this.s = s;
		data = s.data("flights.json").getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("airports").entrySet())
			airports.put(e.getKey(), e.getValue().getAsJsonObject());
		for (JsonElement e : data.getAsJsonArray("flights")) {
			JsonObject o = e.getAsJsonObject();
			Flight f = new Flight();
			f.airline = o.get("airline").getAsString();
			f.number = o.get("number").getAsString();
			f.from = o.get("from").getAsString();
			f.to = o.get("to").getAsString();
			f.aircraft = o.get("aircraft").getAsString();
			String[] hm = o.get("dep").getAsString().split(":");
			f.depMinutes = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
			f.minutes = o.get("minutes").getAsInt();
			f.seats = o.get("seats").getAsInt();
			f.fare = o.get("fare").getAsDouble();
			f.tax = o.get("tax").getAsDouble();
			for (JsonElement c : o.getAsJsonArray("cabins"))
				f.cabins.add(c.getAsInt());
			flights.add(f);
		}
	}

	static void register(final StandInServer s) {
		final FlightsApi api = new FlightsApi(s);
		s.operation("Air_Search", api::search);
		s.operation("Air_Book", api::book);
		s.operation("Air_GetInsurancePackages", api::insurance);
	}

	// ---- Air_Search ----

	synchronized Object search(StandInServer.Call call) {
		JsonObject b = call.body;
		if (b == null || !b.has("Legs") || b.getAsJsonArray("Legs").size() == 0)
			return StandInServer.error(100, "Search failed", "No route was given.");
		JsonObject leg = b.getAsJsonArray("Legs").get(0).getAsJsonObject();
		String from = str(leg, "Origin"), to = str(leg, "Destination");
		if (from == null || to == null || !airports.containsKey(from) || !airports.containsKey(to) || from.equals(to))
			return StandInServer.error(101, "Search failed", "There are no flights between these airports.");
		Pax pax = pax(b.getAsJsonArray("Passengers"));
		if (pax.n[2] < 1)
			return StandInServer.error(102, "Search failed", "At least one adult must travel.");
		if (pax.n[0] + pax.n[1] > pax.n[2])
			return StandInServer.error(102, "Search failed", "Each infant must travel with an adult.");
		Integer cabin = leg.has("CabinClass") && !leg.get("CabinClass").isJsonNull() ? leg.get("CabinClass").getAsInt() : null;
		long depDay = day(leg.get("LDepartureDate").getAsLong());
		long today = Math.floorDiv(System.currentTimeMillis() / 1000, 86400);
		if (depDay < today)
			return StandInServer.error(103, "Search failed", "The departure date has passed.");
		boolean roundTrip = b.has("TripType") && b.get("TripType").getAsInt() == 1;
		long retDay = roundTrip ? day(leg.get("LReturnDate").getAsLong()) : 0;
		if (roundTrip && retDay < depDay)
			return StandInServer.error(103, "Search failed", "The return date is before the departure.");

		int seated = pax.seated();
		List<List<Leg>> outs = ways(from, to, depDay, cabin, seated);
		List<JsonObject> results = new ArrayList<JsonObject>();
		int c = cabin == null ? 0 : cabin;
		if (!roundTrip) {
			for (List<Leg> o : outs)
				results.add(result(keep(o, null, c, pax), null, null));
		} else {
			List<List<Leg>> ins = ways(to, from, retDay, cabin, seated);
			for (List<Leg> o : outs)
				for (List<Leg> i : ins) {
					if (oneAirline(o, i))
						results.add(result(null, null, keep(o, i, c, pax)));
					else
						results.add(result(keep(o, null, c, pax), keep(i, null, c, pax), null));
				}
		}
		results.sort((x, y) -> Double.compare(x.get("TotalFare").getAsDouble() + x.get(FEE).getAsDouble(),
				y.get("TotalFare").getAsDouble() + y.get(FEE).getAsDouble()));
		int max = b.has("NumberOfResults") && b.get("NumberOfResults").getAsInt() > 0 ? b.get("NumberOfResults").getAsInt() : 200;
		JsonArray list = new JsonArray();
		for (int k = 0; k < results.size() && k < max; k++)
			list.add(results.get(k));
		JsonObject r = StandInServer.ok();
		r.add("Results", list);
		return r;
	}

	/** The flights or connections (one change, 45 minutes to 10 hours) from one airport to another leaving on the day. */
	List<List<Leg>> ways(String from, String to, long day, Integer cabin, int seated) {
		List<List<Leg>> r = new ArrayList<List<Leg>>();
		int minWait = data.getAsJsonObject("connectionMinutes").get("min").getAsInt();
		int maxWait = data.getAsJsonObject("connectionMinutes").get("max").getAsInt();
		for (Flight f : flights) {
			if (!f.from.equals(from) || !offers(f, cabin, day, seated))
				continue;
			if (f.to.equals(to)) {
				List<Leg> w = new ArrayList<Leg>();
				w.add(leg(f, day));
				r.add(w);
				continue;
			}
			long arrive = arrival(f, day);
			for (Flight g : flights) {
				if (!g.from.equals(f.to) || !g.to.equals(to))
					continue;
				for (long d = day; d <= day + 1; d++) {
					long wait = departure(g, d) - arrive;
					if (wait >= minWait * 60L && wait <= maxWait * 60L && offers(g, cabin, d, seated)) {
						List<Leg> w = new ArrayList<Leg>();
						w.add(leg(f, day));
						w.add(leg(g, d));
						r.add(w);
						break;
					}
				}
			}
		}
		return r;
	}

	boolean offers(Flight f, Integer cabin, long day, int seated) {
		return f.cabins.contains(cabin == null ? 0 : cabin) && seatsLeft(f, day) >= seated;
	}

	static Leg leg(Flight f, long day) {
		Leg l = new Leg();
		l.flight = f;
		l.day = day;
		return l;
	}

	static boolean oneAirline(List<Leg> out, List<Leg> in) {
		String a = out.get(0).flight.airline;
		for (Leg l : out)
			if (!l.flight.airline.equals(a))
				return false;
		for (Leg l : in)
			if (!l.flight.airline.equals(a))
				return false;
		return true;
	}

	Itinerary keep(List<Leg> out, List<Leg> in, int cabin, Pax pax) {
		Itinerary it = new Itinerary();
		it.id = "FL" + (++ids);
		it.out = out;
		it.in = in;
		it.cabin = cabin;
		it.pax = pax;
		kept.put(it.id, it);
		return it;
	}

	// ---- prices and seats ----

	int seatsLeft(Flight f, long day) {
		Integer n = sold.get(key(f, day));
		return f.seats - (n == null ? 0 : n);
	}

	/** The fare rises with the share of seats sold: up to half 1.0, up to 80% 1.25, above 1.5. */
	double loadFactor(Flight f, long day) {
		double load = 1.0 - (double) seatsLeft(f, day) / f.seats;
		return load < 0.5 ? 1.0 : load < 0.8 ? 1.25 : 1.5;
	}

	Price price(Itinerary it) {
		Price p = new Price();
		JsonObject cabinFactor = data.getAsJsonObject("cabinFactor"), paxFactor = data.getAsJsonObject("passengerFactor");
		List<Leg> legs = new ArrayList<Leg>(it.out);
		if (it.in != null)
			legs.addAll(it.in);
		double factor = cabinFactor.get(String.valueOf(it.cabin)).getAsDouble() * (it.in != null ? 1 - data.get("roundTripDiscount").getAsDouble() : 1);
		for (Leg l : legs)
			for (int t = 0; t < 4; t++) {
				p.base += it.pax.n[t] * l.flight.fare * loadFactor(l.flight, l.day) * factor * paxFactor.get(String.valueOf(t)).getAsDouble();
				if (t != 1)
					p.taxes += it.pax.n[t] * l.flight.tax;
			}
		p.base = Store.round(p.base);
		p.taxes = Store.round(p.taxes);
		p.fee = Store.round(data.get("serviceFeePerPassenger").getAsDouble() * it.pax.total());
		return p;
	}

	// ---- the app's JSON ----

	/** One search result (AirFlightData): a round-trip fare in MixedAlternate, else an outgoing and an optional return alternate. */
	JsonObject result(Itinerary out, Itinerary ret, Itinerary mixed) {
		JsonObject r = new JsonObject();
		double base = 0, taxes = 0, fee = 0;
		for (Itinerary it : new Itinerary[] { out, ret, mixed }) {
			if (it == null)
				continue;
			Price p = price(it);
			base += p.base;
			taxes += p.taxes;
			fee += p.fee;
		}
		if (mixed != null) {
			r.add("MixedAlternate", alternate(mixed));
			r.addProperty("AlternateKind", 1);
		} else {
			r.add("OutgoingAlternate", alternate(out));
			if (ret != null)
				r.add("IncomingAlternate", alternate(ret));
			r.addProperty("AlternateKind", 0);
		}
		// The service fee is charged once per passenger, however many fares the trip takes.
		if (ret != null)
			fee = price(out).fee;
		r.addProperty("TotalFare", Store.round(base + taxes));
		r.addProperty("BaseFare", Store.round(base));
		r.addProperty("Taxes", Store.round(taxes));
		r.addProperty(FEE, Store.round(fee));
		return r;
	}

	JsonObject alternate(Itinerary it) {
		Price p = price(it);
		JsonObject a = new JsonObject();
		a.addProperty("Id", it.id);
		a.addProperty("Provider", 1);
		a.add("Outgoing", legs(it.out, it.cabin));
		if (it.in != null)
			a.add("Incoming", legs(it.in, it.cabin));
		a.addProperty("TotalFare", p.total());
		a.addProperty("BaseFare", p.base);
		a.addProperty("Taxes", p.taxes);
		a.addProperty(FEE, p.fee);
		a.addProperty("OutgoingBaggageForbidden", baggage(it.out.get(0).flight.airline).size() == 0);
		a.addProperty("IncomingBaggageForbidden", it.in != null && baggage(it.in.get(0).flight.airline).size() == 0);
		a.addProperty("LLastTicketDate", it.out.get(0).day * 86400L - 86400L);
		return a;
	}

	JsonArray legs(List<Leg> legs, int cabin) {
		JsonArray arr = new JsonArray();
		long previousArrival = 0;
		for (int i = 0; i < legs.size(); i++) {
			Leg l = legs.get(i);
			Flight f = l.flight;
			long dep = departure(f, l.day), arr2 = arrival(f, l.day);
			JsonObject o = new JsonObject();
			o.addProperty("DepartureAirport", f.from);
			o.addProperty("ArrivalAirport", f.to);
			o.addProperty("AirlineCode", f.airline);
			o.addProperty("OperatingVendor", f.airline);
			o.addProperty("FlightNumber", f.airline + " " + f.number);
			o.addProperty("AircraftType", f.aircraft);
			o.addProperty("CabinClass", cabin);
			o.addProperty("NumberOfStops", 0);
			o.addProperty("ElapsedFlightTime", f.minutes * 60L);
			// The wait at the airport before this flight.
			o.addProperty("GroundTime", i == 0 ? 0 : dep - previousArrival);
			// Local wall-clock times, written as if they were UTC, as the app shows them.
			o.addProperty("LDepartureDate", dep);
			o.addProperty("LArrivalDate", arr2);
			o.addProperty("DepartureDate", StandInServer.date(dep * 1000));
			o.addProperty("ArrivalDate", StandInServer.date(arr2 * 1000));
			o.addProperty("AvailableSeats", seatsLeft(f, l.day));
			arr.add(o);
			previousArrival = arr2;
		}
		return arr;
	}

	long departure(Flight f, long day) {
		return day * 86400L + f.depMinutes * 60L;
	}

	/** The local arrival time: departure plus the flight, moved by the difference of the two airports' offsets. */
	long arrival(Flight f, long day) {
		int shift = airports.get(f.to).get("utc").getAsInt() - airports.get(f.from).get("utc").getAsInt();
		return departure(f, day) + f.minutes * 60L + shift * 3600L;
	}

	/** The airline's luggage options; the description carries the cost, the only part the app's list shows. */
	JsonArray baggage(String airline) {
		JsonObject all = data.getAsJsonObject("baggage");
		JsonArray r = new JsonArray();
		if (all.has(airline))
			for (JsonElement e : all.getAsJsonArray(airline)) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				o.addProperty("Description", described(o));
				r.add(o);
			}
		return r;
	}

	static String described(JsonObject option) {
		return option.get("Description").getAsString() + String.format(Locale.ROOT, " - %.2f", option.get("Cost").getAsDouble());
	}

	// ---- Air_Book ----

	/** The itineraries behind an echoed result, or null when one is not (or no longer) known. */
	Itinerary[] find(JsonObject result) {
		if (result == null)
			return null;
		Itinerary[] r = new Itinerary[3];
		String[] keys = { "OutgoingAlternate", "IncomingAlternate", "MixedAlternate" };
		boolean any = false;
		for (int k = 0; k < 3; k++) {
			JsonObject a = result.has(keys[k]) && result.get(keys[k]).isJsonObject() ? result.getAsJsonObject(keys[k]) : null;
			if (a == null)
				continue;
			r[k] = kept.get(str(a, "Id"));
			if (r[k] == null)
				return null;
			any = true;
		}
		return any ? r : null;
	}

	synchronized Object book(StandInServer.Call call) {
		Store.Customer c = s.store.caller(call);
		if (c == null)
			return StandInServer.sessionExpired();
		JsonObject echoed = call.body.has("Result") && call.body.get("Result").isJsonObject() ? call.body.getAsJsonObject("Result") : null;
		Itinerary[] its = find(echoed);
		if (its == null)
			return StandInServer.error(301, "Flight not available", "This flight is no longer offered. Please search again.");
		for (Itinerary it : its)
			if (it != null)
				for (List<Leg> way : ways(it))
					for (Leg l : way)
						if (seatsLeft(l.flight, l.day) < it.pax.seated())
							return StandInServer.error(302, "Flight full",
									"There are not enough seats left on " + l.flight.airline + " " + l.flight.number + ".");
		JsonObject now = result(its[0], its[1], its[2]);
		boolean fake = call.body.has("Fake") && call.body.get("Fake").getAsBoolean();
		double was = echoed.has("TotalFare") ? echoed.get("TotalFare").getAsDouble() : -1;
		if (Math.abs(was - now.get("TotalFare").getAsDouble()) > 0.005) {
			JsonObject r = StandInServer.error(fake ? 202 : 206, "Price changed", "The fare of this flight has changed.");
			r.add("Search_Result", now);
			return r;
		}
		Map<String, JsonArray> options = baggageOptions(its);
		if (fake) {
			JsonObject r = StandInServer.ok();
			for (Map.Entry<String, JsonArray> e : options.entrySet())
				r.add(e.getKey(), e.getValue());
			r.addProperty("PerPassenger", !options.isEmpty());
			return r;
		}

		// The booking: the travellers the search was for, each named, with known baggage and insurance.
		Itinerary first = its[2] != null ? its[2] : its[0];
		JsonArray passengers = call.body.has("Passengers") ? call.body.getAsJsonArray("Passengers") : new JsonArray();
		Pax named = new Pax();
		double bags = 0;
		for (JsonElement pe : passengers) {
			JsonObject p = pe.getAsJsonObject();
			int type = p.has("Type") ? p.get("Type").getAsInt() : -1;
			if (type < 0 || type > 3 || blank(str(p, "FirstName")) || blank(str(p, "LastName")) || !p.has("Birthday")
					|| p.get("Birthday").getAsLong() == 0)
				return StandInServer.error(303, "Passenger details", "Every passenger needs a first and last name and a birth date.");
			named.n[type]++;
			if (p.has("Extras") && p.get("Extras").isJsonArray())
				for (JsonElement xe : p.getAsJsonArray("Extras")) {
					JsonObject x = xe.getAsJsonObject();
					for (String way : new String[] { "Outgoing", "Incoming", "Both" }) {
						String code = str(x, way);
						if (code == null)
							continue;
						Double cost = cost(options.get(way + "BaggageOptions"), code);
						if (cost == null)
							return StandInServer.error(304, "Luggage", "Unknown luggage option " + code + ".");
						bags += cost;
					}
				}
		}
		for (int t = 0; t < 4; t++)
			if (named.n[t] != first.pax.n[t])
				return StandInServer.error(305, "Passenger details", "The passengers do not match the search.");
		double insurance = 0;
		String insuranceTitle = null;
		if (call.body.has("Insurance") && call.body.get("Insurance").isJsonObject()) {
			String code = str(call.body.getAsJsonObject("Insurance"), "Code");
			JsonObject plan = code == null ? null : plan(code);
			if (code != null && plan == null)
				return StandInServer.error(306, "Travel insurance", "Unknown insurance plan " + code + ".");
			if (plan != null) {
				insurance = planRate(plan, its, first.pax.total());
				insuranceTitle = plan.get("Title").getAsString();
			}
		}
		double net = now.get("TotalFare").getAsDouble() + now.get(FEE).getAsDouble() + bags + insurance;

		for (Itinerary it : its)
			if (it != null)
				for (List<Leg> way : ways(it))
					for (Leg l : way)
						sold.merge(key(l.flight, l.day), it.pax.seated(), Integer::sum);

		List<Leg> out = first.out;
		List<Leg> back = its[2] != null ? its[2].in : its[1] != null ? its[1].out : null;
		JsonObject info = new JsonObject();
		info.addProperty("FromCity", city(out.get(0).flight.from));
		info.addProperty("ToCity", city(out.get(out.size() - 1).flight.to));
		info.addProperty("LDepartureDate", departure(out.get(0).flight, out.get(0).day));
		info.addProperty("LReturnDate", back == null ? 0 : departure(back.get(0).flight, back.get(0).day));
		info.addProperty("ClassOfService", new String[] { "Economy", "Business", "First", "Premium economy" }[first.cabin]);
		info.addProperty("NumberOfPassengers", first.pax.total());
		JsonObject request = call.body.deepCopy();
		request.remove("Token");
		request.add("Result", now);
		JsonObject details = new JsonObject();
		details.add("BookRequest", request);
		details.add("HumanReadableInfo", info);
		String summary = "Flight " + info.get("FromCity").getAsString() + " - " + info.get("ToCity").getAsString()
				+ (back != null ? " and back" : "") + ", " + first.pax.total() + " passenger" + (first.pax.total() > 1 ? "s" : "")
				+ (insuranceTitle != null && insurance > 0 ? ", " + insuranceTitle : "");
		Store.Order o = s.store.addOrder(c, 0, net, summary, "Air_Details", details);
		o.extra.addProperty("baggage", Store.round(bags));
		o.extra.addProperty("insurance", Store.round(insurance));
		s.log("flights: order " + o.id + " " + summary + " " + o.netPrice);
		JsonObject r = StandInServer.ok();
		r.addProperty("OrderId", o.id);
		return r;
	}

	static List<List<Leg>> ways(Itinerary it) {
		List<List<Leg>> r = new ArrayList<List<Leg>>();
		r.add(it.out);
		if (it.in != null)
			r.add(it.in);
		return r;
	}

	/** Luggage on sale per way: both ways for a round-trip fare, else per way; none where the airline takes no bags. */
	Map<String, JsonArray> baggageOptions(Itinerary[] its) {
		Map<String, JsonArray> r = new HashMap<String, JsonArray>();
		if (its[2] != null) {
			JsonArray both = new JsonArray();
			JsonObject all = data.getAsJsonObject("baggage");
			String airline = its[2].out.get(0).flight.airline;
			if (all.has(airline))
				for (JsonElement e : all.getAsJsonArray(airline)) {
					JsonObject o = e.getAsJsonObject().deepCopy();
					o.addProperty("Description", o.get("Description").getAsString() + ", both ways");
					o.addProperty("Cost", Store.round(o.get("Cost").getAsDouble() * 2));
					o.addProperty("Description", described(o));
					both.add(o);
				}
			if (both.size() > 0)
				r.put("BothBaggageOptions", both);
			return r;
		}
		if (baggage(its[0].out.get(0).flight.airline).size() > 0)
			r.put("OutgoingBaggageOptions", baggage(its[0].out.get(0).flight.airline));
		if (its[1] != null && baggage(its[1].out.get(0).flight.airline).size() > 0)
			r.put("IncomingBaggageOptions", baggage(its[1].out.get(0).flight.airline));
		return r;
	}

	static Double cost(JsonArray options, String code) {
		if (options != null)
			for (JsonElement e : options)
				if (code.equals(str(e.getAsJsonObject(), "Code")))
					return e.getAsJsonObject().get("Cost").getAsDouble();
		return null;
	}

	// ---- Air_GetInsurancePackages ----

	synchronized Object insurance(StandInServer.Call call) {
		if (s.store.caller(call) == null)
			return StandInServer.sessionExpired();
		Itinerary[] its = find(call.body.has("Result") && call.body.get("Result").isJsonObject() ? call.body.getAsJsonObject("Result") : null);
		if (its == null)
			return StandInServer.error(301, "Flight not available", "This flight is no longer offered. Please search again.");
		Itinerary first = its[2] != null ? its[2] : its[0];
		int count = call.body.has("PassengersCount") ? call.body.get("PassengersCount").getAsInt() : 0;
		if (count != first.pax.total())
			return StandInServer.error(305, "Travel insurance", "The passengers do not match the search.");
		JsonArray plans = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("insurance")) {
			JsonObject p = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("Code", p.get("Code").getAsString());
			o.addProperty("Title", p.get("Title").getAsString());
			o.addProperty("Description", p.get("Description").getAsString());
			o.addProperty("Rate", planRate(p, its, count));
			plans.add(o);
		}
		JsonObject r = StandInServer.ok();
		r.add("InsurancePlans", plans);
		return r;
	}

	JsonObject plan(String code) {
		for (JsonElement e : data.getAsJsonArray("insurance"))
			if (code.equals(e.getAsJsonObject().get("Code").getAsString()))
				return e.getAsJsonObject();
		return null;
	}

	/** The plan's daily rate for each traveller over the days of the trip, the first to the last. */
	double planRate(JsonObject plan, Itinerary[] its, int travellers) {
		Itinerary first = its[2] != null ? its[2] : its[0];
		List<Leg> last = its[2] != null ? its[2].in : its[1] != null ? its[1].out : first.out;
		long days = last.get(last.size() - 1).day - first.out.get(0).day + 1;
		return Store.round(plan.get("PerPassengerPerDay").getAsDouble() * days * travellers);
	}

	// ---- helpers ----

	String city(String airport) {
		return airports.get(airport).get("city").getAsString();
	}

	static String key(Flight f, long day) {
		return f.airline + f.number + "@" + day;
	}

	/** The day of a time in seconds: the nearest midnight, so a midnight in any time zone gives its own date. */
	static long day(long seconds) {
		return Math.floorDiv(seconds + 43200, 86400);
	}

	static Pax pax(JsonArray passengers) {
		Pax p = new Pax();
		if (passengers != null)
			for (JsonElement e : passengers) {
				JsonObject o = e.getAsJsonObject();
				int type = o.get("Type").getAsInt();
				if (type >= 0 && type < 4)
					p.n[type] += o.has("Number") ? o.get("Number").getAsInt() : 1;
			}
		return p;
	}

	static String str(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static boolean blank(String v) {
		return v == null || v.trim().isEmpty();
	}

	static String keyEndingWith(Class<?> type, String suffix) {
		for (Field f : type.getFields()) {
			SerializedName n = f.getAnnotation(SerializedName.class);
			if (n != null && n.value().endsWith(suffix))
				return n.value();
		}
		throw new IllegalStateException(type + " has no key ending with " + suffix);
	}
}
