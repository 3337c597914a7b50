/*
 * Registers the store actions with the server. A listing takes the stores of one type from State,
 * ordered through nearest by the request's point, and stamps each row in place with the user's
 * favourite flag. It then keeps those whose distance field is within ParkingModule.NEAR and whose
 * title and address contain the keyword, and pages them.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Part of the backend stand-in: {@code store/*}, car-service stores (type 1 maintenance, 2 car wash, 3 rescue), favourites and calls. */
class StoreModule extends Module {

	StoreModule(Server server) {
		super(server);
		on("store/get_maintenance_list", r -> list(r, "1", false));
		on("store/get_carwash_list", r -> list(r, "2", false));
		on("store/get_carhelp_list", r -> list(r, "3", false));
		on("store/get_often_list", r -> list(r, r.get("store_type"), true));
		on("store/info", r -> {
			Map<String, Object> store = state.find("stores", "id", r.get("id"));
			check(store != null, "店铺不存在");
			return view(nearest(List.of(store), r.dbl("local_x"), r.dbl("local_y")).get(0), r.get("user_id"));
		});
		on("store/add_often", r -> {
			user(r, "user_id");
			check(state.find("stores", "id", r.get("store_id")) != null, "店铺不存在");
			if (often(r.get("user_id"), r.get("store_id")) == null) {
				state.add("store_often", map("user_id", r.get("user_id"), "store_id", r.get("store_id")));
			}
			return ok("已收藏");
		});
		on("store/remove_often", r -> {
			state.table("store_often").remove(often(r.get("user_id"), r.get("store_id")));
			return ok("已取消收藏");
		});
		on("store/add_call", r -> {
			check(state.find("stores", "id", r.get("store_id")) != null, "店铺不存在");
			state.add("calls", map("user_id", r.get("user_id"), "store_id", r.get("store_id"), "call_type", r.get("call_type"),
					"local_x", r.get("local_x"), "local_y", r.get("local_y"), "pos_name", r.get("pos_name"), "create_time", now()));
			return ok("正在拨打");
		});
	}

	/** The stores of that type near the point (only the user's favourites, when asked), matching the keyword, paged. */
	private Map<String, Object> list(Request r, String type, boolean oftenOnly) {
		String keyword = r.get("keyword") == null ? "" : r.get("keyword").trim();
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> store : nearest(state.where("stores", "type", type), r.dbl("local_x"), r.dbl("local_y"))) {
			Map<String, Object> view = view(store, r.get("user_id"));
			if (dbl(store.get("distance")) <= ParkingModule.NEAR && (text(store.get("title")) + store.get("address")).contains(keyword)
					&& (!oftenOnly || (Integer) view.get("often_use") == 1)) {
				list.add(view);
			}
		}
		return page(list, r);
	}

	private Map<String, Object> often(String userId, String storeId) {
		for (Map<String, Object> often : state.where("store_often", "user_id", userId)) {
			if (often.get("store_id").equals(storeId)) {
				return often;
			}
		}
		return null;
	}

	private Map<String, Object> view(Map<String, Object> store, String userId) {
		store.put("often_use", often(userId, (String) store.get("id")) == null ? 0 : 1);
		return store;
	}
}
