// Stand-in for the backend's community paths (recson/foods, community/*, lovely_list, mall/*): menus, cute-baby posts, growth-bank goods.
package backend;

import backend.StubServer.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** 配餐食谱（ShiPuBean）、萌宝当家（MengBaoBean）、成长银行商品（BankBean）与兑换 */
class CommunityRoutes {
	private static final String[] POST = { "act", "class_id", "contents", "files", "id", "permissions", "praise",
			"school_id", "time", "title", "user_id" };
	private static final String[] GOODS = { "content", "cost", "ctime", "file", "hot", "id", "title", "type" };

	static void register(StubServer s) {
		s.api("/index.php/lsuperz/recson/foods", CommunityRoutes::menu);
		s.api("/index.php/lsuperz/community/gelist", CommunityRoutes::posts);
		s.api("/index.php/lsuperz/recson/lovely_list", CommunityRoutes::publicPosts);
		s.api("/index.php/lsuperz/community/release", CommunityRoutes::addPost);
		s.api("/index.php/lsuperz/mall/getallmall", CommunityRoutes::goods);
		s.api("/index.php/lsuperz/mall/getallmall1", CommunityRoutes::goods);
		s.api("/index.php/lsuperz/mall/buy", CommunityRoutes::buy);
	}

	/** {token, day 1-5}：宝贝学校那天的餐（游客看第一所有食谱的学校）；周末没有 */
	private static Object menu(Req r) {
		JsonObject child = r.store.child(r.user());
		List<JsonObject> menus = r.store.all("menus");
		String school = child != null ? Store.s(child, "school_id")
				: !r.get("school_id").isEmpty() ? r.get("school_id") : menus.isEmpty() ? "" : Store.s(menus.get(0), "school_id");
		JsonArray a = new JsonArray();
		for (JsonObject m : r.store.where("menus", "school_id", school)) {
			if (Store.s(m, "day").equals(r.get("day"))) {
				for (JsonElement meal : m.getAsJsonArray("meals")) {
					JsonObject o = r.pick(meal.getAsJsonObject(), "name");
					JsonArray foods = new JsonArray();
					for (JsonElement f : meal.getAsJsonObject().getAsJsonArray("foods")) {
						foods.add(r.pick(f.getAsJsonObject(), "name", "pic"));
					}
					o.add("foods", foods);
					a.add(o);
				}
			}
		}
		return a;
	}

	/** {token, p|pageindex, size|pagesize}：公开的（permissions "1"）和本园圈子里的萌宝动态 */
	private static Object posts(Req r) {
		JsonObject child = r.store.child(r.user());
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject p : r.store.all("posts")) {
			if (Store.s(p, "permissions").equals("1")
					|| child != null && Store.s(p, "school_id").equals(Store.s(child, "school_id"))) {
				list.add(p);
			}
		}
		return r.picks(r.page(Store.newestFirst(list, "time")), POST);
	}

	/** 游客看到的：只有公开的动态 */
	private static Object publicPosts(Req r) {
		return r.picks(r.page(Store.newestFirst(r.store.where("posts", "permissions", "1"), "time")), POST);
	}

	/** {token, title, contents, [permissions], 图片}：发萌宝动态 */
	private static Object addPost(Req r) {
		JsonObject user = r.user();
		JsonObject child = r.store.child(user);
		String title = r.need("title", "标题不能为空");
		String contents = r.need("contents", "内容不能为空");
		r.store.add("posts", Store.obj("user_id", Store.s(user, "id"), "school_id", Store.s(child, "school_id"),
				"class_id", Store.s(child, "class_id"), "title", title, "contents", contents, "files", r.saveUploads(),
				"time", Store.now(), "praise", "0", "permissions", child == null ? "1" : r.get("permissions").isEmpty() ? "1"
						: r.get("permissions"), "act", "分享"));
		r.msg = "发布成功";
		return "";
	}

	/** {token, size, p}：成长银行的商品 */
	private static Object goods(Req r) {
		return r.picks(r.page(r.store.all("goods")), GOODS);
	}

	/** {token, id, name, phone, city, city_info}：用宝贝的小红花兑换商品，花不够时拒绝 */
	private static Object buy(Req r) {
		JsonObject user = r.user();
		JsonObject child = r.child();
		JsonObject goods = r.store.byId("goods", r.need("id", "缺少商品编号"));
		if (goods == null) {
			throw new Fail("该商品不存在");
		}
		String name = r.need("name", "收货人不能为空");
		String phone = r.need("phone", "电话不能为空");
		if (!phone.matches("1\\d{10}")) {
			throw new Fail("电话号码不正确");
		}
		String city = r.need("city", "请选择所在地区");
		String address = r.need("city_info", "详细地址不能为空");
		int cost = Store.n(goods, "cost");
		int flowers = Store.n(child, "flowers");
		if (flowers < cost) {
			throw new Fail("小红花不足：需要" + cost + "朵，" + Store.s(child, "nickname") + "只有" + flowers + "朵");
		}
		child.addProperty("flowers", String.valueOf(flowers - cost));
		goods.addProperty("hot", String.valueOf(Store.n(goods, "hot") + 1));
		r.store.add("orders", Store.obj("goods_id", Store.s(goods, "id"), "child_id", Store.s(child, "id"),
				"user_id", Store.s(user, "id"), "name", name, "phone", phone, "city", city, "city_info", address,
				"cost", String.valueOf(cost), "time", Store.now()));
		r.msg = "兑换成功，已扣除" + cost + "朵小红花，剩余" + (flowers - cost) + "朵";
		return "";
	}
}
