package com.velderel.mly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velderel.mly.login.LoginFragmentTourist;
import com.velderel.mly.login.LoginMainFragment;
import com.velderel.mly.ui.HomeActivity;
import com.velderel.mly.ui.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.StubServer;

import com.common.ctrl.pulltorefresh.library.PullToRefreshBase;
import com.common.ctrl.pulltorefresh.library.PullToRefreshListView;
import com.common.http.HttpBase;
import com.common.http.HttpManager;
import com.common.util.MyUrlUtils;
import com.sun.net.httpserver.HttpServer;
import com.velderel.mly.calendar.CalendarHomeActivity;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.photo.activity.AlbumActivity;
import com.velderel.mly.photo.util.Bimp;
import com.velderel.mly.photo.util.PublicWay;

import org.junit.Before;

/**
 * Starts the backend stand-in once, on a free port, points the app's server setting at it, and
 * walks the app from its launcher the way a user does.
 */
public abstract class AppTest {
	protected static final StubServer SERVER = startServer();

	/**
	 * Each test is a fresh start of the app: the static state a process would lose is cleared
	 * (requests left pending by an earlier test would otherwise keep the pool's clients busy).
	 */
	@Before
	public void freshProcess() throws Exception {
		setStatic(HttpManager.class, "instance", null);
		setStatic(AppManager.class, "instance", null);
		setStatic(HttpBase.class, "mIsShowProgress", false);
		setStatic(CalendarHomeActivity.class, "jumpMonth", 0);
		setStatic(CalendarHomeActivity.class, "jumpYear", 0);
		LoginInfo.userInfo = null;
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
		PublicWay.activityList.clear();
		MyUrlUtils.base_url = System.getProperty("mly.base_url");
	}

	/** A server whose every reply is a page, not JSON (started on first use). */
	private static String garbledUrl;

	/**
	 * Points the app at a server that answers no request, or with a page that is no JSON: each request from now
	 * on ends in a network error, or a parse error.
	 */
	protected static void failReplies(boolean garbled) throws IOException {
		if (garbled && garbledUrl == null) {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.createContext("/", ex -> {
				byte[] b = "<html></html>".getBytes();
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			});
			s.start();
			garbledUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
		}
		MyUrlUtils.base_url = garbled ? garbledUrl : "http://127.0.0.1:1/";
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static StubServer startServer() {
		try {
			StubServer server = StubServer.start(0);
			System.setProperty("mly.base_url", "http://127.0.0.1:" + server.getPort() + "/");
			return server;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs the main looper until the condition holds (replies from the server arrive there).
	 */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the main looper's clock run on by the given milliseconds. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The activity the app started last, created and shown (null when none was started). */
	protected static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : launch(intent);
	}

	/** Waits for the app to start an activity, then creates and shows it. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Class<T> expected) {
		Activity[] started = new Activity[1];
		waitFor(() -> (started[0] = next()) != null);
		assertTrue("started " + started[0].getClass(), expected.isInstance(started[0]));
		return (T) started[0];
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	protected static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** From the launcher (guide already seen) through the splash to the login screen. */
	protected static LoginMainFragment openLogin() {
		app().getSharedPreferences("isFirstOpenAPP", 0).edit().putBoolean("isFirstOpenAPP", false).commit();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		follow(com.velderel.mly.ui.SplashActivity.class);
		idleFor(2000);
		return follow(LoginMainFragment.class);
	}

	/** Logs a parent in on the login screen and returns the home screen it opens. */
	protected static HomeActivity loginAsParent(String mobile, String password) {
		LoginMainFragment login = openLogin();
		View page = login.getSupportFragmentManager().getFragments().get(0).getView();
		type(page, R.id.edt_user_name, mobile);
		type(page, R.id.edt_pwd, password);
		page.findViewById(R.id.submit).performClick();
		return follow(HomeActivity.class);
	}

	protected static HomeActivity loginAsParent() {
		return loginAsParent("13800000001", "123456");
	}

	/**
	 * Logs a tourist in on the login screen's tourist tab (get code, then the code the stand-in sent by SMS)
	 * and returns the home screen it opens. A new mobile makes a new tourist.
	 */
	protected static HomeActivity loginAsTourist(String mobile) {
		LoginMainFragment login = openLogin();
		login.findViewById(R.id.tv_tag1).performClick();
		View page = null;
		for (Fragment f : login.getSupportFragmentManager().getFragments()) {
			page = f instanceof LoginFragmentTourist ? f.getView() : page;
		}
		type(page, R.id.edt_user_name, mobile);
		page.findViewById(R.id.tv_get_code).performClick();
		waitFor(() -> smsCode(mobile) != null);
		type(page, R.id.edt_pwd, smsCode(mobile));
		page.findViewById(R.id.submit).performClick();
		return follow(HomeActivity.class);
	}

	/** The code the stand-in last sent to the mobile (its SMS), read from its state; null when none is open. */
	@SuppressWarnings("unchecked")
	protected static String smsCode(String mobile) {
		try {
			Field store = StubServer.class.getDeclaredField("store");
			store.setAccessible(true);
			Object state = store.get(SERVER);
			Field codes = state.getClass().getDeclaredField("codes");
			codes.setAccessible(true);
			synchronized (state) {
				return ((Map<String, String>) codes.get(state)).get(mobile);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Picks a home tab as a user does and returns the screen it hosts. */
	protected static <T extends Activity> T tab(HomeActivity home, int radioId, Class<T> expected) {
		((RadioButton) home.findViewById(radioId)).setChecked(true);
		ShadowTabHost tabHost = shadowOf(home.getTabHost());
		Intent intent = ((org.robolectric.shadows.ShadowTabHost.ShadowTabSpec) Shadow.extract(tabHost.getCurrentTabSpec()))
				.getContentAsIntent();
		assertNotNull(intent);
		T screen = launch(intent);
		assertTrue(expected.isInstance(screen));
		return screen;
	}

	/** Types into a field of the screen. */
	protected static void type(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), id, text);
	}

	/** Taps a view of the screen and returns the screen the tap opens. */
	protected static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		return follow(screen);
	}

	/** The text a TextView under the root shows. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text a TextView of the screen shows. */
	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The TextView showing exactly this text in the view tree (null when none). */
	protected static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Items of a list or grid (-1 while it has no adapter). */
	protected static int count(AdapterView<?> list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** The view the list's adapter makes for a position (on screen or not). */
	protected static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Binds one position into the view made for another, as a list reuses a row scrolled away. */
	protected static View recycled(AdapterView<?> list, int from, int to) {
		return list.getAdapter().getView(to, row(list, from), list);
	}

	/** The text of a TextView in a list's row. */
	protected static String rowText(AdapterView<?> list, int position, int id) {
		return text(row(list, position), id);
	}

	/** Rows of a pull-to-refresh list, without its header row. */
	protected static int rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
	}

	/** The text of the latest toast (null when none). */
	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with this text (as a server's reply shows it). */
	protected static void waitToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	/** The message of the CommonDialog showing last (null when none shows). */
	protected static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.common_dialog_content)).getText().toString();
	}

