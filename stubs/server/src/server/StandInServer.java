/*
 * Stand-in for the app's server, which can't be had here. A small HTTP server on 127.0.0.1 (JDK
 * com.sun.net.httpserver and Gson) that answers the app's settings GET and its JSON services
 * (".../<Service>.svc/rest/<Operation>", matched case-insensitively) from the data files in
 * stubs/server/data and the state it keeps in a Store. The start and the tests run it in-process;
 * it also runs alone: see README.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

	/** One service operation: reads the call, returns the reply (a JsonObject, or any object Gson writes). */
	public interface Operation {
		Object handle(Call call) throws Exception;
	}

	/** What one request brought. */
	public static class Call {
		public String path;
		public String method;
		public Map<String, String> query = new HashMap<String, String>();
		public Map<String, String> headers = new HashMap<String, String>();
		public String text;
		public JsonObject body;

		/** A request header whose name ends with the given suffix (the app prefixes its own headers with its brand). */
		public String header(String suffix) {
			for (Map.Entry<String, String> h : headers.entrySet())
				if (h.getKey().toLowerCase(Locale.ROOT).endsWith(suffix.toLowerCase(Locale.ROOT)))
					return h.getValue();
			return null;
		}

		public String str(String name) {
			JsonElement e = body == null ? null : body.get(name);
			return e == null || e.isJsonNull() ? null : e.getAsString();
		}
	}

	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	public final Store store;
	public final File dataDir;
	private final Map<String, Operation> operations = new HashMap<String, Operation>();
	private final Map<String, Operation> pages = new HashMap<String, Operation>();
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer http;

	public StandInServer(File dataDir) {
		this.dataDir = dataDir;
		this.store = new Store(this);
		CoreApi.register(this);
		AccountApi.register(this);
		PosApi.register(this);
		TaxiApi.register(this);
		FlightsApi.register(this);
		FerriesApi.register(this);
		EventsApi.register(this);
		WalletApi.register(this);
		FeedApi.register(this);
	}

	/**
	 * Registers a service operation by its name (the last segment of ".../rest/<Operation>"). Where services share an
	 * operation name, qualify it with the service: "Taxi.svc/PlaceOrder" answers only ".../Taxi.svc/rest/PlaceOrder".
	 */
	public void operation(String name, Operation op) {
		operations.put(name.toLowerCase(Locale.ROOT), op);
	}

	/** Registers a GET page or file by the last segment of its path. */
	public void page(String name, Operation op) {
		pages.put(name.toLowerCase(Locale.ROOT), op);
	}

	public StandInServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		http.start();
		return this;
	}

	public void stop() {
		if (http != null)
			http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:PORT/ */
	public String base() {
		return "http://127.0.0.1:" + port() + "/";
	}

	/** The service root that the settings reply hands to the app. */
	public String servicesPath() {
		return base() + "Services/2.3/";
	}

	public String settingsUrl() {
		return base() + "settings.ashx";
	}

	/** Lines the server wrote (calls received, SMS codes sent: the SMS gateway's stand-in). */
	public List<String> log() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	public void log(String line) {
		log.add(line);
		System.out.println("[server] " + line);
	}

	/** Names of the operations called, in order. */
	public List<String> calls() {
		List<String> r = new ArrayList<String>();
		for (String l : log())
			if (l.startsWith("call "))
				r.add(l.substring(5, l.indexOf(' ', 5) < 0 ? l.length() : l.indexOf(' ', 5)));
		return r;
	}

	public JsonElement data(String file) {
		try (Reader r = Files.newBufferedReader(new File(dataDir, file).toPath(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r);
		} catch (IOException e) {
			throw new IllegalStateException("data file " + file, e);
		}
	}

	// ---- replies ----

	public static JsonObject result(int code, String title, String description) {
		JsonObject r = new JsonObject();
		r.addProperty("ResultCode", code);
		r.addProperty("ErrorTitle", title);
		r.addProperty("ErrorDescription", description);
		r.addProperty("ErrorLogId", 0);
		r.addProperty("StackTrace", false);
		return r;
	}

	/** A reply with Result code 0. */
	public static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.add("Result", result(0, null, null));
		return o;
	}

	public static JsonObject error(int code, String title, String description) {
		JsonObject o = new JsonObject();
		o.add("Result", result(code, title, description));
		return o;
	}

	/** The reply to a call whose token the server doesn't know (never issued, or logged out). */
	public static JsonObject sessionExpired() {
		return error(401, "Session expired", "Please log in again.");
	}

	/** A date in the form the app parses: "/Date(ms+0000)/". */
	public static String date(long ms) {
		return "/Date(" + ms + "+0000)/";
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		Call call = new Call();
		call.method = ex.getRequestMethod();
		call.path = ex.getRequestURI().getPath();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null)
			for (String kv : q.split("&")) {
				if (kv.isEmpty())
					continue;
				int i = kv.indexOf('=');
				call.query.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
						i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
			call.headers.put(h.getKey(), h.getValue().get(0));
		call.text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		String name = call.path.substring(call.path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
		boolean service = call.path.toLowerCase(Locale.ROOT).contains("/rest/");
		String svc = call.path.toLowerCase(Locale.ROOT).replaceAll("^.*/([^/]+)/rest/.*$", "$1");
		Operation op = service ? operations.getOrDefault(svc + "/" + name, operations.get(name)) : pages.get(name);
		log("call " + (service ? name : call.path) + " " + call.text);
		byte[] out;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			if (op == null) {
				status = 404;
				out = GSON.toJson(error(404, "Not found", "Unknown operation " + name)).getBytes(StandardCharsets.UTF_8);
			} else {
				if (service && !call.text.trim().isEmpty())
					call.body = JsonParser.parseString(call.text).getAsJsonObject();
				Object reply = op.handle(call);
				if (reply instanceof byte[]) {
					out = (byte[]) reply;
					type = call.query.getOrDefault("__type", name.endsWith(".png") ? "image/png" : "text/html; charset=utf-8");
				} else if (reply instanceof String) {
					out = ((String) reply).getBytes(StandardCharsets.UTF_8);
					type = name.endsWith(".ashx") ? "text/plain; charset=utf-8" : "text/html; charset=utf-8";
				} else {
					out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = GSON.toJson(error(500, "Server error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	/** Runs the server alone: StandInServer [port] (0 or none: a free port). */
	public static void main(String[] args) throws Exception {
		File data = new File(System.getProperty("server.data", "stubs/server/data"));
		StandInServer s = new StandInServer(data).start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Stand-in server at " + s.base() + " (settings URL " + s.settingsUrl() + ")");
	}
}
