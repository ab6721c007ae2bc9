/*
 * Stand-in for the servers the app calls that can't be had here (PLAN.md "Servers the code
 * calls"): the fair backend backend.example and staging.backend.example (https), the map data
 * server api2.expodesigner.com, the train planner m.jbv.no, the news feed www.tradewindsnews.com,
 * the ticket sign-in service www.delegia.com (https; a plain stand-in), and the image hosts
 * logos.example and images.example. It listens on 127.0.0.1:80 (http) and 127.0.0.1:443 (https,
 * the self-signed certificate in stubs/standin.jks, password "standin", which names every host).
 * The JVM reaches it through -Djdk.net.hosts.file=stubs/hosts and trusts it through
 * -Djavax.net.ssl.trustStore=stubs/standin.jks.
 *
 * Routing is by the Host header and the path. Files live under stubs/data/<host>/ (relative to the
 * working directory, the Maven basedir); staging.backend.example reads backend.example's files.
 * A request for <path>?<k1=v1&k2=v2...> is answered with the first file found among
 *   <host><path>/k1=v1&k2=v2...  then with the last parameter dropped, one by one, down to
 *   <host><path>/k1=v1,  then <host><path> itself,  then <host><path>/index,
 * each tried as named and with the extension .json, .xml, .rss or .png (query values URL-decoded;
 * e.g. http://api2.expodesigner.com/block?FairId=nvso--1&Width=3200&Height=3200 can be
 * api2.expodesigner.com/block/FairId=nvso--1.json). When nothing is found and the last path
 * segment starts with a number (an id, e.g. fairs/-1.json or images/12_all_pics.json), that number
 * is read as "{id}" and the search is made again (fairs/{id}.json, images/{id}_all_pics.json), so
 * any id gets the sample files.
 * Nothing found answers 404. The content type follows the extension.
 * Computed, not files:
 * - m.jbv.no /mobile/routeresult/xml: the departures from FromStopPointName to ToStopPointName at
 *   or after FromTime (HH:mm, today), from m.jbv.no/timetable.txt and the station list's names,
 *   as Siri XML in ISO-8859-1; an unknown station or time, or from = to, answers 400.
 * - www.delegia.com POST /app/customer/token (form username, password, grant_type=password, a
 *   Basic client header) answers the token of that account in www.delegia.com/accounts.json, 401
 *   otherwise; GET /app/customer/<customer>/Tickets[/...] with "Authorization: Bearer <token>"
 *   answers that account's tickets file, 401 otherwise. Nothing else is served for this host.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StandInServer implements HttpHandler {

	private static final File DATA = new File("stubs/data");
	private static final File KEYSTORE = new File("stubs/standin.jks");
	private static final char[] PASSWORD = "standin".toCharArray();
	private static final String[] EXTENSIONS = { "", ".json", ".xml", ".rss", ".png" };
	private static final int DEPARTURES_PER_REPLY = 6;
	private static final Pattern LEADING_ID = Pattern.compile("^-?\\d+");
	private static final Pattern TICKETS_PATH = Pattern.compile("/app/customer/[^/]+/Tickets(/.*)?");
	private static final Pattern FLAT_OBJECT = Pattern.compile("\\{[^{}]*\\}");
	private static final Pattern STRING_PAIR = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"");
	private static final DateTimeFormatter SIRI_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private static boolean started = false;

	public static void main(String[] args) {
		start();
		System.out.println("Stand-in server on 127.0.0.1:80 and :443, data in " + DATA.getAbsolutePath());
	}

	/**
	 * Starts both listeners once per JVM; later calls do nothing.
	 */
	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			ExecutorService workers = Executors.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "standin-server");
					t.setDaemon(true);
					return t;
				}
			});
			StandInServer handler = new StandInServer();

			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", handler);
			http.setExecutor(workers);

			KeyStore keyStore = KeyStore.getInstance("JKS");
			InputStream in = new FileInputStream(KEYSTORE);
			try {
				keyStore.load(in, PASSWORD);
			} finally {
				in.close();
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keyStore, PASSWORD);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), null, null);
			// Builds the JDK's TLS tables now, before Robolectric puts Conscrypt first among the
			// security providers: Conscrypt can't describe the JDK's binary-field curves.
			tls.createSSLEngine();
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			https.createContext("/", handler);
			https.setExecutor(workers);

			http.start();
			https.start();
			started = true;
		} catch (Exception e) {
			throw new IllegalStateException("The stand-in server could not start on 127.0.0.1:80/443", e);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());

			if (host.equals("www.delegia.com")) {
				signIn(exchange, path);
			} else if (host.equals("m.jbv.no") && path.equals("/mobile/routeresult/xml")) {
				departures(exchange, query);
			} else {
				String folder = host.equals("staging.backend.example") ? "backend.example" : host;
				File file = findFile(new File(DATA, folder + path), query);
				if (file == null) {
					Matcher id = LEADING_ID.matcher(new File(path).getName());
					if (id.find()) {
						String wildcard = path.substring(0, path.lastIndexOf('/') + 1) + "{id}" + new File(path).getName().substring(id.end());
						file = findFile(new File(DATA, folder + wildcard), query);
					}
				}
				if (file == null || host.isEmpty()) {
					send(exchange, 404, "text/plain", "Not found");
				} else {
					send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
				}
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	private static File findFile(File base, Map<String, String> query) {
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> entry : query.entrySet()) {
			pairs.add(entry.getKey() + "=" + entry.getValue());
		}
		List<File> candidates = new ArrayList<File>();
		for (int n = pairs.size(); n > 0; n--) {
			candidates.add(new File(base, String.join("&", pairs.subList(0, n))));
		}
		candidates.add(base);
		candidates.add(new File(base, "index"));
		for (File candidate : candidates) {
			for (String extension : EXTENSIONS) {
				File file = new File(candidate.getPath() + extension);
				if (file.isFile()) {
					return file;
				}
			}
		}
		return null;
	}

	private static String contentType(String name) {
		if (name.endsWith(".json")) {
			return "application/json; charset=UTF-8";
		} else if (name.endsWith(".rss")) {
			return "application/rss+xml; charset=UTF-8";
		} else if (name.endsWith(".xml")) {
			return "text/xml";
		} else if (name.endsWith(".png")) {
			return "image/png";
		}
		return "application/octet-stream";
	}

	/**
	 * The departures of every timetable service that stops at the from station and later at the to
	 * station, at or after the asked time today (runs started the evening before included), then on
	 * into tomorrow; the first few, by time.
	 */
	private static void departures(HttpExchange exchange, Map<String, String> query) throws Exception {
		Map<String, String> refs = new HashMap<String, String>();
		NodeList stations = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(DATA, "m.jbv.no/mobile/stationlist/xml/DetailLevel=iPhone.xml"))
				.getElementsByTagName("StationDelivery");
		for (int i = 0; i < stations.getLength(); i++) {
			Element station = (Element) stations.item(i);
			refs.put(text(station, "Name"), text(station, "StopPointRef"));
		}
		String from = refs.get(query.get("FromStopPointName"));
		String to = refs.get(query.get("ToStopPointName"));
		LocalDateTime after;
		try {
			after = LocalDate.now().atTime(LocalTime.parse(query.get("FromTime")));
		} catch (Exception e) {
			after = null;
		}
		if (from == null || to == null || from.equals(to) || after == null) {
			send(exchange, 400, "text/plain", "Unknown station or time");
			return;
		}

		List<String[]> found = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(DATA, "m.jbv.no/timetable.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] field = line.trim().split("\\s+");
			Map<String, String[]> stops = new LinkedHashMap<String, String[]>();
			String destination = null;
			for (int i = 5; i < field.length; i++) {
				destination = field[i].substring(0, field[i].indexOf('@'));
				stops.put(destination, field[i].substring(field[i].indexOf('@') + 1).split("/"));
			}
			List<String> order = new ArrayList<String>(stops.keySet());
			if (!stops.containsKey(from) || order.indexOf(to) <= order.indexOf(from)) {
				continue;
			}
			int every = Integer.parseInt(field[2]);
			int first = LocalTime.parse(field[3]).toSecondOfDay() / 60;
			int last = LocalTime.parse(field[4]).toSecondOfDay() / 60;
			int offset = Integer.parseInt(stops.get(from)[0]);
			for (int day = -1; day < 2; day++) {
				for (int start = first; start <= last; start += every) {
					LocalDateTime time = after.toLocalDate().plusDays(day).atStartOfDay().plusMinutes(start + offset);
					if (!time.isBefore(after)) {
						found.add(new String[] { time.format(SIRI_TIME), stops.get(from)[1], field[1] + "-" + destination, field[1], field[0] });
					}
				}
			}
		}
		Collections.sort(found, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return a[0].compareTo(b[0]);
			}
		});

		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<Siri version=\"1.0\"><ServiceDelivery>\n");
		for (String[] d : found.subList(0, Math.min(DEPARTURES_PER_REPLY, found.size()))) {
			xml.append("<RouteAlternatives><From><ExpectedDepartureTime>").append(d[0])
					.append("</ExpectedDepartureTime><DeparturePlatformName>").append(d[1])
					.append("</DeparturePlatformName></From><Transition><LineRef>").append(d[2])
					.append("</LineRef><LineID>").append(d[3]).append("</LineID><OperatorRef>").append(d[4])
					.append("</OperatorRef></Transition></RouteAlternatives>\n");
		}
		xml.append("</ServiceDelivery></Siri>\n");
		send(exchange, 200, "text/xml; charset=ISO-8859-1", xml.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	private static String text(Element parent, String tag) {
		return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	private static void signIn(HttpExchange exchange, String path) throws IOException {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		authorization = authorization == null ? "" : authorization;
		String accounts = new String(Files.readAllBytes(new File(DATA, "www.delegia.com/accounts.json").toPath()), StandardCharsets.UTF_8);

		if (path.equals("/app/customer/token") && exchange.getRequestMethod().equals("POST")) {
			Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
			Map<String, String> account = findAccount(accounts, "username", form.get("username"));
			if (!"password".equals(form.get("grant_type"))) {
				send(exchange, 400, "application/json; charset=UTF-8", "{\"error\":\"unsupported_grant_type\"}");
			} else if (!authorization.startsWith("Basic ") || account == null || !account.get("password").equals(form.get("password"))) {
				send(exchange, 401, "application/json; charset=UTF-8", "{\"error\":\"invalid_grant\"}");
			} else {
				send(exchange, 200, "application/json; charset=UTF-8", "{\"access_token\":\"" + account.get("access_token")
						+ "\",\"token_type\":\"bearer\",\"expires_in\":1209599,\"refresh_token\":\"" + account.get("refresh_token") + "\"}");
			}
		} else if (TICKETS_PATH.matcher(path).matches() && exchange.getRequestMethod().equals("GET")) {
			Map<String, String> account = authorization.startsWith("Bearer ")
					? findAccount(accounts, "access_token", authorization.substring("Bearer ".length()).trim()) : null;
			if (account == null) {
				send(exchange, 401, "application/json; charset=UTF-8", "{\"Message\":\"Authorization has been denied for this request.\"}");
			} else {
				send(exchange, 200, "application/json; charset=UTF-8",
						Files.readAllBytes(new File(DATA, "www.delegia.com/" + account.get("tickets")).toPath()));
			}
		} else {
			send(exchange, 404, "text/plain", "Not found");
		}
	}

	/**
	 * accounts.json is an array of flat objects with string values only.
	 */
	private static Map<String, String> findAccount(String accounts, String key, String value) {
		Matcher object = FLAT_OBJECT.matcher(accounts);
		while (value != null && object.find()) {
			Map<String, String> account = new HashMap<String, String>();
			Matcher pair = STRING_PAIR.matcher(object.group());
			while (pair.find()) {
				account.put(pair.group(1), pair.group(2));
			}
			if (value.equals(account.get(key))) {
				return account;
			}
		}
		return null;
	}

	private static Map<String, String> parseForm(String encoded) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int equals = pair.indexOf('=');
				String key = equals < 0 ? pair : pair.substring(0, equals);
				String value = equals < 0 ? "" : pair.substring(equals + 1);
				values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		try {
			out.write(body);
		} finally {
			out.close();
			exchange.close();
		}
	}
}
