package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: {@code parking/*}, parking areas near a point (get_list also
 * takes an optional keyword, found in the name or address, as the store lists do), favourites and
 * bookings. A booking needs a plate whose balance covers an hour of the area's price (else status
 * 201); a free one (book_type 1) lapses after 10 minutes and costs nothing, a fixed one (2) is
 * charged per hour begun when it is cancelled. Active bookings take places from the area; a user
 * books an area once at a time. get_book_list lists the user's running fixed (timed) bookings.
 */
class ParkingModule extends Module {

	/** Lists show the areas within this many km of the point sent. */
	static final double NEAR = 50;

	ParkingModule(Server server) {
		super(server);
		on("parking/get_list", r -> {
			String keyword = r.get("keyword") == null ? "" : r.get("keyword").trim();
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> area : nearest(state.table("areas"), r.dbl("local_x"), r.dbl("local_y"))) {
				if (dbl(area.get("distance")) <= NEAR && (text(area.get("title")) + area.get("address")).contains(keyword)) {
					list.add(view(area, r.get("user_id")));
				}
			}
			return page(list, r);
		});
		on("parking/get_list_for_map", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> area : nearest(state.table("areas"), r.dbl("local_x"), r.dbl("local_y"))) {
				double x = dbl(area.get("local_x")), y = dbl(area.get("local_y"));
				if (between(x, r.dbl("f_local_x"), r.dbl("t_local_x")) && between(y, r.dbl("f_local_y"), r.dbl("t_local_y"))) {
					list.add(view(area, r.get("user_id")));
				}
			}
			return map("list", list);
		});
		on("parking/get_info", r -> {
			Map<String, Object> area = state.find("areas", "id", r.get("id"));
			check(area != null, "停车场不存在");
			Map<String, Object> info = view(nearest(List.of(area), r.dbl("local_x"), r.dbl("local_y")).get(0), r.get("user_id"));
			info.put("parking_book_hour", info.get("book_hour"));
			return info;
		});
		on("parking/add_often", r -> {
			user(r, "user_id");
			check(area(r) != null, "停车场不存在");
			if (often(r) == null) {
				state.add("often", map("user_id", r.get("user_id"), "parking_id", r.get("parking_id")));
			}
			return ok("已收藏");
		});
		on("parking/remove_often", r -> {
			state.table("often").remove(often(r));
			return ok("已取消收藏");
		});
		on("parking/do_book", r -> {
			user(r, "user_id");
			Map<String, Object> plate = plate(r);
			Map<String, Object> area = area(r);
			check(area != null, "停车场不存在");
			check(!"2".equals(area.get("is_book")) && dbl(area.get("surplus_stop")) >= 0, "该停车场暂不支持预约");
			check(booking(r.get("user_id"), area.get("id")) == null, "您已预约该停车场，请先取消");
			check(dbl(view(area, null).get("surplus_stop")) > 0, "车位已满");
			if (dbl(plate.get("surplus_money")) < dbl(area.get("price"))) {
				throw new Server.Refusal(201, "账户余额不足");
			}
			boolean free = r.num("book_type", 1) == 1;
			state.add("books", map("user_id", r.get("user_id"), "parking_id", area.get("id"), "plate_id", plate.get("id"),
					"plate_number", plate.get("plate_number"), "book_type", free ? "1" : "2", "parking_start", now(),
					"parking_book_end", free ? now() + 600 : 0L, "active", true));
			return ok(free ? "预约成功，请于10分钟内到达" : "预约成功，开始计费");
		});
		on("parking/do_cancel_book", r -> {
			Map<String, Object> book = null;
			for (Map<String, Object> row : active()) {
				if (row.get("id").equals(r.get("book_id")) && row.get("user_id").equals(r.get("user_id"))) {
					book = row;
				}
			}
			check(book != null, "预约不存在或已结束");
			book.put("active", false);
			double fee = fee(book);
			if (fee > 0) {
				Map<String, Object> area = state.find("areas", "id", book.get("parking_id"));
				transfer(state.find("plates", "id", book.get("plate_id")), "2", fee, "停车预约", text(area.get("title")));
			}
			return ok("预约已取消");
		});
		on("parking/get_book_list", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> book : active()) {
				if (book.get("user_id").equals(r.get("user_id")) && "2".equals(book.get("book_type"))) {
					Map<String, Object> area = state.find("areas", "id", book.get("parking_id"));
					list.add(view(nearest(List.of(area), r.dbl("local_x"), r.dbl("local_y")).get(0), r.get("user_id")));
				}
			}
			return page(list, r);
		});
	}

	private static boolean between(double value, double a, double b) {
		return value >= Math.min(a, b) && value <= Math.max(a, b);
	}

	private Map<String, Object> area(Request r) {
		return state.find("areas", "id", r.get("parking_id"));
	}

	private Map<String, Object> often(Request r) {
		for (Map<String, Object> often : state.where("often", "user_id", r.get("user_id"))) {
			if (often.get("parking_id").equals(r.get("parking_id"))) {
				return often;
			}
		}
		return null;
	}

	/** The bookings still running; free ones past their 10 minutes end here. */
	private List<Map<String, Object>> active() {
		List<Map<String, Object>> active = new ArrayList<>();
		for (Map<String, Object> book : state.table("books")) {
			if ("1".equals(book.get("book_type")) && now() > (Long) book.get("parking_book_end")) {
				book.put("active", false);
			}
			if ((Boolean) book.get("active")) {
				active.add(book);
			}
		}
		return active;
	}

	/** The user's running booking (at that area, when given), or null. */
	private Map<String, Object> booking(String userId, Object areaId) {
		for (Map<String, Object> book : active()) {
			if (book.get("user_id").equals(userId) && (areaId == null || book.get("parking_id").equals(areaId))) {
				return book;
			}
		}
		return null;
	}

	private int hours(Map<String, Object> book) {
		return "1".equals(book.get("book_type")) ? 0 : (int) Math.max(1, Math.ceil((now() - (Long) book.get("parking_start")) / 3600.0));
	}

	private double fee(Map<String, Object> book) {
		return hours(book) * dbl(state.find("areas", "id", book.get("parking_id")).get("price"));
	}

	/** The area as AreaItemBean reads it: free places less the running bookings, the user's favourite and booking. */
	private Map<String, Object> view(Map<String, Object> area, String userId) {
		Map<String, Object> view = new LinkedHashMap<>(area);
		int places = (int) dbl(area.get("surplus_stop"));
		if (places > 0) {
			for (Map<String, Object> book : active()) {
				places -= book.get("parking_id").equals(area.get("id")) ? 1 : 0;
			}
			view.put("surplus_stop", String.valueOf(Math.max(0, places)));
		}
		boolean often = false;
		for (Map<String, Object> row : state.where("often", "user_id", userId)) {
			often |= row.get("parking_id").equals(area.get("id"));
		}
		view.put("often", often ? "1" : "0");
		Map<String, Object> book = booking(userId, area.get("id"));
		view.put("is_booked", book == null ? "0" : "1");
		if (book != null) {
			view.put("book_id", book.get("id"));
			for (String key : new String[] {"book_type", "parking_start", "parking_book_end", "plate_id", "plate_number"}) {
				view.put(key, text(book.get(key)));
			}
			view.put("book_hour", String.valueOf(hours(book)));
			view.put("pay_money", money(fee(book)));
		}
		return view;
	}
}
