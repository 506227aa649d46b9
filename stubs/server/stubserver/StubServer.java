/*
 * Stand-in for the maker's tips server and ratings server, which can't be had here. One small
 * HTTP server on this machine does the work of both, for the paths the app calls:
 *
 *   GET  /dbfiles/url/?file=<name>                         newer tips database, if any
 *   GET  /products/1/ratings/rating_for_tip?tip_id=<n>     {"rate_count":..,"avg_rate":..}
 *   POST /products/1/ratings                               stores one rating (form fields)
 *
 * The app names the hosts tips-server.example and ratings.example on port 80; a hosts file
 * given to the JVM (-Djdk.net.hosts.file) points both at 127.0.0.1.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
	private static final Pattern DB_FILE = Pattern.compile("icare\\.([0-9_]+)\\.db");

	private final HttpServer server;
	private final File dbFolder;
	private final Map<Integer, List<Integer>> scores = new HashMap<>();

	/** Serves the database files of dbFolder, named icare.<revision>.db, on 127.0.0.1:port. */
	public StubServer(File dbFolder, int port) throws IOException {
		this.dbFolder = dbFolder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/dbfiles/url/", this::databaseFile);
		server.createContext("/products/1/ratings", this::ratings);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void databaseFile(HttpExchange ex) throws IOException {
		File[] files = dbFolder.listFiles();
		if (files == null) {
			send(ex, 404, "no database folder");
			return;
		}
		String current = query(ex.getRequestURI().getRawQuery()).getOrDefault("file", "");
		File newest = null;
		for (File f : files) {
			if (DB_FILE.matcher(f.getName()).matches()
					&& compareRevisions(f.getName(), newest == null ? current : newest.getName()) > 0) {
				newest = f;
			}
		}
		if (newest == null) {
			send(ex, 200, "up-to-date");
			return;
		}
		ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + newest.getName() + "\"");
		ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
		byte[] body = Files.readAllBytes(newest.toPath());
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Compares icare.<a>.db with icare.<b>.db part by part of the revision; a name without one is oldest. */
	static int compareRevisions(String a, String b) {
		int[] ra = revision(a), rb = revision(b);
		for (int i = 0; i < Math.max(ra.length, rb.length); i++) {
			int x = i < ra.length ? ra[i] : -1, y = i < rb.length ? rb[i] : -1;
			if (x != y) return Integer.compare(x, y);
		}
		return 0;
	}

	private static int[] revision(String name) {
		Matcher m = DB_FILE.matcher(name);
		if (!m.matches()) return new int[0];
		String[] parts = m.group(1).split("_");
		int[] rev = new int[parts.length];
		for (int i = 0; i < parts.length; i++) rev[i] = parts[i].isEmpty() ? 0 : Integer.parseInt(parts[i]);
		return rev;
	}

	private synchronized void ratings(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if ("GET".equals(ex.getRequestMethod()) && path.equals("/products/1/ratings/rating_for_tip")) {
				int tip = Integer.parseInt(query(ex.getRequestURI().getRawQuery()).get("tip_id"));
				List<Integer> list = scores.getOrDefault(tip, new ArrayList<>());
				int sum = 0;
				for (int s : list) sum += s;
				int avg = list.isEmpty() ? 0 : Math.round((float) sum / list.size());
				send(ex, 200, "{\"rate_count\":" + list.size() + ",\"avg_rate\":" + avg + "}");
			} else if ("POST".equals(ex.getRequestMethod()) && path.equals("/products/1/ratings")) {
				Map<String, String> form = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				int tip = Integer.parseInt(form.get("rating[tip_id]"));
				int score = Integer.parseInt(form.get("rating[score]"));
				if (score < 0 || score > 10) throw new NumberFormatException("score out of 0-10");
				scores.computeIfAbsent(tip, k -> new ArrayList<>()).add(score);
				System.out.println("rating stored: tip " + tip + ", score " + score + ", by "
						+ form.get("rating[user_name]") + ": " + form.get("rating[comment]"));
				send(ex, 200, "{\"status\":\"ok\"}");
			} else {
				send(ex, 404, "not found");
			}
		} catch (NumberFormatException e) {
			send(ex, 400, "bad request: " + e.getMessage());
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw == null) return map;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Runs the stand-in on port 80 with the database folder given, or the current folder. */
	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : ".");
		new StubServer(folder, 80);
		System.out.println("Tips and ratings server stand-in on 127.0.0.1:80, databases from " + folder.getAbsolutePath());
	}
}
