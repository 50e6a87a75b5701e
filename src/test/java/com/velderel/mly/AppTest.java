package com.velderel.mly;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.velderel.mly.login.LoginFragmentTourist;
import com.velderel.mly.login.LoginMainFragment;
import com.velderel.mly.ui.HomeActivity;
import com.velderel.mly.ui.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.StubServer;

import com.common.http.HttpBase;
import com.common.http.HttpManager;
import com.velderel.mly.calendar.CalendarHomeActivity;
import com.velderel.mly.login.entity.LoginInfo;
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
}
