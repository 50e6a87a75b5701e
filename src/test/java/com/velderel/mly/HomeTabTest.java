/*
 * Checks the parent home tab: the image carousel loaded from the server, the four grid cells and
 * where they lead, and the located city with its chooser. cell waits for four grid children,
 * clicks one, and reads the next activity the application was asked to start, so a refused cell
 * gives null. page scans the pager's children for the view whose tag ends with the image name. The
 * city test sets the mly.city system property for the located city and clears it in finally, so
 * later tests do not see it.
 */
package com.velderel.mly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velderel.mly.parent.IndexActivity;
import com.velderel.mly.ui.home.AddressActivity;
import com.velderel.mly.ui.home.HomeDetailActivity;
import com.velderel.mly.ui.home.InClass;
import com.velderel.mly.ui.home.InSchoolActivity;
import com.velderel.mly.ui.home.KaoQinActivity;
import com.velderel.mly.ui.home.SheQuActivity;
import com.velderel.mly.ui.home.TouristInSchoolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Jobs B1-B3: the home tab's carousel, grid and city. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppTest {

	private static IndexActivity parentHome() {
		return tab(loginAsParent(), R.id.home_tab_main, IndexActivity.class);
	}

	/** The page of the carousel that shows the given image. */
	private static ImageView page(ViewPager vp, String image) {
		// Only the pages the pager has created as children are searched, so a page not yet built
		// gives null and the caller's wait tries again.
		for (int i = 0; i < vp.getChildCount(); i++) {
			if (String.valueOf(vp.getChildAt(i).getTag()).endsWith(image)) {
				return (ImageView) vp.getChildAt(i);
			}
		}
		return null;
	}

	/** Taps grid cell n and returns the screen it asks for (null when none). */
	private static Intent cell(IndexActivity index, int n) {
		GridView gv = index.findViewById(R.id.act_home_gv);
		waitFor(() -> gv.getChildCount() == 4);
		// The clicked cell's own view is passed along with its position and id.
		gv.performItemClick(gv.getChildAt(n), n, n);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void b1_carouselShowsTheServersImagesAdvancesAndOpensItsPage() {
		IndexActivity index = parentHome();
		ViewPager vp = index.findViewById(R.id.act_home_vp);
		// The placeholder is 48 px wide, the server's picture 160 px.
		waitFor(() -> vp.getAdapter() != null && page(vp, "lunbo2.png") != null
				&& page(vp, "lunbo2.png").getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) page(vp, "lunbo2.png").getDrawable()).getBitmap().getWidth() == 160);
		// The server supplies three carousel images.
		assertEquals(3, vp.getAdapter().getCount());

		idleFor(3000);
		// After three seconds the carousel has moved on by itself from page 0 to page 1.
		assertEquals(1, vp.getCurrentItem());
		LinearLayout dots = index.findViewById(R.id.act_home_dots);
		assertEquals(3, dots.getChildCount());
		// The dot of the shown page is drawn from dot_red, the others from dot_blue.
		assertEquals(R.drawable.dot_red, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_blue, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		page(vp, "lunbo2.png").performClick();
		HomeDetailActivity detail = follow(HomeDetailActivity.class);
		// The page URL travels in the intent's "id" extra and must be the one the web view loads.
		String url = detail.getIntent().getStringExtra("id");
		assertTrue(url, url.endsWith("/index.php/lsuperz/other/shufflingitem?id=1002"));
		assertEquals(url, shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());

		// once the home screen is gone, its carousel turns no more
		int shown = vp.getCurrentItem();
		// Destroying the home screen must stop its timer, so six more seconds leave the page where
		// it was.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(index);
		idleFor(6000);
		assertEquals(shown, vp.getCurrentItem());
	}

	@Test
	public void b2_parentGridCellsOpenTheirScreens() {
		IndexActivity index = parentHome();
		Intent school = cell(index, 0);
		assertEquals(InSchoolActivity.class.getName(), school.getComponent().getClassName());
		// The school screen also gets the "shid" extra with the value "101".
		assertEquals("101", school.getStringExtra("shid"));
		assertEquals(InClass.class.getName(), cell(index, 1).getComponent().getClassName());
		assertEquals(KaoQinActivity.class.getName(), cell(index, 2).getComponent().getClassName());
		assertEquals(SheQuActivity.class.getName(), cell(index, 3).getComponent().getClassName());
	}

	/** Tourists (child_id "0") get the tourist school lists and are refused class and attendance. */
	@Test
	public void touristGetsTheTouristSchoolsAndNoClassOrAttendance() {
		IndexActivity index = tab(loginAsTourist("13912340001"), R.id.home_tab_main, IndexActivity.class);
		assertEquals(TouristInSchoolActivity.class.getName(), cell(index, 0).getComponent().getClassName());
		for (int n = 1; n <= 2; n++) {
			// The toast shadow is reset so that each refusal's own toast is read.
			ShadowToast.reset();
			// A refused cell starts no activity, so cell returns null.
			assertNull(cell(index, n));
			assertEquals("游客无权限!", toast());
		}
	}

	@Test
	public void b3_locatedCityShowsAndAChosenCityComesBack() {
		System.setProperty("mly.city", "杭州");
		try {
			IndexActivity index = parentHome();
			TextView label = index.findViewById(R.id.top_location);
			waitFor(() -> "杭州".equals(label.getText().toString()));
			// The located city is saved under PROVINCE in the DIQU preferences.
			assertEquals("杭州", app().getSharedPreferences("DIQU", 0).getString("PROVINCE", ""));

			label.performClick();
			AddressActivity address = follow(AddressActivity.class);
			ExpandableListView list = (ExpandableListView) address.findViewById(android.R.id.list);
			// The chooser's groups arrive from the server, and 广东省 is found by its text.
			waitFor(() -> find(list, "广东省") != null);
			assertEquals("点位城市：杭州", text(list, R.id.tv_mcity));
			// Clicking the 广东省 group row expands it so that its cities appear.
			list.performItemClick((View) find(list, "广东省").getParent(), 4, 3);
			idleFor(100);
			find(list, "深圳").performClick();
			// Choosing a city closes the chooser, which back then returns to the home screen.
			assertTrue(address.isFinishing());
			back(address, index);
			assertEquals("深圳", label.getText().toString());
			// The chosen city replaces the located one, both on the label and in preferences.
			assertEquals("深圳", app().getSharedPreferences("DIQU", 0).getString("PROVINCE", ""));
		} finally {
			System.clearProperty("mly.city");
		}
	}
}
