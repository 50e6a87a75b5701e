/*
 * Drives the com.common base classes under Robolectric through small subclasses, then checks a
 * pull-to-refresh list in the real app. The subclasses cover three manager lists (one backed by a
 * static list, one by server requests, one by an instance list), an auto-scrolling banner, a
 * dimming popup, a tab activity and a copy of the HTTP base class. Each test builds its activity
 * with Robolectric.buildActivity(...).setup(), clicks views found by id, and idles or waits on a
 * condition before asserting. Requests that reach the server need a login first, because params()
 * reads the token from LoginInfo. Replies arrive later, so those tests wait on the result rather
 * than asserting at once.
 */
package com.velderel.mly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.calleto.view.CommonPopupWindow;
import com.common.activity.AutoScrollActivity;
import com.common.ctrl.MyTabActivity;
import com.common.ctrl.pulltorefresh.library.PullToRefreshListView;
import com.common.db.ModelBase;
import com.common.domain.AdvInfo;
import com.common.http.CopyOfHttpBase;
import com.common.http.HttpListener;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.view.MgrActivity;
import com.common.view.MgrActivity2;
import com.common.view.OptTypeEnum;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velderel.mly.constant.Interface;
import com.velderel.mly.entity.SchoolBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.login.entity.UserInfo;
import com.velderel.mly.parent.school.DetailSchoolInfo;
import com.velderel.mly.parent.school.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The com.common library parts, each used by a small subclass as a caller would, and a real drag on an app list. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends AppTest {

	/** A row of a manager list. */
	public static class Note extends ModelBase {
		/**
		 * id stays null for local rows; GuardianMgr sends it as the "id" body parameter of a
		 * delete, and showName puts name in the row title. The mCheck flag read elsewhere is
		 * inherited, since Note declares no such field.
		 */
		public String id, name;

		Note(String name) {
			this.name = name;
		}
	}

	/** Local rows: selectAllData returns them, deleteData drops the checked ones. */
	public static class NoteMgr extends MgrActivity<Note> {
		/**
		 * Static, so every NoteMgr instance reads the same rows; the test clears and refills it
		 * before building the activity, so earlier contents cannot leak in.
		 */
		static final List<Note> DB = new ArrayList<Note>();

		public NoteMgr() {
			// Passes false here, and the test finds rela_addmenu GONE for this manager; NoteMgr2
			// passes true and clicks its add menu.
			super(R.layout.common_mgr_list_item, false, OptTypeEnum.OptType_Delete_DB);
		}

		@Override
		public List<Note> selectAllData(HttpListener<GsonObjModel<List<Note>>> httpListener) {
			// Returns a copy, so the adapter's list and DB are separate lists; after a delete, the
			// list the test reads shows only what is left in DB.
			return new ArrayList<Note>(DB);
		}

		@Override
		public boolean deleteData(List<Note> listData, StringBuilder errInfo, HttpListener<GsonObjModel<String>> httpListener) {
			// Removes just the checked rows and reports success at once; the listener is not used
			// because nothing goes over the network.
			DB.removeAll(checked(listData));
			return true;
		}

		@Override
		public boolean setViewVal(View view, Object data, int position) {
			return showName(view, data);
		}
	}

	/** The child's guardians from the server: the list through the listener, a delete per checked row. */
	public static class GuardianMgr extends MgrActivity<Note> {
		public GuardianMgr() {
			super(R.layout.common_mgr_list_item, false, OptTypeEnum.OptType_Delete_Http);
		}

		@Override
		public List<Note> selectAllData(HttpListener<GsonObjModel<List<Note>>> httpListener) {
			// The reply goes to the listener the base class supplies; null is returned because the
			// rows arrive later through that listener, not from this call.
			new HttpPost<GsonObjModel<List<Note>>>(Interface.ALLJIANHU, params(), this) {
			}.AddHttpListener(httpListener);
			return null;
		}

		@Override
		public boolean deleteData(List<Note> listData, StringBuilder errInfo, HttpListener<GsonObjModel<String>> httpListener) {
			// Sends one DELPARENT request per checked row, each with the token and that row's id.
			// True is returned before any reply arrives, so the test waits for the list to shrink.
			for (Note n : checked(listData)) {
				RequestParams params = params();
				params.addBodyParameter("id", n.id);
				new HttpPost<GsonObjModel<String>>(Interface.DELPARENT, params, this) {
				}.AddHttpListener(httpListener);
			}
			return true;
		}

		@Override
		public boolean setViewVal(View view, Object data, int position) {
			return showName(view, data);
		}
	}

	/** Synchronous rows; the add menu adds one; a row named "锁定" cannot be deleted. */
	public static class NoteMgr2 extends MgrActivity2<Note> {
		/**
		 * An instance list, so each built activity starts with the same three rows; the first, 锁定,
		 * is the one deleteData refuses.
		 */
		final List<Note> db = new ArrayList<Note>(Arrays.asList(new Note("锁定"), new Note("读书"), new Note("画画")));

		public NoteMgr2() {
			super(R.layout.common_mgr_list_item, true);
		}

		@Override
		public List<Note> selectAllData() {
			return new ArrayList<Note>(db);
		}

		@Override
		public boolean deleteData(List<Note> listData, StringBuilder errInfo) {
			// Any checked 锁定 row fails the whole delete before anything is removed. Example: only
			// 锁定 checked gives false, the base toasts a message beginning 删除数据时失败, and all four
			// rows stay.
			for (Note n : listData) {
				if (n.mCheck && n.name.equals("锁定")) {
					return false;
				}
			}
			db.removeAll(checked(listData));
			return true;
		}

		@Override
		public void onAddBtn() {
			// Appends 唱歌 and calls initList; the test then sees it as the fourth row, read back
			// through selectAllData.
			db.add(new Note("唱歌"));
			initList();
		}

		@Override
		public boolean setViewVal(View view, Object data, int position) {
			return showName(view, data);
		}
	}

	/**
	 * Keeps the checked rows in list order; it returns an empty list when none are checked, and
	 * then removeAll deletes nothing.
	 */
	static List<Note> checked(List<Note> rows) {
		List<Note> checked = new ArrayList<Note>();
		for (Note n : rows) {
			if (n.mCheck) {
				checked.add(n);
			}
		}
		return checked;
	}

	/** The row's title shows the note's name. */
	static boolean showName(View view, Object data) {
		// Any view other than the title is left as it is, but true is still returned for it.
		if (view.getId() == R.id.tv_title) {
			((TextView) view).setText(((Note) data).name);
		}
		return true;
	}

	private static RequestParams params() {
		RequestParams params = new RequestParams();
		// The token comes from the logged-in user, so every test that builds these params logs in
		// first.
		params.addBodyParameter("token", LoginInfo.getToken());
		return params;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lsv_common);
	}

	private static List<String> names(Activity a) {
		// Idles first so the adapter has laid out its rows. Only rows present as child views are
		// read, so rows scrolled off screen are not listed.
		idleFor(100);
		List<String> names = new ArrayList<String>();
		ListView lv = list(a);
		for (int i = 0; i < lv.getChildCount(); i++) {
			names.add(text(lv.getChildAt(i), R.id.tv_title));
		}
		return names;
	}

	private static CheckBox box(Activity a, int row) {
		// The row argument is a child index among the laid-out rows, which matches the data index
		// while the whole list fits on screen.
		idleFor(100);
		return (CheckBox) list(a).getChildAt(row).findViewById(R.id.ckb_select);
	}

	private static String deleteLabel(Activity a) {
		return text(a, R.id.btn_delete);
	}

	/** Taps the delete button and confirms the dialog. */
	private static void deleteConfirmed(Activity a) {
		a.findViewById(R.id.btn_delete).performClick();
		// Checks the confirmation text before pressing the positive button, then idles so the
		// reload after the delete can finish.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("你确定要删除选中的记录吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
	}

	@Test
	public void l1ManagerFromLocalDataEditsSelectsAllDeletesAndCancels() {
		NoteMgr.DB.clear();
		NoteMgr.DB.addAll(Arrays.asList(new Note("读书"), new Note("画画"), new Note("唱歌")));
		NoteMgr mgr = Robolectric.buildActivity(NoteMgr.class).setup().get();
		assertEquals(Arrays.asList("读书", "画画", "唱歌"), names(mgr));
		assertEquals(View.GONE, box(mgr, 0).getVisibility());
		assertEquals(View.GONE, mgr.findViewById(R.id.rela_addmenu).getVisibility());

		mgr.findViewById(R.id.tv_edit).performClick();
		assertEquals(View.VISIBLE, box(mgr, 2).getVisibility());
		assertEquals(View.VISIBLE, mgr.findViewById(R.id.tv_cancel).getVisibility());
		assertEquals(View.VISIBLE, mgr.findViewById(R.id.btn_delete).getVisibility());
		mgr.findViewById(R.id.btn_delete).performClick();
		assertEquals("你还未选中删除记录，请选择！", toast());

		// Select-all checks every row, so the button label counts all three.
		mgr.findViewById(R.id.ckb_selectAll).performClick();
		assertEquals("删除(3)", deleteLabel(mgr));
		assertTrue(box(mgr, 1).isChecked());
		// Unchecks 读书, so only 画画 and 唱歌 stay checked: the count drops from 3 to 2, and the delete
		// leaves 读书 alone.
		box(mgr, 0).performClick();
		assertEquals("删除(2)", deleteLabel(mgr));
		deleteConfirmed(mgr);
		assertEquals(Arrays.asList("读书"), names(mgr));
		assertEquals(1, NoteMgr.DB.size());
		// With nothing left checked, the label loses its count.
		assertEquals("删除", deleteLabel(mgr));

		mgr.findViewById(R.id.tv_cancel).performClick();
		assertEquals(View.GONE, box(mgr, 0).getVisibility());
		assertEquals(View.GONE, mgr.findViewById(R.id.ckb_selectAll).getVisibility());
		// After cancel the delete button is INVISIBLE rather than GONE, unlike the check boxes and
		// the select-all box.
		assertEquals(View.INVISIBLE, mgr.findViewById(R.id.btn_delete).getVisibility());
	}

	@Test
	public void l1ManagerOverHttpShowsTheServersRowsAndDeletesThere() {
		// This parent's server list holds only 赵丽 before the add below, so 赵大山 becomes the second
		// row.
		loginAsParent("13800000003", "654321");
		RequestParams add = params();
		add.addBodyParameter("name", "赵大山");
		add.addBodyParameter("mobile", "13911112222");
		add.addBodyParameter("family", "爷爷");
		String[] code = new String[1];
		// Building the HttpPost is enough to send it; onParseSuccess copies the reply code into
		// the array so the lambda below can read it.
		new HttpPost<GsonObjModel<String>>(Interface.ADDPARENT, add, app()) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				code[0] = response.code;
			}
		};
		// "10000" is the success code, as the login test also asserts.
		waitFor(() -> "10000".equals(code[0]));

		GuardianMgr mgr = Robolectric.buildActivity(GuardianMgr.class).setup().get();
		waitFor(() -> names(mgr).size() == 2);
		assertEquals(Arrays.asList("赵丽", "赵大山"), names(mgr));
		mgr.findViewById(R.id.tv_edit).performClick();
		// Row 1 is the guardian just added, so deleting it returns the server to its earlier
		// state.
		box(mgr, 1).performClick();
		assertEquals("删除(1)", deleteLabel(mgr));
		deleteConfirmed(mgr);
		waitFor(() -> names(mgr).size() == 1);
		assertEquals(Arrays.asList("赵丽"), names(mgr));

		// A fresh activity fetches again, so this proves the delete happened on the server and not
		// only in the first screen's list.
		GuardianMgr again = Robolectric.buildActivity(GuardianMgr.class).setup().get();
		waitFor(() -> names(again).size() == 1);
		assertEquals(Arrays.asList("赵丽"), names(again));
	}

	@Test
	public void l1Manager2AddsAndKeepsRowsTheSubclassRefusesToDelete() {
		NoteMgr2 mgr = Robolectric.buildActivity(NoteMgr2.class).setup().get();
		assertEquals(Arrays.asList("锁定", "读书", "画画"), names(mgr));
		mgr.findViewById(R.id.rela_addmenu).performClick();
		assertEquals(Arrays.asList("锁定", "读书", "画画", "唱歌"), names(mgr));

		mgr.findViewById(R.id.tv_edit).performClick();
		// Only 锁定 is checked, so deleteData refuses the delete and the row stays checked.
		box(mgr, 0).performClick();
		deleteConfirmed(mgr);
		assertTrue(toast().startsWith("删除数据时失败"));
		assertEquals(4, names(mgr).size());

		// Unchecks 锁定, which stayed checked after the refusal, then checks 唱歌 and 读书; the label
		// therefore counts 2, and 锁定 and 画画 remain.
		box(mgr, 0).performClick();
		box(mgr, 3).performClick();
		box(mgr, 1).performClick();
		assertEquals("删除(2)", deleteLabel(mgr));
		deleteConfirmed(mgr);
		assertEquals(Arrays.asList("锁定", "画画"), names(mgr));
		mgr.findViewById(R.id.tv_cancel).performClick();
		assertEquals(View.GONE, box(mgr, 0).getVisibility());
	}

	/** A banner of the stand-in's images. */
	public static class Banner extends AutoScrollActivity {
		/**
		 * Counts onImageViewClick calls, so the test can see that a tap on a page reaches the
		 * subclass.
		 */
		int taps;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The test later finds this text1 inside R.id.ll_group, which shows that the base
			// class keeps the subclass's own content view.
			setContentView(android.R.layout.simple_list_item_1);
			((TextView) findViewById(android.R.id.text1)).setText("本周活动");
			List<AdvInfo> ads = new ArrayList<AdvInfo>();
			for (int i = 1; i <= 3; i++) {
				AdvInfo ad = new AdvInfo();
				ad.imgurl = "/img/lunbo" + i + ".png";
				ads.add(ad);
			}
			// Three ads give the pager three pages and the dot group three dots.
			setUpViewPager(ads);
		}

		@Override
		public void onImageViewClick() {
			taps++;
		}
	}

	/**
	 * Returns the drawable resource a dot was created from; point_white marks the current page and
	 * point_gray the others.
	 */
	private static int dot(LinearLayout dots, int i) {
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void l2BannerShowsTheImagesWithDotsAdvancesAndPassesTaps() {
		ActivityController<Banner> controller = Robolectric.buildActivity(Banner.class).setup();
		Banner banner = controller.get();
		ViewPager vp = (ViewPager) banner.findViewById(R.id.vp);
		LinearLayout dots = (LinearLayout) banner.findViewById(R.id.ll_point_group);
		TextView own = (TextView) banner.findViewById(R.id.ll_group).findViewById(android.R.id.text1);
		assertEquals("本周活动", own.getText().toString());
		assertEquals(3, vp.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// Waits until the first page's image has loaded as a bitmap 160 pixels wide, not just a
		// placeholder drawable.
		waitFor(() -> vp.getChildCount() > 0 && ((ImageView) vp.getChildAt(0)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) vp.getChildAt(0)).getDrawable()).getBitmap().getWidth() == 160);

		waitFor(() -> vp.getCurrentItem() == 1);
		assertEquals(R.drawable.point_white, dot(dots, 1));
		assertEquals(R.drawable.point_gray, dot(dots, 0));
		// Waiting for 2 and then 0 shows the pager wraps from its last page back to the first.
		waitFor(() -> vp.getCurrentItem() == 2);
		waitFor(() -> vp.getCurrentItem() == 0);

		vp.getChildAt(0).performClick();
		assertEquals(1, banner.taps);

		// 暂停后又恢复（没有 stop），仍是每 2 秒前进一页
		controller.pause().resume();
		idleFor(100);
		int page = vp.getCurrentItem();
		// A 3000 ms window holds one advance but not two. Example: starting on page 2, the
		// expected page is (2 + 1) % 3 = 0.
		long end = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals((page + 1) % 3, vp.getCurrentItem());
		// Runs the rest of the lifecycle in order so the activity is destroyed before the test
		// ends.
		controller.pause().stop().destroy();
	}

	/** A popup over a screen. */
	public static class Tip extends CommonPopupWindow {
		Tip(Activity a) {
			super(a, R.layout.item_popupwindows, 200, 200);
		}

		@Override
		public void setUpPopupView(View popupView) {
		}
	}

	@Test
	public void l2PopupDimsTheScreenEachTimeItShows() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Tip tip = new Tip(a);
		assertEquals(1f, a.getWindow().getAttributes().alpha, 0);
		// Runs twice so a second showAtLocation must dim the window to 0.4 again after dismiss has
		// put alpha back to 1.
		for (int i = 0; i < 2; i++) {
			tip.showAtLocation(a.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			idleFor(100);
			assertEquals(0.4f, a.getWindow().getAttributes().alpha, 0);
			tip.dismiss();
			assertEquals(1f, a.getWindow().getAttributes().alpha, 0);
		}
	}

	public static class HomePage extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Shows its own simple class name, so shownPage can tell which fragment is on screen;
			// MePage inherits this and shows "MePage".
			TextView tv = new TextView(inflater.getContext());
			tv.setText(getClass().getSimpleName());
			return tv;
		}
	}

	public static class MePage extends HomePage {
	}

	public static class Tabs extends MyTabActivity {
		final List<Integer> clicks = new ArrayList<Integer>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Set before super.onCreate, which builds the tabs the test finds. The tests show that
			// tab 0, when selected, uses the second icon array (point_white), while unselected tab
			// 1 uses the first (ic_back).
			setFragments(new Class<?>[] { HomePage.class, MePage.class }, new int[] { R.drawable.point_gray, R.drawable.ic_back },
					new int[] { R.drawable.point_white, R.drawable.ic_classify }, new String[] { "首页", "我的" });
			super.onCreate(savedInstanceState);
		}

		@Override
		public void fragmentClick(int idx) {
			// Records each tab index the base reports; the test expects [1, 0] after clicking tab
			// 1 and then tab 0.
			clicks.add(idx);
		}
	}

	/** Robolectric's TabHost shadow keeps tabs to itself; these leave the real TabHost and TabSpec at work. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * Has no methods, so every TabSpec call runs the framework code.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	private static String tabText(TabWidget bar, int i) {
		return text(bar.getChildAt(i), R.id.tv_icon);
	}

	private static int tabIcon(TabWidget bar, int i) {
		// Reads which drawable resource the tab's icon was created from, so selected and
		// unselected icons can be told apart.
		return shadowOf(((ImageView) bar.getChildAt(i).findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
	}

	private static String shownPage(Tabs tabs) {
		idleFor(100);
		ViewGroup content = (ViewGroup) tabs.findViewById(R.id.realtabcontent);
		// Exactly one child must be in the content frame, so a tab switch replaces the page rather
		// than stacking it.
		assertEquals(1, content.getChildCount());
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	@Test
	@Config(shadows = { RealTabHost.class, RealTabSpec.class })
	public void l3TabsShowIconsAndTitlesAndSwitchFragments() {
		Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
		TabWidget bar = ((TabHost) tabs.findViewById(R.id.tabhost)).getTabWidget();
		assertEquals(2, bar.getTabCount());
		assertEquals("首页", tabText(bar, 0));
		assertEquals("我的", tabText(bar, 1));
		assertEquals(R.drawable.point_white, tabIcon(bar, 0));
		assertEquals(R.drawable.ic_back, tabIcon(bar, 1));
		assertEquals("HomePage", shownPage(tabs));

		bar.getChildAt(1).performClick();
		assertEquals("MePage", shownPage(tabs));
		assertEquals(R.drawable.point_gray, tabIcon(bar, 0));
		assertEquals(R.drawable.ic_classify, tabIcon(bar, 1));
		// The selected tab's title takes this text color.
		assertEquals(0xffff7b04, ((TextView) bar.getChildAt(1).findViewById(R.id.tv_icon)).getCurrentTextColor());
		bar.getChildAt(0).performClick();
		assertEquals("HomePage", shownPage(tabs));
		assertEquals(Arrays.asList(1, 0), tabs.clicks);
	}

	/** Logs in through CopyOfHttpBase the way HttpPost does (method set, then onInit). */
	private static GsonObjModel<UserInfo> loginThroughCopy(String password) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", "13800000003");
		params.addBodyParameter("passwd", password);
		// push_key is sent empty.
		params.addBodyParameter("push_key", "");
		List<GsonObjModel<UserInfo>> replies = new ArrayList<GsonObjModel<UserInfo>>();
		CopyOfHttpBase<GsonObjModel<UserInfo>> request = new CopyOfHttpBase<GsonObjModel<UserInfo>>(Interface.LOGIN, params, app()) {
			{
				// Runs in the anonymous class's initializer, that is after the CopyOfHttpBase
				// constructor and before onInit is called below.
				mHttpMethod = HttpRequest.HttpMethod.POST;
			}

			@Override
			public void onParseSuccess(GsonObjModel<UserInfo> response, String result) {
				replies.add(response);
			}
		};
		request.AddHttpListener(new HttpListener<GsonObjModel<UserInfo>>() {
			@Override
			public void parserSuccess(GsonObjModel<UserInfo> response, String result) {
				replies.add(response);
			}
		});
		// Sending starts here, not in the constructor, unlike the HttpPost requests above.
		request.onInit();
		// Two entries are expected: one from onParseSuccess and one from the added listener's
		// parserSuccess.
		waitFor(() -> replies.size() == 2);
		// Identity comparison: both callbacks must get the same parsed object, not two separate
		// parses.
		assertTrue(replies.get(0) == replies.get(1));
		return replies.get(0);
	}

	@Test
	public void l4CopyOfHttpBaseReachesTheServerAndItsListener() {
		GsonObjModel<UserInfo> ok = loginThroughCopy("654321");
		assertEquals("10000", ok.code);
		// "10000" marks a login that returns a token; the wrong password yields "20000" with a
		// non-empty message.
		assertTrue(ok.resultCode.token.length() > 0);
		GsonObjModel<UserInfo> bad = loginThroughCopy("000000");
		assertEquals("20000", bad.code);
		assertTrue(bad.message.length() > 0);
	}

	@Test
	public void l4CopyOfHttpBaseShowsItsDialogAgainAfterTheUserCancelledOne() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		for (int i = 0; i < 2; i++) {
			// 2 秒仍无回复时请求显示的对话框，用户按返回键取消
			new CopyOfHttpBase<String>(Interface.LOGIN, a).showProgressDlg(a, "正在加载,请稍候");
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// The back press cancels the dialog, so the next loop pass checks that showProgressDlg
			// shows a new one.
			dialog.onBackPressed();
			idleFor(100);
		}
	}

	@Test
	public void pullingTheSchoolListRefreshesPagesAndATapOpensTheRowsSchool() {
		SearchActivity search = tab(loginAsParent(), R.id.home_tab_search, SearchActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) search.findViewById(R.id.school_list);
		ListView lv = ptr.getRefreshableView();
		// The first page holds 10 schools; position 0 is the pull header, so the first school sits
		// at position 1.
		waitFor(() -> rows(ptr) == 10);
		String first = ((SchoolBean) lv.getItemAtPosition(1)).name;

		// Dragging down from 10% to 90% of the height starts a refresh: the list scrolls negative
		// and its rows are cleared until the reload brings back the same first page.
		drag(ptr, 0.1f, 0.9f);
		assertTrue(ptr.getScrollY() < 0);
		assertEquals(0, rows(ptr));
		waitFor(() -> rows(ptr) == 10);
		assertEquals(0, ptr.getScrollY());
		assertEquals(first, ((SchoolBean) lv.getItemAtPosition(1)).name);

		// Drags upward until the list starts loading at its foot (positive scroll), with at most
		// 10 attempts before the assertion fails.
		for (int i = 0; ptr.getScrollY() == 0; i++) {
			assertTrue(i < 10);
			drag(ptr, 0.9f, 0.3f);
		}
		assertTrue(ptr.getScrollY() > 0);
		// Loading more adds one school, for 11, and the list settles back to scroll 0.
		waitFor(() -> rows(ptr) == 11 && ptr.getScrollY() == 0);
		drag(ptr, 0.6f, 0.3f);
		waitFor(() -> ptr.getScrollY() == 0);
		idleFor(100);
		View last = lv.getChildAt(lv.getChildCount() - 1);
		// With the header at position 0, the last visible child is at position 11, the school that
		// the extra load added.
		assertEquals(11, lv.getPositionForView(last));
		// A drag that starts and ends at the same point acts as a tap on the row.
		drag(last, 0.5f, 0.5f);
		idleFor(200);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DetailSchoolInfo.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the row's school id as the "id" extra.
		assertEquals(((SchoolBean) lv.getItemAtPosition(11)).id, detail.getStringExtra("id"));
		assertEquals(text(last, R.id.tv_school_name),
				((SchoolBean) lv.getItemAtPosition(11)).name);
	}
}
