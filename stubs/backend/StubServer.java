// Stand-in for the app's backend server (/index.php/lsuperz/... and its H5 pages): a small in-memory HTTP server.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台替身：只听 127.0.0.1。端口取系统属性 mly.port（默认 8080），数据文件取 mly.data
 * （默认 stubs/backend/data.json，相对项目根目录）。接口回 {"code","message","resultCode"}，
 * "10000" 成功，"20000" 失败（message 给界面显示）；H5 页面回 HTML；/img/ 与 /upload/ 回图片。
 */
public class StubServer {
	/** 接口：返回 resultCode（JsonElement、String 或 null），失败时抛 Fail */
	interface Api {
		Object call(Req r);
	}

	/** H5 页面：返回 HTML */
	interface Page {
		String call(Req r);
	}

	/** 接口失败：code "20000"，message 给界面显示 */
	static class Fail extends RuntimeException {
		Fail(String message) {
			super(message);
		}
	}

	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	final Store store;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, Api> apis = new HashMap<>();
	private final Map<String, Page> pages = new HashMap<>();

	private StubServer(int port, File data) throws IOException {
		store = new Store(data);
		HomeRoutes.register(this);
		LoginRoutes.register(this);
		SchoolRoutes.register(this);
		ClassRoutes.register(this);
		AttendanceRoutes.register(this);
		CommunityRoutes.register(this);
		TipRoutes.register(this);
		MeRoutes.register(this);
		Pages.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** 启动；port 为 0 时取一个空闲端口 */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port, new File(System.getProperty("mly.data", "stubs/backend/data.json")));
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(Integer.parseInt(System.getProperty("mly.port", "8080")));
		System.out.println("backend stand-in: http://127.0.0.1:" + s.getPort() + "/");
	}

	void api(String path, Api api) {
		apis.put(path, api);
	}

	void page(String path, Page page) {
		pages.put(path, page);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
			if (path.length() > 1 && path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			if (path.startsWith("/img/") || path.startsWith("/upload/")) {
				serveFile(ex, path);
				return;
			}
			Api api = apis.get(path);
			Page page = pages.get(path);
			if (api == null && page == null) {
				send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Req r = Req.read(store, ex);
			if (page != null) {
				String html;
				synchronized (store) {
					html = page.call(r);
				}
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
			JsonObject reply = new JsonObject();
			try {
				Object result;
				synchronized (store) {
					result = api.call(r);
				}
				reply.addProperty("code", "10000");
				reply.addProperty("message", r.msg);
				reply.add("resultCode", result == null ? JsonNull.INSTANCE
						: result instanceof JsonElement ? (JsonElement) result : new JsonPrimitive(result.toString()));
			} catch (Fail f) {
				reply.addProperty("code", "20000");
				reply.addProperty("message", f.getMessage());
				reply.add("resultCode", JsonNull.INSTANCE);
			}
			send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** /img/名字.png 来自 img 目录，/upload/... 来自内存中上传的文件 */
	private void serveFile(HttpExchange ex, String path) throws IOException {
		byte[] body;
		if (path.startsWith("/img/")) {
			File f = new File(store.imgDir, path.substring(5));
			body = f.isFile() && f.getParentFile().equals(store.imgDir) ? Files.readAllBytes(f.toPath()) : null;
		} else {
			synchronized (store) {
				body = store.uploads.get(path);
			}
		}
		if (body == null) {
			send(ex, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String p = path.toLowerCase();
		String type = p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
				: p.endsWith(".gif") ? "image/gif" : "application/octet-stream";
		send(ex, 200, type, body);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
