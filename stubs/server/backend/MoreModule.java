package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Part of the backend stand-in: {@code More/*}, the version, texts, regions, feedback posts and messages. */
class MoreModule extends Module {

	MoreModule(Server server) {
		super(server);
		on("More/get_new_version", r -> new LinkedHashMap<>(state.setting("version")));
		on("More/get_quest_url", r -> map("data", state.setting("texts").get("quest_url")));
		on("More/get_xieyi", r -> map("data", state.setting("texts").get("protocol")));
		on("More/fetch_region", r -> map("list", state.where("regions", "parent_id", r.get("parent_id") == null ? "0" : r.get("parent_id"))));
		on("More/get_province", r -> {
			String name = r.need("name", "请输入省份");
			for (Map<String, Object> region : state.where("regions", "parent_id", "0")) {
				if (name.equals(region.get("name")) || name.contains(text(region.get("min_name")))) {
					return new LinkedHashMap<>(region);
				}
			}
			throw refuse("未找到该省份");
		});
		on("More/add_feedback", r -> {
			Map<String, Object> user = user(r, "member_id");
			state.add("feedback", map("member_id", user.get("id"), "user_name", text(user.get("nickname")),
					"mobile", text(r.get("phone")), "content", r.need("content", "请输入反馈内容"), "audit", 0, "bonus", "0",
					"create_time", String.valueOf(now()), "week", "0", "month", "0", "adopt", "0", "message", "", "praise", 0, "comment", 0));
			return ok("反馈已提交，审核通过后显示");
		});
		on("More/send_my_pos", r -> {
			Map<String, Object> sender = user(r, "user_id");
			Map<String, Object> receiver = state.find("users", "phone", r.need("phone", "请输入对方手机号"));
			check(receiver != null, "对方尚未注册");
			state.addMessage((String) receiver.get("id"), 1, map("nickname", text(sender.get("nickname")),
					"mobile", sender.get("phone"), "local_x", r.get("local_x"), "local_y", r.get("local_y"), "title", text(r.get("pos_name"))));
			return ok("位置已发送");
		});
		on("More/get_message_list", r -> {
			Map<String, Object> user = user(r, "user_id");
			boolean positions = "1".equals(r.get("type"));
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> message : state.where("messages", "user_id", user.get("id"))) {
				if (positions == "1".equals(text(message.get("type")))) {
					list.add(message);
				}
			}
			user.put(positions ? "new_position" : "new_message", "0");
			Collections.reverse(list);
			return page(list, r);
		});
	}
}
