/*
 * Builds a loopback HTTP server on a free port, and each module constructor registers its actions
 * through on() before start() is called. handle() sends a path containing /api.php/ to the action
 * named by the rest of the path, lower-cased, and runs it while holding the State lock. The
 * action's map is merged over the default code and msg, so it may overwrite them, while a Refusal
 * replaces them instead. Other paths are served as image bytes from State, and any
 * RuntimeException becomes a 500 carrying the exception text. The public helpers seed or read
 * State under the same lock.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's backend server (not the real one): answers
 * {@code http://<any host>/api.php/<Module>/<action>} on 127.0.0.1, reached through the HTTP proxy
 * setting, and serves the images under {@code /Public/}. Each answer is one flat JSON object:
 * {@code "code"} (200 = success, else a refusal), {@code "msg"}, {@code "data"} beside the keys of
 * the bean the app reads. Every module class registers its actions here; the {@link State} holds
 * all data. Tests reach it through {@code support.Backend}.
 */
public class Server {

	/** The host that full image URLs (drivers' photos) point at. */
	public static final String HOST = "http://www.park.example:80";

	/** An action of the API: its answer's own keys; throw {@link Refusal} to refuse. */
	public interface Action {
		Map<String, Object> answer(Request request);
	}

	/** A refusal, answered as {"code": status, "msg": info}. */
	public static class Refusal extends RuntimeException {
		final int status;

		public Refusal(int status, String info) {
			super(info);
			this.status = status;
		}
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, Action> actions = new HashMap<>();
	private final HttpServer http;
	final State state = new State();

	public Server() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		new MemberModule(this);
		new CarModule(this);
		new MoneyModule(this);
		new OrderModule(this);
		new AlipayModule(this);
		new ParkingModule(this);
		new ClientModule(this);
		new MoreModule(this);
		new StoreModule(this);
		new ChatModule(this);
		new OldCarModule(this);
		new FeedbackModule(this);
		new DaijiaModule(this);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Registers an action under "module/action", matched without regard to case. */
	public void on(String path, Action action) {
		actions.put(path.toLowerCase(Locale.ROOT), action);
	}

	/** The data, for tests that seed or read it directly; lock it while doing so. */
	public State state() {
		return state;
	}

	/** Back to the seeded data: users, codes and everything the app wrote are gone. */
	public void reset() {
		synchronized (state) {
			state.reset();
		}
	}

	/** The newest code sent by member/send_phone_verify to this phone, or null. */
	public String verifyCode(String phone) {
		return lastCode("codes", phone);
	}

	/** The newest code sent by Daijia/customer_loginpre to this phone, or null. */
	public String driverCode(String phone) {
		return lastCode("driver_codes", phone);
	}

	private String lastCode(String table, String phone) {
		synchronized (state) {
			String code = null;
			for (Map<String, Object> row : state.where(table, "phone", phone)) {
				code = (String) row.get("code");
			}
			return code;
		}
	}

	/** A user as member/register makes one; password is the hash the app sends. Returns the id. */
	public String addUser(String phone, String password) {
		synchronized (state) {
			return (String) state.addUser(phone, password).get("id");
		}
	}

	/** A plate of the user with that balance (the user's default when it is the first). Returns the id. */
	public String addPlate(String userId, String plateNumber, double balance) {
		synchronized (state) {
			Map<String, Object> plate = state.addPlate(userId, Module.map("plate_number", plateNumber));
			plate.put("surplus_money", balance);
			return (String) plate.get("id");
		}
	}

	/** A message for the user (More/get_message_list), e.g. type 2 with news_id, news_title, des. */
	public void addMessage(String userId, int type, Map<String, Object> fields) {
		synchronized (state) {
			state.addMessage(userId, type, fields);
		}
	}

	/** The version code that more/get_new_version offers as the newest. */
	public void setVersion(int versionCode) {
		synchronized (state) {
			state.setting("version").put("version", String.valueOf(versionCode));
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int code = 200;
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			int api = path.indexOf("/api.php/");
			if (api >= 0) {
				Action action = actions.get(path.substring(api + 9).toLowerCase(Locale.ROOT));
				Request request = new Request(exchange);
				Map<String, Object> answer = new LinkedHashMap<>();
				if (action == null) {
					code = 404;
					answer.put("msg", "no such action: " + path);
				} else {
					synchronized (state) {
						try {
							answer.put("code", 200);
							answer.put("msg", "操作成功");
							answer.putAll(action.answer(request));
						} catch (Refusal e) {
							answer.put("code", e.status);
							answer.put("msg", e.getMessage());
						}
					}
				}
				body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
			} else {
				synchronized (state) {
					body = state.file(path);
				}
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
				if (body == null) {
					code = 404;
					body = new byte[0];
				}
			}
		} catch (RuntimeException e) {
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			e.printStackTrace();
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
