/*
 * Starts an HTTPS server that uses the trust store as its key store, and a plain socket acting as
 * a CONNECT proxy, both on loopback, then points the JVM's https proxy properties at the proxy.
 * Each proxied connection is answered once its request head ends and is then tunnelled byte for
 * byte to the HTTPS server. There handle() parses query, form or multipart parameters and
 * dispatches on the path. authorize() puts tokens into the grants map, which post() and userInfo()
 * check through grant(). All threads come from one cached pool, which close() shuts down after
 * closing the sockets.
 */
package social;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the sign-in services of the library's social package: the authorize pages and the
 * APIs of Sina Weibo (open.weibo.cn), Tencent Weibo (open.t.qq.com) and Tencent Connect
 * (openmobile.qq.com, graph.qq.com). Their URLs are https, so this is an HTTPS server on 127.0.0.1
 * behind a CONNECT proxy that https.proxyHost / https.proxyPort point at (close() clears them). Its
 * key and certificate for those hosts are the JVM's trust store (javax.net.ssl.trustStore), which
 * the build makes with keytool for the tests. Only app keys passed to register() are served. An
 * authorize page redirects to the app at once (no one signs in by hand) with a new token that
 * expires after the lifetime; the APIs check token, app and openid, and record the posts made.
 */
public final class SocialServer implements AutoCloseable {
	private static final SecureRandom RANDOM = new SecureRandom();

	private record Grant(String app, String openId, long expires) {
	}

	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
	private final Set<String> apps = ConcurrentHashMap.newKeySet();
	private final Map<String, String> openIds = new ConcurrentHashMap<>();
	private final Map<String, Grant> grants = new ConcurrentHashMap<>();
	private final List<JSONObject> posts = new ArrayList<>();
	private final HttpsServer https;
	private final ServerSocket proxy;
	private volatile long lifetime = 7 * 24 * 3600;

