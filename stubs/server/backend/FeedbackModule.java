package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: {@code Feedback/*}, the feedback posts ({@code More/add_feedback}
 * writes them) with praise and comments. Tabs (show_status): 2 those with an official reply, 3 the
 * rewarded ones, 4 all; posts under review (audit 0) show only to their writer (my_list).
 */
class FeedbackModule extends Module {

	FeedbackModule(Server server) {
		super(server);
		on("Feedback/get_list", r -> {
			int tab = r.num("show_status", 4);
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> post : state.table("feedback")) {
				boolean rewarded = "1".equals(post.get("week")) || "1".equals(post.get("month")) || "1".equals(post.get("adopt"))
						|| dbl(post.get("bonus")) > 0;
				if (dbl(post.get("audit")) != 0 && (tab == 4 || tab == 2 && !text(post.get("message")).isEmpty() || tab == 3 && rewarded)) {
					list.add(0, post);
				}
			}
			return page(list, r);
		});
		on("Feedback/my_list", r -> {
			List<Map<String, Object>> list = new ArrayList<>(state.where("feedback", "member_id", user(r, "member_id").get("id")));
			Collections.reverse(list);
			return page(list, r);
		});
		on("Feedback/praise", r -> {
			Map<String, Object> post = post(r);
			for (Map<String, Object> praise : state.where("praises", "feedback_id", post.get("id"))) {
				check(!praise.get("member_id").equals(user(r, "member_id").get("id")), "您已经赞过了");
			}
			state.add("praises", map("feedback_id", post.get("id"), "member_id", user(r, "member_id").get("id")));
			post.put("praise", (int) dbl(post.get("praise")) + 1);
			return ok("点赞成功");
		});
		on("Feedback/comment_list", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> comment : state.where("feed_comments", "feedback_id", r.get("feedback_id"))) {
				list.add(0, comment);
			}
			return page(list, r);
		});
		on("Feedback/comment", r -> {
			Map<String, Object> post = post(r);
			Map<String, Object> user = user(r, "member_id");
			state.add("feed_comments", map("feedback_id", post.get("id"), "member_id", user.get("id"),
					"user_name", text(user.get("nickname")), "mobile", user.get("phone"), "head_image", user.get("head_image"),
					"content", r.need("content", "请输入评论内容"), "create_time", String.valueOf(now())));
			post.put("comment", (int) dbl(post.get("comment")) + 1);
			return ok("评论成功");
		});
	}

	private Map<String, Object> post(Request r) {
		Map<String, Object> post = state.find("feedback", "id", r.get("id"));
		check(post != null, "该反馈不存在");
		return post;
	}
}
