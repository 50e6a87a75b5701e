/*
 * Covers the 班级 screens reached from the second home-grid cell: the timetable with its date picker
 * and extra lessons, buying an extra lesson, homework with photos, special needs, class albums
 * with photo download, and class activities with paging, delete and share. Each test logs in
 * through inClass, opens one screen from the class hub, waits for seeded content, then drives
 * clicks, dialogs and pull gestures through the shared test helpers. Several tests post or delete
 * server data and reopen a list to see the change. Two switch replies to failures, and the needs
 * test restores MyUrlUtils.base_url from the mly.base_url property afterwards.
 */
package com.velderel.mly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.common.ctrl.pulltorefresh.library.PullToRefreshListView;
import com.common.util.FileUtils;
import com.common.util.MyUrlUtils;
import com.velderel.mly.calendar.CalendarAdapter;
import com.velderel.mly.calendar.CalendarHomeActivity;
import com.velderel.mly.entity.XuQiuBean;
import com.velderel.mly.parent.IndexActivity;
import com.velderel.mly.ui.home.BanJiHuoDong;
import com.velderel.mly.ui.home.BanJiKongJian;
import com.velderel.mly.ui.home.BigImage;
import com.velderel.mly.ui.home.DetailHuoDong;
import com.velderel.mly.ui.home.FaBuLeiXing;
import com.velderel.mly.ui.home.FaBuXuQiu;
import com.velderel.mly.ui.home.InClass;
import com.velderel.mly.ui.home.JiaKe;
import com.velderel.mly.ui.home.KeYeAnPai;
import com.velderel.mly.ui.home.TeShuXuQiu;
import com.velderel.mly.ui.home.TiJiaoZuoYe;
import com.velderel.mly.ui.home.XuQiuXiangQing;
import com.velderel.mly.ui.home.ZhaoPian;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

