package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;

/**
 * Part of the backend stand-in: {@code Alipay/get_sign}, the signed order string handed to the
 * payment SDK. Crediting is the payment provider's call to the server, which never comes here: no
 * order is ever paid by this server.
 */
class AlipayModule extends Module {

	AlipayModule(Server server) {
		super(server);
		on("Alipay/get_sign", r -> {
			Map<String, Object> order = state.find("orders", "id", r.get("order_id"));
			check(order != null && text(order.get("user_id")).equals(r.get("user_id")), "订单不存在");
			check(!(Boolean) order.get("paid"), "订单已支付");
			String content = "out_trade_no=\"" + order.get("id") + "\"&subject=\""
					+ ("1".equals(order.get("order_type")) ? "车牌充值" : "洗车") + "\"&total_fee=\"" + order.get("total") + "\"";
			try {
				// A keyless SHA-256 digest of content plus create_time stands where Alipay expects
				// a signature made with the merchant's RSA key.
				byte[] sign = MessageDigest.getInstance("SHA-256").digest((content + order.get("create_time")).getBytes(StandardCharsets.UTF_8));
				return map("data", content + "&sign=\"" + Base64.getEncoder().encodeToString(sign) + "\"&sign_type=\"SHA256\"");
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
