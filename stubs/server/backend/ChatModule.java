package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Part of the backend stand-in: {@code Chat/*}, private messages between two users. */
class ChatModule extends Module {

	ChatModule(Server server) {
		super(server);
		on("Chat/add_message", r -> {
			Map<String, Object> from = user(r, "from_user_id");
			Map<String, Object> to = user(r, "to_user_id");
			check(from != to, "不能给自己发消息");
			Map<String, Object> message = state.add("chats", map("from_user_id", from.get("id"), "to_user_id", to.get("id"),
					"content", r.need("content", "请输入内容"), "create_time", String.valueOf(now()), "read", false));
			to.put("new_chat", "1");
			return ok("发送成功", view(message));
		});
		on("Chat/get_chat_msg", r -> {
			Map<String, Object> me = user(r, "from_user_id");
			Map<String, Object> other = user(r, "to_user_id");
			List<Map<String, Object>> talk = new ArrayList<>();
			for (Map<String, Object> message : between(me.get("id"))) {
				if (message.get("from_user_id").equals(other.get("id")) || message.get("to_user_id").equals(other.get("id"))) {
					talk.add(view(message));
					message.put("read", message.get("read") == Boolean.TRUE || message.get("to_user_id").equals(me.get("id")));
				}
			}
			// Page 1 holds the newest messages; each page runs from old to new.
			int size = Math.max(1, r.num("page_size", 10)), p = Math.max(1, r.num("p", 1));
			return map("to_user", map("nickname", name(other), "head_image", other.get("head_image")),
					"list", new ArrayList<>(talk.subList(Math.max(0, talk.size() - p * size), Math.max(0, talk.size() - (p - 1) * size))),
					"all_page", (talk.size() + size - 1) / size);
		});
		on("Chat/get_chat_list", r -> {
			Map<String, Object> me = user(r, "user_id");
			Map<Object, Map<String, Object>> rows = new LinkedHashMap<>();
			for (Map<String, Object> message : between(me.get("id"))) {
				boolean mine = message.get("from_user_id").equals(me.get("id"));
				Object otherId = mine ? message.get("to_user_id") : message.get("from_user_id");
				Map<String, Object> other = state.find("users", "id", otherId);
				Map<String, Object> row = rows.remove(otherId);
				int unread = row == null ? 0 : Integer.parseInt((String) row.get("new_msg_count"));
				unread += !mine && message.get("read") != Boolean.TRUE ? 1 : 0;
				Object time = message.get("create_time");
				rows.put(otherId, map("id", otherId, "session", otherId, "from_user_id", me.get("id"), "from_nickname", name(me),
						"to_user_id", otherId, "to_nickname", name(other), "to_head_image", other.get("head_image"),
						"last_receive", time, "last_message", time, "last_msg_time", time,
						"last_msg_content", message.get("content"), "new_msg_count", String.valueOf(unread)));
			}
			me.put("new_chat", "0");
			List<Map<String, Object>> list = new ArrayList<>(rows.values());
			Collections.reverse(list);
			return page(list, r);
		});
	}

	/** The messages the user sent or received, oldest first. */
	private List<Map<String, Object>> between(Object userId) {
		List<Map<String, Object>> messages = new ArrayList<>();
		for (Map<String, Object> message : state.table("chats")) {
			if (message.get("from_user_id").equals(userId) || message.get("to_user_id").equals(userId)) {
				messages.add(message);
			}
		}
		return messages;
	}

	/** A message as TalkItemBean reads it. */
	private Map<String, Object> view(Map<String, Object> message) {
		Map<String, Object> from = state.find("users", "id", message.get("from_user_id"));
		Map<String, Object> view = new LinkedHashMap<>(message);
		view.put("from_nickname", name(from));
		view.put("from_head_image", from.get("head_image"));
		return view;
	}
}
