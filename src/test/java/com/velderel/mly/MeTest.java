/*
 * Walks through the 我的 tab (CartActivity) and the screens it opens, mostly against the live
 * server. Each test logs in as a parent or a tourist, opens the tab, follows clicks into child
 * screens, types into fields, and waits for a toast, a finishing activity or list contents.
 * Several tests change server data and then change it back: the nickname, the chosen child and the
 * password. Pull-to-refresh helpers wait for data beyond the header row. failedPullsEnd breaks
 * replies on purpose and restores base_url when it is done, and settle reads HttpManager's private
 * client list by reflection.
 */
package com.velderel.mly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.common.ctrl.pulltorefresh.library.PullToRefreshListView;
import com.common.http.HttpManager;
import com.common.util.MyUrlUtils;
import com.velderel.mly.login.LoginMainFragment;
import com.velderel.mly.parent.user.AddParentActivity;
import com.velderel.mly.parent.user.BaoBeiActivity;
import com.velderel.mly.parent.user.CartActivity;
import com.velderel.mly.parent.user.ChangeBaoBeiActivity;
import com.velderel.mly.parent.user.ChangePsdActivity;
import com.velderel.mly.parent.user.HongQiGuiZeActivity;
import com.velderel.mly.parent.user.JiLuXiangQing;
import com.velderel.mly.parent.user.JiaoFeiManager;
import com.velderel.mly.parent.user.JinDouJiLu;
import com.velderel.mly.parent.user.JinDouManager;
import com.velderel.mly.parent.user.ProblemActivity;
import com.velderel.mly.parent.user.TiXianActivity;
import com.velderel.mly.parent.user.WenTiXiangQingActivity;
import com.velderel.mly.parent.user.YiJianXiangActivity;
import com.velderel.mly.parent.user.YuEManager;
import com.velderel.mly.ui.HomeActivity;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs H1-H9: the 我的 tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeTest extends AppTest {

	private static CartActivity me(String mobile, String password) {
		// Logs in with the given account and opens the cart tab, which is the 我的 screen.
		return tab(loginAsParent(mobile, password), R.id.home_tab_cart, CartActivity.class);
	}

	/** The rows a pull-to-refresh list shows (its first row is the pull header). */
	private static ListView rows(Activity a, int id) {
		ListView list = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		// More than one row is required because the pull header is counted as well.
		waitFor(() -> count(list) > 1);
		return list;
	}

	/** Waits until each request the app sent has had its reply or failed. */
	private static void settle() {
		// Reads the private fields mHttps and mBusy by name, so renaming either one in HttpManager
		// or its clients breaks this at run time.
		List<?> clients = ReflectionHelpers.getField(HttpManager.getInstance(), "mHttps");
		waitFor(() -> clients.stream().noneMatch(c -> ReflectionHelpers.<Boolean>getField(c, "mBusy")));
	}

	private static boolean refreshing(PullToRefreshListView list) {
		return ReflectionHelpers.<Boolean>getField(list, "mRefreshing");
	}

	/** Pulls the loaded list down while replies are a page that is no JSON, then none: each pull ends, with no row. */
	private static PullToRefreshListView failedPullsEnd(Activity a, int id) throws IOException {
		PullToRefreshListView list = a.findViewById(id);
		rows(a, id);
		for (boolean garbled : new boolean[] { true, false }) {
			failReplies(garbled);
			pull(list, true);
			// Right after a pull the list has dropped its rows and holds only the header, before
			// the broken reply is handled.
			assertEquals(1, list.getRefreshableView().getCount()); // the pull header alone
			waitFor(() -> !refreshing(list));
		}
		// Resets base_url from the mly.base_url system property, so the calls made after this
		// helper reach the server again.
		MyUrlUtils.base_url = System.getProperty("mly.base_url");
		return list;
	}

	@Test
	public void h1MePageShowsTheUserAndSharesTheInvite() {
		CartActivity me = me("13800000001", "123456");
		waitFor(() -> text(me, R.id.tv_phone).equals("13800000001"));
		assertEquals("乐乐妈妈", text(me, R.id.tv_nick));
		assertEquals("家长", text(me, R.id.tv_shenfen));
		assertEquals(View.VISIBLE, me.findViewById(R.id.me_change_baobei).getVisibility());
		// ShareUrl is filled from a reply; tapping invite before then would have no link to share.
		waitFor(() -> ReflectionHelpers.getField(me, "ShareUrl") != null);
		me.findViewById(R.id.me_yaoqing).performClick();
		// Picks the first share option; its toast carries the invite link for user id 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(toast(), toast().contains("/other/invite?id=1&os=android"));
	}

	@Test
	public void h1InviteAndChildSaveWaitForTheirReplies() throws Exception {
		HomeActivity home = loginAsParent();
		// Replies fail from before the tab opens, and settle lets those failed loads finish. The
		// clicks must then neither crash nor leave the save button disabled.
		failReplies(false);
		CartActivity me = tab(home, R.id.home_tab_cart, CartActivity.class);
		BaoBeiActivity baobei = open(me, R.id.my_baobei, BaoBeiActivity.class);
		settle();
		me.findViewById(R.id.me_yaoqing).performClick();
		baobei.findViewById(R.id.baobei_updata).performClick();
		assertTrue(baobei.findViewById(R.id.baobei_updata).isEnabled());
	}

	@Test
	public void h2ChildProfileSavesAndChangesTheAvatar() throws Exception {
		CartActivity me = me("13800000001", "123456");
		BaoBeiActivity baobei = open(me, R.id.my_baobei, BaoBeiActivity.class);
		waitFor(() -> text(baobei, R.id.baobei_name).equals("王乐乐"));
		assertEquals("乐乐", text(baobei, R.id.baobei_nick));
		assertEquals("男", text(baobei, R.id.beobei_sex));
		assertEquals("25", text(baobei, R.id.tv_redhua_num));

		// 从相册选一张
		mediaStore("pick.png");
		baobei.findViewById(R.id.ll_user_has_not_login_container).performClick();
		popup(R.id.item_popupwindows_Photo).performClick();
		pickFromAlbum(baobei, 0);
		waitToast("头像已更新");

		// 再拍一张
		ShadowToast.reset();
		baobei.findViewById(R.id.ll_user_has_not_login_container).performClick();
		popup(R.id.item_popupwindows_camera).performClick();
		shoot(baobei);
		waitToast("头像已更新");

		type(baobei, R.id.baobei_nick, "乐宝");
		baobei.findViewById(R.id.baobei_updata).performClick();
		waitToast("保存成功");
		assertTrue(baobei.isFinishing());

		BaoBeiActivity again = open(me, R.id.my_baobei, BaoBeiActivity.class);
		waitFor(() -> text(again, R.id.baobei_nick).equals("乐宝"));
		String avatar = (String) again.findViewById(R.id.my_pic).getTag();
		// The avatar tag holds the uploaded path, which shows the image was stored on the server.
		assertTrue(avatar, avatar.contains("/upload/"));
		// Puts the nickname back for the other tests that read this child.
		type(again, R.id.baobei_nick, "乐乐");
		again.findViewById(R.id.baobei_updata).performClick();
		waitFor(again::isFinishing);
	}

	@Test
	public void h3GuardiansAreAddedEditedAndDeleted() {
		CartActivity me = me("13800000001", "123456");
		BaoBeiActivity baobei = open(me, R.id.my_baobei, BaoBeiActivity.class);
		ListView list = baobei.findViewById(R.id.baobei_parent);
		// Three rows: row 0 carries the add button and the guardians start at row 1.
		waitFor(() -> count(list) == 3);
		assertEquals("王建国", rowText(list, 1, R.id.jianhu_name));

		row(list, 0).findViewById(R.id.tv_add).performClick();
		AddParentActivity add = follow(AddParentActivity.class);
		assertEquals("添加监护人", text(add, R.id.top_title));
		type(add, R.id.parent_name, "王桂兰");
		type(add, R.id.parent_tel, "13900000099");
		((Spinner) add.findViewById(R.id.spinnner)).setSelection(5);
		idleFor(10);
		add.findViewById(R.id.tv_save).performClick();
		waitToast("添加成功");
		back(add, baobei);
		waitFor(() -> count(list) == 4);

		BaoBeiActivity again = open(me, R.id.my_baobei, BaoBeiActivity.class);
		ListView list2 = again.findViewById(R.id.baobei_parent);
		waitFor(() -> count(list2) == 4);
		assertEquals("王桂兰", rowText(list2, 3, R.id.jianhu_name));
		list2.performItemClick(null, 3, 3);
		AddParentActivity edit = follow(AddParentActivity.class);
		assertEquals("修改监护人", text(edit, R.id.top_title));
		assertEquals("13900000099", text(edit, R.id.parent_tel));
		assertEquals("外婆", ((Spinner) edit.findViewById(R.id.spinnner)).getSelectedItem());
		type(edit, R.id.parent_name, "李桂兰");
		edit.findViewById(R.id.tv_save).performClick();
		waitToast("修改成功");
		back(edit, again);
		waitFor(() -> rowText(list2, 3, R.id.jianhu_name).equals("李桂兰"));

		row(list2, 3).findViewById(R.id.tv_del).performClick();
		waitToast("删除成功");
		assertEquals(3, count(list2));
	}

	@Test
	public void h4SwitchingChildShowsTheChosenOne() throws Exception {
		CartActivity me = me("13800000001", "123456");
		for (String name : new String[] { "王朵朵", "王乐乐" }) {
			ChangeBaoBeiActivity change = open(me, R.id.me_change_baobei, ChangeBaoBeiActivity.class);
			ListView list = rows(change, R.id.me_changebaobei);
			// Row 1 or row 2 holds the wanted child, so the other position is chosen when row 1's
			// nickname does not match. The second pass restores 王乐乐.
			int pos = rowText(list, 1, R.id.child_nick).equals(name) ? 1 : 2;
			list.performItemClick(null, pos, pos);
			assertEquals("您选择的是：" + name, toast());
			assertTrue(change.isFinishing());
			BaoBeiActivity baobei = open(me, R.id.my_baobei, BaoBeiActivity.class);
			waitFor(() -> text(baobei, R.id.baobei_name).equals(name));
		}
		failedPullsEnd(open(me, R.id.me_change_baobei, ChangeBaoBeiActivity.class), R.id.me_changebaobei);
	}

	@Test
	public void h5PasswordChangeLogsInWithTheNewOne() {
		CartActivity me = me("13800000003", "654321");
		// The first pass changes the password and the second changes it back, so the account's
		// login is the same after the test.
		for (String[] s : new String[][] { { "654321", "abc654321" }, { "abc654321", "654321" } }) {
			ShadowToast.reset();
			ChangePsdActivity psd = open(me, R.id.change_psd, ChangePsdActivity.class);
			type(psd, R.id.edt_pwd, s[0]);
			type(psd, R.id.edt_new_psd, s[1]);
			type(psd, R.id.edt_new_psd2, s[1]);
			psd.findViewById(R.id.submit).performClick();
			waitToast("密码修改成功");
			assertTrue(psd.isFinishing());
			// 退出，用新密码登录
			View page = open(me, R.id.logout, LoginMainFragment.class).getSupportFragmentManager().getFragments().get(0).getView();
			type(page, R.id.edt_user_name, "13800000003");
			type(page, R.id.edt_pwd, s[1]);
			page.findViewById(R.id.submit).performClick();
			// me now refers to the new HomeActivity's tab, so the next pass works on the screen of
			// the fresh login.
			me = tab(follow(HomeActivity.class), R.id.home_tab_cart, CartActivity.class);
		}
	}

	@Test
	public void h6FeedbackGoesToThePlatform() {
		CartActivity me = me("13800000001", "123456");
		YiJianXiangActivity yijian = open(me, R.id.me_yijian, YiJianXiangActivity.class);
		type(yijian, R.id.me_yijian_msg, "希望增加接送提醒");
		yijian.findViewById(R.id.me_yijian_submit).performClick();
		waitToast("提交成功，感谢您的反馈");
		assertTrue(yijian.isFinishing());
	}

	@Test
	public void h7QuestionsAndTheirDetail() throws Exception {
		CartActivity me = me("13800000001", "123456");
		ProblemActivity problems = open(me, R.id.me_remember, ProblemActivity.class);
		ListView list = rows(problems, R.id.me_all_problem);
		// Five questions, not counting the pull header.
		assertEquals(5, count(list) - 1);
		assertEquals("忘记密码怎么办？", rowText(list, 1, R.id.problem_name));
		list.performItemClick(null, 1, 1);
		WenTiXiangQingActivity detail = follow(WenTiXiangQingActivity.class);
		assertTrue(page(detail.findViewById(R.id.webview)).contains("用手机验证码重新设置"));
		failedPullsEnd(problems, R.id.me_all_problem);
	}

	@Test
	public void h8RedFlagsAreExchangedAndRecorded() throws Exception {
		CartActivity me = me("13800000002", "abc12345");
		JiaoFeiManager hub = open(me, R.id.me_jiaofei, JiaoFeiManager.class);
		YuEManager account = open(hub, R.id.jiaofei_me, YuEManager.class);
		waitFor(() -> !text(account, R.id.tv_jindou_num).isEmpty());
		int flags = Integer.parseInt(text(account, R.id.tv_jindou_num));

		JinDouManager jindou = open(hub, R.id.jiaofei_jindou, JinDouManager.class);
		assertEquals(String.valueOf(flags), text(jindou, R.id.tv_jindou_num));
		// Typing is retried until the price is known. Example: 5 flags at 10 flags per yuan gives
		// 5 / 10 = 0.50.
		waitFor(() -> {
			type(jindou, R.id.chongzhi_jindou, "5");
			return text(jindou, R.id.pay_money).equals("0.50");
		});
		// A lone "." leaves the shown price unchanged rather than clearing it.
		type(jindou, R.id.chongzhi_jindou, ".");
		assertEquals("0.50", text(jindou, R.id.pay_money));
		type(jindou, R.id.chongzhi_jindou, "5");
		jindou.findViewById(R.id.me_yijian_submit).performClick();
		// The toast reports the old total plus the 5 flags just exchanged.
		waitToast("兑换成功，现有" + (flags + 5) + "个红旗");

		JinDouJiLu records = open(jindou, R.id.jindou_jilu, JinDouJiLu.class);
		ListView list = rows(records, R.id.me_all_tip);
		assertEquals("红旗兑换：", rowText(list, 1, R.id.tv_title));
		assertEquals("+5", rowText(list, 1, R.id.tv_num));
		list.performItemClick(null, 1, 1);
		JiLuXiangQing record = follow(JiLuXiangQing.class);
		assertEquals("红旗兑换：5 个红旗，支付 0.50 元", text(record, R.id.tv_xiangqing));

		HongQiGuiZeActivity rules = open(jindou, R.id.tv_guize, HongQiGuiZeActivity.class);
		assertTrue(page(rules.findViewById(R.id.webview)).contains("每 1 元兑换 10 个红旗"));
	}

	@Test
	public void h8RecordsPageOnAfterFailedAndDoneReloads() throws Exception {
		JiaoFeiManager hub = open(me("13800000001", "123456"), R.id.me_jiaofei, JiaoFeiManager.class);
		JinDouJiLu records = open(open(hub, R.id.jiaofei_jindou, JinDouManager.class), R.id.jindou_jilu, JinDouJiLu.class);
		// n is the number of record rows on the first page, without the header.
		int n = count(rows(records, R.id.me_all_tip)) - 1;
		PullToRefreshListView list = failedPullsEnd(records, R.id.me_all_tip);
		pull(list, false);
		// After the failed pulls, paging on still ends with the same n rows.
		waitFor(() -> !refreshing(list) && rows(list) == n);
		pull(list, true);
		waitFor(() -> !refreshing(list) && rows(list) == n);
		pull(list, false);
		waitFor(() -> !refreshing(list));
		assertNotEquals("已经没有可以加载的更多数据了！", toast());
	}

	@Test
	public void h9WithdrawalByEachMethod() {
		CartActivity me = me("13800000002", "abc12345");
		JiaoFeiManager hub = open(me, R.id.me_jiaofei, JiaoFeiManager.class);
		YuEManager account = open(hub, R.id.jiaofei_me, YuEManager.class);
		waitFor(() -> !text(account, R.id.tv_xianjin_num).isEmpty());
		double money = Double.parseDouble(text(account, R.id.tv_xianjin_num));
		TiXianActivity tixian = open(account, R.id.tv_tixian, TiXianActivity.class);
		assertEquals(text(account, R.id.tv_xianjin_num), text(tixian, R.id.tixian_yue));

		tixian.findViewById(R.id.tixian_type).performClick();
		popup(R.id.item_zhifubao).performClick();
		assertEquals("支付宝账户", text(tixian, R.id.tixian_type));
		assertEquals(View.GONE, tixian.findViewById(R.id.bank).getVisibility());
		tixian.findViewById(R.id.tixian_type).performClick();
		popup(R.id.item_weixin).performClick();
		assertEquals(View.GONE, tixian.findViewById(R.id.person_name).getVisibility());
		tixian.findViewById(R.id.tixian_type).performClick();
		popup(R.id.item_yinhangka).performClick();
		assertEquals("银行卡号：", text(tixian, R.id.tixian_kahao_name));
		assertEquals(View.VISIBLE, tixian.findViewById(R.id.bank).getVisibility());

		type(tixian, R.id.tixian_money, "1.50");
		type(tixian, R.id.tixian_kahao, "6222020000000000");
		type(tixian, R.id.tixian_person_name, "李强");
		tixian.findViewById(R.id.tixian_submit).performClick();
		// With the bank card method, an empty bank name is refused before any request is sent.
		assertEquals("所属银行不能为空", toast());
		type(tixian, R.id.tixian_name, "工商银行");
		tixian.findViewById(R.id.tixian_submit).performClick();
		// The expected balance after withdrawing 1.50, with two decimals. Example: a balance of
		// 10.0 gives "8.50".
		String left = String.format("%.2f", money - 1.5);
		waitToast("提现申请已提交，余额" + left + "元");
		assertTrue(tixian.isFinishing());
		YuEManager after = open(hub, R.id.jiaofei_me, YuEManager.class);
		waitFor(() -> text(after, R.id.tv_xianjin_num).equals(left));
	}

	@Test
	public void refusalsShowTheirMessages() {
		CartActivity me = me("13800000001", "123456");
		ChangePsdActivity psd = open(me, R.id.change_psd, ChangePsdActivity.class);
		// A wrong old password is refused by the server.
		type(psd, R.id.edt_pwd, "000000");
		type(psd, R.id.edt_new_psd, "abc123456");
		type(psd, R.id.edt_new_psd2, "abc123456");
		psd.findViewById(R.id.submit).performClick();
		waitToast("原密码错误");

		YiJianXiangActivity yijian = open(me, R.id.me_yijian, YiJianXiangActivity.class);
		yijian.findViewById(R.id.me_yijian_submit).performClick();
		assertEquals("亲，您还没编写任何意见，还不能反馈哦。", toast());

		JiaoFeiManager hub = open(me, R.id.me_jiaofei, JiaoFeiManager.class);
		YuEManager account = open(hub, R.id.jiaofei_me, YuEManager.class);
		waitFor(() -> !text(account, R.id.tv_xianjin_num).isEmpty());
		TiXianActivity tixian = open(account, R.id.tv_tixian, TiXianActivity.class);
		// A zero amount and a bare "." are refused with different messages.
		type(tixian, R.id.tixian_money, "0");
		type(tixian, R.id.tixian_kahao, "alipay@example.com");
		tixian.findViewById(R.id.tixian_submit).performClick();
		assertEquals("体现金额不能为0", toast());
		type(tixian, R.id.tixian_money, ".");
		tixian.findViewById(R.id.tixian_submit).performClick();
		assertEquals("提现金额格式不正确。", toast());
	}

	@Test
	public void touristSeesNoChildRowsAndSendsFeedbackByItsPath() {
		CartActivity me = tab(loginAsTourist("13900008888"), R.id.home_tab_cart, CartActivity.class);
		// A tourist sees none of these four views.
		for (int id : new int[] { R.id.ll_logined_container, R.id.line1, R.id.me_change_baobei, R.id.me_remember }) {
			assertEquals(View.GONE, me.findViewById(id).getVisibility());
		}
		YiJianXiangActivity yijian = open(me, R.id.me_yijian, YiJianXiangActivity.class);
		type(yijian, R.id.me_yijian_msg, "游客也想看看课程表");
		yijian.findViewById(R.id.me_yijian_submit).performClick();
		waitToast("提交成功，感谢您的反馈");
	}
}
