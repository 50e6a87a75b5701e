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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.ctrl.pulltorefresh.library.PullToRefreshListView;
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

import java.lang.reflect.Field;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TipTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Rows of a pull-to-refresh list (its first item is the header row) once the reply is in. */
	private static ListView rows(Activity a, int id, int count) {
		ListView lv = list(a, id);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - 1 == count);
		return lv;
	}

	private static String row(ListView lv, int position, int textId) {
		View v = lv.getAdapter().getView(position, null, lv);
		return ((TextView) v.findViewById(textId)).getText().toString();
	}

	private static void click(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** Drags the list down from its top (down) or up from its bottom and lets go. */
	private static void pull(Activity a, int id, boolean down) {
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(id);
		ListView lv = ptr.getRefreshableView();
		if (!down) {
			lv.setSelection(lv.getCount() - 1);
		}
		idleFor(100);
		float x = ptr.getWidth() / 2f, from = down ? 5 : ptr.getHeight() - 5, to = down ? ptr.getHeight() - 5 : 5;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
	}

	/** The H5 page a WebView was told to load, as the server serves it. */
	private static String page(Activity a) throws Exception {
		try (InputStream in = new URL(shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl()).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	private static TipActivity tips(HomeActivity home) {
		return tab(home, R.id.home_tab_category, TipActivity.class);
	}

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
		waitFor(() -> text(tip, R.id.tip_keye_num).length() > 0);
		assertEquals("2", text(tip, R.id.tip_keye_num));
		assertEquals("2", text(tip, R.id.tip_reward_num));
		assertEquals("1", text(tip, R.id.tip_jiaofei_num));
		assertEquals("0", text(tip, R.id.tip_renwu_num));
		assertEquals("2", text(tip, R.id.tip_xitong_num));
	}

	@Test
	public void touristIsRefusedTheCountsAndEachReminder() {
		TipActivity tip = tips(loginAsTourist("13912340014"));
		waitFor(() -> "游客无此权限".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(tip, R.id.tip_keye_num));
		for (int id : new int[] { R.id.tip_keye, R.id.tip_reward, R.id.tip_jiaofei, R.id.tip_renwu, R.id.tip_xitong }) {
			int shown = ShadowToast.shownToastCount();
			tip.findViewById(id).performClick();
			assertEquals(shown + 1, ShadowToast.shownToastCount());
			assertEquals("游客无此权限", ShadowToast.getTextOfLatestToast());
		}
		assertNull(next());
	}

	@Test
	public void g2HomeworkAndItsDetail() {
		TipActivity tip = tips(loginAsParent());
		tip.findViewById(R.id.tip_keye).performClick();
		KeYeTip screen = follow(KeYeTip.class);
		ListView lv = rows(screen, R.id.tip_lv_homework, 10);
		assertEquals("数一数家里有几把椅子、几张桌子。", row(lv, 1, R.id.reward_title));
		click(lv, 2);
		DetailHomeWorkActivity detail = follow(DetailHomeWorkActivity.class);
		assertEquals("阳光幼儿园", text(detail, R.id.sh_name));
		assertEquals("刘晓燕", text(detail, R.id.teacher_name));
		assertEquals("乐乐", text(detail, R.id.child_name));
		assertEquals("学唱儿歌《小星星》。", text(detail, R.id.flower_num));
	}

	@Test
	public void g3RewardsAndTheirDetail() {
		TipActivity tip = tips(loginAsParent());
		tip.findViewById(R.id.tip_reward).performClick();
		JiangLiTiXing screen = follow(JiangLiTiXing.class);
		ListView lv = rows(screen, R.id.tip_lv_reward, 5);
		assertEquals("获得小红花3朵", row(lv, 1, R.id.reward_title));
		click(lv, 3);
		DetailRewardActivity detail = follow(DetailRewardActivity.class);
		assertEquals("阳光幼儿园", text(detail, R.id.sh_name));
		assertEquals("恭喜乐乐同学获得小红花5朵。", text(detail, R.id.flower_num));
	}

	@Test
	public void g4FeeDetailAndPayingItDoesNotGoThrough() throws Exception {
		TipActivity tip = tips(loginAsParent());
		tip.findViewById(R.id.tip_jiaofei).performClick();
		JiaoFeiTiXing screen = follow(JiaoFeiTiXing.class);
		ListView lv = rows(screen, R.id.me_all_tip, 3);
		assertEquals("秋季伙食费", row(lv, 1, R.id.tip_name));
		assertEquals("680.00元  未缴费", row(lv, 1, R.id.tip_num));
		assertEquals("1200.00元  已缴费", row(lv, 3, R.id.tip_num));
		click(lv, 1);
		DetilJiaoFeiActivity detail = follow(DetilJiaoFeiActivity.class);
		waitFor(() -> text(detail, R.id.jiaofei_jine).contains("680.00"));
		assertEquals("缴费金额：680.00（元）", text(detail, R.id.jiaofei_jine));
		assertEquals(Constant.JIAOFEI_DETAIL + LoginInfo.getToken() + "&id=802",
				shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(page(detail).contains("状态：未缴费"));

		detail.findViewById(R.id.jiaofei_btn).performClick();
		SubmitJiaoFeiActivity pay = follow(SubmitJiaoFeiActivity.class);
		assertEquals("680.00", text(pay, R.id.pay_money));
		pay.findViewById(R.id.pay_submit).performClick();
		assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());

		choose(pay, R.id.pay_zhifubao);
		assertEquals("支付宝平台", text(pay, R.id.pay_account));
		pay.findViewById(R.id.pay_submit).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		choose(pay, R.id.pay_weixin);
		pay.findViewById(R.id.pay_submit).performClick();
		WXPayEntryActivity wx = follow(WXPayEntryActivity.class);
		assertEquals("ERROR", ShadowToast.getTextOfLatestToast());
		assertTrue(wx.isFinishing());
	}

	private static void choose(Activity pay, int id) {
		pay.findViewById(R.id.pay_type).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(id).performClick();
		assertTrue(!pop.isShowing());
	}

	@Test
	public void g5SystemMessagesPageAndDetail() throws Exception {
		TipActivity tip = tips(loginAsParent());
		tip.findViewById(R.id.tip_xitong).performClick();
		XiTongTiXing screen = follow(XiTongTiXing.class);
		ListView lv = rows(screen, R.id.tip_lv_system, 10);
		assertEquals("系统维护通知", row(lv, 1, R.id.reward_title));
		pull(screen, R.id.tip_lv_system, true);
		lv = rows(screen, R.id.tip_lv_system, 10);
		pull(screen, R.id.tip_lv_system, false);
		lv = rows(screen, R.id.tip_lv_system, 12);
		assertEquals("第一周成长周报", row(lv, 12, R.id.reward_title));
		click(lv, 2);
		DetailXiTongActivity detail = follow(DetailXiTongActivity.class);
		assertEquals(Constant.DETAIL_SYS + "853", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(page(detail).contains("您有新的缴费通知"));
	}

	/** A paid fee can be opened, but the server refuses an order for it. */
	@Test
	public void paidFeeIsRefusedAnOrder() {
		tips(loginAsParent()).findViewById(R.id.tip_jiaofei).performClick();
		ListView lv = rows(follow(JiaoFeiTiXing.class), R.id.me_all_tip, 3);
		click(lv, 3);
		DetilJiaoFeiActivity detail = follow(DetilJiaoFeiActivity.class);
		waitFor(() -> text(detail, R.id.jiaofei_jine).contains("1200.00"));
		detail.findViewById(R.id.jiaofei_btn).performClick();
		SubmitJiaoFeiActivity pay = follow(SubmitJiaoFeiActivity.class);
		choose(pay, R.id.pay_zhifubao);
		pay.findViewById(R.id.pay_submit).performClick();
		waitFor(() -> "该费用已缴纳".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void g6PushKeepsTheClientIdAndOpensTheFeeOrTheTimetable() throws Exception {
		Intent cid = new Intent("com.velderel.mly.PUSH").putExtra("action", 10002).putExtra("clientid", "cid-3f9a");
		app().sendBroadcast(cid);
		idleFor(10);
		loginAsParent();
		assertEquals("cid-3f9a", serverUser("13800000001").get("push_key").getAsString());

		Activity fee = push("{\"Id\":\"801\",\"message\":\"十二月保育费待缴\",\"title\":\"缴费提醒\",\"type\":\"1\"}", "缴费提醒");
		assertTrue(fee instanceof DetilJiaoFeiActivity);
		waitFor(() -> text(fee, R.id.jiaofei_jine).contains("1200.00"));
		Activity timetable = push("{\"Id\":\"9\",\"message\":\"明天上午有户外课\",\"title\":\"课业安排\",\"type\":\"2\"}", "课业安排");
		assertTrue(timetable instanceof KeYeAnPai);
	}

	/** Sends a payload push and opens the notification it shows. */
	private static Activity push(String payload, String title) {
		app().sendBroadcast(new Intent("com.velderel.mly.PUSH").putExtra("action", 10001).putExtra("payload", payload.getBytes()));
		idleFor(10);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
				return launch(shadowOf(n.contentIntent).getSavedIntent());
			}
		}
		throw new AssertionError("no notification " + title);
	}
}
