// Stand-in back end (not the product's server): an in-process HTTP server for the app's API (one endpoint, dispatch on
// opType), file upload and download, the IM stand-in's user lookup and file store, and the upgrade apk. Tests call
// BackEnd.shared() first; main(port) runs it on its own and prints the SMS outbox.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telvinex.occasion.net.AesUtil;

public final class BackEnd {
	public static final String KEY_PROPERTY = "occasion.request.key";
	public static final String URL_PROPERTY = "occasion.server.url";
	public static final String API_PATH = "/o2offical/dallas.do";

	private static BackEnd shared;

	private volatile State state = new State();
	private final Map<String, Op> ops = new ConcurrentHashMap<>();
	private final HttpServer server;
	private final ExecutorService pool;
	private final byte[] apk;
	private volatile Consumer<String> log = line -> { };

	public BackEnd(String host, int port) throws IOException {
		apk = makeApk();
		// each area class registers its opTypes here
		AccountOps.install(this);
		MainOps.install(this);
		ChatOps.install(this);
		MenuOps.install(this);
		GiftOps.install(this);
		SocialOps.install(this);
		BarOps.install(this);
		ServiceOps.install(this);
		HomeOps.install(this);

		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", this::serve);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.start();
	}

	/** One back end per JVM (per class loader) on 127.0.0.1, any port; sets occasion.server.url and, if unset, occasion.request.key. */
	public static synchronized BackEnd shared() {
		if (shared == null) {
			if (System.getProperty(KEY_PROPERTY, "").isEmpty()) {
				System.setProperty(KEY_PROPERTY, randomKey());
			}
			try {
				shared = new BackEnd("127.0.0.1", 0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			System.setProperty(URL_PROPERTY, shared.apiUrl());
		}
		return shared;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		if (System.getProperty(KEY_PROPERTY, "").isEmpty()) {
			System.setProperty(KEY_PROPERTY, randomKey());
		}
		BackEnd b = new BackEnd("127.0.0.1", port);
		b.state.setSmsListener(sms -> System.out.println(sms));
		b.setLog(System.out::println);
		System.out.println("Stand-in back end: " + b.apiUrl());
		System.out.println("Start the app with -D" + URL_PROPERTY + "=" + b.apiUrl() + " -D" + KEY_PROPERTY + "="
				+ System.getProperty(KEY_PROPERTY));
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String root() {
		return "http://127.0.0.1:" + port();
	}

	public String apiUrl() {
		return root() + API_PATH;
	}

	public State state() {
		return state;
	}

	/** Forgets all state (each test starts from an empty back end); user ids keep counting. */
	public void reset() {
		state = new State();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** Registers the handler of an opType; an opType can be registered only once. */
	public void register(String opType, Op op) {
		if (ops.putIfAbsent(opType, op) != null) {
			throw new IllegalStateException("opType registered twice: " + opType);
		}
	}

	/** Receives one line per API call ("opType -> status"). */
	public void setLog(Consumer<String> log) {
		this.log = log;
	}

	private static String randomKey() {
		return State.token(12); // 16 URL-safe base64 characters: a 128-bit AES key
	}

	// ---- HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			if (path.endsWith("/dallas.do") && method.equals("POST")) {
				api(ex);
			} else if (path.equals("/upload") && method.equals("POST")) {
				upload(ex);
			} else if (path.startsWith("/files/") && method.equals("GET")) {
				byte[] b = state.file(URLDecoder.decode(path.substring("/files/".length()), StandardCharsets.UTF_8));
				send(ex, b == null ? 404 : 200, b == null ? new byte[0] : b,
						b == null ? "text/plain" : contentType(path));
			} else if (path.equals("/im/user") && method.equals("GET")) {
				State.Account a = state.accountByImToken(query(ex).get("token"));
				send(ex, a == null ? 404 : 200, a == null ? "" : Integer.toString(a.userId), "text/plain");
			} else if (path.equals("/im/file") && method.equals("POST")) {
				imFile(ex);
			} else if (path.equals("/apk/occasion.apk") && method.equals("GET")) {
				send(ex, 200, apk, "application/vnd.android.package-archive");
			} else {
				send(ex, 404, "", "text/plain");
			}
		} catch (Exception e) {
			log.accept("stand-in back end: " + e);
			send(ex, 500, "", "text/plain");
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex) throws Exception {
		Map<String, String> form = query(ex);
		form.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String key = System.getProperty(KEY_PROPERTY, "");
		String plain;
		try {
			plain = AesUtil.decrypt(key, form.getOrDefault("requestData", ""));
		} catch (Exception e) {
			log.accept("? -> undecryptable request");
			send(ex, 200, "", "text/plain");
			return;
		}
		form.remove("requestData");

		Reply reply;
		String opType = "?";
		try {
			JSONObject json = new JSONObject(plain);
			opType = json.optString("opType");
			Op op = ops.get(opType);
			if (op == null) {
				reply = Reply.status(10001);
			} else {
				synchronized (state) {
					reply = op.handle(new Request(this, json, form, rootOf(ex)));
				}
			}
		} catch (Reply.Fail f) {
			reply = Reply.status(f.status);
		} catch (JSONException e) {
			reply = Reply.status(10001);
		} catch (Exception e) {
			log.accept(opType + " failed: " + e);
			reply = Reply.status(50000);
		}
		log.accept(opType + " -> " + reply.status);
		send(ex, 200, AesUtil.encrypt(key, reply.body()), "text/plain; charset=utf-8");
	}

	private void upload(HttpExchange ex) throws Exception {
		Map<String, String> q = query(ex);
		String key = q.getOrDefault("key", "");
		if (!state.isUploadToken(q.get("token"))) {
			send(ex, 401, "{\"error\":\"bad token\"}", "application/json");
		} else if (key.isEmpty()) {
			send(ex, 400, "{\"error\":\"no key\"}", "application/json");
		} else {
			byte[] b = ex.getRequestBody().readAllBytes();
			state.putFile(key, b);
			StringBuilder hash = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-1").digest(b)) {
				hash.append(String.format("%02x", x));
			}
			send(ex, 200, new JSONObject().put("key", key).put("hash", hash.toString()).toString(), "application/json");
		}
	}

	private void imFile(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String key = q.getOrDefault("key", "");
		if (state.accountByImToken(q.get("token")) == null) {
			send(ex, 401, "", "text/plain");
		} else if (key.isEmpty()) {
			send(ex, 400, "", "text/plain");
		} else {
			state.putFile(key, ex.getRequestBody().readAllBytes());
			send(ex, 200, rootOf(ex) + "/files/" + key, "text/plain");
		}
	}

	/** scheme://host:port as the client addressed this server. */
	private String rootOf(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return host == null || host.isEmpty() ? root() : "http://" + host;
	}

	private static String contentType(String path) {
		String t = URLConnection.guessContentTypeFromName(path);
		return t == null ? "application/octet-stream" : t;
	}

	private static Map<String, String> query(HttpExchange ex) {
		return parseForm(ex.getRequestURI().getRawQuery());
	}

	private static Map<String, String> parseForm(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null && !s.isEmpty()) {
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i);
				String v = i < 0 ? "" : pair.substring(i + 1);
				m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private static void send(HttpExchange ex, int code, String body, String type) throws IOException {
		send(ex, code, body.getBytes(StandardCharsets.UTF_8), type);
	}

	/** Always sends Content-Length (the app's download needs it). */
	private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	/** A small zip (an apk is one) for the upgrade download: a note and some random filler, a few KB. */
	private static byte[] makeApk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write("Served by the stand-in back end in place of an app upgrade; not an installable app.\n"
					.getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("assets/filler.bin"));
			zip.write(State.randomBytes(4096));
		}
		return out.toByteArray();
	}
}
