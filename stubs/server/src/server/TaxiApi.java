/*
 * Stand-in server: taxi, places and the live taxi. It stands in for the taxi service (geocoding and routes over a
 * small street map, places, favourites, search history, companies, the taxis on the road, prices and taxi orders),
 * for the dispatch that sends a taxi to a committed order and moves it along the roads, and for the pay points
 * (Viva_GetPOSs). Catalogues: data/taxi_map.json, taxi_places.json, taxi_fleet.json, taxi_paypoints.json.
 * The commit and the order details are FeedApi's (Order_Commit, Order_GetDetails): a taxi order keeps its live state
 * in its details block ("Taxi_Details": BoxState, RealtimeInfo) and its status (1 while the taxi comes, 2 after the
 * ride), which the dispatch here updates once the order is committed.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

class TaxiApi {

	/** The app's order type for a taxi order (WalletItemCategory.taxi). */
	static final int TAXI_ORDER = 1;
	/** A place search finds places this near (m); the first search page shows addresses this near. */
	static final double PLACES_RADIUS = 3000, ADDRESS_RADIUS = 1000, GEOCODE_RADIUS = 3000;

	static void register(StandInServer s) {
		new TaxiApi(s);
	}

	final StandInServer s;
	final Store st;
	final JsonObject map, places, fleet;
	final double speed; // m/s
	final Map<String, double[]> junctions = new LinkedHashMap<String, double[]>();
	final Map<String, List<String>> roads = new HashMap<String, List<String>>();

	/** A search or a trip of a customer: GetRouteCost adds one, an order placed for it marks it. */
	static class Search {
		long id, orderId;
		JsonElement from, to, stops;
	}

	/** A taxi order and its taxi, from the commit to the end of the ride. */
	static class Trip {
		Store.Order order;
		double[] pickup;
		List<double[]> ride = new ArrayList<double[]>();
		long rendezvous, phaseStart;
		int phase; // 0 placed, 1 searching, 2 taxi coming, 3 riding, 4 done
		JsonObject taxi;
		List<double[]> path;
		double done; // metres driven along path
	}

	final Map<Store.Customer, List<JsonObject>> favourites = new HashMap<Store.Customer, List<JsonObject>>();
	final Map<Store.Customer, List<Search>> history = new HashMap<Store.Customer, List<Search>>();
	final Map<Long, Trip> trips = new LinkedHashMap<Long, Trip>();
	/** Where each taxi is now (by its id), and the ones on an order. */
	final Map<Long, double[]> taxiAt = new HashMap<Long, double[]>();
	final Map<Long, Trip> busy = new HashMap<Long, Trip>();

	TaxiApi(final StandInServer s) {
		this.s = s;
		this.st = s.store;
		map = s.data("taxi_map.json").getAsJsonObject();
		places = s.data("taxi_places.json").getAsJsonObject();
		fleet = s.data("taxi_fleet.json").getAsJsonObject();
		speed = map.get("speedKmh").getAsDouble() / 3.6;
		for (Map.Entry<String, JsonElement> j : map.getAsJsonObject("junctions").entrySet()) {
			JsonArray p = j.getValue().getAsJsonArray();
			junctions.put(j.getKey(), new double[] { p.get(0).getAsDouble(), p.get(1).getAsDouble() });
			roads.put(j.getKey(), new ArrayList<String>());
		}
		for (JsonElement r : map.getAsJsonArray("roads")) {
			String a = r.getAsJsonArray().get(0).getAsString(), b = r.getAsJsonArray().get(1).getAsString();
			roads.get(a).add(b);
			roads.get(b).add(a);
		}
		for (JsonElement t : fleet.getAsJsonArray("taxis"))
			taxiAt.put(t.getAsJsonObject().get("Id").getAsLong(), point(t.getAsJsonObject()));

		s.operation("GeocodeOperations", call -> {
			int type = call.body.get("Type").getAsInt();
			if (type == 1)
				return reverseGeocode(point(call.body.getAsJsonObject("RGC_Point")));
			if (type == 2)
				return directions(call.body);
			return StandInServer.error(2, "Not supported", "Geocoding type " + type + " is not offered.");
		});
		s.operation("GetLocationData", call -> locationData(call));
		s.operation("SuperTaxi_GetCompany", call -> company(point(call.body.getAsJsonObject("Point"))));
		s.operation("SuperTaxi_GetAllTaxis", call -> taxisInView(call.body));
		s.operation("GetRouteCost", call -> routeCost(call));
		s.operation("Taxi.svc/PlaceOrder", call -> placeOrder(call));
		s.operation("SearchHistory_Get", call -> searchHistory(call));
		s.operation("SaveFavoriteLocation", call -> saveFavourite(call));
		s.operation("GetFavoriteLocations", call -> favouritesOf(call));
		s.operation("DeleteFavoriteLocation", call -> deleteFavourite(call));
		s.operation("UpdateFavoritesOrdering", call -> orderFavourites(call));
		s.operation("Viva_GetPOSs", call -> payPoints());
		for (String cat : places.getAsJsonObject("categories").keySet())
			for (final boolean white : new boolean[] { true, false })
				s.page(iconName(Integer.parseInt(cat), white), call -> icon(cat, white));

		ScheduledExecutorService dispatch = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "taxi dispatch");
			t.setDaemon(true);
			return t;
		});
		dispatch.scheduleWithFixedDelay(this::dispatch, 500, 500, TimeUnit.MILLISECONDS);
	}

	// ---- geocoding and routes ----

	JsonObject reverseGeocode(double[] p) {
		JsonObject best = null;
		double bestDist = GEOCODE_RADIUS;
		for (JsonElement e : map.getAsJsonArray("addresses")) {
			double d = distance(p, point(e.getAsJsonObject()));
			if (d < bestDist) {
				bestDist = d;
				best = e.getAsJsonObject();
			}
		}
		if (best == null)
			return StandInServer.error(3, "No address", "There is no known address near this point.");
		JsonObject a = new JsonObject();
		a.addProperty("FormatedAddress", address(best));
		for (String k : new String[] { "Street", "Number", "Municipality", "ZipCode" })
			a.add(k, best.get(k));
		JsonObject r = StandInServer.ok();
		r.add("RGC_Address", a);
		return r;
	}

	/** The route from DM_Origin through the DM_Stops to DM_Destination, its length and minutes. */
	JsonObject directions(JsonObject body) {
		List<double[]> way = new ArrayList<double[]>();
		way.add(point(body.getAsJsonObject("DM_Origin")));
		if (body.has("DM_Stops") && body.get("DM_Stops").isJsonArray())
			for (JsonElement stop : body.getAsJsonArray("DM_Stops"))
				way.add(point(stop.getAsJsonObject().getAsJsonObject("Location").getAsJsonObject("Point")));
		way.add(point(body.getAsJsonObject("DM_Destination")));
		List<double[]> route = route(way);
		JsonArray points = new JsonArray();
		for (double[] p : route)
			points.add(pointJson(p));
		JsonObject r = StandInServer.ok();
		r.add("DM_Points", points);
		r.addProperty("DM_ExpectedDistance", Math.round(length(route)));
		r.addProperty("DM_ExpectedMinutes", minutes(length(route)));
		return r;
	}

	/** The way over the roads through the given points, each leg by the shortest junction path. */
	List<double[]> route(List<double[]> way) {
		List<double[]> out = new ArrayList<double[]>();
		out.add(way.get(0));
		for (int i = 1; i < way.size(); i++) {
			double[] a = way.get(i - 1), b = way.get(i);
			String ja = nearestJunction(a), jb = nearestJunction(b);
			if (!ja.equals(jb) && distance(a, b) > distance(a, junctions.get(ja)) + distance(junctions.get(jb), b))
				for (String j : shortestPath(ja, jb))
					add(out, junctions.get(j));
			add(out, b);
		}
		return out;
	}

	static void add(List<double[]> path, double[] p) {
		if (distance(path.get(path.size() - 1), p) > 1)
			path.add(p);
	}

	String nearestJunction(double[] p) {
		String best = null;
		for (Map.Entry<String, double[]> j : junctions.entrySet())
			if (best == null || distance(p, j.getValue()) < distance(p, junctions.get(best)))
				best = j.getKey();
		return best;
	}

	/** Dijkstra over the roads. */
	List<String> shortestPath(String from, String to) {
		Map<String, Double> dist = new HashMap<String, Double>();
		Map<String, String> prev = new HashMap<String, String>();
		List<String> open = new ArrayList<String>(junctions.keySet());
		for (String j : open)
			dist.put(j, Double.MAX_VALUE);
		dist.put(from, 0.0);
		while (!open.isEmpty()) {
			String u = open.get(0);
			for (String j : open)
				if (dist.get(j) < dist.get(u))
					u = j;
			open.remove(u);
			if (u.equals(to) || dist.get(u) == Double.MAX_VALUE)
				break;
			for (String v : roads.get(u)) {
				double d = dist.get(u) + distance(junctions.get(u), junctions.get(v));
				if (d < dist.get(v)) {
					dist.put(v, d);
					prev.put(v, u);
				}
			}
		}
		List<String> path = new ArrayList<String>();
		for (String j = to; j != null; j = prev.get(j))
			path.add(0, j);
		return path.get(0).equals(from) ? path : Collections.singletonList(from);
	}

	long minutes(double metres) {
		return (long) Math.ceil(metres / speed / 60);
	}

	// ---- places ----

	JsonObject locationData(StandInServer.Call call) {
		int type = call.body.get("LookupType").getAsInt();
		String query = call.str("Query");
		double[] at = call.body.has("Location") ? point(call.body.getAsJsonObject("Location")) : null;
		List<JsonObject> found = new ArrayList<JsonObject>();
		if (type == 0 || type == 4) {
			// addresses: by the words typed, or (the first page) those near the map's centre
			if (type == 0 && (query == null || query.trim().isEmpty()))
				return StandInServer.error(4, "Search", "Type a street or a place to search for.");
			for (JsonElement e : map.getAsJsonArray("addresses")) {
				JsonObject a = e.getAsJsonObject();
				if (type == 0 ? matches(address(a), query) : at != null && distance(at, point(a)) <= ADDRESS_RADIUS)
					found.add(place(null, null, address(a), 9, point(a), at));
			}
		} else if (type == 2) {
			// places near the point, or anywhere by the words typed
			for (JsonElement e : places.getAsJsonArray("places")) {
				JsonObject p = e.getAsJsonObject();
				boolean near = at != null && distance(at, point(p)) <= PLACES_RADIUS;
				if (query != null && !query.trim().isEmpty() ? matches(p.get("Name").getAsString() + " "
						+ p.get("AddressInfo").getAsString(), query) : near)
					found.add(place(p.get("Id").getAsString(), p.get("Name").getAsString(), p.get("AddressInfo").getAsString(),
							p.get("VenueCategory").getAsInt(), point(p), at));
			}
		} else
			return StandInServer.error(2, "Not supported", "Lookup type " + type + " is not offered.");
		if (at != null)
			found.sort((a, b) -> Long.compare(a.get("Distance").getAsLong(), b.get("Distance").getAsLong()));
		JsonArray locations = new JsonArray();
		for (JsonObject f : found)
			locations.add(f);
		JsonObject r = StandInServer.ok();
		r.add("Locations", locations);
		return r;
	}

	static boolean matches(String text, String query) {
		String t = text.toLowerCase(Locale.ROOT);
		for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+"))
			if (!t.contains(word))
				return false;
		return true;
	}

	/** A place as the app reads it (TaxiPointFSQ), its distance from the given point when there is one. */
	JsonObject place(String id, String name, String addressInfo, int category, double[] p, double[] from) {
		JsonObject o = new JsonObject();
		o.addProperty("Id", id);
		o.addProperty("Name", name);
		o.addProperty("AddressInfo", addressInfo);
		o.add("Point", pointJson(p));
		o.addProperty("Distance", from == null ? 0 : Math.round(distance(from, p)));
		categorise(o, category);
		o.addProperty("FavoriteId", 0);
		return o;
	}

	/** Sets a place's category, its name and the addresses of its icons. */
	void categorise(JsonObject o, int category) {
		JsonObject cat = places.getAsJsonObject("categories").getAsJsonObject(String.valueOf(category));
		if (cat == null) {
			category = 0;
			cat = places.getAsJsonObject("categories").getAsJsonObject("0");
		}
		o.addProperty("VenueCategory", category);
		o.addProperty("CategoryName", cat.get("Name").getAsString());
		o.addProperty("CategoryIconURLWhite", s.base() + "taxi/icons/" + iconName(category, true) + ICON_TYPE);
		o.addProperty("CategoryIconURLGrey", s.base() + "taxi/icons/" + iconName(category, false) + ICON_TYPE);
	}

	/**
	 * The app reads an icon with URL.getContent() as a stream, as Android hands it; a JVM host turns an image/png
	 * reply into an image producer instead, so the icons go out as plain bytes.
	 */
	static final String ICON_TYPE = "?__type=application/octet-stream";

	static String iconName(int category, boolean white) {
		return "taxi-" + category + (white ? "-white" : "-grey") + ".png";
	}

	/** A category's icon: a solid square of its colour (the grey one paler). */
	byte[] icon(String category, boolean white) throws Exception {
		int rgb = Integer.parseInt(places.getAsJsonObject("categories").getAsJsonObject(category).get("Colour").getAsString()
				.substring(1), 16);
		if (!white)
			rgb = ((rgb >> 17 & 0x7f) + 0x60) << 16 | ((rgb >> 9 & 0x7f) + 0x60) << 8 | ((rgb >> 1 & 0x7f) + 0x60);
		BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 48; y++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- favourites ----

	JsonObject saveFavourite(StandInServer.Call call) {
		Store.Customer c = st.caller(call);
		if (c == null)
			return StandInServer.sessionExpired();
		JsonObject loc = call.body.getAsJsonObject("Location");
		if (loc == null || !loc.has("Point") || !loc.get("Point").isJsonObject())
			return StandInServer.error(5, "No place", "The place to save has no position.");
		synchronized (this) {
			List<JsonObject> list = favourites.computeIfAbsent(c, k -> new ArrayList<JsonObject>());
			for (JsonObject f : list)
				if (distance(point(f.getAsJsonObject("Point")), point(loc.getAsJsonObject("Point"))) < 10)
					return favouriteId(f.get("FavoriteId").getAsLong());
			JsonObject f = place(str(loc, "Id"), str(loc, "Name"), str(loc, "AddressInfo"),
					loc.has("VenueCategory") ? loc.get("VenueCategory").getAsInt() : 0, point(loc.getAsJsonObject("Point")), null);
			f.addProperty("FavoriteId", st.nextId());
			list.add(f);
			return favouriteId(f.get("FavoriteId").getAsLong());
		}
	}

	static JsonObject favouriteId(long id) {
		JsonObject r = StandInServer.ok();
		r.addProperty("FavoriteId", id);
		return r;
	}

	JsonObject favouritesOf(StandInServer.Call call) {
		Store.Customer c = st.caller(call);
		if (c == null)
			return StandInServer.sessionExpired();
		JsonArray list = new JsonArray();
		synchronized (this) {
			for (JsonObject f : favourites.getOrDefault(c, Collections.<JsonObject>emptyList()))
				list.add(f.deepCopy());
		}
		JsonObject r = StandInServer.ok();
		r.add("FavoriteLocations", list);
		return r;
	}

	JsonObject deleteFavourite(StandInServer.Call call) {
		Store.Customer c = st.caller(call);
		if (c == null)
			return StandInServer.sessionExpired();
		long id = call.body.get("FavoriteId").getAsLong();
		synchronized (this) {
			if (favourites.getOrDefault(c, new ArrayList<JsonObject>()).removeIf(f -> f.get("FavoriteId").getAsLong() == id))
				return StandInServer.ok();
		}
		return StandInServer.error(6, "Not found", "This place is not among your favourites.");
	}

	/** Puts the listed favourites first, in the listed order; ids no longer saved are skipped. */
	JsonObject orderFavourites(StandInServer.Call call) {
		Store.Customer c = st.caller(call);
		if (c == null)
			return StandInServer.sessionExpired();
		synchronized (this) {
			List<JsonObject> list = favourites.computeIfAbsent(c, k -> new ArrayList<JsonObject>());
			List<JsonObject> ordered = new ArrayList<JsonObject>();
			for (JsonElement id : call.body.getAsJsonArray("Favorites"))
				for (JsonObject f : list)
					if (f.get("FavoriteId").getAsLong() == id.getAsLong() && !ordered.contains(f))
						ordered.add(f);
			for (JsonObject f : list)
				if (!ordered.contains(f))
					ordered.add(f);
			list.clear();
			list.addAll(ordered);
		}
		return StandInServer.ok();
	}

	// ---- companies, taxis, prices ----

	JsonObject company(double[] p) {
		JsonObject r = StandInServer.ok();
		long id = 0;
		for (JsonElement e : fleet.getAsJsonArray("companies")) {
			JsonObject co = e.getAsJsonObject();
			if (distance(p, point(co)) <= co.get("radiusKm").getAsDouble() * 1000) {
				id = co.get("Id").getAsLong();
				break;
			}
		}
		r.addProperty("CompanyId", id);
		for (JsonElement e : fleet.getAsJsonArray("specialOrigins")) {
			JsonObject so = e.getAsJsonObject();
			if (id != 0 && distance(p, point(so)) <= so.get("radiusM").getAsDouble()) {
				JsonObject o = new JsonObject();
				for (String k : new String[] { "Type", "Title", "MainText", "Subtitle", "Attributes" })
					o.add(k, so.get(k));
				o.add("Point", pointJson(point(so)));
				r.add("SpecialOrigin", o);
			}
		}
		return r;
	}

	boolean serves(long companyId, double[] p) {
		for (JsonElement e : fleet.getAsJsonArray("companies")) {
			JsonObject co = e.getAsJsonObject();
			if (co.get("Id").getAsLong() == companyId && distance(p, point(co)) <= co.get("radiusKm").getAsDouble() * 1000)
				return true;
		}
		return false;
	}

	/**
	 * The free taxis in the map's view, nearest to its centre first, and the minutes the nearest free taxi (in view
	 * or not) needs to drive there.
	 */
	JsonObject taxisInView(JsonObject body) {
		double[] tl = point(body.getAsJsonObject("TopLeft")), br = point(body.getAsJsonObject("BottomRight"));
		double[] centre = { (tl[0] + br[0]) / 2, (tl[1] + br[1]) / 2 };
		int count = body.has("Count") ? body.get("Count").getAsInt() : 10;
		List<double[]> free = new ArrayList<double[]>();
		synchronized (this) {
			for (Map.Entry<Long, double[]> t : taxiAt.entrySet())
				if (!busy.containsKey(t.getKey()))
					free.add(t.getValue());
		}
		free.sort((a, b) -> Double.compare(distance(a, centre), distance(b, centre)));
		JsonArray taxis = new JsonArray();
		int inView = 0;
		for (double[] p : free)
			if (p[0] <= tl[0] && p[0] >= br[0] && p[1] >= tl[1] && p[1] <= br[1] && inView++ < count)
				taxis.add(pointJson(p));
		JsonObject r = StandInServer.ok();
		r.add("Taxis", taxis);
		r.addProperty("TotalTaxiCount", inView);
		r.addProperty("ETA", free.isEmpty() ? 0 : Math.max(1, minutes(length(route(Arrays.asList(free.get(0), centre))))));
		return r;
	}

	/** The fare of a trip (GetTaxiPriceRequest); it is kept in the customer's search history. */
	JsonObject routeCost(StandInServer.Call call) {
		JsonObject b = call.body;
		if (!b.has("From") || !b.has("To") || !b.get("To").isJsonObject())
			return StandInServer.error(7, "No route", "Set the pickup point and the destination.");
		List<double[]> way = new ArrayList<double[]>();
		way.add(point(b.getAsJsonObject("From").getAsJsonObject("Point")));
		int stay = 0;
		if (b.has("Stops") && b.get("Stops").isJsonArray())
			for (JsonElement stop : b.getAsJsonArray("Stops")) {
				way.add(point(stop.getAsJsonObject().getAsJsonObject("Location").getAsJsonObject("Point")));
				stay += stop.getAsJsonObject().has("Stay") ? stop.getAsJsonObject().get("Stay").getAsInt() : 0;
			}
		way.add(point(b.getAsJsonObject("To").getAsJsonObject("Point")));
		long rendezvous = b.has("LRendezVous") && !b.get("LRendezVous").isJsonNull() ? b.get("LRendezVous").getAsLong() : 0;
		double[] fare = fare(way, stay, rendezvous != 0);
		JsonObject r = StandInServer.ok();
		r.addProperty("TaxiCost", fare[0]);
		r.addProperty("VivaCost", fare[1]);
		r.addProperty("VATCost", fare[2]);
		r.addProperty("VATPercentage", fare[3]);
		Store.Customer c = st.caller(call);
		if (c != null) {
			long historyId = b.has("SearchHistoryId") && !b.get("SearchHistoryId").isJsonNull() ? b.get("SearchHistoryId").getAsLong() : 0;
			Search h = remember(c, historyId, b.get("From"), b.get("To"), b.get("Stops"));
			r.addProperty("SearchHistoryId", h.id);
		}
		return r;
	}

	/** {taxi fare, the fare paid in the app, the VAT in the fare, the VAT %} for the trip by the roads through these points. */
	double[] fare(List<double[]> way, int stayMinutes, boolean booked) {
		JsonObject t = fleet.getAsJsonObject("tariff");
		double taxi = t.get("start").getAsDouble() + length(route(way)) / 1000 * t.get("perKm").getAsDouble()
				+ stayMinutes * t.get("perStayMinute").getAsDouble();
		taxi = Math.max(taxi, t.get("minimum").getAsDouble()) + (booked ? t.get("booking").getAsDouble() : 0);
		for (JsonElement e : t.getAsJsonArray("surcharges")) {
			JsonObject sc = e.getAsJsonObject();
			if (distance(way.get(0), point(sc)) <= sc.get("radiusM").getAsDouble()
					|| distance(way.get(way.size() - 1), point(sc)) <= sc.get("radiusM").getAsDouble())
				taxi += sc.get("fee").getAsDouble();
		}
		taxi = Store.round(taxi);
		double app = Store.round(taxi * (100 - t.get("prepaidDiscountPercent").getAsDouble()) / 100);
		double vat = t.get("vatPercent").getAsDouble();
		return new double[] { taxi, app, Store.round(taxi * vat / (100 + vat)), vat };
	}

	// ---- history ----

	/** The history entry of this search: the one named, else a new one. */
	synchronized Search remember(Store.Customer c, long id, JsonElement from, JsonElement to, JsonElement stops) {
		List<Search> list = history.computeIfAbsent(c, k -> new ArrayList<Search>());
		for (Search h : list)
			if (id != 0 && h.id == id && h.orderId == 0) {
				h.from = from;
				h.to = to;
				h.stops = stops;
				return h;
			}
		Search h = new Search();
		h.id = st.nextId();
		h.from = from;
		h.to = to;
		h.stops = stops;
		list.add(h);
		return h;
	}

	JsonObject searchHistory(StandInServer.Call call) {
		Store.Customer c = st.caller(call);
		if (c == null)
			return StandInServer.sessionExpired();
		JsonArray taxis = new JsonArray();
		if (!call.body.has("OrderType") || call.body.get("OrderType").getAsInt() == TAXI_ORDER)
			synchronized (this) {
				List<Search> list = history.getOrDefault(c, Collections.<Search>emptyList());
				for (int i = list.size() - 1; i >= 0; i--) {
					Search h = list.get(i);
					Store.Order o = h.orderId == 0 ? null : st.order(h.orderId);
					JsonObject e = new JsonObject();
					e.addProperty("Id", h.id);
					e.addProperty("OrderId", o != null && committed(o) ? o.id : 0);
					e.add("From", h.from);
					e.add("To", h.to);
					e.add("Stops", h.stops);
					taxis.add(e);
				}
			}
		JsonObject r = StandInServer.ok();
		r.add("Taxis", taxis);
		return r;
	}

	// ---- orders and the dispatch ----

	/** TaxiPlaceOrderRequest: an order, placed until the checkout commits it. */
	JsonObject placeOrder(StandInServer.Call call) {
		Store.Customer c = st.caller(call);
		if (c == null)
			return StandInServer.sessionExpired();
		JsonObject b = call.body;
		if (!b.has("From") || !b.get("From").isJsonObject())
			return StandInServer.error(8, "No pickup point", "Set the pickup point first.");
		double[] pickup = point(b.getAsJsonObject("From").getAsJsonObject("Point"));
		// A trip taken again from the history comes without the company check: the company serving the pickup takes it.
		long company = b.has("CompanyId") ? b.get("CompanyId").getAsLong() : 0;
		if (company == 0)
			company = company(pickup).get("CompanyId").getAsLong();
		if (company == 0 || !serves(company, pickup))
			return StandInServer.error(9, "No taxi company", "No taxi company takes orders at this pickup point.");
		JsonElement to = b.has("To") && b.get("To").isJsonObject() ? b.get("To") : JsonNull.INSTANCE;
		long rendezvous = b.has("LRendezVous") && !b.get("LRendezVous").isJsonNull() ? b.get("LRendezVous").getAsLong() : 0;
		JsonObject book = b.deepCopy();
		book.remove("Token");
		book.remove("MACAddress");
		JsonObject readable = new JsonObject();
		readable.add("From", b.get("From"));
		readable.add("To", to);
		readable.addProperty("LRendezVous", rendezvous);
		JsonObject details = new JsonObject();
		details.addProperty("BoxState", 0);
		details.addProperty("SuperTaxiOrderId", 0);
		details.add("RealtimeInfo", JsonNull.INSTANCE);
		details.add("BookRequest", book);
		details.add("HumanReadableInfo", readable);
		double price = b.has("TotalPrice") ? b.get("TotalPrice").getAsDouble() : 0;
		Store.Order o = st.addOrder(c, TAXI_ORDER, price, "Taxi from " + label(b.getAsJsonObject("From"))
				+ (to.isJsonObject() ? " to " + label(to.getAsJsonObject()) : ""), "Taxi_Details", details);
		o.extra.add("Comments", b.get("Comments"));
		o.extra.add("PaymentMethod", b.get("PaymentMethod"));
		o.extra.addProperty("CompanyId", company);
		Trip trip = new Trip();
		trip.order = o;
		trip.pickup = pickup;
		trip.rendezvous = rendezvous * 1000;
		List<double[]> way = new ArrayList<double[]>();
		way.add(pickup);
		if (b.has("Stops") && b.get("Stops").isJsonArray())
			for (JsonElement stop : b.getAsJsonArray("Stops"))
				way.add(point(stop.getAsJsonObject().getAsJsonObject("Location").getAsJsonObject("Point")));
		if (to.isJsonObject())
			way.add(point(to.getAsJsonObject().getAsJsonObject("Point")));
		trip.ride = route(way);
		long historyId = b.has("SearchHistoryId") && !b.get("SearchHistoryId").isJsonNull() ? b.get("SearchHistoryId").getAsLong() : 0;
		synchronized (this) {
			trips.put(o.id, trip);
			Search h = null;
			for (Search e : history.getOrDefault(c, Collections.<Search>emptyList()))
				if (e.orderId == 0 && (historyId != 0 ? e.id == historyId : samePlace(e.from, b.get("From")) && samePlace(e.to, to)))
					h = e;
			if (h == null)
				h = remember(c, 0, b.get("From"), to, b.get("Stops"));
			h.orderId = o.id;
		}
		JsonObject r = StandInServer.ok();
		r.addProperty("OrderId", o.id);
		return r;
	}

	/** Committed by the checkout (FeedApi's Order_Commit): paid, or confirmed for a cash ride. */
	static boolean committed(Store.Order o) {
		return o.status == 1 || o.status == 2 || o.commitStatus == 2;
	}

	/**
	 * The dispatch, every half second: a committed order is searched a taxi for (BoxState 1) when its pickup time
	 * is near; the nearest free taxi drives to the pickup over the roads (BoxState 2, its position in RealtimeInfo),
	 * then the ride; at its end the order is complete (status 2, BoxState 0). A cancelled order frees its taxi.
	 */
	synchronized void dispatch() {
		long now = System.currentTimeMillis();
		for (Trip t : trips.values())
			synchronized (t.order) {
				step(t, now);
			}
	}

	void step(Trip t, long now) {
		Store.Order o = t.order;
		if (t.phase == 4)
			return;
		if (o.status == 3) {
			finish(t, 0);
			return;
		}
		if (t.phase == 0) {
			if (!committed(o) || t.rendezvous - 10 * 60 * 1000L > now)
				return;
			o.status = 1;
			o.updated = now;
			phase(t, 1, now);
			o.details.addProperty("BoxState", 1);
		} else if (t.phase == 1 && now - t.phaseStart >= 2000) {
			JsonObject best = null;
			List<double[]> bestPath = null;
			for (JsonElement e : fleet.getAsJsonArray("taxis")) {
				long id = e.getAsJsonObject().get("Id").getAsLong();
				if (busy.containsKey(id))
					continue;
				List<double[]> path = route(Arrays.asList(taxiAt.get(id), t.pickup));
				if (bestPath == null || length(path) < length(bestPath)) {
					best = e.getAsJsonObject();
					bestPath = path;
				}
			}
			if (best == null)
				return;
			t.taxi = best;
			t.path = bestPath;
			t.done = 0;
			busy.put(best.get("Id").getAsLong(), t);
			phase(t, 2, now);
			o.details.addProperty("SuperTaxiOrderId", o.id);
			o.details.addProperty("BoxState", 2);
			realtime(t);
		} else if (t.phase == 2 || t.phase == 3) {
			t.done = Math.min(length(t.path), t.done + speed * 0.5);
			realtime(t);
			if (t.done >= length(t.path)) {
				if (t.phase == 2 && t.ride.size() > 1) {
					t.path = t.ride;
					t.done = 0;
					phase(t, 3, now);
				} else if (t.phase == 3 || now - t.phaseStart > 30000)
					finish(t, 2);
			}
		}
	}

	void phase(Trip t, int phase, long now) {
		t.phase = phase;
		t.phaseStart = now;
	}

	/** Where the order's taxi is, and who drives it. */
	void realtime(Trip t) {
		double[] p = along(t.path, t.done);
		taxiAt.put(t.taxi.get("Id").getAsLong(), p);
		JsonObject info = new JsonObject();
		info.add("Point", pointJson(p));
		info.add("DriverName", t.taxi.get("Driver"));
		info.add("DriverPhone", t.taxi.get("Phone"));
		info.add("VehicleDescription", t.taxi.get("Vehicle"));
		info.add("VehiclePlate", t.taxi.get("Plate"));
		info.addProperty("SuperTaxiOrderId", t.order.id);
		info.addProperty("SuperTaxiOrderStatus", t.phase);
		info.addProperty("HasBeenRerouted", false);
		info.addProperty("TaxiOnRoute", t.phase == 3);
		t.order.details.add("RealtimeInfo", info);
	}

	void finish(Trip t, int status) {
		t.phase = 4;
		t.order.status = status == 0 ? t.order.status : status;
		t.order.updated = System.currentTimeMillis();
		t.order.details.addProperty("BoxState", 0);
		if (t.taxi != null)
			busy.remove(t.taxi.get("Id").getAsLong());
	}

	// ---- pay points ----

	JsonObject payPoints() {
		JsonArray list = new JsonArray();
		for (JsonElement e : s.data("taxi_paypoints.json").getAsJsonObject().getAsJsonArray("POSs")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			p.add("Point", pointJson(point(p)));
			p.remove("gLat");
			p.remove("gLong");
			list.add(p);
		}
		JsonObject r = StandInServer.ok();
		r.add("POSs", list);
		return r;
	}

	// ---- helpers ----


	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
	}

	static String address(JsonObject a) {
		String n = str(a, "Number");
		return a.get("Street").getAsString() + (n == null ? "" : " " + n) + ", " + a.get("Municipality").getAsString() + " "
				+ a.get("ZipCode").getAsString();
	}

	static String label(JsonObject place) {
		String name = str(place, "Name");
		return name != null && !name.isEmpty() ? name : String.valueOf(str(place, "AddressInfo"));
	}

	static boolean samePlace(JsonElement a, JsonElement b) {
		if (a == null || !a.isJsonObject() || b == null || !b.isJsonObject())
			return (a == null || !a.isJsonObject()) && (b == null || !b.isJsonObject());
		return distance(point(a.getAsJsonObject().getAsJsonObject("Point")), point(b.getAsJsonObject().getAsJsonObject("Point"))) < 10;
	}

	/** {lat, long} of an object with gLat/gLong. */
	static double[] point(JsonObject o) {
		return new double[] { o.get("gLat").getAsDouble(), o.get("gLong").getAsDouble() };
	}

	static JsonObject pointJson(double[] p) {
		JsonObject o = new JsonObject();
		o.addProperty("gLat", p[0]);
		o.addProperty("gLong", p[1]);
		return o;
	}

	/** Metres between two points (haversine). */
	static double distance(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLong = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLong / 2) * Math.sin(dLong / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	static double length(List<double[]> path) {
		double d = 0;
		for (int i = 1; i < path.size(); i++)
			d += distance(path.get(i - 1), path.get(i));
		return d;
	}

	/** The point this many metres along the path. */
	static double[] along(List<double[]> path, double metres) {
		for (int i = 1; i < path.size(); i++) {
			double leg = distance(path.get(i - 1), path.get(i));
			if (metres <= leg && leg > 0) {
				double f = metres / leg;
				double[] a = path.get(i - 1), b = path.get(i);
				return new double[] { a[0] + (b[0] - a[0]) * f, a[1] + (b[1] - a[1]) * f };
			}
			metres -= leg;
		}
		return path.get(path.size() - 1);
	}
}
