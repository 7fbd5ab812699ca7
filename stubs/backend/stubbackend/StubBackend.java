// Stand-in for the app's own servers and the outside news sources (their comment feeds and article pages): an HTTP server on 127.0.0.1:80,
// and HTTPS on 443 with the key the build makes (the tests' trust store, javax.net.ssl.trustStore), answering from stubs/backend/data.
// The app's own API (/app/...) answers only over HTTPS.
package stubbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server. Every static entry point runs on the copy of this class that the system class loader
 * holds, so a test running in another class loader (Robolectric's sandbox) reaches the one server.
 */
public final class StubBackend {

	/** The data directory; the default is relative to the project root, where the build runs. */
	public static final String DATA_DIR = System.getProperty("stubbackend.data", "stubs/backend/data");

	private static StubBackend instance;

	private final HttpServer server;
	private volatile Store store;
	private static volatile String failing;

	private StubBackend() throws IOException, GeneralSecurityException {
		store = new Store(DATA_DIR);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 50);
		HttpsServer tls = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 50);
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] { server, tls }) {
			s.createContext("/", this::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-backend");
				t.setDaemon(true);
				return t;
			}));
			s.start();
		}
	}

	/** Starts the server once; later calls keep the running one. */
	public static void start() {
		if (foreign()) {
			call("start");
			return;
		}
		synchronized (StubBackend.class) {
			if (instance == null) {
				try {
					instance = new StubBackend();
				} catch (IOException | GeneralSecurityException e) {
					throw new IllegalStateException("stub backend cannot listen on 127.0.0.1:80 and 443", e);
				}
			}
		}
	}

	/** Starts the server if needed and reloads all state from the data. */
	public static void reset() {
		if (foreign()) {
			call("reset");
			return;
		}
		start();
		instance.store = new Store(DATA_DIR);
		failing = null;
	}

	/** Until reset or fail(null), requests whose path contains this are dropped with no answer (a network failure). */
	public static void fail(String path) {
		if (foreign()) {
			call("fail", path);
		} else {
			failing = path;
		}
	}

	/** The last SMS code sent to this phone, or null. */
	public static String verifyCode(String mobile) {
		return foreign() ? (String) call("verifyCode", mobile) : store().verifyCode(mobile);
	}

	/** Makes every access_token issued so far unknown (as if expired). */
	public static void expireTokens() {
		if (foreign()) {
			call("expireTokens");
		} else {
			store().expireTokens();
		}
	}

	/** A stored record as JSON: kind is user (key: mobile), news (news_id) or comment (comment_id); null if none. */
	public static String record(String kind, String key) {
		return foreign() ? (String) call("record", kind, key) : store().record(kind, key);
	}

	/** All feedback received, as a JSON array. */
	public static String feedback() {
		return foreign() ? (String) call("feedback") : store().feedback();
	}

	private static Store store() {
		start();
		return instance.store;
	}

	/** This class as the system class loader holds it (or this copy, when that loader has none). */
	private static final Class<?> HOME = home();

	private static Class<?> home() {
		try {
			return Class.forName(StubBackend.class.getName(), true, ClassLoader.getSystemClassLoader());
		} catch (ClassNotFoundException e) {
			return StubBackend.class;
		}
	}

	private static boolean foreign() {
		return HOME != StubBackend.class;
	}

	private static Object call(String name, String... args) {
		try {
			Class<?>[] types = new Class<?>[args.length];
			java.util.Arrays.fill(types, String.class);
			Method m = HOME.getMethod(name, types);
			return m.invoke(null, (Object[]) args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/* ---------------- HTTP ---------------- */

	/** One answer: status, content type and bytes. */
	record Answer(int status, String type, byte[] body) {
		static Answer json(String s) {
			return new Answer(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}

		static Answer text(String type, String s) {
			return new Answer(200, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}

		static Answer notFound() {
			return new Answer(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String down = failing;
		if (down != null && ex.getRequestURI().getPath().contains(down)) {
			ex.close();
			return;
		}
		Answer a;
		try {
			byte[] body = readAll(ex.getRequestBody());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Map<String, String> p = params(ex.getRequestURI().getRawQuery(), type, body);
			String path = ex.getRequestURI().getPath();
			// The app's own API takes HTTPS only; pages, feeds and files are served on both.
			a = ex instanceof HttpsExchange || !path.startsWith("/app/") ? route(path, p, type, body)
					: new Answer(403, "text/plain; charset=utf-8", "https only".getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			a = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", a.type());
		ex.sendResponseHeaders(a.status(), a.body().length == 0 ? -1 : a.body().length);
		ex.getResponseBody().write(a.body());
		ex.close();
	}

	private Answer route(String path, Map<String, String> p, String type, byte[] body) {
		Store s = store;
		if (path.startsWith("/img/upload/")) {
			byte[] img = s.upload(path);
			return img == null ? Answer.notFound() : new Answer(200, "image/jpeg", img);
		}
		if (path.startsWith("/img/")) {
			return new Answer(200, "image/png", png(path));
		}
		if (path.startsWith("/download/") && path.endsWith(".apk")) {
			return new Answer(200, "application/vnd.android.package-archive", apk(path));
		}
		if (path.equals("/app/token/access_token")) {
			return Answer.json(s.token(p));
		}
		if (path.startsWith("/app/auth2/")) {
			String json = s.api(path.substring("/app/auth2/".length()), p, type, body);
			return json == null ? Answer.notFound() : Answer.json(json);
		}
		Answer a = Sources.answer(s, path, p);
		return a == null ? Answer.notFound() : a;
	}

	/** Query and body parameters: form-encoded or a JSON object; UTF-8. */
	private static Map<String, String> params(String query, String type, byte[] body) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		form(query, p);
		if (type.startsWith("application/x-www-form-urlencoded")) {
			form(new String(body, StandardCharsets.UTF_8), p);
		} else if (type.contains("json") && body.length > 0) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
					.getAsJsonObject().entrySet()) {
				JsonElement v = e.getValue();
				p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
			}
		}
		return p;
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/* ---------------- generated files ---------------- */

	private static final Map<String, byte[]> PNGS = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

	/** A small solid PNG whose colour follows the path, so different pictures look different. */
	static byte[] png(String path) {
		return PNGS.computeIfAbsent(path, k -> {
			boolean face = k.contains("/face/");
			BufferedImage img = new BufferedImage(face ? 48 : 120, face ? 48 : 80, BufferedImage.TYPE_INT_RGB);
			int rgb = (k.hashCode() & 0x7f7f7f) | 0x404040;
			for (int y = 0; y < img.getHeight(); y++) {
				for (int x = 0; x < img.getWidth(); x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return out.toByteArray();
		});
	}

	/** The update package: 200 KB of bytes seeded by its name, so the download shows progress. */
	static byte[] apk(String path) {
		byte[] b = new byte[200 * 1024];
		new Random(path.hashCode()).nextBytes(b);
		return b;
	}
}
