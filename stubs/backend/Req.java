// Stand-in for the backend's request handling: the parameters, uploads and caller of one request to the stub server.
package backend;

import backend.StubServer.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 一次请求：表单/查询串参数、multipart 上传的文件、请求来到的服务器地址 */
class Req {
	/** 上传的一个文件 */
	static class Upload {
		final String filename;
		final byte[] bytes;

		Upload(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	/** 这些字段存的是图片路径（逗号隔开可多张），回给 App 时拼成完整地址 */
	private static final Set<String> IMAGE_KEYS = Set.of("file", "files", "avatar", "pic");

	final Store store;
	/** 如 http://127.0.0.1:8080，不带结尾的 "/" */
	final String base;
	final String ip;
	final Map<String, String> params = new LinkedHashMap<>();
	final Map<String, Upload> files = new LinkedHashMap<>();
	/** 成功时的 message */
	String msg = "操作成功";

	private Req(Store store, String base, String ip) {
		this.store = store;
		this.base = base;
		this.ip = ip;
	}

	static Req read(Store store, HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null) {
			host = "127.0.0.1:" + ex.getLocalAddress().getPort();
		}
		Req r = new Req(store, "http://" + host, ex.getRemoteAddress().getAddress().getHostAddress());
		r.parseForm(ex.getRequestURI().getRawQuery());
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
			if (m.find()) {
				r.parseMultipart(body, m.group(1));
			}
		} else if (body.length > 0) {
			r.parseForm(new String(body, StandardCharsets.UTF_8));
		}
		return r;
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty()) {
				params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2; // 分隔行后的 CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, blank, start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
				String name = attr(head, "name");
				String filename = attr(head, "filename");
				if (name != null && filename != null) {
					files.put(name, new Upload(filename, content));
				} else if (name != null) {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** 参数值（去掉首尾空白），没有时为 "" */
	String get(String key) {
		String v = params.get(key);
		return v == null ? "" : v.trim();
	}

	/** 第一个非空的参数值，如 first("content", "contents") */
	String first(String... keys) {
		for (String k : keys) {
			if (!get(k).isEmpty()) {
				return get(k);
			}
		}
		return "";
	}

	/** 必填参数，空时以 fail 失败 */
	String need(String key, String fail) {
		String v = get(key);
		if (v.isEmpty()) {
			throw new Fail(fail);
		}
		return v;
	}

	int num(String key, int def) {
		try {
			return Integer.parseInt(get(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** token 对应的用户 */
	JsonObject user() {
		JsonObject u = store.userByToken(get("token"));
		if (u == null) {
			throw new Fail("登录已失效，请重新登录");
		}
		return u;
	}

	/** 当前用户的当前宝贝；游客没有 */
	JsonObject child() {
		JsonObject c = store.child(user());
		if (c == null) {
			throw new Fail("游客无此权限");
		}
		return c;
	}

	/** 服务器上的路径（"/" 开头）拼成完整地址，其余原样 */
	String url(String path) {
		return path.startsWith("/") ? base + path : path;
	}

	/** 从 src 取出这些字段（全部为字符串，缺的为 ""），图片字段拼成完整地址 */
	JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			JsonElement v = src.get(k);
			if (v == null || v.isJsonNull()) {
				o.addProperty(k, "");
			} else if (!v.isJsonPrimitive()) {
				o.add(k, v.deepCopy());
			} else if (IMAGE_KEYS.contains(k)) {
				o.addProperty(k, images(v.getAsString()));
			} else {
				o.addProperty(k, v.getAsString());
			}
		}
		return o;
	}

	/** 图片路径（逗号隔开可多张）拼成完整地址 */
	String images(String paths) {
		List<String> urls = new ArrayList<>();
		for (String p : paths.split(",")) {
			if (!p.trim().isEmpty()) {
				urls.add(url(p.trim()));
			}
		}
		return String.join(",", urls);
	}

	JsonArray picks(Collection<JsonObject> src, String... keys) {
		JsonArray a = new JsonArray();
		for (JsonObject o : src) {
			a.add(pick(o, keys));
		}
		return a;
	}

	/** 分页：页码 p 或 pageindex（0 与 1 都是第一页），每页 size 或 pagesize 条（默认 10） */
	<T> List<T> page(List<T> all) {
		int size = num("size", num("pagesize", 10));
		int p = Math.max(1, num("p", num("pageindex", 1)));
		if (size <= 0) {
			return new ArrayList<>(all);
		}
		int from = Math.min(all.size(), (p - 1) * size);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** 把上传的文件都存下，返回它们的路径，用逗号隔开 */
	String saveUploads() {
		List<String> paths = new ArrayList<>();
		for (Upload u : files.values()) {
			if (u.bytes.length > 0) {
				paths.add(store.saveUpload(u));
			}
		}
		return String.join(",", paths);
	}
}