/** Jobs D1-D6: 班级 on the home grid and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class InClassTest extends AppTest {

	private static InClass inClass() {
		GridView grid = tab(loginAsParent(), R.id.home_tab_main, IndexActivity.class).findViewById(R.id.act_home_gv);
		// Position 1 is the second grid cell, the one that opens the class hub.
		grid.performItemClick(null, 1, 1);
		return follow(InClass.class);
	}

	@Test
	public void d1TimetableByDayAndDatePicker() {
		KeYeAnPai keye = open(inClass(), R.id.cl_anpai, KeYeAnPai.class);
		ListView lessons = keye.findViewById(R.id.lv_kebiao);
		ListView plus = keye.findViewById(R.id.lv_jiake);
		waitFor(() -> count(lessons) >= 0);
		assertEquals("数一数家里有几把椅子、几张桌子。", text(keye, R.id.tv_content));
		// Today's homework can still be handed in, so its button reads 提交作业.
		assertEquals("提交作业", text(keye, R.id.tv_submit));

		keye.findViewById(R.id.tv_week2).performClick();
		// The second weekday tab has one extra lesson, and the day label must end with 星期二.
		waitFor(() -> count(plus) == 1);
		assertEquals(5, count(lessons));
		assertEquals("数学", rowText(lessons, 0, R.id.tv_name));
		assertEquals("08:30", rowText(lessons, 0, R.id.start_time));
		assertEquals("乐高搭建", rowText(plus, 0, R.id.tv_jiake_name));
		// The action shows the lesson's price in red flags followed by 报名.
		assertEquals("5红旗 报名", rowText(plus, 0, R.id.tv_jiake_baoming));
		assertTrue(text(keye, R.id.tv_current_time).endsWith("星期二"));

		// 日历里选本月 15 日，回来显示那一周
		CalendarHomeActivity calendar = open(keye, R.id.tv_current_m, CalendarHomeActivity.class);
		GridView days = calendar.findViewById(R.id.gv_riqi);
		int p = 0;
		// Walks the adapter positions until one gives the day "15", skipping the header and the
		// padding before the 1st.
		while (!"15".equals(((CalendarAdapter) days.getAdapter()).getDateByClickItem(p))) {
			p++;
		}
		days.performItemClick(row(days, p), p, p);
		// Picking a day closes the calendar with result code 100, which back then delivers to the
		// timetable.
		assertEquals(100, shadowOf(calendar).getResultCode());
		back(calendar, keye);
		LocalDate day = LocalDate.now().withDayOfMonth(15);
		// replace turns a 周 form of the weekday name into 星期, so the check holds whichever form
		// the locale data gives.
		String name = day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA);
		assertEquals(day + " " + name.replace("周", "星期"), text(keye, R.id.tv_current_time));
		// The month field shows the first seven characters of the ISO date, year and month.
		assertEquals(day.toString().substring(0, 7), text(keye, R.id.tv_current_m));
		keye.findViewById(R.id.tv_week1).performClick();
		// For a Sunday the 15th the first tab gives the next day, the 16th, not the Monday before
		// it; any other day goes back to that week's Monday.
		LocalDate monday = day.getDayOfWeek() == DayOfWeek.SUNDAY ? day.plusDays(1) : day.with(DayOfWeek.MONDAY);
		assertEquals(monday + " 星期一", text(keye, R.id.tv_current_time));
		waitFor(() -> count(lessons) == 5 && rowText(lessons, 0, R.id.tv_name).equals("语言"));
	}

	@Test
	public void d2BuyingAnExtraLessonSpendsRedFlags() {
		KeYeAnPai keye = open(inClass(), R.id.cl_anpai, KeYeAnPai.class);
		ListView plus = keye.findViewById(R.id.lv_jiake);
		keye.findViewById(R.id.tv_week4).performClick();
		waitFor(() -> count(plus) == 1);
		// The first round buys and the second is refused; in the first reply \d+ matches the
		// remaining flags.
		for (String reply : new String[] { "购买成功，支付8个红旗，剩余\\d+个", "您已经购买过该课程" }) {
			plus.performItemClick(null, 0, 0);
			JiaKe buy = follow(JiaKe.class);
			assertEquals("少儿英语", text(buy, R.id.tv_pay_type));
			assertEquals("8", text(buy, R.id.tv_pay_money));
			buy.findViewById(R.id.tv_submit).performClick();
			// Submitting asks for confirmation first, and confirm accepts it.
			confirm();
			waitFor(() -> toast() != null && toast().matches(reply));
			// Only a successful purchase closes the screen.
			assertEquals(reply.startsWith("购买成功"), buy.isFinishing());
			// Cleared so that the next round does not match the previous toast.
			ShadowToast.reset();
		}
	}

	@Test
	public void d3SubmittingHomeworkWithTextAndPhotos() throws Exception {
		KeYeAnPai keye = open(inClass(), R.id.cl_anpai, KeYeAnPai.class);
		waitFor(() -> text(keye, R.id.tv_submit).equals("提交作业"));
		TiJiaoZuoYe work = open(keye, R.id.tv_submit, TiJiaoZuoYe.class);
		GridView photos = work.findViewById(R.id.homework_gridview);

		addPhoto(photos, R.id.item_popupwindows_camera);
		shoot(work);
		// One camera shot gives two cells in the photo grid.
		assertEquals(2, count(photos));

		List<String> album = mediaStore("album1.png", "album2.png");
		addPhoto(photos, R.id.item_popupwindows_Photo);
		pickFromAlbum(work, 0, 1);
		// 相机那张之后是相册选的两张
		assertEquals(4, count(photos));
		// Positions 1 and 2 must show the album pictures in the order picked, each bitmap created
		// from its media store path.
		for (int i = 1; i <= 2; i++) {
			Bitmap shown = ((BitmapDrawable) ((ImageView) row(photos, i).findViewById(R.id.item_pic)).getDrawable()).getBitmap();
			assertEquals(album.get(i - 1), shadowOf(shown).getCreatedFromPath());
		}

		work.findViewById(R.id.homework_submit).performClick();
		// Photos alone are not enough: empty text is refused.
		assertEquals("内容不能为空。", toast());
		type(work, R.id.homework_msg, "乐乐数了：6把椅子，2张桌子。");
		work.findViewById(R.id.homework_submit).performClick();
		waitFor(() -> dialogText() != null);
		// The homework reward comes as a dialog, and confirming it closes the screen.
		assertEquals("您获得4红旗奖励。", dialogText());
		confirm();
		assertTrue(work.isFinishing());
	}

	@Test
	public void d4SpecialNeedsListDetailPostAndDelete() {
		InClass in = inClass();
		TeShuXuQiu needs = open(in, R.id.cl_xuqiu, TeShuXuQiu.class);
		ListView list = ((PullToRefreshListView) needs.findViewById(R.id.inclass_lv_xuqiu)).getRefreshableView();
		// Needs are read from position 1 onward.
		waitFor(() -> count(list) > 1);
		assertEquals("延时托管", rowText(list, 1, R.id.tv_title));
		assertEquals("周五提前接孩子", rowText(list, 2, R.id.tv_title));
		assertEquals("未解决", rowText(list, 2, R.id.tv_type));

		list.performItemClick(null, 2, 2);
		XuQiuXiangQing detail = follow(XuQiuXiangQing.class);
		assertEquals("周五提前接孩子", text(detail, R.id.tv_xuqiu_title));
		assertEquals("本周五下午三点家里有事需要提前接乐乐。", text(detail, R.id.tv_xuqiu_content));
		// The chosen need has two pictures in its pager.
		assertEquals(2, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.act_home_vp)).getAdapter().getCount());

		FaBuXuQiu post = open(needs, R.id.top_right_up, FaBuXuQiu.class);
		// The tip ends with the count of providers once the post form has loaded.
		waitFor(() -> text(post, R.id.tv_tip).endsWith("家服务商可为您服务"));
		FaBuLeiXing types = open(post, R.id.xuqiu_leixing, FaBuLeiXing.class);
		GridView grid = types.findViewById(R.id.fabu_type);
		// The type picker has five types, the third being 课后托管, and choosing it fills the field on
		// the form.
		waitFor(() -> count(grid) == 5);
		assertEquals("课后托管", rowText(grid, 2, R.id.tv_type));
		grid.performItemClick(null, 2, 2);
		back(types, post);
		assertEquals("课后托管", text(post, R.id.xuqiu_leixing));
		addPhoto(post.findViewById(R.id.fabu_gridview), R.id.item_popupwindows_camera);
		shoot(post);

		post.findViewById(R.id.fabu_submit).performClick();
		assertEquals("标题不能为空。", toast());
		type(post, R.id.fabu_title, "下周请假三天");
		type(post, R.id.fabu_msg, "下周一到周三回老家，请老师知悉。");
		post.findViewById(R.id.fabu_submit).performClick();
		// A post with a title, text and one photo is accepted, and the form then closes.
		waitToast("发布成功，老师会尽快处理");
		assertTrue(post.isFinishing());

		// Reopened from the hub, the list puts the new post at position 1.
		TeShuXuQiu again = open(in, R.id.cl_xuqiu, TeShuXuQiu.class);
		ListView list2 = ((PullToRefreshListView) again.findViewById(R.id.inclass_lv_xuqiu)).getRefreshableView();
		waitFor(() -> count(list2) > 1);
		XuQiuBean mine = (XuQiuBean) list2.getAdapter().getItem(1);
		assertEquals("下周请假三天", rowText(list2, 1, R.id.tv_title));
		// The chosen type is sent as category_id "73", and the photo is stored under an "/upload/"
		// path.
		assertEquals("73", mine.category_id);
		assertTrue(mine.file, mine.file.contains("/upload/"));
		int before = count(list2);

		// 长按删除
		list2.getChildAt(1 - list2.getFirstVisiblePosition()).performLongClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// Long-pressing the row and choosing the first option deletes it, leaving one row fewer.
		waitToast("删除成功");
		assertEquals(before - 1, count(list2));
	}

	/** A failed reload closes the pull and pull-up brings page 1 back; a closed detail stops turning its pictures. */
	@Test
	public void d4NeedsAfterFailedReloadAndClosedDetail() throws IOException {
		TeShuXuQiu needs = open(inClass(), R.id.cl_xuqiu, TeShuXuQiu.class);
		PullToRefreshListView list = needs.findViewById(R.id.inclass_lv_xuqiu);
		// rows counts the rows of the pull list once the first page is in.
		waitFor(() -> rows(list) > 1);
		int shown = rows(list);
		// One pull refresh fails outright and one gets a garbled reply; either way the pull header
		// must close back to scroll 0.
		for (boolean garbled : new boolean[] { false, true }) {
			failReplies(garbled);
			pull(list, true);
			waitFor(() -> list.getScrollY() == 0);
		}
		// Restoring the base URL lets the next load succeed.
		MyUrlUtils.base_url = System.getProperty("mly.base_url");
		pull(list, false);
		// Pulling up after the failures must bring back the same number of rows as the first load.
		waitFor(() -> rows(list) == shown);

		list.getRefreshableView().performItemClick(null, 2, 2);
		ActivityController<XuQiuXiangQing> detail = Robolectric.buildActivity(XuQiuXiangQing.class,
				shadowOf(needs).getNextStartedActivity()).setup();
		android.support.v4.view.ViewPager pictures = detail.get().findViewById(R.id.act_home_vp);
		detail.pause().stop().destroy();
		idleFor(3100);
		// After destroy and 3.1 seconds, the picture pager still shows page 0, so its timer was
		// stopped.
		assertEquals(0, pictures.getCurrentItem());
	}

	/** 下载后把照片存进图库（MediaStore.insertImage 读图要真的解码器） */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void d5ClassAlbumsPhotosAndDownload() throws Exception {
		BanJiKongJian space = open(inClass(), R.id.cl_kongjian, BanJiKongJian.class);
		GridView albums = space.findViewById(R.id.act_home_gv);
		// The album grid, its four cover pictures and the teacher's name all come from the same
		// load.
		waitFor(() -> count(albums) == 4 && text(space, R.id.teacher_name).equals("刘晓燕"));
		assertEquals(4, ((android.support.v4.view.ViewPager) space.findViewById(R.id.act_home_vp)).getAdapter().getCount());
		assertEquals(4, ((LinearLayout) space.findViewById(R.id.act_home_dots)).getChildCount());
		// The album name and its photo count are joined by two spaces.
		assertEquals("春游踏青  4", rowText(albums, 0, R.id.name));
		pull(space.findViewById(R.id.pull_refresh), false);
		// Pulling up loads one more album, the fifth.
		waitFor(() -> count(albums) == 5);
		assertEquals("生日会  2", rowText(albums, 4, R.id.name));
		pull(space.findViewById(R.id.pull_refresh), true);
		// Right after the pull down, the grid's shown count still matches its adapter's count.
		assertEquals(count(albums), albums.getCount());
		// The refresh brings the grid back to the first page of four.
		waitFor(() -> count(albums) == 4);

		// The first pass downloads the photo, and the second checks that the download is
		// remembered.
		for (String state : new String[] { "未下载", "已下载" }) {
			albums.performItemClick(null, 0, 0);
			ZhaoPian pics = follow(ZhaoPian.class);
			GridView grid = pics.findViewById(R.id.act_pic_gv);
			waitFor(() -> count(grid) == 4);
			grid.performItemClick(null, 0, 0);
			BigImage big = follow(BigImage.class);
			waitFor(() -> text(big, R.id.is_down).equals(state) && text(big, R.id.tv_notice).equals("春游踏青 · 第1张"));
			assertEquals("王乐乐 ", text(big, R.id.tv_child_name));
			// The download cost is one red flag.
			waitFor(() -> text(big, R.id.down_coast).equals("1个红旗"));
			if (state.equals("未下载")) {
				big.findViewById(R.id.tv_download).performClick();
				confirm();
				waitToast("恭喜您下载成功。");
				assertEquals("已下载", text(big, R.id.is_down));
				// Leaves time for the file to be written before the next pass.
				idleFor(1000);
			}
		}
		String[] files = new File(FileUtils.getPicPath()).list();
		// The download lands in FileUtils.getPicPath() under a name ending with photo1.png.
		assertTrue(String.join(",", files), files.length > 0 && files[0].endsWith("photo1.png"));

		// 照片详情没有到（请求失败）时确认下载：不下载，也不崩溃
		failReplies(false);
		// Launched directly with only the ids while replies fail, so the photo details never
		// arrive.
		BigImage early = launch(new Intent(app(), BigImage.class).putExtra("pic_id", "1").putExtra("id", "1"));
		early.findViewById(R.id.tv_download).performClick();
		confirm();
		// Confirming the download then opens no further dialog.
		assertNull(dialogText());
	}

	@Test
	public void d6ClassActivitiesPagesDetailAndShare() throws Exception {
		BanJiHuoDong acts = open(inClass(), R.id.cl_huodong, BanJiHuoDong.class);
		PullToRefreshListView pull = acts.findViewById(R.id.lv_huodong);
		ListView list = pull.getRefreshableView();
		// The first page shows eleven rows.
		waitFor(() -> count(list) == 11);
		assertEquals("睡衣派对", rowText(list, 1, R.id.tv_title));
		assertEquals("报名", rowText(list, 1, R.id.tv_type));
		pull(pull, true);
		// Right after the pull down, the shown count still matches the adapter, and the refresh
		// keeps it at eleven.
		assertEquals(count(list), list.getCount());
		waitFor(() -> count(list) == 11);
		pull(pull, false);
		// Pulling up appends the next page's single activity at position 11.
		waitFor(() -> count(list) == 12);
		assertEquals("全园消防演练", rowText(list, 11, R.id.tv_title));

		// 长按删除最后一条
		list.setSelection(11);
		// Gives the list time to lay out around the selected row before its child view is looked
		// up.
		idleFor(100);
		// getChildAt takes the index among visible children, so the adapter position is offset by
		// the first visible one.
		list.getChildAt(11 - list.getFirstVisiblePosition()).performLongClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		waitToast("删除成功");
		// Deleting the last activity brings the list back to eleven rows.
		assertEquals(11, count(list));

		row(list, 1).findViewById(R.id.ll_item).performClick();
		DetailHuoDong detail = follow(DetailHuoDong.class);
		// The detail page's HTML must contain the activity's text.
		assertTrue(page(detail.findViewById(R.id.webview)).contains("穿上睡衣一起听故事、做游戏。"));
		detail.findViewById(R.id.top_right_share).performClick();
		android.app.AlertDialog share = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		share.getListView().performItemClick(null, 0, 0);
		// The first share option shows a toast that carries the share title.
		assertTrue(toast(), toast().contains("天使之窗（班级活动）"));
	}
}
