/*
 * Loads seed.json and placeholder.png from the class path on construction and on every reset,
 * rebuilding all tables and dropping uploads. Added rows and uploaded files share one id counter
 * that restarts at 1000, so the first new id is 1001. Rows are mutable maps handed out directly,
 * so callers change the data in place, and Server serializes that access by locking this object.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Part of the backend stand-in: all its data, in memory. Tables of rows, each row a map under the
 * JSON keys the app reads; seeded from {@code seed.json} beside this class, whose arrays become
 * tables and whose objects become settings. Uploaded files are kept under {@code /Public/upload/};
 * seeded image paths ({@code /Public/seed/...}) are served the placeholder picture.
 */
public class State {

	private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private byte[] placeholder;
	private int lastId;

	State() {
		reset();
	}

	void reset() {
		tables.clear();
		files.clear();
		lastId = 1000;
		try (InputStream seed = State.class.getResourceAsStream("seed.json");
			 InputStream png = State.class.getResourceAsStream("placeholder.png")) {
			Map<String, Object> data = new Gson().newBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
					.fromJson(new InputStreamReader(seed, StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() {}.getType());
			placeholder = png.readAllBytes();
			for (Map.Entry<String, Object> entry : data.entrySet()) {
				if (entry.getValue() instanceof List) {
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> rows = (List<Map<String, Object>>) entry.getValue();
					tables.put(entry.getKey(), rows);
				} else if (entry.getValue() instanceof Map) {
					tables.put(entry.getKey(), new ArrayList<>(List.of(cast(entry.getValue()))));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> cast(Object row) {
		return (Map<String, Object>) row;
	}

	public List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** A seeded setting (an object of seed.json: "version", "texts"). */
	public Map<String, Object> setting(String name) {
		return table(name).get(0);
	}

	/** Adds the row, with a new "id" unless it has one. */
	public Map<String, Object> add(String table, Map<String, Object> row) {
		row.putIfAbsent("id", String.valueOf(++lastId));
		table(table).add(row);
		return row;
	}

	/** The first row whose key holds that value (compared as text), or null. */
	public Map<String, Object> find(String table, String key, Object value) {
		List<Map<String, Object>> rows = where(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The rows whose key holds that value (compared as text), in table order. */
	public List<Map<String, Object>> where(String table, String key, Object value) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : table(table)) {
			if (row.get(key) != null && Objects.equals(String.valueOf(row.get(key)), String.valueOf(value))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Keeps an uploaded file and returns the path it is served under. */
	public String store(byte[] data, String ext) {
		String path = "/Public/upload/" + (++lastId) + "." + ext;
		files.put(path, data);
		return path;
	}

	byte[] file(String path) {
		return path.startsWith("/Public/seed/") ? placeholder : files.get(path);
	}

	Map<String, Object> addUser(String phone, String password) {
		return add("users", Module.map("phone", phone, "password", password, "nickname", "", "head_image", "",
				"cert_number", "", "session_id", Module.token(), "random_string", Module.token(),
				"new_position", "0", "new_message", "0", "new_chat", "0", "new_retail", "0"));
	}

	/** A plate of the user with zero balance; the user's default when it is the first. */
	Map<String, Object> addPlate(String userId, Map<String, Object> plate) {
		plate.put("user_id", userId);
		plate.put("surplus_money", 0.0);
		plate.put("is_default", where("plates", "user_id", userId).isEmpty() ? 1 : 0);
		return add("plates", plate);
	}

	void addMessage(String userId, int type, Map<String, Object> fields) {
		fields.put("user_id", userId);
		fields.put("type", type);
		fields.put("create_time", Module.now());
		add("messages", fields);
		find("users", "id", userId).put(type == 1 ? "new_position" : "new_message", "1");
	}
}
