package backend;

import java.util.Map;

/** Part of the backend stand-in: {@code Order/*}, top-up and car-wash orders and the wash payment from a plate. */
class OrderModule extends Module {

	OrderModule(Server server) {
		super(server);
		on("Order/new_order", r -> {
			Map<String, Object> plate = plate(r);
			check(r.dbl("total") > 0, "请输入金额");
			Map<String, Object> order = state.add("orders", map("user_id", r.get("user_id"), "plate_id", plate.get("id"),
					"order_type", r.get("order_type"), "total", money(r.dbl("total")), "remark", text(r.get("remark")),
					"store_id", text(r.get("store_id")), "paid", false, "create_time", now()));
			return ok("订单已创建", "order_id", order.get("id"));
		});
		on("Order/get_car_wash_pay", r -> {
			Map<String, Object> plate = plate(r);
			Map<String, Object> store = washStore(r);
			double need = dbl(store.get("current_price")), balance = dbl(plate.get("surplus_money"));
			return map("plate_id", plate.get("id"), "store_id", store.get("id"), "discount", store.get("discount"),
					"old_pay", money(dbl(store.get("old_price"))), "need_pay", money(need),
					"surplus_money", money(balance), "will_pay", money(Math.max(0, need - balance)));
		});
		on("Order/do_car_wash_pay", r -> {
			Map<String, Object> plate = plate(r);
			Map<String, Object> store = washStore(r);
			double need = dbl(store.get("current_price"));
			check(need <= dbl(plate.get("surplus_money")), "余额不足");
			transfer(plate, "2", need, "洗车", text(store.get("title")));
			return ok("支付成功");
		});
	}

	private Map<String, Object> washStore(Request r) {
		Map<String, Object> store = state.find("stores", "id", r.get("store_id"));
		check(store != null && "1".equals(store.get("car_wash")), "该店铺不支持洗车支付");
		return store;
	}
}