	/** Taps the sure button of the CommonDialog shown last. */
	protected static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_btn_sure).performClick();
	}

	/** A view of the popup window shown last. */
	protected static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** The page a WebView was told to load, as the server serves it. */
	protected static String page(WebView web) throws IOException {
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/**
	 * Drags a finger over the view through its window, from one height to another (fractions of its height,
	 * the end may lie outside it): down, ten moves, a still hold there (so it does not fling), up.
	 */
	protected static void drag(View v, float from, float to) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y0 = at[1] + v.getHeight() * from, y1 = at[1] + v.getHeight() * to;
		long t = SystemClock.uptimeMillis();
		View window = v.getRootView();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y1, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y1, 0));
	}

	/** Brings a pull-to-refresh view's content to its start (down) or end, drags it down (reload) or up (next page) and lets go. */
	protected static void pull(PullToRefreshBase<?> view, boolean down) {
		View content = view.getRefreshableView();
		if (content instanceof AdapterView) {
			((AdapterView<?>) content).setSelection(down ? 0 : ((AdapterView<?>) content).getCount() - 1);
		} else {
			content.scrollTo(0, down ? 0 : Integer.MAX_VALUE / 2);
		}
		idleFor(100);
		drag(view, down ? 0.05f : 0.95f, down ? 0.95f : 0.05f);
	}

	/** Writes an 8x8 PNG of this name in the app's cache folder and returns its path. */
	protected static String picture(String name) throws IOException {
		File pic = new File(app().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return pic.getPath();
	}

	/** Puts pictures of these names into the device's media store (MediaRows) and lets the app read it. */
	protected static List<String> mediaStore(String... names) throws IOException {
		MediaRows.paths.clear();
		for (String name : names) {
			MediaRows.paths.add(picture(name));
		}
		Robolectric.setupContentProvider(MediaRows.class, "media");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
		return List.copyOf(MediaRows.paths);
	}

	/** Taps a photo grid's add tile, then the popup's camera or album button. */
	protected static void addPhoto(GridView grid, int button) {
		idleFor(100);
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.item_pic).performClick();
		popup(button).performClick();
	}

	/** Takes a photo (an 8x8 bitmap) for the screen that asked the camera. */
	protected static void shoot(Activity a) {
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, shot);
	}

	/** In the album the screen opened, taps the pictures at these positions, then OK, and hands the result back. */
	protected static void pickFromAlbum(Activity screen, int... positions) {
		AlbumActivity album = follow(AlbumActivity.class);
		for (int p : positions) {
			((AdapterView<?>) album.findViewById(R.id.myGrid)).performItemClick(null, p, p);
		}
		album.findViewById(R.id.ok_button).performClick();
		back(album, screen);
	}

	/** Hands a screen's result back to the screen that started it. */
	protected static void back(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Stands in for the device's media store: a row (id, path, folder) per picture in paths. */
	public static class MediaRows extends ContentProvider {
		static final List<String> paths = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			for (int i = 0; i < paths.size(); i++) {
				c.addRow(new Object[] { String.valueOf(i + 1), paths.get(i), "Camera" });
			}
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
