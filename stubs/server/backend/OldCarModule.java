package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Part of the backend stand-in: {@code old_car/*}, used-car listings with their pictures and comments ("retail"). */
class OldCarModule extends Module {

	private static final String[][] REQUIRED = {{"is_mediation", "请选择是否中介"}, {"brand_id", "请选择品牌"},
			{"category_id", "请选择车型"}, {"type_id", "请选择车辆级别"}, {"mileage", "请输入行使里程"}, {"color", "请输入车辆颜色"},
			{"plate_time", "请选择首次上牌日期"}, {"plate_province", "请选择所在省份"}, {"plate_city", "请选择所在城市"},
			{"purpose", "请选择车辆用途"}, {"price", "请输入预售价格"}, {"content", "请输入车况介绍"}};
	private static final String[] OPTIONAL = {"models_id", "custom_cars", "insurance_time", "inspection_time"};

	OldCarModule(Server server) {
		super(server);
		on("old_car/add_old_car", r -> save(r, null));
		on("old_car/update_old_car", r -> save(r, mine(r)));
		on("old_car/delete_old_car", r -> {
			Map<String, Object> car = mine(r);
			state.table("used").remove(car);
			state.table("retail").removeAll(state.where("retail", "oldcar_id", car.get("id")));
			return ok("已删除");
		});
		on("old_car/get_old_car_info", r -> {
			Map<String, Object> car = state.find("used", "id", r.get("oldcar_id"));
			check(car != null, "该车辆信息不存在");
			return view(car);
		});
		on("old_car/get_old_car_list", r -> {
			String city = r.get("city_id");
			if (city == null && r.get("map_city_id") != null) {
				Map<String, Object> region = state.find("regions", "city_code", r.get("map_city_id"));
				city = region == null ? "" : (String) region.get("id");
			}
			String keyword = r.get("keyword") == null ? "" : r.get("keyword");
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> car : state.table("used")) {
				Map<String, Object> view = view(car);
				double price = dbl(car.get("price"));
				if ((r.num("is_mediation", 0) == 0 || text(car.get("is_mediation")).equals(r.get("is_mediation")))
						&& (city == null || city.equals(car.get("plate_city")))
						&& (r.get("price_start") == null || price >= r.dbl("price_start") && price <= r.dbl("price_end"))
						&& (r.get("car_type") == null || r.get("car_type").equals(car.get("type_id")))
						&& (text(view.get("brand_name")) + view.get("category_name") + view.get("models_name") + car.get("custom_cars")).contains(keyword)) {
					list.add(view);
				}
			}
			Collections.reverse(list);
			return page(list, r);
		});
		on("old_car/get_my_old_car_list", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> car : state.where("used", "user_id", user(r, "user_id").get("id"))) {
				list.add(view(car));
			}
			Collections.reverse(list);
			return page(list, r);
		});
		on("old_car/add_retail", r -> {
			Map<String, Object> user = user(r, "user_id");
			Map<String, Object> car = state.find("used", "id", r.get("oldcar_id"));
			check(car != null, "该车辆信息不存在");
			state.add("retail", map("user_id", user.get("id"), "oldcar_id", car.get("id"), "content", r.need("content", "请输入评论内容"),
					"create_time", now()));
			if (!car.get("user_id").equals(user.get("id"))) {
				state.find("users", "id", car.get("user_id")).put("new_retail", "1");
			}
			return ok("评论成功");
		});
		on("old_car/get_retail_list", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> retail : state.where("retail", "oldcar_id", r.get("oldcar_id"))) {
				list.add(0, retail(retail));
			}
			return page(list, r);
		});
		on("old_car/get_my_retail_list", r -> {
			Map<String, Object> user = user(r, "user_id");
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> retail : state.table("retail")) {
				Map<String, Object> car = state.find("used", "id", retail.get("oldcar_id"));
				if (retail.get("user_id").equals(user.get("id")) || car.get("user_id").equals(user.get("id"))) {
					list.add(0, retail(retail));
				}
			}
			user.put("new_retail", "0");
			return page(list, r);
		});
	}

	/** The listing of oldcar_id, owned by user_id. */
	private Map<String, Object> mine(Request r) {
		Map<String, Object> car = state.find("used", "id", r.get("oldcar_id"));
		check(car != null && car.get("user_id").equals(r.get("user_id")), "该车辆信息不存在");
		return car;
	}

	/** Writes the publish form into the listing (a new one when null): fields, and pictures image_1..5 (new files, or paths kept). */
	private Map<String, Object> save(Request r, Map<String, Object> car) {
		Map<String, Object> form = map("user_id", user(r, "user_id").get("id"));
		for (String[] field : REQUIRED) {
			form.put(field[0], r.need(field[0], field[1]));
		}
		check(r.get("models_id") != null || r.get("custom_cars") != null, "请选择车款或填写其他车款");
		for (String field : OPTIONAL) {
			form.put(field, text(r.get(field)));
		}
		List<String> images = new ArrayList<>();
		for (int i = 1; i <= 5; i++) {
			String path = text(r.get("image_" + i));
			if (r.file("image_" + i) != null) {
				images.add(state.store(r.file("image_" + i), "jpg"));
			} else if (path.startsWith("Public") || path.startsWith("/Public")) {
				images.add(path.startsWith("/") ? path : "/" + path);
			}
		}
		check(!images.isEmpty(), "请至少选择一张图片");
		form.put("image_list", images);
		if (car == null) {
			form.put("create_time", now());
			state.add("used", form);
			return ok("发布成功");
		}
		car.putAll(form);
		return ok("修改成功");
	}

	/** The listing as UsedDetailsBean and UsedItemBean read it: names of its ids, first picture, comment count. */
	private Map<String, Object> view(Map<String, Object> car) {
		Map<String, Object> view = new LinkedHashMap<>(car);
		String[][] names = {{"brand", "brands", "title"}, {"category", "categories", "title"}, {"models", "models", "title"},
				{"type", "car_types", "title"}, {"plate_province", "regions", "name"}, {"plate_city", "regions", "name"}};
		for (String[] name : names) {
			Map<String, Object> row = state.find(name[1], "id", car.get(name[0].startsWith("plate") ? name[0] : name[0] + "_id"));
			view.put(name[0] + "_name", row == null ? "" : row.get(name[2]));
		}
		@SuppressWarnings("unchecked")
		List<String> images = (List<String>) car.get("image_list");
		view.put("image", images.get(0));
		view.put("retail_count", state.where("retail", "oldcar_id", car.get("id")).size());
		return view;
	}

	/** A comment as CommentItemBean reads it: its writer, the listing's owner and car. */
	private Map<String, Object> retail(Map<String, Object> retail) {
		Map<String, Object> user = state.find("users", "id", retail.get("user_id"));
		Map<String, Object> car = view(state.find("used", "id", retail.get("oldcar_id")));
		Map<String, Object> view = new LinkedHashMap<>(retail);
		view.put("nickname", name(user));
		view.put("head_image", user.get("head_image"));
		view.put("oldcar_nickname", name(state.find("users", "id", car.get("user_id"))));
		view.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((Long) retail.get("create_time") * 1000)));
		for (String key : new String[] {"brand_name", "category_name", "models_name"}) {
			view.put(key, car.get(key));
		}
		return view;
	}
}
