package com.velderel.mly;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.velderel.mly.parent.user.CartActivity;
import com.velderel.mly.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeTest extends AppTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void h1MePage() {
		HomeActivity home = loginAsParent();
		CartActivity me = tab(home, R.id.home_tab_cart, CartActivity.class);
		waitFor(() -> text(me, R.id.tv_phone).equals("13800000001"));
		assertEquals("乐乐妈妈", text(me, R.id.tv_nick));
		assertEquals("家长", text(me, R.id.tv_shenfen));
		me.findViewById(R.id.me_yaoqing).performClick();
	}
}
