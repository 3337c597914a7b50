package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Part of the backend stand-in: {@code car/*}, the user's plates and the car catalogue. */
class CarModule extends Module {

	CarModule(Server server) {
		super(server);
		on("car/get_all_car_plate", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			Map<String, Object> answer = map("list", list);
			for (Map<String, Object> plate : state.where("plates", "user_id", r.get("user_id"))) {
				list.add(plateView(plate));
				if (dbl(plate.get("is_default")) == 1) {
					answer.put("default", list.get(list.size() - 1));
				}
			}
			return answer;
		});
		on("car/add_car_plate", r -> {
			String userId = (String) user(r, "user_id").get("id");
			Map<String, Object> plate = state.addPlate(userId, map());
			try {
				edit(plate, r);
			} catch (Server.Refusal e) {
				state.table("plates").remove(plate);
				throw e;
			}
			return ok("车牌已添加", plateView(plate));
		});
		on("car/update_car_plate", r -> {
			edit(plate(r), r);
			return ok("车牌已修改");
		});
		on("car/delete_car_plate", r -> {
			Map<String, Object> plate = plate(r);
			check(dbl(plate.get("surplus_money")) == 0, "车牌余额不为零，不能删除");
			state.table("plates").remove(plate);
			keepDefault(r.get("user_id"), null);
			return ok("车牌已删除");
		});
		on("car/get_car_brand", r -> map("list", state.table("brands")));
		on("car/get_car_category", r -> map("list", state.where("categories", "brand_id", r.get("brand_id"))));
		on("car/get_car_models", r -> map("list", state.where("models", "category_id", r.get("category_id"))));
		on("car/get_car_type", r -> map("list", state.table("car_types")));
	}

	/** Writes the request's plate fields into the plate (add and update send the same ones). */
	private void edit(Map<String, Object> plate, Request r) {
		String number = r.need("plate_number", "请输入车牌号码");
		check(number.length() > 2, "请输入车牌号码");
		Map<String, Object> bound = state.find("plates", "plate_number", number);
		if (bound != null && bound != plate) {
			throw new Server.Refusal(401, "该车牌已被绑定");
		}
		plate.put("plate_number", number);
		plate.put("sortid", r.num("sortid", 0));
		name(plate, "brand", "brands", r);
		name(plate, "category", "categories", r);
		name(plate, "models", "models", r);
		if (r.file("plate_image") != null) {
			plate.put("plate_image", state.store(r.file("plate_image"), "jpg"));
		}
		plate.putIfAbsent("plate_image", "");
		keepDefault((String) plate.get("user_id"), r.num("is_default", 0) == 1 ? plate : null);
	}

	/** Sets kind_id and kind_name from the catalogue entry of the id sent, or clears them. */
	private void name(Map<String, Object> plate, String kind, String table, Request r) {
		Map<String, Object> entry = state.find(table, "id", r.get(kind + "_id"));
		plate.put(kind + "_id", entry == null ? "" : entry.get("id"));
		plate.put(kind + "_name", entry == null ? "" : entry.get("title"));
	}

	/** Exactly one default plate per user: the given one, else the current one, else the first. */
	private void keepDefault(String userId, Map<String, Object> chosen) {
		List<Map<String, Object>> plates = state.where("plates", "user_id", userId);
		for (Map<String, Object> plate : plates) {
			if (chosen == null && dbl(plate.get("is_default")) == 1) {
				chosen = plate;
			}
		}
		for (Map<String, Object> plate : plates) {
			plate.put("is_default", plate == (chosen == null ? plates.get(0) : chosen) ? 1 : 0);
		}
	}
}
