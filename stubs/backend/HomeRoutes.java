// Stand-in for the backend's home-page paths: carousel images (other/getshuffling) and guide images (seesystem/guideparent).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** 首页轮播图与引导页图片（NavImageBean：file、id、url） */
class HomeRoutes {
	static void register(StubServer s) {
		s.api("/index.php/lsuperz/other/getshuffling", r -> images(r, "carousel"));
		s.api("/index.php/lsuperz/seesystem/guideparent", r -> images(r, "guide"));
	}

	/** url 是图片对应的 H5 页面 */
	private static JsonArray images(Req r, String list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : r.store.all(list)) {
			JsonObject b = r.pick(o, "file", "id");
			b.addProperty("url", r.url("/index.php/lsuperz/other/shufflingitem?id=" + Store.s(o, "id")));
			a.add(b);
		}
		return a;
	}
}
