package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the backend stand-in: the base of the API modules (one class per {@code api.php}
 * module), with the helpers they share.
 */
abstract class Module {

	/** The status of a refusal that the app doesn't tell apart from others. */
	static final int REFUSED = 400;

	final Server server;
	final State state;

	Module(Server server) {
		this.server = server;
		this.state = server.state;
	}

	void on(String path, Server.Action action) {
		server.on(path, action);
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** A success answer with its message and keys. */
	static Map<String, Object> ok(String info, Object... keysAndValues) {
		Map<String, Object> map = map(keysAndValues);
		map.put("msg", info);
		return map;
	}

	/** A success answer: the row's keys with a message. */
	static Map<String, Object> ok(String info, Map<String, Object> row) {
		row.put("msg", info);
		return row;
	}

	static Server.Refusal refuse(String info) {
		return new Server.Refusal(REFUSED, info);
	}

	static void check(boolean condition, String refusal) {
		if (!condition) {
			throw refuse(refusal);
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	static double dbl(Object value) {
		try {
			return Double.parseDouble(String.valueOf(value));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	/** The distance in km between two points given as longitude, latitude. */
	static double km(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	/** The row's distance in km from the request's point (its local_x, local_y). */
	static double km(Map<String, Object> row, double lon, double lat) {
		return km(dbl(row.get("local_x")), dbl(row.get("local_y")), lon, lat);
	}

	/** Copies of the rows, nearest to the point first, each with its "distance" in km. */
	static List<Map<String, Object>> nearest(List<Map<String, Object>> rows, double lon, double lat) {
		List<Map<String, Object>> near = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			Map<String, Object> copy = new LinkedHashMap<>(row);
			copy.put("distance", Double.isNaN(lon + lat) ? "" : String.format(Locale.ROOT, "%.2f", km(row, lon, lat)));
			near.add(copy);
		}
		near.sort(Comparator.comparingDouble(row -> dbl(row.get("distance"))));
		return near;
	}

	/** Page p (from 1) of the rows, page_size (20 when not sent) a page: {list, all_page}. */
	static Map<String, Object> page(List<?> rows, Request request) {
		int size = Math.max(1, request.num("page_size", 20));
		int from = (Math.max(1, request.num("p", 1)) - 1) * size;
		return map("list", new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))),
				"all_page", (rows.size() + size - 1) / size);
	}

	/** The user of the id in that parameter; refuses an unknown one. */
	Map<String, Object> user(Request request, String param) {
		Map<String, Object> user = state.find("users", "id", request.get(param));
		check(user != null, "用户不存在");
		return user;
	}

	/** The name a user is shown under: the nickname, else the phone. */
	static String name(Map<String, Object> user) {
		return user == null ? "" : text(user.get("nickname")).isEmpty() ? text(user.get("phone")) : text(user.get("nickname"));
	}

	/** The plate of that id in the request, owned by the request's user_id. */
	Map<String, Object> plate(Request request) {
		Map<String, Object> plate = state.find("plates", "id", request.get("plate_id"));
		check(plate != null && text(plate.get("user_id")).equals(request.get("user_id")), "车牌不存在");
		return plate;
	}

	/** A plate as PlateItemBean reads it: amounts as text, totals and log count from its money log. */
	Map<String, Object> plateView(Map<String, Object> plate) {
		double charge = 0, expense = 0;
		List<Map<String, Object>> logs = state.where("money_log", "plate_id", plate.get("id"));
		for (Map<String, Object> log : logs) {
			if ("1".equals(log.get("type"))) {
				charge += dbl(log.get("money"));
			} else {
				expense += dbl(log.get("money"));
			}
		}
		Map<String, Object> view = new LinkedHashMap<>(plate);
		view.put("surplus_money", money(dbl(plate.get("surplus_money"))));
		view.put("charge_money", money(charge));
		view.put("expense_money", money(expense));
		view.put("log_count", String.valueOf(logs.size()));
		return view;
	}

	/** Uses up the code that member/send_phone_verify sent for that session, phone and purpose ("forget" or none). */
	void checkCode(String session, String phone, String code, String purpose) {
		for (Map<String, Object> row : state.where("codes", "session", session)) {
			if (row.get("phone").equals(phone) && row.get("code").equals(code) && row.get("from").equals(purpose)
					&& now() - (Long) row.get("time") < 600) {
				state.table("codes").remove(row);
				return;
			}
		}
		throw refuse("验证码错误");
	}

	/** Changes the plate's balance by the amount and writes it to its money log (type "1" income, "2" expense). */
	void transfer(Map<String, Object> plate, String type, double amount, String title, String content) {
		plate.put("surplus_money", dbl(plate.get("surplus_money")) + ("1".equals(type) ? amount : -amount));
		state.add("money_log", map("plate_id", plate.get("id"), "type", type, "title", title, "content", content,
				"money", money(amount), "create_time", String.valueOf(now())));
	}
}
