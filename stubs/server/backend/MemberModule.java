package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/** Part of the backend stand-in: {@code member/*}, the accounts (LoginBean, CodeBean, AvatarBean, CardResultBean). */
class MemberModule extends Module {

	private final Random random = new Random();

	MemberModule(Server server) {
		super(server);
		on("member/send_phone_verify", this::sendCode);
		on("member/register", this::register);
		on("member/login", r -> {
			Map<String, Object> user = state.find("users", "phone", r.need("phone", "请输入手机号"));
			check(user != null && user.get("password").equals(r.get("password")), "手机号或密码错误");
			return ok("登录成功", view(user));
		});
		on("member/forget_reset_password", r -> {
			String phone = r.need("phone", "请输入手机号");
			Map<String, Object> user = state.find("users", "phone", phone);
			check(user != null, "该手机号未注册");
			String password = r.need("password", "请输入密码");
			checkCode(r.get("PHPSESSID"), phone, r.need("phone_verify", "请输入验证码"), "forget");
			user.put("password", password);
			return ok("密码已重置");
		});
		on("member/info", r -> view(user(r, "user_id")));
		on("member/update_nickname", r -> {
			user(r, "user_id").put("nickname", r.need("nickname", "请输入昵称"));
			return ok("昵称已修改");
		});
		on("member/upload_head_image", r -> {
			Map<String, Object> user = user(r, "user_id");
			check(r.file("head_image") != null, "请选择头像");
			user.put("head_image", state.store(r.file("head_image"), "jpg"));
			return ok("头像已上传", "head_image", user.get("head_image"));
		});
		on("member/update_password", r -> {
			Map<String, Object> user = user(r, "user_id");
			check(user.get("password").equals(r.get("old_password")), "原密码错误");
			user.put("password", r.need("password", "请输入新密码"));
			return ok("密码已修改");
		});
		on("member/upload_cert", r -> {
			Map<String, Object> user = user(r, "user_id");
			user.put("cert_number", r.need("cert_number", "请输入身份证号"));
			if (r.file("cert_image") != null) {
				user.put("cert_image", state.store(r.file("cert_image"), "jpg"));
			}
			check(!text(user.get("cert_image")).isEmpty(), "请拍摄身份证照片");
			return ok("身份证已上传", "cert_image", user.get("cert_image"));
		});
		on("member/user_info_add", r -> {
			Map<String, Object> user = user(r, "user_id");
			if (r.get("bank_card") == null) {
				user.put("bank_card", "");
				user.put("real_name", "");
				user.put("house_bank", "");
				return ok("银行卡已删除");
			}
			user.put("bank_card", r.need("bank_card", "请输入银行卡号"));
			user.put("real_name", r.need("real_name", "请输入开户人姓名"));
			user.put("house_bank", r.need("house_bank", "请输入开户行"));
			return ok("银行卡已保存");
		});
	}

	private Map<String, Object> sendCode(Request r) {
		String phone = r.need("phone", "请输入手机号");
		String from = r.get("from") == null ? "" : r.get("from");
		boolean known = state.find("users", "phone", phone) != null;
		check(known || !from.equals("forget"), "该手机号未注册");
		check(!known || from.equals("forget"), "该手机号已注册");
		String session = token();
		state.add("codes", map("session", session, "phone", phone, "from", from,
				"code", String.format("%06d", random.nextInt(1000000)), "time", now()));
		return ok("验证码已发送", "session_id", session);
	}

	private Map<String, Object> register(Request r) {
		String phone = r.need("phone", "请输入手机号");
		String password = r.need("password", "请输入密码");
		check(state.find("users", "phone", phone) == null, "该手机号已注册");
		checkCode(r.get("PHPSESSID"), phone, r.need("phone_verify", "请输入验证码"), "");
		Map<String, Object> user = state.addUser(phone, password);
		user.put("local_x", r.get("local_x"));
		user.put("local_y", r.get("local_y"));
		return ok("注册成功", view(user));
	}

	/** The user as LoginBean reads it: no password, the default plate beside. */
	private Map<String, Object> view(Map<String, Object> user) {
		Map<String, Object> view = new LinkedHashMap<>(user);
		view.remove("password");
		for (Map<String, Object> plate : state.where("plates", "user_id", user.get("id"))) {
			if (dbl(plate.get("is_default")) == 1) {
				view.put("default_plate", plateView(plate));
			}
		}
		return view;
	}
}
