package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Part of the backend stand-in: {@code Daijia/*}, the designated-driver service. It has its own
 * sign-in: a code per phone and device (udid), then a token that identifies the customer. An order
 * takes the chosen driver, or the nearest idle ones, until it is cancelled (state 301: accepted).
 */
class DaijiaModule extends Module {

	private final Random random = new Random();

	DaijiaModule(Server server) {
		super(server);
		on("Daijia/customer_loginpre", r -> {
			// The code is only stored in driver_codes; nothing here sends it to the phone.
			state.add("driver_codes", map("phone", r.need("phone", "请输入手机号"), "udid", text(r.get("udid")),
					"code", String.format("%04d", random.nextInt(10000))));
			return ok("验证码已发送");
		});
		on("Daijia/customer_login", r -> {
			Map<String, Object> sent = null;
			for (Map<String, Object> code : state.where("driver_codes", "phone", r.get("phone"))) {
				sent = code.get("udid").equals(text(r.get("udid"))) ? code : sent;
			}
			check(sent != null && sent.get("code").equals(r.get("passwd")), "验证码错误");
			state.table("driver_codes").remove(sent);
			String token = token();
			state.add("driver_tokens", map("token", token, "phone", r.get("phone"), "udid", r.get("udid")));
			return ok("登录成功", "token", token);
		});
		on("Daijia/order_commit", r -> {
			String phone = customer(r);
			int number = r.num("number", 1);
			check(number >= 1 && number <= 5, "司机人数为1到5人");
			double lon = r.dbl("longitude"), lat = r.dbl("latitude");
			List<Map<String, Object>> drivers = new ArrayList<>();
			if (r.get("driverId") != null) {
				Map<String, Object> driver = state.find("drivers", "driverId", r.get("driverId"));
				check(driver != null && driver.get("busy") == null, "该司机正忙");
				drivers.add(driver);
			} else {
				for (Map<String, Object> driver : idle(lon, lat)) {
					if (drivers.size() < number) {
						drivers.add(state.find("drivers", "driverId", driver.get("driverId")));
					}
				}
			}
			check(!drivers.isEmpty(), "附近暂无空闲司机");
			Map<String, Object> order = state.add("driver_orders", map("phone", phone, "contactPhone", text(r.get("contactPhone")),
					"address", r.need("address", "请输入地址"), "number", number, "longitude", lon, "latitude", lat,
					"bookingTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "state", 301, "drivers", drivers));
			order.put("bookingId", order.get("id"));
			for (Map<String, Object> driver : drivers) {
				driver.put("busy", order.get("id"));
			}
			return ok("下单成功");
		});
		on("Daijia/customer_drivers_info", r -> {
			String phone = customer(r);
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> order : state.where("driver_orders", "phone", phone)) {
				if ((Integer) order.get("state") != 4) {
					List<Map<String, Object>> slots = new ArrayList<>();
					for (Map<String, Object> driver : drivers(order)) {
						slots.add(map("driverId", driver.get("driverId"), "name", driver.get("name"), "image", driver.get("image"),
								"phone", driver.get("phone"), "distance", distance(driver, (Double) order.get("longitude"), (Double) order.get("latitude"))));
					}
					Map<String, Object> item = new LinkedHashMap<>(order);
					item.put("orders", slots);
					item.remove("drivers");
					list.add(0, item);
				}
			}
			return map("drivers", list, "next", 0, "pollingState", 0, "poolingCount", r.num("pollingCount", 0));
		});
		on("Daijia/driver_position", r -> {
			Map<String, Object> order = order(r);
			for (Map<String, Object> driver : drivers(order)) {
				if (driver.get("driverId").equals(r.get("driverId"))) {
					// Coordinates come from the driver record as stored; nothing in this module
					// moves a driver, so every poll answers the same point.
					return map("driver", map("latitude", dbl(driver.get("latitude")), "longitude", dbl(driver.get("longitude")),
							"imageSmall", driver.get("imageSmall"), "name", driver.get("name"), "driverId", driver.get("driverId"),
							"orderStateCode", order.get("state")), "pollingCount", r.num("pollingCount", 1), "timeout", 10);
				}
			}
			throw refuse("该司机不在此订单中");
		});
		on("Daijia/order_cancel", r -> {
			Map<String, Object> order = order(r);
			check((Integer) order.get("state") == 301, "订单已无法取消");
			order.put("state", 4);
			for (Map<String, Object> driver : drivers(order)) {
				driver.remove("busy");
			}
			return ok("取消成功");
		});
		on("Daijia/driver_idle_list", r -> map("driverList", idle(r.dbl("longitude"), r.dbl("latitude"))));
		on("Daijia/driver_info", r -> {
			Map<String, Object> driver = state.find("drivers", "driverId", r.get("driverID"));
			check(driver != null, "司机不存在");
			return new LinkedHashMap<>(driver);
		});
		on("Daijia/driver_comment_list", r -> {
			List<Map<String, Object>> comments = state.where("driver_comments", "driverId", r.get("driverID"));
			int size = Math.max(1, r.num("pageSize", 20)), from = Math.max(0, r.num("pageNo", 0)) * size;
			return map("commentList", new ArrayList<>(comments.subList(Math.min(from, comments.size()), Math.min(from + size, comments.size()))),
					"total", comments.size());
		});
	}

	/** The phone of the token's customer; refuses an unknown token. */
	private String customer(Request r) {
		Map<String, Object> token = state.find("driver_tokens", "token", r.get("token"));
		check(token != null, "请先登录");
		return (String) token.get("phone");
	}

	/** The customer's order of bookingId. */
	private Map<String, Object> order(Request r) {
		String phone = customer(r);
		Map<String, Object> order = state.find("driver_orders", "bookingId", r.get("bookingId"));
		check(order != null && order.get("phone").equals(phone), "订单不存在");
		return order;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> drivers(Map<String, Object> order) {
		return (List<Map<String, Object>>) order.get("drivers");
	}

	private static String distance(Map<String, Object> driver, double lon, double lat) {
		return String.format(Locale.ROOT, "%.1f公里", km(dbl(driver.get("longitude")), dbl(driver.get("latitude")), lon, lat));
	}

	/** Copies of the idle drivers within reach, nearest first, each with its distance. */
	private List<Map<String, Object>> idle(double lon, double lat) {
		List<Map<String, Object>> idle = new ArrayList<>();
		for (Map<String, Object> driver : state.table("drivers")) {
			if (driver.get("busy") == null && km(dbl(driver.get("longitude")), dbl(driver.get("latitude")), lon, lat) <= ParkingModule.NEAR) {
				Map<String, Object> copy = new LinkedHashMap<>(driver);
				copy.put("distance", distance(driver, lon, lat));
				idle.add(copy);
			}
		}
		idle.sort(Comparator.comparingDouble(d -> km(dbl(d.get("longitude")), dbl(d.get("latitude")), lon, lat)));
		return idle;
	}
}
