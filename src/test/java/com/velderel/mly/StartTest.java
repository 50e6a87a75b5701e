/*
 * Robolectric tests for first launch, sign-in and leaving the app: the three-page guide and splash
 * routing, parent password login and what it keeps in the LoginInfo preferences, tourist login by
 * SMS code with its resend countdown, password reset, back-key exit dialogs and logout, the four
 * home tabs, and the messages for refused input. The login screen is the LoginMainFragment
 * activity, and its parent and tourist pages are fragments found by class through its support
 * fragment manager. Timed steps are driven with idleFor and the given millisecond amounts.
 */
package com.velderel.mly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velderel.mly.constant.Constant;
import com.velderel.mly.login.LoginFragmentParent;
import com.velderel.mly.login.LoginFragmentTourist;
import com.velderel.mly.login.LoginMainFragment;
import com.velderel.mly.login.ReSetPsdActivity;
import com.velderel.mly.parent.IndexActivity;
import com.velderel.mly.parent.school.SearchActivity;
import com.velderel.mly.parent.tip.TipActivity;
import com.velderel.mly.parent.user.CartActivity;
import com.velderel.mly.ui.HomeActivity;
import com.velderel.mly.ui.SplashActivity;
import com.velderel.mly.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	private static View page(LoginMainFragment login, Class<? extends Fragment> cls) {
		for (Fragment f : login.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.getView();
			}
		}
		// Fails naming the missing class instead of a later NullPointerException on a null view.
		throw new AssertionError(cls);
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	/** Presses and releases a key on the screen, as the system delivers it. */
	private static void press(Activity screen, int keyCode) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// Sending the down and then the up event reaches a handler that acts on either one.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** The picture a dot shows: its image, drawn over its background, else the background. */
	private static int shown(ImageView v) {
		// The resource id the shown drawable was created from, so the test can compare it with
		// R.drawable ids.
		return shadowOf(v.getDrawable() != null ? v.getDrawable() : v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void a1GuideShowsOnceAndLeadsToLogin() {
		WelcomeActivity guide = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.vPager);
		LinearLayout dots = guide.findViewById(R.id.act_home_dots);
		View go = guide.findViewById(R.id.img_login);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// The login button is hidden until the last of the 3 pages.
		assertEquals(View.GONE, go.getVisibility());
		pager.setCurrentItem(1);
		// Page 1 turns dot 1 red and dot 0 back to blue.
		assertEquals(R.drawable.dot_red, shown((ImageView) dots.getChildAt(1)));
		assertEquals(R.drawable.dot_blue, shown((ImageView) dots.getChildAt(0)));
		assertEquals(View.GONE, go.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(R.drawable.dot_red, shown((ImageView) dots.getChildAt(2)));
		go.performClick();
		// Leaving the guide closes it, and the splash opens login after 2000 ms.
		assertTrue(guide.isFinishing());
		follow(SplashActivity.class);
		idleFor(2000);
		follow(LoginMainFragment.class);

		// A second launch skips the guide and goes to the splash, so the guide shows only once.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		follow(SplashActivity.class);
	}

	@Test
	public void a2SplashOpensHomeWhenLoggedIn() {
		loginAsParent();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		follow(SplashActivity.class);
		idleFor(1000);
		// Logged in, the splash has started nothing at 1000 ms and opens home at 2000 ms.
		assertNull(next());
		idleFor(1000);
		follow(HomeActivity.class);
	}

	@Test
	public void a3ParentLogsIn() {
		View page = page(openLogin(), LoginFragmentParent.class);
		((CheckBox) page.findViewById(R.id.cb_rememberpwd)).setChecked(true);
		type(page, R.id.edt_user_name, "13800000002");
		type(page, R.id.edt_pwd, "abc12345");
		click(page, R.id.submit);
		follow(HomeActivity.class);
		SharedPreferences sp = app().getSharedPreferences("LoginInfo", 0);
		assertTrue(sp.getBoolean("isLogin", false));
		assertTrue(sp.getBoolean("IsRememberPsd", false));
		// With remember checked, the password is still not stored.
		assertFalse(sp.contains("password"));
		// The login reply fills child_id 13, the nickname and a non-empty token.
		assertEquals("13", sp.getString("child_id", ""));
		assertEquals("小宇爸爸", sp.getString("nickname", ""));
		assertFalse(sp.getString("token", "").isEmpty());
	}

	@Test
	public void a4TouristLogsInWithTheCodeAfterA60sCountdown() {
		LoginMainFragment login = openLogin();
		click(login.getWindow().getDecorView(), R.id.tv_tag1);
		View page = page(login, LoginFragmentTourist.class);
		TextView getCode = page.findViewById(R.id.tv_get_code);
		type(page, R.id.edt_user_name, "13912345678");
		getCode.performClick();
		waitToast("验证码已发送");
		// Either 59 or 60 is accepted, since the first tick may already have passed.
		assertTrue(getCode.getText().toString().matches("(59|60)秒后重新获取"));
		assertFalse(getCode.isClickable());
		idleFor(30000);
		assertTrue(getCode.getText().toString().matches("(29|30)秒后重新获取"));
		idleFor(30000);
		// After 60 s the button is back to its first text and can be tapped again.
		assertEquals("重新获取验证码", getCode.getText().toString());
		assertTrue(getCode.isClickable());
		type(page, R.id.edt_pwd, smsCode("13912345678"));
		click(page, R.id.submit);
		follow(HomeActivity.class);
		// A tourist login stores child_id "0".
		assertEquals("0", app().getSharedPreferences("LoginInfo", 0).getString("child_id", ""));
	}

	@Test
	public void a5ResetPasswordLogsInWithTheNewOne() {
		// One password with letters and one of digits only, each reset and then used to log in.
		String[] passwords = { "abc654321", "654321" };
		for (String psd : passwords) {
			// Clearing the preferences makes each round start logged out.
			app().getSharedPreferences("LoginInfo", 0).edit().clear().commit();
			LoginMainFragment login = openLogin();
			View page = page(login, LoginFragmentParent.class);
			click(page, R.id.tv_forgetpwd);
			ReSetPsdActivity reset = follow(ReSetPsdActivity.class);
			View root = reset.getWindow().getDecorView();
			assertEquals("重置密码", text(reset, R.id.top_title));
			type(root, R.id.edt_phone, "13800000003");
			click(root, R.id.tv_get_code);
			waitToast("验证码已发送");
			type(root, R.id.edt_pwd, smsCode("13800000003"));
			type(root, R.id.edt_new_psd, psd);
			type(root, R.id.edt_new_psd2, psd);
			click(root, R.id.submit);
			waitToast("密码重置成功，请用新密码登录");
			assertTrue(reset.isFinishing());
			// The login page behind the reset screen logs in with the new password.
			type(page, R.id.edt_user_name, "13800000003");
			type(page, R.id.edt_pwd, psd);
			click(page, R.id.submit);
			follow(HomeActivity.class);
		}
	}

	@Test
	public void a6BackAsksBeforeLeavingAndLogoutReturnsToLogin() {
		CartActivity me = tab(loginAsParent(), R.id.home_tab_cart, CartActivity.class);
		press(me, KeyEvent.KEYCODE_MENU);
		// The menu key opens no dialog.
		assertNull(dialogText());
		press(me, KeyEvent.KEYCODE_BACK);
		assertEquals("确认退出程序?", dialogText());
		assertFalse(me.isFinishing());
		// Cancelling the exit dialog keeps the app open.
		ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_btn_cancel).performClick();

		click(me.getWindow().getDecorView(), R.id.logout);
		// The default true makes this pass only if isLogin is stored as false.
		assertFalse(app().getSharedPreferences("LoginInfo", 0).getBoolean("isLogin", true));
		LoginMainFragment login = follow(LoginMainFragment.class);
		press(login, KeyEvent.KEYCODE_BACK);
		assertEquals("您确定退出天使之窗？", dialogText());
		assertFalse(login.isFinishing());
		confirm();
		// Confirming closes the login screen, and the screen left at logout is finishing too.
		assertTrue(login.isFinishing());
		assertTrue(me.isFinishing());
	}

	@Test
	public void a7HomeShowsFourTabs() {
		HomeActivity home = loginAsParent();
		int[] ids = { R.id.home_tab_main, R.id.home_tab_search, R.id.home_tab_category, R.id.home_tab_cart };
		for (int i = 0; i < ids.length; i++) {
			// Tab labels follow Constant.BOT_TEXTS in order.
			assertEquals(Constant.BOT_TEXTS[i], text(home, ids[i]));
		}
		tab(home, R.id.home_tab_main, IndexActivity.class);
		tab(home, R.id.home_tab_search, SearchActivity.class);
		tab(home, R.id.home_tab_category, TipActivity.class);
		tab(home, R.id.home_tab_cart, CartActivity.class);
	}

	@Test
	public void refusedInputsShowTheAppsOrTheServersMessage() {
		LoginMainFragment login = openLogin();
		View parent = page(login, LoginFragmentParent.class);
		type(parent, R.id.edt_user_name, "1380000");
		type(parent, R.id.edt_pwd, "123456");
		click(parent, R.id.submit);
		// Read at once with no wait: a short phone number is refused before any request.
		assertEquals("手机号输入有误", toast());
		type(parent, R.id.edt_user_name, "13800000001");
		type(parent, R.id.edt_pwd, "12345x");
		click(parent, R.id.submit);
		// A wrong password shows the server's message and opens no screen.
		waitToast("错误信息:密码错误");
		assertNull(next());

		click(login.getWindow().getDecorView(), R.id.tv_tag1);
		View tourist = page(login, LoginFragmentTourist.class);
		type(tourist, R.id.edt_user_name, "13912340000");
		click(tourist, R.id.tv_get_code);
		waitToast("验证码已发送");
		type(tourist, R.id.edt_pwd, "000000");
		click(tourist, R.id.submit);
		waitToast("错误信息:验证码错误");
		assertNull(next());

		// The parent page's view is still used after switching to the tourist tab.
		click(parent, R.id.tv_forgetpwd);
		ReSetPsdActivity reset = follow(ReSetPsdActivity.class);
		View root = reset.getWindow().getDecorView();
		type(root, R.id.edt_phone, "13800000001");
		click(root, R.id.tv_get_code);
		waitToast("验证码已发送");
		type(root, R.id.edt_pwd, smsCode("13800000001"));
		type(root, R.id.edt_new_psd, "abc123456");
		type(root, R.id.edt_new_psd2, "abc123457");
		click(root, R.id.submit);
		// Mismatched new passwords are refused at once, before any request.
		assertEquals("两次密码不一致", toast());
		type(root, R.id.edt_pwd, "000000");
		type(root, R.id.edt_new_psd2, "abc123456");
		click(root, R.id.submit);
		waitToast("验证码错误");
		// A wrong code shows the server's message, and the reset screen stays open.
		assertFalse(reset.isFinishing());
	}
}
