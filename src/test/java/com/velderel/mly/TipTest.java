/*
 * Robolectric tests drive the parent's reminder tab against an in-process StubServer. Each test
 * logs in through AppTest helpers and opens TipActivity on the home screen's category tab. It then
 * enters one reminder list, waits for the rows to arrive, checks their text and follows a row to
 * its detail screen. Most list tests end in reloadAfterGarbledReply, which resets the static
 * MyUrlUtils.base_url from the mly.base_url property, so every later request depends on that step
 * running. The fee tests go on into the payment screens, and the push test sends broadcasts and
 * opens the notifications they post.
 */
package com.velderel.mly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.common.ctrl.pulltorefresh.library.PullToRefreshListView;
import com.common.util.MyUrlUtils;
import com.google.gson.JsonObject;
import com.velderel.mly.constant.Constant;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.parent.tip.DetailHomeWorkActivity;
import com.velderel.mly.parent.tip.DetailRewardActivity;
import com.velderel.mly.parent.tip.DetailXiTongActivity;
import com.velderel.mly.parent.tip.DetilJiaoFeiActivity;
import com.velderel.mly.parent.tip.JiangLiTiXing;
import com.velderel.mly.parent.tip.JiaoFeiTiXing;
import com.velderel.mly.parent.tip.KeYeTip;
import com.velderel.mly.parent.tip.SubmitJiaoFeiActivity;
import com.velderel.mly.parent.tip.TipActivity;
import com.velderel.mly.parent.tip.XiTongTiXing;
import com.velderel.mly.ui.HomeActivity;
import com.velderel.mly.ui.home.KeYeAnPai;
import com.velderel.mly.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TipTest extends AppTest {

	/** Rows of a pull-to-refresh list (its first item is the header row) once the reply is in. */
	private static ListView rows(Activity a, int id, int count) {
		// The pull-to-refresh wrapper is not a ListView itself; rows are counted and clicked on
		// the inner view it returns.
		ListView lv = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		// The header row is part of the count, so rows(screen, id, 10) returns only once count(lv)
		// reaches 11.
		waitFor(() -> count(lv) - 1 == count);
		return lv;
	}

	/** A reload whose reply is no JSON ends the pull and shows the emptied list; pulled again, the rows come back. */
	private static void reloadAfterGarbledReply(Activity screen, int id, int count) throws IOException {
		PullToRefreshListView list = screen.findViewById(id);
		failReplies(true);
		pull(list, true);
		// The pull must end with the data-conversion toast before the list is checked.
		waitFor(() -> toast() != null && toast().startsWith("数据转换错误"));
		// Both counts must match, so the ListView has caught up with its adapter after the failed
		// reload changed the data.
		assertEquals(list.getRefreshableView().getAdapter().getCount(), list.getRefreshableView().getCount());
		// Restoring the base URL from the system property lets the second pull reach the stub
		// server again; the lists of later tests rely on this.
		MyUrlUtils.base_url = System.getProperty("mly.base_url");
		pull(list, true);
		rows(screen, id, count);
	}

	private static void click(ListView lv, int position) {
		// Positions include the header at 0, so position 1 is the first data row, as in rowText.
		// The position is passed as the row id as well.
		lv.performItemClick(row(lv, position), position, position);
	}

	private static TipActivity tips(HomeActivity home) {
		// The reminder screen is reached through the home screen's category tab.
		return tab(home, R.id.home_tab_category, TipActivity.class);
	}

	/**
	 * Reads the server's stored user record by reflection, through StubServer's private store
	 * field and its private userByMobile method. Renaming either one makes this throw before any
	 * assertion runs.
	 */
	private static JsonObject serverUser(String mobile) throws Exception {
		Field f = StubServer.class.getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(SERVER);
		Method m = store.getClass().getDeclaredMethod("userByMobile", String.class);
		m.setAccessible(true);
		return (JsonObject) m.invoke(store, mobile);
	}

	@Test
	public void g1UnreadCounts() {
		TipActivity tip = tips(loginAsParent("13800000002", "abc12345"));
		// The counts arrive with a reply, so the test waits until the first one is filled. The
		// other four are then read without a further wait, so they must be set by the same update.
		waitFor(() -> text(tip, R.id.tip_keye_num).length() > 0);
		assertEquals("2", text(tip, R.id.tip_keye_num));
		assertEquals("2", text(tip, R.id.tip_reward_num));
		assertEquals("1", text(tip, R.id.tip_jiaofei_num));
		// A category with nothing unread shows "0", not an empty text.
		assertEquals("0", text(tip, R.id.tip_renwu_num));
		assertEquals("2", text(tip, R.id.tip_xitong_num));
	}

	@Test
	public void touristIsRefusedTheCountsAndEachReminder() {
		TipActivity tip = tips(loginAsTourist("13912340014"));
		waitToast("游客无此权限");
		// After the refusal the count stays empty rather than showing a number.
		assertEquals("", text(tip, R.id.tip_keye_num));
		for (int id : new int[] { R.id.tip_keye, R.id.tip_reward, R.id.tip_jiaofei, R.id.tip_renwu, R.id.tip_xitong }) {
			// The toast count is taken before each click, so every tile must raise exactly one new
			// toast and cannot rely on the toast already on screen.
			int shown = ShadowToast.shownToastCount();
			tip.findViewById(id).performClick();
			assertEquals(shown + 1, ShadowToast.shownToastCount());
			assertEquals("游客无此权限", toast());
		}
		assertNull(next());
	}

	@Test
	public void g2HomeworkAndItsDetail() throws IOException {
		TipActivity tip = tips(loginAsParent());
		KeYeTip screen = open(tip, R.id.tip_keye, KeYeTip.class);
		// The first load fills 10 rows, the same count the reload at the end expects.
		ListView lv = rows(screen, R.id.tip_lv_homework, 10);
		assertEquals("数一数家里有几把椅子、几张桌子。", rowText(lv, 1, R.id.reward_title));
		click(lv, 2);
		DetailHomeWorkActivity detail = follow(DetailHomeWorkActivity.class);
		assertEquals("阳光幼儿园", text(detail, R.id.sh_name));
		assertEquals("刘晓燕", text(detail, R.id.teacher_name));
		assertEquals("乐乐", text(detail, R.id.child_name));
		// This detail screen shows the homework text in the view whose id is flower_num.
		assertEquals("学唱儿歌《小星星》。", text(detail, R.id.flower_num));
		reloadAfterGarbledReply(screen, R.id.tip_lv_homework, 10);
	}

	@Test
	public void g3RewardsAndTheirDetail() throws Exception {
		TipActivity tip = tips(loginAsParent());
		JiangLiTiXing screen = open(tip, R.id.tip_reward, JiangLiTiXing.class);
		ListView lv = rows(screen, R.id.tip_lv_reward, 5);
		assertEquals("获得小红花3朵", rowText(lv, 1, R.id.reward_title));
		// The private bean field holds the loaded reward data. It is written through
		// ObjectOutputStream, which throws NotSerializableException if that object or anything it
		// holds cannot be serialized.
		Field bean = JiangLiTiXing.class.getDeclaredField("bean");
		bean.setAccessible(true);
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(bean.get(screen));
		click(lv, 3);
		DetailRewardActivity detail = follow(DetailRewardActivity.class);
		assertEquals("阳光幼儿园", text(detail, R.id.sh_name));
		// The third reward row holds the five-flower reward, while row 1 holds three flowers.
		assertEquals("恭喜乐乐同学获得小红花5朵。", text(detail, R.id.flower_num));
		reloadAfterGarbledReply(screen, R.id.tip_lv_reward, 5);
	}

	@Test
	public void g4FeeDetailAndPayingItDoesNotGoThrough() throws Exception {
		TipActivity tip = tips(loginAsParent());
		JiaoFeiTiXing screen = open(tip, R.id.tip_jiaofei, JiaoFeiTiXing.class);
		ListView lv = rows(screen, R.id.me_all_tip, 3);
		assertEquals("秋季伙食费", rowText(lv, 1, R.id.tip_name));
		// A fee row shows the amount, two spaces and the payment state. Row 1 is unpaid and row 3
		// is paid.
		assertEquals("680.00元  未缴费", rowText(lv, 1, R.id.tip_num));
		assertEquals("1200.00元  已缴费", rowText(lv, 3, R.id.tip_num));
		click(lv, 1);
		DetilJiaoFeiActivity detail = follow(DetilJiaoFeiActivity.class);
		// The amount arrives by request after the screen opens, so the test waits for it.
		waitFor(() -> text(detail, R.id.jiaofei_jine).contains("680.00"));
		assertEquals("缴费金额：680.00（元）", text(detail, R.id.jiaofei_jine));
		// The detail page URL is built from the constant, the login token and the fee id. The
		// unpaid 680.00 fee in row 1 has id 802, the same id the push test sends for it.
		assertEquals(Constant.JIAOFEI_DETAIL + LoginInfo.getToken() + "&id=802",
				shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(page(detail.findViewById(R.id.webview)).contains("状态：未缴费"));

		SubmitJiaoFeiActivity pay = open(detail, R.id.jiaofei_btn, SubmitJiaoFeiActivity.class);
		assertEquals("680.00", text(pay, R.id.pay_money));
		pay.findViewById(R.id.pay_submit).performClick();
		// The missing payment method is checked on the client, so this toast is read at once
		// without waiting.
		assertEquals("请先选择支付方式", toast());

		choose(pay, R.id.pay_zhifubao);
		assertEquals("支付宝平台", text(pay, R.id.pay_account));
		pay.findViewById(R.id.pay_submit).performClick();
		// Paying the unpaid fee with Alipay ends in the failure toast, which is read after
		// waiting.
		waitToast("支付失败");

		choose(pay, R.id.pay_weixin);
		// With WeChat chosen, the submit button starts the WeChat result screen. That screen shows
		// "ERROR" and finishes itself.
		WXPayEntryActivity wx = open(pay, R.id.pay_submit, WXPayEntryActivity.class);
		assertEquals("ERROR", toast());
		assertTrue(wx.isFinishing());
		// The fee list screen is still alive under the payment screens, so its reload check can
		// run last.
		reloadAfterGarbledReply(screen, R.id.me_all_tip, 3);
	}

	private static void choose(Activity pay, int id) {
		pay.findViewById(R.id.pay_type).performClick();
		// Taking the latest popup window assumes the pay_type tap just opened one; otherwise an
		// older popup or null is used.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(id).performClick();
		// Picking an option must also close the popup.
		assertTrue(!pop.isShowing());
	}

	@Test
	public void g5SystemMessagesPageAndDetail() throws Exception {
		TipActivity tip = tips(loginAsParent());
		XiTongTiXing screen = open(tip, R.id.tip_xitong, XiTongTiXing.class);
		ListView lv = rows(screen, R.id.tip_lv_system, 10);
		assertEquals("系统维护通知", rowText(lv, 1, R.id.reward_title));
		// A pull with true refreshes from the top and gives back the first 10 messages.
		pull(screen.findViewById(R.id.tip_lv_system), true);
		lv = rows(screen, R.id.tip_lv_system, 10);
		// A pull with false loads more. The total grows from 10 to 12, so the second page holds 2
		// messages and row 12 is the last.
		pull(screen.findViewById(R.id.tip_lv_system), false);
		lv = rows(screen, R.id.tip_lv_system, 12);
		assertEquals("第一周成长周报", rowText(lv, 12, R.id.reward_title));
		click(lv, 2);
		DetailXiTongActivity detail = follow(DetailXiTongActivity.class);
		// The second message has id 853, which the detail screen appends to DETAIL_SYS as the page
		// URL.
		assertEquals(Constant.DETAIL_SYS + "853", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(page(detail.findViewById(R.id.webview)).contains("您有新的缴费通知"));
		// A refresh replaces both pages, so the list drops back from 12 rows to 10.
		reloadAfterGarbledReply(screen, R.id.tip_lv_system, 10);
	}

	/** A paid fee can be opened, but the server refuses an order for it. */
	@Test
	public void paidFeeIsRefusedAnOrder() {
		tips(loginAsParent()).findViewById(R.id.tip_jiaofei).performClick();
		ListView lv = rows(follow(JiaoFeiTiXing.class), R.id.me_all_tip, 3);
		// Row 3 is the fee already paid (1200.00). Unlike the unpaid fee in g4, its Alipay attempt
		// is refused by the server with the already-paid message.
		click(lv, 3);
		DetilJiaoFeiActivity detail = follow(DetilJiaoFeiActivity.class);
		waitFor(() -> text(detail, R.id.jiaofei_jine).contains("1200.00"));
		SubmitJiaoFeiActivity pay = open(detail, R.id.jiaofei_btn, SubmitJiaoFeiActivity.class);
		choose(pay, R.id.pay_zhifubao);
		pay.findViewById(R.id.pay_submit).performClick();
		waitToast("该费用已缴纳");
	}

	@Test
	public void g6PushKeepsTheClientIdAndOpensTheFeeOrTheTimetable() throws Exception {
		// Action 10002 carries the push client id. It is sent before login, and the id must still
		// reach the server with the login that follows.
		Intent cid = new Intent("com.velderel.mly.PUSH").putExtra("action", 10002).putExtra("clientid", "cid-3f9a");
		app().sendBroadcast(cid);
		idleFor(10);
		loginAsParent();
		// 13800000001 is the account whose stored push_key must now equal the broadcast client id.
		assertEquals("cid-3f9a", serverUser("13800000001").get("push_key").getAsString());
		push("{\"Id\":\"5\",\"message\":\"周五开放日\",\"title\":\"园所活动\",\"type\":\"3\"}");
		// A type 3 push posts no notification at all.
		assertEquals(0, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());

		push("{\"Id\":\"801\",\"message\":\"十二月保育费待缴\",\"title\":\"保育费提醒\",\"type\":\"1\"}");
		push("{\"Id\":\"802\",\"message\":\"秋季伙食费待缴\",\"title\":\"伙食费提醒\",\"type\":\"1\"}");
		// The two type 1 pushes open the fee detail for their own Id. 801 is the paid 1200.00 fee
		// and 802 is the 680.00 fee.
		Activity fee = openNotification("保育费提醒");
		assertTrue(fee instanceof DetilJiaoFeiActivity);
		waitFor(() -> text(fee, R.id.jiaofei_jine).contains("1200.00"));
		Activity food = openNotification("伙食费提醒");
		waitFor(() -> text(food, R.id.jiaofei_jine).contains("680.00"));
		push("{\"Id\":\"9\",\"message\":\"明天上午有户外课\",\"title\":\"课业安排\",\"type\":\"2\"}");
		// A type 2 push opens the timetable screen, KeYeAnPai.
		assertTrue(openNotification("课业安排") instanceof KeYeAnPai);
	}

	/** Sends a payload push. */
	private static void push(String payload) {
		// Action 10001 carries the JSON as bytes, encoded with the platform's default charset.
		// idleFor(10) lets the receiver run before the caller checks for notifications.
		app().sendBroadcast(new Intent("com.velderel.mly.PUSH").putExtra("action", 10001).putExtra("payload", payload.getBytes()));
		idleFor(10);
	}

	/** Opens the notification that a push showed under this title. */
	private static Activity openNotification(String title) {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification whose title matches wins, so two pushes with the same title
		// cannot be told apart here.
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
				// The Robolectric shadow of the content PendingIntent gives back its saved Intent,
				// which is launched as if the user tapped the notification.
				return launch(shadowOf(n.contentIntent).getSavedIntent());
			}
		}
		throw new AssertionError("no notification " + title);
	}
}
