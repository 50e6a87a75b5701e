// Stand-in for the backend's account paths (userinfo/*): login, SMS codes, tourist login, passwords, user info.
package backend;

import backend.StubServer.Fail;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;

/** 登录、验证码、游客登录、重置/修改密码、用户信息（UserInfo） */
class LoginRoutes {
	static void register(StubServer s) {
		s.api("/index.php/lsuperz/userinfo/login", LoginRoutes::login);
		s.api("/index.php/lsuperz/userinfo/setcaptcha", LoginRoutes::code);
		s.api("/index.php/lsuperz/userinfo/adduser", LoginRoutes::touristLogin);
		s.api("/index.php/lsuperz/userinfo/editpasswd", LoginRoutes::resetPassword);
		s.api("/index.php/lsuperz/userinfo/passwdedit", LoginRoutes::changePassword);
		s.api("/index.php/lsuperz/userinfo/catinfo", r -> userInfo(r, r.user()));
	}

	/** {mobile, passwd, push_key} */
	private static Object login(Req r) {
		String mobile = r.need("mobile", "手机号不能为空");
		String passwd = r.need("passwd", "密码不能为空");
		JsonObject u = r.store.userByMobile(mobile);
		if (u == null || Store.s(u, "passwd").isEmpty()) {
			throw new Fail("该手机号未注册");
		}
		if (!passwd.equals(Store.s(u, "passwd"))) {
			throw new Fail("密码错误");
		}
		u.addProperty("push_key", r.get("push_key"));
		r.store.login(u, r.ip);
		r.msg = "登录成功";
		return userInfo(r, u);
	}

	/** {mobile[, tourist]}：tourist 须为今天 yyyy-MM-dd 的 MD5（十六进制，大小写都可）；不带 tourist 时须是已注册的家长 */
	private static Object code(Req r) {
		String mobile = r.need("mobile", "手机号不能为空");
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail("手机号格式不正确");
		}
		if (r.params.containsKey("tourist")) {
			if (!r.get("tourist").equalsIgnoreCase(md5(LocalDate.now().toString()))) {
				throw new Fail("请求无效，请检查手机时间");
			}
		} else {
			JsonObject u = r.store.userByMobile(mobile);
			if (u == null || Store.s(u, "passwd").isEmpty()) {
				throw new Fail("该手机号未注册");
			}
		}
		String code = String.valueOf(100000 + r.store.random.nextInt(900000));
		r.store.codes.put(mobile, code);
		r.msg = "验证码已发送";
		return "";
	}

	/** {mobile, captcha}：验证码对时登录；新手机号建一个游客（child_id "0"） */
	private static Object touristLogin(Req r) {
		String mobile = r.need("mobile", "手机号不能为空");
		checkCode(r, mobile);
		JsonObject u = r.store.userByMobile(mobile);
		if (u == null) {
			u = r.store.add("users", Store.obj("mobile", mobile, "nickname", "游客" + mobile.substring(7),
					"tourist", "1", "child_id", "0", "flags", "0", "money", "0.00"));
		}
		r.store.login(u, r.ip);
		r.msg = "登录成功";
		return userInfo(r, u);
	}

	/** {mobile, captcha, passwd} */
	private static Object resetPassword(Req r) {
		String mobile = r.need("mobile", "手机号不能为空");
		String passwd = r.need("passwd", "密码不能为空");
		JsonObject u = r.store.userByMobile(mobile);
		if (u == null || Store.s(u, "passwd").isEmpty()) {
			throw new Fail("该手机号未注册");
		}
		checkPassword(passwd);
		checkCode(r, mobile);
		u.addProperty("passwd", passwd);
		r.msg = "密码重置成功，请用新密码登录";
		return "";
	}

	/** {token, oldpwd, newpwd} */
	private static Object changePassword(Req r) {
		JsonObject u = r.user();
		if (Store.s(u, "passwd").isEmpty()) {
			throw new Fail("游客无此权限");
		}
		if (!r.get("oldpwd").equals(Store.s(u, "passwd"))) {
			throw new Fail("原密码错误");
		}
		String passwd = r.need("newpwd", "新密码不能为空");
		checkPassword(passwd);
		u.addProperty("passwd", passwd);
		r.msg = "密码修改成功";
		return "";
	}

	private static void checkCode(Req r, String mobile) {
		String code = r.need("captcha", "验证码不能为空");
		if (!code.equals(r.store.codes.get(mobile))) {
			throw new Fail("验证码错误");
		}
		r.store.codes.remove(mobile);
	}

	private static void checkPassword(String passwd) {
		if (!passwd.matches("[A-Za-z0-9]{6,16}")) {
			throw new Fail("密码须为6-16位字母或数字");
		}
	}

	static JsonObject userInfo(Req r, JsonObject u) {
		JsonObject o = r.pick(u, "id", "mobile", "nickname", "token", "last_ip", "login_ip", "last_time",
				"login_time", "tourist", "child_id");
		JsonObject child = r.store.child(u);
		o.addProperty("school_id", child == null ? "0" : Store.s(child, "school_id"));
		return o;
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
