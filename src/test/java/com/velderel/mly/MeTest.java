package com.velderel.mly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.common.ctrl.pulltorefresh.library.PullToRefreshListView;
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
import com.velderel.mly.photo.activity.AlbumActivity;
import com.velderel.mly.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Jobs H1-H9: the 我的 tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void put(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), id, text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the toast a reply shows. */
	private static void waitToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	private static CartActivity me(String mobile, String password) {
		return tab(loginAsParent(mobile, password), R.id.home_tab_cart, CartActivity.class);
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		return follow(screen);
	}

	/** The rows a pull-to-refresh list shows (its first row is the pull header). */
	private static ListView rows(Activity a, int id) {
		ListView list = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list;
	}

	private static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String page(WebView web) throws Exception {
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	private static View popup(int id) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pop.getContentView().findViewById(id);
	}

	@Test
	public void h1MePageShowsTheUserAndSharesTheInvite() {
		CartActivity me = me("13800000001", "123456");
		waitFor(() -> text(me, R.id.tv_phone).equals("13800000001"));
		assertEquals("乐乐妈妈", text(me, R.id.tv_nick));
		assertEquals("家长", text(me, R.id.tv_shenfen));
		assertEquals(View.VISIBLE, me.findViewById(R.id.me_change_baobei).getVisibility());
		waitFor(() -> ReflectionHelpers.getField(me, "ShareUrl") != null);
		me.findViewById(R.id.me_yaoqing).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(toast(), toast().contains("/other/invite?id=1&os=android"));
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
		File pic = new File(app().getCacheDir(), "pick.png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MediaRows.path = pic.getPath();
		Robolectric.setupContentProvider(MediaRows.class, "media");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
		baobei.findViewById(R.id.ll_user_has_not_login_container).performClick();
		popup(R.id.item_popupwindows_Photo).performClick();
		AlbumActivity album = follow(AlbumActivity.class);
		((AdapterView<?>) album.findViewById(R.id.myGrid)).performItemClick(null, 0, 0);
		album.findViewById(R.id.ok_button).performClick();
		shadowOf(baobei).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), null);
		waitToast("头像已更新");

		// 再拍一张
		ShadowToast.reset();
		baobei.findViewById(R.id.ll_user_has_not_login_container).performClick();
		popup(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(baobei).getNextStartedActivity();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(baobei).receiveResult(camera, Activity.RESULT_OK, shot);
		waitToast("头像已更新");

		put(baobei, R.id.baobei_nick, "乐宝");
		baobei.findViewById(R.id.baobei_updata).performClick();
		waitToast("保存成功");
		assertTrue(baobei.isFinishing());

		BaoBeiActivity again = open(me, R.id.my_baobei, BaoBeiActivity.class);
		waitFor(() -> text(again, R.id.baobei_nick).equals("乐宝"));
		String avatar = (String) again.findViewById(R.id.my_pic).getTag();
		assertTrue(avatar, avatar.contains("/upload/"));
		put(again, R.id.baobei_nick, "乐乐");
		again.findViewById(R.id.baobei_updata).performClick();
		waitFor(again::isFinishing);
	}

	/** Stands in for the phone's media store: one picture. */
	public static class MediaRows extends ContentProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { "1", path, "Camera" });
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void h3GuardiansAreAddedEditedAndDeleted() {
		CartActivity me = me("13800000001", "123456");
		BaoBeiActivity baobei = open(me, R.id.my_baobei, BaoBeiActivity.class);
		ListView list = baobei.findViewById(R.id.baobei_parent);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("王建国", rowText(list, 1, R.id.jianhu_name));

		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_add).performClick();
		AddParentActivity add = follow(AddParentActivity.class);
		assertEquals("添加监护人", text(add, R.id.top_title));
		put(add, R.id.parent_name, "王桂兰");
		put(add, R.id.parent_tel, "13900000099");
		((Spinner) add.findViewById(R.id.spinnner)).setSelection(5);
		idleFor(10);
		add.findViewById(R.id.tv_save).performClick();
		waitToast("添加成功");
		shadowOf(baobei).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
		waitFor(() -> list.getAdapter().getCount() == 4);

		BaoBeiActivity again = open(me, R.id.my_baobei, BaoBeiActivity.class);
		ListView list2 = again.findViewById(R.id.baobei_parent);
		waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() == 4);
		assertEquals("王桂兰", rowText(list2, 3, R.id.jianhu_name));
		list2.performItemClick(null, 3, 3);
		AddParentActivity edit = follow(AddParentActivity.class);
		assertEquals("修改监护人", text(edit, R.id.top_title));
		assertEquals("13900000099", text(edit, R.id.parent_tel));
		assertEquals("外婆", ((Spinner) edit.findViewById(R.id.spinnner)).getSelectedItem());
		put(edit, R.id.parent_name, "李桂兰");
		edit.findViewById(R.id.tv_save).performClick();
		waitToast("修改成功");
		shadowOf(again).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		waitFor(() -> rowText(list2, 3, R.id.jianhu_name).equals("李桂兰"));

		list2.getAdapter().getView(3, null, list2).findViewById(R.id.tv_del).performClick();
		waitToast("删除成功");
		assertEquals(3, list2.getAdapter().getCount());
	}

	@Test
	public void h4SwitchingChildShowsTheChosenOne() {
		CartActivity me = me("13800000001", "123456");
		for (String name : new String[] { "王朵朵", "王乐乐" }) {
			ChangeBaoBeiActivity change = open(me, R.id.me_change_baobei, ChangeBaoBeiActivity.class);
			ListView list = rows(change, R.id.me_changebaobei);
			int pos = rowText(list, 1, R.id.child_nick).equals(name) ? 1 : 2;
			list.performItemClick(null, pos, pos);
			assertEquals("您选择的是：" + name, toast());
			assertTrue(change.isFinishing());
			BaoBeiActivity baobei = open(me, R.id.my_baobei, BaoBeiActivity.class);
			waitFor(() -> text(baobei, R.id.baobei_name).equals(name));
		}
	}

	@Test
	public void h5PasswordChangeLogsInWithTheNewOne() {
		CartActivity me = me("13800000003", "654321");
		for (String[] s : new String[][] { { "654321", "abc654321" }, { "abc654321", "654321" } }) {
			ShadowToast.reset();
			ChangePsdActivity psd = open(me, R.id.change_psd, ChangePsdActivity.class);
			put(psd, R.id.edt_pwd, s[0]);
			put(psd, R.id.edt_new_psd, s[1]);
			put(psd, R.id.edt_new_psd2, s[1]);
			psd.findViewById(R.id.submit).performClick();
			waitToast("密码修改成功");
			assertTrue(psd.isFinishing());
			// 退出，用新密码登录
			View page = open(me, R.id.logout, LoginMainFragment.class).getSupportFragmentManager().getFragments().get(0).getView();
			type(page, R.id.edt_user_name, "13800000003");
			type(page, R.id.edt_pwd, s[1]);
			page.findViewById(R.id.submit).performClick();
			me = tab(follow(HomeActivity.class), R.id.home_tab_cart, CartActivity.class);
		}
	}

	@Test
	public void h6FeedbackGoesToThePlatform() {
		CartActivity me = me("13800000001", "123456");
		YiJianXiangActivity yijian = open(me, R.id.me_yijian, YiJianXiangActivity.class);
		put(yijian, R.id.me_yijian_msg, "希望增加接送提醒");
		yijian.findViewById(R.id.me_yijian_submit).performClick();
		waitToast("提交成功，感谢您的反馈");
		assertTrue(yijian.isFinishing());
	}

	@Test
	public void h7QuestionsAndTheirDetail() throws Exception {
		CartActivity me = me("13800000001", "123456");
		ProblemActivity problems = open(me, R.id.me_remember, ProblemActivity.class);
		ListView list = rows(problems, R.id.me_all_problem);
		assertEquals(5, list.getAdapter().getCount() - 1);
		assertEquals("忘记密码怎么办？", rowText(list, 1, R.id.problem_name));
		list.performItemClick(null, 1, 1);
		WenTiXiangQingActivity detail = follow(WenTiXiangQingActivity.class);
		assertTrue(page(detail.findViewById(R.id.webview)).contains("用手机验证码重新设置"));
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
		waitFor(() -> {
			put(jindou, R.id.chongzhi_jindou, "5");
			return text(jindou, R.id.pay_money).equals("0.50");
		});
		jindou.findViewById(R.id.me_yijian_submit).performClick();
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

		put(tixian, R.id.tixian_money, "1.50");
		put(tixian, R.id.tixian_kahao, "6222020000000000");
		put(tixian, R.id.tixian_person_name, "李强");
		tixian.findViewById(R.id.tixian_submit).performClick();
		assertEquals("所属银行不能为空", toast());
		put(tixian, R.id.tixian_name, "工商银行");
		tixian.findViewById(R.id.tixian_submit).performClick();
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
		put(psd, R.id.edt_pwd, "000000");
		put(psd, R.id.edt_new_psd, "abc123456");
		put(psd, R.id.edt_new_psd2, "abc123456");
		psd.findViewById(R.id.submit).performClick();
		waitToast("原密码错误");

		YiJianXiangActivity yijian = open(me, R.id.me_yijian, YiJianXiangActivity.class);
		yijian.findViewById(R.id.me_yijian_submit).performClick();
		assertEquals("亲，您还没编写任何意见，还不能反馈哦。", toast());

		JiaoFeiManager hub = open(me, R.id.me_jiaofei, JiaoFeiManager.class);
		YuEManager account = open(hub, R.id.jiaofei_me, YuEManager.class);
		waitFor(() -> !text(account, R.id.tv_xianjin_num).isEmpty());
		TiXianActivity tixian = open(account, R.id.tv_tixian, TiXianActivity.class);
		put(tixian, R.id.tixian_money, "0");
		put(tixian, R.id.tixian_kahao, "alipay@example.com");
		tixian.findViewById(R.id.tixian_submit).performClick();
		assertEquals("体现金额不能为0", toast());
	}

	@Test
	public void touristSeesNoChildRowsAndSendsFeedbackByItsPath() {
		CartActivity me = tab(loginAsTourist("13900008888"), R.id.home_tab_cart, CartActivity.class);
		for (int id : new int[] { R.id.ll_logined_container, R.id.line1, R.id.me_change_baobei, R.id.me_remember }) {
			assertEquals(View.GONE, me.findViewById(id).getVisibility());
		}
		YiJianXiangActivity yijian = open(me, R.id.me_yijian, YiJianXiangActivity.class);
		put(yijian, R.id.me_yijian_msg, "游客也想看看课程表");
		yijian.findViewById(R.id.me_yijian_submit).performClick();
		waitToast("提交成功，感谢您的反馈");
	}
}