	public SocialServer() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType"));
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);

		InetAddress loopback = InetAddress.getLoopbackAddress();
		https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", this::handle);
		https.setExecutor(executor);
		https.start();
		proxy = new ServerSocket(0, 50, loopback);
		executor.execute(() -> {
			while (!proxy.isClosed()) {
				try {
					Socket client = proxy.accept();
					executor.execute(() -> tunnel(client));
				} catch (IOException e) {
					// closed
				}
			}
		});
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
	}

	/** Registers an app key (client_id, appid) as the provider's developer console would. */
	public void register(String app) {
		apps.add(app);
	}

	/** Seconds that tokens issued from now on stay valid. */
	public void setLifetime(long seconds) {
		lifetime = seconds;
	}

	/** Answers a CONNECT request, then passes bytes both ways between the client and the HTTPS server. */
	private void tunnel(Socket client) {
		try (Socket from = client; Socket to = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
			sockets.add(from);
			sockets.add(to);
			InputStream in = from.getInputStream();
			for (int matched = 0; matched < 4;) { // the request head ends with an empty line
				int b = in.read();
				if (b < 0) return;
				matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
			}
			from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
			executor.execute(() -> {
				try {
					to.getInputStream().transferTo(from.getOutputStream());
				} catch (IOException e) {
					// either side closed
				}
			});
			in.transferTo(to.getOutputStream());
		} catch (IOException e) {
			// either side closed
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		Matcher boundary = Pattern.compile("boundary=([^;]+)").matcher(type);
		if (boundary.find()) {
			multipart(new String(body, ISO_8859_1), "--" + boundary.group(1), params, files);
		} else {
			parse(new String(body, UTF_8), params);
		}
		String path = exchange.getRequestURI().getPath();
		try {
			switch (path) {
			case "/oauth2/authorize", "/cgi-bin/oauth2/authorize", "/oauth2.0/m_authorize" -> {
				// Tencent Connect answers at tencent<appid>://, not at the redirect_uri it is given.
				String redirect = path.equals("/oauth2.0/m_authorize") ? "tencent" + params.get("client_id") + "://tauth.qq.com/"
						: params.get("redirect_uri");
				exchange.getResponseHeaders().set("Location", redirect + authorize(params));
				reply(exchange, 302, new byte[0]);
			}
			case "/api/t/add", "/api/t/add_pic", "/api/t/add_multi" -> reply(exchange, 200, post(params, files));
			case "/user/get_user_info" -> reply(exchange, 200, userInfo(params));
			default -> reply(exchange, 404, new byte[0]);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The query or fragment of the redirect: a new token, or an error for an unknown app. */
	private String authorize(Map<String, String> params) {
		String app = params.get("client_id");
		if (!apps.contains(app)) return "?error=invalid_client";
		// Each app gets a single openid that it keeps while this server runs, so every sign-in to
		// that app is the same user, whereas the real services give each signed-in account its own
		// openid.
		String openId = openIds.computeIfAbsent(app, a -> hex(16));
		String token = hex(16);
		grants.put(token, new Grant(app, openId, System.currentTimeMillis() + lifetime * 1000));
		String key = params.get("token_key");
		return "#access_token=" + (key == null ? token : xor(token, key)) + "&expires_in=" + lifetime
				+ "&refresh_token=" + hex(16) + "&openid=" + openId + "&openkey=" + hex(16) + "&nick=" + nick(openId)
				+ "&pay_token=" + hex(16) + "&pf=" + params.get("pf") + "&pfkey=" + hex(16);
	}

	private byte[] post(Map<String, String> params, Map<String, byte[]> files) throws JSONException {
		Grant grant = grant(params);
		if (grant == null) return refusal();
		JSONObject post = new JSONObject().put("text", params.get("content")).put("nick", nick(grant.openId()));
		if (files.containsKey("pic")) post.put("pic_size", files.get("pic").length);
		if (params.containsKey("pic_url")) post.put("pic_url", params.get("pic_url"));
		synchronized (posts) {
			posts.add(post.put("id", posts.size() + 1));
		}
		return new JSONObject().put("ret", 0).put("msg", "ok").put("data", post).toString().getBytes(UTF_8);
	}

	private byte[] userInfo(Map<String, String> params) throws JSONException {
		Grant grant = grant(params);
		if (grant == null) return refusal();
		return new JSONObject().put("ret", 0).put("msg", "").put("nickname", nick(grant.openId())).toString().getBytes(UTF_8);
	}

	/** The grant of a request's token, if it is live and belongs to the request's app and openid. */
	private Grant grant(Map<String, String> params) {
		Grant grant = grants.get(String.valueOf(params.get("access_token")));
		return grant != null && grant.app().equals(params.get("oauth_consumer_key")) && grant.openId().equals(params.get("openid"))
				&& System.currentTimeMillis() < grant.expires() ? grant : null;
	}

	private static byte[] refusal() throws JSONException {
		return new JSONObject().put("ret", 3).put("msg", "access_token invalid or expired").toString().getBytes(UTF_8);
	}

	/**
	 * The nickname is user_ followed by the first six hex digits of the openid, not a name a user
	 * chose as on the real services.
	 */
	private static String nick(String openId) {
		return "user_" + openId.substring(0, 6);
	}

	/** Tencent Connect's token encoding: each char XOR the repeating key, as two hex digits. */
	private static String xor(String text, String key) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) out.append(String.format("%02x", text.charAt(i) ^ key.charAt(i % key.length())));
		return out.toString();
	}

	private static String hex(int bytes) {
		byte[] random = new byte[bytes];
		RANDOM.nextBytes(random);
		StringBuilder out = new StringBuilder();
		for (byte b : random) out.append(String.format("%02x", b));
		return out.toString();
	}

	private static void parse(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	/** multipart/form-data, read as ISO-8859-1 so that each char is one byte. */
	private static void multipart(String body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
		for (String part : body.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
			if (!name.find()) continue;
			byte[] value = part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1);
			if (part.substring(0, head).contains("filename=")) files.put(name.group(1), value);
			else params.put(name.group(1), new String(value, UTF_8));
		}
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@Override
	public void close() throws IOException {
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		proxy.close();
		for (Socket socket : sockets) socket.close();
		https.stop(0);
		executor.shutdownNow();
	}
}
