package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Part of the backend stand-in: {@code money/*}, a plate's money log and refunds. */
class MoneyModule extends Module {

	MoneyModule(Server server) {
		super(server);
		on("money/get_log_list", r -> {
			Map<String, Object> plate = state.find("plates", "id", r.get("plate_id"));
			check(plate != null, "车牌不存在");
			List<Map<String, Object>> logs = new ArrayList<>(state.where("money_log", "plate_id", plate.get("id")));
			Collections.reverse(logs);
			Map<String, Object> answer = page(logs, r);
			answer.put("plate", plateView(plate));
			return answer;
		});
		on("money/back_money", r -> {
			Map<String, Object> user = user(r, "user_id");
			Map<String, Object> plate = plate(r);
			double total = r.dbl("total");
			String reason = r.need("content", "请输入退款原因");
			r.need("bank_card", "请输入银行卡号");
			r.need("card_name", "请输入开户人姓名");
			check(user.get("password").equals(r.get("login_pwd")), "登录密码错误");
			check(total > 0, "请输入退款金额");
			check(total <= dbl(plate.get("surplus_money")), "退款金额超过余额");
			checkCode(r.get("PHPSESSID"), text(user.get("phone")), r.need("verify_code", "请输入验证码"), "forget");
			transfer(plate, "2", total, "退款", reason);
			return ok("退款申请已提交");
		});
	}
}
