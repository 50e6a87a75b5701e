/*
 * Exercises the 社区 screens reached from the fourth home-grid cell: the weekday meal menu, the
 * baby-post list with its detail page and photo post form, the growth bank with its goods, and the
 * exchange form. Each test logs in, opens the community hub through shequ, then enters one screen
 * by a click and waits for seeded server content before asserting. The exchange test runs as a
 * second parent whose balance shows 40 flowers, so one exchange leaves 10 and the repeat is
 * refused. fillExchange shares the form filling between that test and the validation test, and the
 * tourist test checks which of these actions a visitor is denied.
 */
package com.velderel.mly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.common.ctrl.pulltorefresh.library.PullToRefreshListView;
import com.velderel.mly.entity.BankBean;
import com.velderel.mly.entity.InfoBean;
import com.velderel.mly.mtime.wheelcity.WheelView;
import com.velderel.mly.parent.IndexActivity;
import com.velderel.mly.photo.activity.FocusPicActivity;
import com.velderel.mly.ui.HomeActivity;
import com.velderel.mly.ui.home.ChengJiYinHang;
import com.velderel.mly.ui.home.HomeDetailActivity;
import com.velderel.mly.ui.home.MengBaoDangJia;
import com.velderel.mly.ui.home.PeiCanShiPu;
import com.velderel.mly.ui.home.ShangPinDuiHuan;
import com.velderel.mly.ui.home.SheQuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs F1-F4: 社区 on the home grid and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends AppTest {

	private static SheQuActivity shequ(HomeActivity home) {
		GridView grid = tab(home, R.id.home_tab_main, IndexActivity.class).findViewById(R.id.act_home_gv);
		// Position 3 is the fourth grid cell, the one that opens the community hub.
		grid.performItemClick(null, 3, 3);
		return follow(SheQuActivity.class);
	}

	/** A meal row as "早餐：小米粥、鸡蛋". */
	private static String meal(ListView list, int position) {
		// Each meal row holds its name and an inner grid of dishes, each dish with its own name
		// view.
		View row = row(list, position);
		GridView dishes = row.findViewById(R.id.mshipu_info);
		// The meal name is followed by a full-width colon, and every dish but the first is
		// preceded by "、".
		StringBuilder sb = new StringBuilder(text(row, R.id.mshipu_name)).append("：");
		for (int i = 0; i < count(dishes); i++) {
			sb.append(i > 0 ? "、" : "").append(text(row(dishes, i), R.id.tv_mname));
		}
		return sb.toString();
	}

	@Test
	public void f1MealMenuPerWeekday() {
		PeiCanShiPu menu = open(shequ(loginAsParent()), R.id.tv_shipu, PeiCanShiPu.class);
		ListView list = menu.findViewById(R.id.shipu_list);
		// The list gets its adapter once the menu has loaded, before any weekday tab is pressed.
		waitFor(() -> list.getAdapter() != null);
		menu.findViewById(R.id.tv_week1).performClick();
		// The first tab's menu has three rows, breakfast first.
		waitFor(() -> count(list) == 3 && meal(list, 0).equals("早餐：小米粥、鸡蛋"));
		assertEquals("午餐：番茄炒蛋、米饭、紫菜汤", meal(list, 1));
		assertEquals("午点：苹果", meal(list, 2));
		// The pressed weekday tab must have a background created from ic_select_bg.
		assertEquals(R.drawable.ic_select_bg, shadowOf(menu.findViewById(R.id.tv_week1).getBackground()).getCreatedFromResId());
		ImageView pic = row((GridView) row(list, 0).findViewById(R.id.mshipu_info), 0).findViewById(R.id.iv_mpic);
		// The dish image's tag holds its URL, so only the path at the end is checked.
		assertTrue(pic.getTag().toString().endsWith("/img/food1.png"));

		menu.findViewById(R.id.tv_week3).performClick();
		waitFor(() -> meal(list, 0).equals("早餐：豆浆、包子"));
		assertEquals("午餐：清蒸鱼、米饭、冬瓜汤", meal(list, 1));
		GridView dishes = row(list, 0).findViewById(R.id.mshipu_info);
		((InfoBean) dishes.getAdapter().getItem(1)).pic = "";
		// With the second dish's pic blanked, its cell rebuilt through recycled must show no
		// drawable at all.
		assertNull(((ImageView) recycled(dishes, 0, 1).findViewById(R.id.iv_mpic)).getDrawable());
	}

	@Test
	public void f2CuteBabiesListDetailAndPostWithPhotos() throws Exception {
		SheQuActivity shequ = shequ(loginAsParent());
		MengBaoDangJia babies = open(shequ, R.id.tv_mengbao, MengBaoDangJia.class);
		// The pull-to-refresh control wraps the ListView that holds the rows; posts are read from
		// position 1 onward.
		ListView list = ((PullToRefreshListView) babies.findViewById(R.id.pull_refresh)).getRefreshableView();
		waitFor(() -> count(list) > 4);
		assertEquals("乐乐第一次自己穿鞋", text(row(list, 1), R.id.mengbao_title));
		// Beside its title, each row shows its like count.
		assertEquals("12", text(row(list, 1), R.id.mengbao_zan_num));
		assertEquals("周末去公园", text(row(list, 3), R.id.mengbao_title));
		list.performItemClick(null, 1, 1);
		HomeDetailActivity detail = follow(HomeDetailActivity.class);
		// The detail page's HTML must contain the post's body text.
		assertTrue(page(detail.findViewById(R.id.webview)).contains("今天早上乐乐自己穿好了鞋子，还系了鞋带！"));

		FocusPicActivity post = open(babies, R.id.top_right_up, FocusPicActivity.class);
		GridView photos = post.findViewById(R.id.fabu_gridview);
		addPhoto(photos, R.id.item_popupwindows_camera);
		shoot(post);
		// Puts one image into the media store so that the album picker has something to offer.
		mediaStore("album.png");
		addPhoto(photos, R.id.item_popupwindows_Photo);
		pickFromAlbum(post, 0);
		// After one camera shot and one album pick the grid counts three cells.
		assertEquals(3, count(photos));

		post.findViewById(R.id.fabu_submit).performClick();
		// Photos alone are not enough: an empty title is refused first.
		assertEquals("标题不能为空。", toast());
		type(post, R.id.fabu_biaoti, "乐乐学会了叠被子");
		type(post, R.id.fabu_msg, "午睡起来自己叠好了小被子。");
		post.findViewById(R.id.fabu_submit).performClick();
		waitFor(post::isFinishing);
		assertEquals("发布成功", toast());

		// Reopened from the hub, the list is fetched again and so has one more row than before.
		MengBaoDangJia again = open(shequ, R.id.tv_mengbao, MengBaoDangJia.class);
		ListView list2 = ((PullToRefreshListView) again.findViewById(R.id.pull_refresh)).getRefreshableView();
		waitFor(() -> count(list2) > 5);
		assertEquals("乐乐学会了叠被子", text(row(list2, 1), R.id.mengbao_title));
		// The new post's cover comes from the uploaded files, whose URLs contain "/upload/".
		assertTrue(((ImageView) row(list2, 1).findViewById(R.id.ic_face)).getTag().toString().contains("/upload/"));
		list2.performItemClick(null, 1, 1);
		String html = page(follow(HomeDetailActivity.class).findViewById(R.id.webview));
		assertTrue(html.contains("午睡起来自己叠好了小被子。"));
		// Splitting on "/upload/" gives one more part than there are matches, so "a/upload/x
		// b/upload/y" gives 3 parts and a count of 2, one per photo.
		assertEquals(2, html.split("/upload/").length - 1);
	}

	@Test
	public void f3GrowthBankShowsTheChildAndTheGoods() {
		ChengJiYinHang bank = open(shequ(loginAsParent()), R.id.tv_yinhang, ChengJiYinHang.class);
		GridView goods = bank.findViewById(R.id.goods_gv);
		// The bank shows eight goods and the logged-in parent's child once loaded.
		waitFor(() -> count(goods) == 8 && text(bank, R.id.tv_child_name).equals("王乐乐"));
		assertEquals("乐乐", text(bank, R.id.tv_child_nick));
		assertEquals("男 北京市海淀区学院路12号", text(bank, R.id.tv_child_address));
		assertEquals("25", text(bank, R.id.tv_flower_num));
		assertEquals("儿童绘本套装", text(row(goods, 0), R.id.goods_name));
		// The cost line states how many flowers the good needs.
		assertEquals("兑换需要30朵小红花。", text(row(goods, 0), R.id.flower_num));
		((BankBean) goods.getAdapter().getItem(2)).file = "";
		// As with the menu, a good whose file is blank must leave its rebuilt cell's image empty.
		assertNull(((ImageView) recycled(goods, 0, 2).findViewById(R.id.goods_img)).getDrawable());

		goods.performItemClick(null, 1, 1);
		ShangPinDuiHuan buy = follow(ShangPinDuiHuan.class);
		assertEquals("彩色蜡笔", text(buy, R.id.tv_child_name));
		assertEquals("8朵花", text(buy, R.id.goods_coast));
		// The exchange screen's tv_child_name holds the good's name here, not a child's.
		assertEquals("已兑换：120", text(buy, R.id.tv_shengyu));
	}

	/** Opens the exchange of the bank's first good and fills in the form (address through the wheels). */
	private static ShangPinDuiHuan fillExchange(ChengJiYinHang bank, String phone, boolean address) {
		GridView goods = bank.findViewById(R.id.goods_gv);
		waitFor(() -> count(goods) == 8);
		// The first good opens the exchange form, and its goods must be loaded before the click.
		goods.performItemClick(null, 0, 0);
		ShangPinDuiHuan buy = follow(ShangPinDuiHuan.class);
		type(buy, R.id.ed_name, "李大伟");
		type(buy, R.id.ed_phone, phone);
		if (address) {
			buy.findViewById(R.id.ed_address).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			((WheelView) d.findViewById(R.id.wheelcity_country)).setCurrentItem(2);
			((WheelView) d.findViewById(R.id.wheelcity_city)).setCurrentItem(4);
			((WheelView) d.findViewById(R.id.wheelcity_ccity)).setCurrentItem(3);
			d.findViewById(R.id.btn_pos).performClick();
			// The dialog joins the three chosen levels with " | ".
			assertEquals("江苏 | 苏州市 | 姑苏区", text(buy, R.id.ed_address));
		}
		return buy;
	}

	@Test
	public void f4ExchangeSpendsTheChildsFlowers() {
		// A second parent whose balance is separate from the default parent's, so exchanges here
		// do not change the other tests.
		SheQuActivity shequ = shequ(loginAsParent("13800000002", "abc12345"));
		ChengJiYinHang bank = open(shequ, R.id.tv_yinhang, ChengJiYinHang.class);
		waitFor(() -> text(bank, R.id.tv_flower_num).equals("40"));
		ShangPinDuiHuan buy = fillExchange(bank, "13912345678", true);
		type(buy, R.id.ed_detail_address, "平江路 8 号");
		buy.findViewById(R.id.tv_submit).performClick();
		waitFor(buy::isFinishing);
		// The first good costs 30, so 40 - 30 leaves 10.
		assertEquals("兑换成功，已扣除30朵小红花，剩余10朵", toast());

		ChengJiYinHang after = open(shequ, R.id.tv_yinhang, ChengJiYinHang.class);
		// The reopened bank must show the balance after the deduction.
		waitFor(() -> text(after, R.id.tv_flower_num).equals("10"));
		ShangPinDuiHuan again = fillExchange(after, "13912345678", true);
		assertEquals("已兑换：37", text(again, R.id.tv_shengyu));
		type(again, R.id.ed_detail_address, "平江路 8 号");
		again.findViewById(R.id.tv_submit).performClick();
		// With 10 flowers left, the same 30-flower good is refused, naming the child and the
		// shortfall.
		waitToast("小红花不足：需要30朵，小宇只有10朵");
		assertFalse(again.isFinishing());
	}

	@Test
	public void exchangeRefusesAMalformedPhoneOrAnEmptyAddress() {
		ChengJiYinHang bank = open(shequ(loginAsParent()), R.id.tv_yinhang, ChengJiYinHang.class);
		// A ten-digit phone and no address chosen, so both checks can be hit in turn.
		ShangPinDuiHuan buy = fillExchange(bank, "1391234567", false);
		buy.findViewById(R.id.tv_submit).performClick();
		assertEquals("电话格式不对。", toast());
		type(buy, R.id.ed_phone, "13912345678");
		buy.findViewById(R.id.tv_submit).performClick();
		// Once the phone passes, the empty address is refused.
		assertEquals("地址不能为空。", toast());
		idleFor(1000);
		// Neither refusal closes the form.
		assertFalse(buy.isFinishing());
	}

	@Test
	public void touristSeesPublicPostsAndGoodsButIsRefusedMenuAndExchange() {
		SheQuActivity shequ = shequ(loginAsTourist("13912340013"));
		// For a tourist the menu is refused by a toast before anything opens.
		shequ.findViewById(R.id.tv_shipu).performClick();
		assertEquals("游客无此权限。", toast());

		MengBaoDangJia babies = open(shequ, R.id.tv_mengbao, MengBaoDangJia.class);
		// Tourists get no post button on the baby list.
		assertNull(babies.findViewById(R.id.top_right_up));
		ListView list = ((PullToRefreshListView) babies.findViewById(R.id.pull_refresh)).getRefreshableView();
		waitFor(() -> count(list) > 3);
		StringBuilder titles = new StringBuilder();
		// Gathers every post title after position 0, each followed by "|".
		for (int i = 1; i < count(list); i++) {
			titles.append(text(row(list, i), R.id.mengbao_title)).append('|');
		}
		assertTrue(titles.toString(), titles.toString().contains("乐乐第一次自己穿鞋|小宇的画|"));
		// Posts that are not public, such as 周末去公园, are hidden from the tourist.
		assertFalse(titles.toString(), titles.toString().contains("周末去公园"));

		ChengJiYinHang bank = open(shequ, R.id.tv_yinhang, ChengJiYinHang.class);
		GridView goods = bank.findViewById(R.id.goods_gv);
		waitFor(() -> count(goods) == 8);
		// No child panel is shown to a tourist.
		assertEquals(View.GONE, bank.findViewById(R.id.ll_child_msg).getVisibility());
		goods.performItemClick(null, 0, 0);
		assertEquals("游客无权限进行兑换。", toast());
		// The refused exchange must not start any activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
