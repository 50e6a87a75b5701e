package com.velderel.mly;

import static org.junit.Assert.assertEquals;

import com.velderel.mly.parent.IndexActivity;
import com.velderel.mly.parent.school.SearchActivity;
import com.velderel.mly.parent.tip.TipActivity;
import com.velderel.mly.parent.user.CartActivity;
import com.velderel.mly.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void parentLogsInAndOpensEachTab() {
		HomeActivity home = loginAsParent();
		assertEquals(true, app().getSharedPreferences("LoginInfo", 0).getBoolean("isLogin", false));
		tab(home, R.id.home_tab_main, IndexActivity.class);
		tab(home, R.id.home_tab_search, SearchActivity.class);
		tab(home, R.id.home_tab_category, TipActivity.class);
		tab(home, R.id.home_tab_cart, CartActivity.class);
	}
}
