package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Part of the backend stand-in: {@code client/*}, banners and news. */
class ClientModule extends Module {

	ClientModule(Server server) {
		super(server);
		on("client/banner", r -> map("list", state.table("banners")));
		on("client/get_new_list", r -> {
			List<Map<String, Object>> news = new ArrayList<>(state.table("news"));
			Collections.reverse(news);
			return page(news, r);
		});
		on("client/get_new_info", r -> {
			Map<String, Object> news = state.find("news", "id", r.get("id"));
			check(news != null, "资讯不存在");
			return map("content", news.get("content"));
		});
	}
}
