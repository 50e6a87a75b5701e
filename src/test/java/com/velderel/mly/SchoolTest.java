/*
 * Robolectric tests that drive the school screens against the backend that AppTest starts: the
 * city-filtered school list with pull-down reload and pull-up paging, a school's detail page and
 * its hub of four entries, the notices list with delete, and the principal's mailbox. Each test
 * logs in first, as a parent or a tourist, reaches a screen through a tab, a tap or a direct
 * Intent launch, then waits for rows or text the server sends. The helpers below scroll to and tap
 * list rows, read a WebView's last loaded URL and check the shared contact-and-dial flow. Several
 * tests make replies fail with failReplies and restore them by setting MyUrlUtils.base_url back
 * from the mly.base_url property.
 */
package com.velderel.mly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.common.ctrl.pulltorefresh.library.PullToRefreshListView;
import com.common.util.MyUrlUtils;
import com.velderel.mly.entity.SchoolBean;
import com.velderel.mly.parent.IndexActivity;
import com.velderel.mly.parent.school.DetailSchoolInfo;
import com.velderel.mly.parent.school.SearchActivity;
import com.velderel.mly.ui.home.AddressActivity;
import com.velderel.mly.ui.home.GongGaoXiangQing;
import com.velderel.mly.ui.home.InSchoolActivity;
import com.velderel.mly.ui.home.LianXiWoMen;
import com.velderel.mly.ui.home.TouristInSchoolActivity;
import com.velderel.mly.ui.home.TouristInSchoolActivity2;
import com.velderel.mly.ui.home.XiaoYuanGongGao_List;
import com.velderel.mly.ui.home.XiaoYuanJieShao;
import com.velderel.mly.ui.home.YuanZhangXinXiang;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SchoolTest extends AppTest {

	/** The row view of a list position (scrolled into sight first). */
	private static View row(PullToRefreshListView list, int position) {
		// The tests pass 1 for the first school row, and a position is scrolled into view before
		// its child is read, because the ListView only holds children for the rows on screen.
		ListView lv = list.getRefreshableView();
		lv.setSelection(position);
		// Gives the selection a chance to lay out before getFirstVisiblePosition is read.
		idleFor(100);
		// Child index is the position minus the first visible position: position 11 with 8 first
		// visible gives child 3.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private static void tapRow(PullToRefreshListView list, int position) {
		// The id argument is given the position as well, so a listener that reads either the
		// position or the id sees the same number.
		list.getRefreshableView().performItemClick(row(list, position), position, position);
	}

	/** Opens the school hub from the first cell of the home grid. */
	private static InSchoolActivity hub() {
		// No view is passed to the click, only position 0 and id 0; follow then takes the activity
		// the click started.
		GridView grid = tab(loginAsParent(), R.id.home_tab_main, IndexActivity.class).findViewById(R.id.act_home_gv);
		grid.performItemClick(null, 0, 0);
		return follow(InSchoolActivity.class);
	}

	private static String loaded(Activity a) {
		// The shadow records the last URL handed to the WebView, and the tests check only its
		// ending (path and query).
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** Waits for the contact lines of school 101 and checks that its phone tap asks first, then dials. */
	private static void contactAndDial(Activity a) {
		// The contact lines arrive from the server, so the phone number is waited for before the
		// other fields are read.
		waitFor(() -> text(a, R.id.school_phone).equals("13011110101"));
		assertEquals("sunshine@kinder.example", text(a, R.id.school_email));
		assertEquals("北京海淀区学院路20号", text(a, R.id.school_address));
		a.findViewById(R.id.school_phone).performClick();
		assertEquals("是否拨打电话:13011110101", dialogText());
		// peek leaves the queued start in place; nothing may be queued before the user confirms
		// the dialog.
		assertNull(shadowOf(a).peekNextStartedActivity());
		confirm();
		// getNext consumes the start that confirm produced, which must be a direct call to the
		// same number.
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13011110101", call.getDataString());
	}

	@Test
	public void c1SchoolsByCityPageUpAndNewCity() throws IOException {
		SearchActivity search = tab(loginAsParent(), R.id.home_tab_search, SearchActivity.class);
		PullToRefreshListView list = search.findViewById(R.id.school_list);
		// The first page holds 10 schools, and the pull-up below adds one more (11).
		waitFor(() -> rows(list) == 10);
		assertNotNull(find(row(list, 1), "阳光幼儿园"));
		((SchoolBean) list.getRefreshableView().getAdapter().getItem(2)).file = "";
		// Item 2's file field was just cleared; the school picture in the view that recycled
		// returns for positions 1 and 2 must be empty.
		assertNull(((ImageView) recycled(list.getRefreshableView(), 1, 2).findViewById(R.id.ic_school)).getDrawable());
		pull(list, false);
		waitFor(() -> rows(list) == 11);
		assertNotNull(find(row(list, 11), "快乐岛幼儿园"));

		// a reload whose reply is no JSON ends the pull; paging then starts again at page 1
		failReplies(true);
		pull(list, true);
		waitFor(() -> toast() != null && toast().startsWith("数据获取失败"));
		// Restores working replies after the failed reload.
		MyUrlUtils.base_url = System.getProperty("mly.base_url");
		pull(list, false);
		waitFor(() -> rows(list) == 10);
		// A good reload gives 10 rows and the next pull-up 11, the same counts as the first load.
		pull(list, true);
		waitFor(() -> rows(list) == 10);
		pull(list, false);
		waitFor(() -> rows(list) == 11);

		// Choosing a city: expand the 上海市 group, tap the 上海 child, then return to the list.
		AddressActivity address = open(search, R.id.top_location, AddressActivity.class);
		ExpandableListView cities = address.findViewById(android.R.id.list);
		waitFor(() -> find(cities, "上海市") != null);
		// The group is clicked through the list's item click with its row view, flat position 2
		// and id 1; idleFor lets the children appear before 上海 is looked up.
		cities.performItemClick((View) find(cities, "上海市").getParent(), 2, 1);
		idleFor(100);
		find(cities, "上海").performClick();
		back(address, search);
		// The chosen city shows in the top bar and the list reloads for it, with 2 schools.
		assertEquals("上海", text(search, R.id.top_location));
		waitFor(() -> rows(list) == 2);
		assertNotNull(find(row(list, 1), "浦江幼儿园"));
		assertNotNull(find(row(list, 2), "小海豚双语幼儿园"));
	}

	@Test
	public void c2SchoolDetailShowsIntroContactAndDials() {
		SearchActivity search = tab(loginAsParent(), R.id.home_tab_search, SearchActivity.class);
		PullToRefreshListView list = search.findViewById(R.id.school_list);
		waitFor(() -> rows(list) == 10);
		tapRow(list, 1);
		DetailSchoolInfo detail = follow(DetailSchoolInfo.class);
		assertEquals("校园介绍", text(detail, R.id.top_title));
		// Row 1 is school 101, and its id reaches the intro page's URL.
		assertTrue(loaded(detail).endsWith("index.php/lsuperz/recson/aboutus?school_id=101"));
		contactAndDial(detail);
	}

	@Test
	public void c3TouristSeesRecommendedAndStarSchools() {
		IndexActivity index = tab(loginAsTourist("13912340101"), R.id.home_tab_main, IndexActivity.class);
		((GridView) index.findViewById(R.id.act_home_gv)).performItemClick(null, 0, 0);
		TouristInSchoolActivity schools = follow(TouristInSchoolActivity.class);
		PullToRefreshListView list = schools.findViewById(R.id.school_list);
		waitFor(() -> rows(list) == 6);
		assertNotNull(find(row(list, 2), "彩虹幼儿园"));
		// The star tab replaces the 6 recommended rows with 5.
		schools.findViewById(R.id.tv_mingxing).performClick();
		waitFor(() -> rows(list) == 5);
		assertNotNull(find(row(list, 2), "小橡树国际幼儿园"));

		tapRow(list, 2);
		InSchoolActivity hub = follow(InSchoolActivity.class);
		// The tapped row's school id is passed to the hub as the shid extra.
		assertEquals("103", hub.getIntent().getStringExtra("shid"));
		// a tourist has no mailbox, and the notices entry opens nothing
		assertEquals(View.GONE, hub.findViewById(R.id.sh_xinxiang).getVisibility());
		hub.findViewById(R.id.sh_gongao).performClick();
		assertNull(shadowOf(hub).peekNextStartedActivity());
	}

	/** A failed reply (no answer, no JSON) ends the load: the tabs work, the pull closes and pull-up pages again. */
	@Test
	public void c3TouristSchoolsGoOnAfterFailedReplies() throws IOException {
		loginAsTourist("13912340102");
		// Both tourist school screens get the same checks.
		for (Class<?> screen : new Class<?>[] { TouristInSchoolActivity.class, TouristInSchoolActivity2.class }) {
			Activity schools = launch(new Intent(app(), screen));
			PullToRefreshListView list = schools.findViewById(R.id.school_list);
			View tuijian = schools.findViewById(R.id.tv_tuijian);
			waitFor(() -> rows(list) == 6);
			// First a reply with no answer, then one that is not JSON; each failure is started
			// from a different tab.
			for (boolean garbled : new boolean[] { false, true }) {
				failReplies(garbled);
				schools.findViewById(garbled ? R.id.tv_tuijian : R.id.tv_mingxing).performClick();
				// The recommended tab being enabled again marks that the failed load has ended.
				waitFor(tuijian::isEnabled);
				drag(list, 0.1f, 0.1f); // a tap where the first row stood, now the list is empty
				pull(list, true);
				// Scroll back at 0 means the pull-down header closed after the failed reload.
				waitFor(() -> list.getScrollY() == 0);
			}
			MyUrlUtils.base_url = System.getProperty("mly.base_url");
			// With replies working again, a pull-up fills the 6 rows.
			pull(list, false);
			waitFor(() -> rows(list) == 6);
		}
	}

	@Test
	public void c4SchoolHubOpensItsFourEntries() {
		InSchoolActivity hub = hub();
		assertEquals("进入校园", text(hub, R.id.top_title));
		XiaoYuanJieShao intro = open(hub, R.id.sh_jieshao, XiaoYuanJieShao.class);
		assertTrue(loaded(intro).endsWith("recson/aboutus?school_id=101"));
		contactAndDial(intro);

		XiaoYuanGongGao_List notices = open(hub, R.id.sh_gongao, XiaoYuanGongGao_List.class);
		// The notices list loads its first 10 rows.
		waitFor(() -> rows(notices.findViewById(R.id.inclass_lv_xuqiu)) == 10);

		YuanZhangXinXiang mailbox = open(hub, R.id.sh_xinxiang, YuanZhangXinXiang.class);
		waitFor(() -> text(mailbox, R.id.school_phone).equals("13011110101"));

		LianXiWoMen contact = open(hub, R.id.sh_lianxi, LianXiWoMen.class);
		assertEquals("联系我们", text(contact, R.id.top_title));
		assertTrue(loaded(contact).endsWith("recson/contactus?school_id=101"));
	}

	@Test
	public void c5NoticesPageDeleteAndDetail() {
		InSchoolActivity hub = hub();
		XiaoYuanGongGao_List notices = open(hub, R.id.sh_gongao, XiaoYuanGongGao_List.class);
		PullToRefreshListView list = notices.findViewById(R.id.inclass_lv_xuqiu);
		waitFor(() -> rows(list) == 10);
		assertNotNull(find(row(list, 1), "开学通知"));
		pull(list, false);
		// The second page adds 2 notices, 12 in all.
		waitFor(() -> rows(list) == 12);

		// long-press the second notice, pick 删除
		row(list, 2).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(menu);
		// Picks the first entry of the long-press menu.
		menu.getListView().performItemClick(null, 0, 0);
		waitToast("删除成功");
		// Read right after the success toast with no wait, so the row is already gone from the
		// list.
		assertEquals(11, rows(list));
		assertNull(find(row(list, 2), "秋季体检安排"));

		// reloaded, it stays deleted; paging goes on after the reload
		pull(list, true);
		// The server keeps the delete: a reload gives 10, and a pull-up gives 11, one fewer than
		// the 12 before.
		waitFor(() -> rows(list) == 10);
		pull(list, false);
		waitFor(() -> rows(list) == 11);
		assertNull(find(row(list, 2), "秋季体检安排"));

		tapRow(list, 1);
		GongGaoXiangQing detail = follow(GongGaoXiangQing.class);
		assertEquals("公告详情", text(detail, R.id.top_title));
		// The tapped notice's id ends the detail page's URL.
		assertTrue(loaded(detail).endsWith("&id=501"));
		waitFor(() -> text(detail, R.id.school_phone).equals("13011110101"));
	}

	/** A school's notes reload as that school's; a reload the app cannot read ends and paging goes on. */
	@Test
	public void c5SchoolNotesReloadAndAFailedReload() throws Exception {
		loginAsParent();
		// Opened straight with school 102, whose notes list has 3 rows.
		XiaoYuanGongGao_List notes = launch(new Intent(app(), XiaoYuanGongGao_List.class).putExtra("sid", "102"));
		PullToRefreshListView list = notes.findViewById(R.id.inclass_lv_xuqiu);
		ListView lv = list.getRefreshableView();
		waitFor(() -> rows(list) == 3);
		pull(list, true);
		// Read at once after the reload starts, the ListView's count must match its adapter's.
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		waitFor(() -> rows(list) > 0);
		// After the reload the list holds exactly 3 rows, not 6.
		assertEquals(3, rows(list));

		failReplies(true);
		pull(list, true);
		// A reply that is not JSON ends the reload with a toast, and the header is closed (scroll
		// 0).
		waitFor(() -> toast() != null && toast().startsWith("数据转换错误"));
		assertEquals(0, list.getScrollY());
		MyUrlUtils.base_url = System.getProperty("mly.base_url");
		pull(list, false);
		waitFor(() -> rows(list) == 3);
	}

	@Test
	public void c6MailboxRefusesAnEmptyLetterAndSendsOne() {
		InSchoolActivity hub = hub();
		YuanZhangXinXiang mailbox = open(hub, R.id.sh_xinxiang, YuanZhangXinXiang.class);
		assertEquals("园长信箱", text(mailbox, R.id.top_title));
		waitFor(() -> text(mailbox, R.id.school_address).equals("北京海淀区学院路20号"));
		mailbox.findViewById(R.id.tv_submit).performClick();
		assertEquals("反馈内容不能为空！", toast());
		// An empty letter only shows a toast; the screen stays open.
		assertFalse(mailbox.isFinishing());

		type(mailbox, R.id.edit_content, "希望增加户外活动时间");
		mailbox.findViewById(R.id.tv_submit).performClick();
		waitFor(mailbox::isFinishing);
		// A sent letter closes the screen, and the toast names the school.
		assertEquals("信件已送达阳光幼儿园园长信箱", toast());
	}
}
