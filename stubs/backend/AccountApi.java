package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.UUID;

/**
 * 账号：发送验证码、注册、登录、找回密码、绑定手机/邮箱、服务协议。
 * 短信/邮件验证码不发出，打印到日志（System.out）。状态码按各界面的分支取值。
 */
public class AccountApi implements Api {

	private final Random random = new Random();

	@Override
	public void register(Backend b) {
		Data data = b.data;
		b.on("/Home/redis/phonesend", req -> sendCode(data, "phone", req));
		b.on("/Home/redis/email", req -> sendCode(data, "email", req));
		b.on("/Home/User/register", req -> register(data, req));
		b.on("/Home/User/login", req -> login(data, req));
		b.on("/Home/User/findPwd", req -> findPwd(data, "phone", req));
		b.on("/Home/User/findEmail", req -> findPwd(data, "email", req));
		b.on("/Home/User/tie_phone", req -> tie(data, "phone", req));
		b.on("/Home/User/tie_email", req -> tie(data, "email", req));
		// {"info":{"content":简体,"sc_content":繁体}}
		b.on("/Home/Index/service", req -> Reply.ok(data.list("service").getJSONObject(0)));
	}

	// 验证码：type=1 为注册（号码已注册时 -2），其余（找回、绑定）直接发送
	private Reply sendCode(Data data, String kind, Request req) {
		String target = req.param(kind);
		if (empty(target)) {
			return Reply.status("-1", kind.equals("phone") ? "手机号为空" : "邮箱为空");
		}
		if ("1".equals(req.param("type")) && data.find("users", kind, target) != null) {
			return Reply.status("-2", "该账号已注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		JSONArray codes = data.list("codes");
		codes.remove(data.find("codes", "target", target));
		JSONObject item = new JSONObject();
		item.put("target", target);
		item.put("code", code);
		codes.add(item);
		System.out.println("[backend] verification code for " + target + ": " + code);
		return Reply.status("1", "验证码已发送");
	}

	// 0 正确；1 未发送过验证码；2 验证码错误
	private int checkCode(Data data, String target, String code) {
		JSONObject item = data.find("codes", "target", target);
		if (item == null) {
			return 1;
		}
		return item.getString("code").equals(code) ? 0 : 2;
	}

	private void useCode(Data data, String target) {
		data.list("codes").remove(data.find("codes", "target", target));
	}

	// 请求里带的是手机号还是邮箱
	private static String kindOf(Request req) {
		return !empty(req.param("phone")) ? "phone" : !empty(req.param("email")) ? "email" : null;
	}

	private Reply register(Data data, Request req) {
		String kind = kindOf(req);
		if (kind == null) {
			return Reply.status("-2", "手机号为空");
		}
		String target = req.param(kind);
		String code = req.param(kind + "code");
		if (data.find("users", kind, target) != null) {
			return Reply.status("-6", "该账号已注册");
		}
		if (empty(code) || checkCode(data, target, code) == 1) {
			return Reply.status("-9", "请先获取验证码");
		}
		if (checkCode(data, target, code) == 2) {
			return Reply.status("-10", "验证码错误");
		}
		if (empty(req.param("user_token"))) {
			return Reply.status("-5", "推送标识为空");
		}
		if (empty(req.param("device_type"))) {
			return Reply.status("-4", "设备类型为空");
		}
		if (empty(req.param("device_number"))) {
			return Reply.status("-8", "设备号为空");
		}
		if (empty(req.param("password"))) {
			return Reply.status("0", "注册失败");
		}
		JSONArray users = data.list("users");
		int uid = 0;
		for (int i = 0; i < users.size(); i++) {
			uid = Math.max(uid, users.getJSONObject(i).getIntValue("uid"));
		}
		JSONObject user = new JSONObject();
		user.put("uid", String.valueOf(uid + 1));
		user.put("access_token", UUID.randomUUID().toString().replace("-", ""));
		user.put("nickname", kind.equals("phone") ? "用户" + target.substring(target.length() - 4)
				: target.substring(0, target.indexOf('@')));
		user.put("head_img", "");
		user.put("phone", kind.equals("phone") ? target : "");
		user.put("email", kind.equals("email") ? target : "");
		// 1--手机注册（可绑定邮箱）；2--邮箱注册（可绑定手机）
		user.put("reg_type", kind.equals("phone") ? "1" : "2");
		user.put("password", req.param("password"));
		users.add(user);
		useCode(data, target);
		return Reply.status("1", "注册成功");
	}

	private Reply login(Data data, Request req) {
		String kind = kindOf(req);
		if (kind == null) {
			return Reply.status("-1", "账号为空");
		}
		JSONObject user = data.find("users", kind, req.param(kind));
		if (user == null) {
			return Reply.status("-2", "该账号未注册");
		}
		if (!user.getString("password").equals(req.param("password"))) {
			return Reply.status("-3", "密码错误");
		}
		JSONObject info = new JSONObject();
		for (String key : new String[] { "uid", "access_token", "nickname", "head_img", "phone",
				"email", "reg_type" }) {
			info.put(key, user.getString(key));
		}
		return Reply.ok(info);
	}

	private Reply findPwd(Data data, String kind, Request req) {
		String target = req.param(kind);
		String code = req.param(kind + "code");
		String newPwd = req.param("newPwd");
		if (empty(target)) {
			return Reply.status("-1", "账号为空");
		}
		JSONObject user = data.find("users", kind, target);
		if (user == null) {
			return Reply.status("-5", "该账号未注册");
		}
		if (empty(code) || checkCode(data, target, code) == 1) {
			return Reply.status("-2", "请先获取验证码");
		}
		if (checkCode(data, target, code) == 2) {
			return Reply.status("-3", "验证码错误");
		}
		if (empty(newPwd)) {
			return Reply.status("-4", "新密码为空");
		}
		user.put("password", newPwd);
		useCode(data, target);
		return Reply.status("1", "修改成功");
	}

	// 绑定：界面只认 1，其余显示 message
	private Reply tie(Data data, String kind, Request req) {
		String name = kind.equals("phone") ? "手机号" : "邮箱";
		JSONObject user = data.userByToken(req.param("access_token"));
		String target = req.param(kind);
		String code = req.param(kind + "code");
		if (user == null) {
			return Reply.status("-1", "请先登录");
		}
		if (empty(target)) {
			return Reply.status("-2", name + "不能为空");
		}
		JSONObject owner = data.find("users", kind, target);
		if (owner != null && owner != user) {
			return Reply.status("-5", "该" + name + "已被绑定");
		}
		if (empty(code) || checkCode(data, target, code) == 1) {
			return Reply.status("-3", "请先获取验证码");
		}
		if (checkCode(data, target, code) == 2) {
			return Reply.status("-4", "验证码错误");
		}
		user.put(kind, target);
		useCode(data, target);
		return Reply.status("1", "绑定成功");
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
