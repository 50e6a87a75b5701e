package com.velderel.mly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderel.mly.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program: the backend stand-in (AppTest starts it on a free port) and the app's launcher
 * activity in Robolectric on that server, as on a fresh install, and prints what the first screen shows.
 * Run with `mvn -q test -Dtest=RunApp`; its name keeps it out of a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp extends AppTest {

	@Test
	public void run() {
		System.out.println("backend stand-in: " + System.getProperty("mly.base_url"));
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idleFor(100);
		System.out.println("first screen: " + screen.getClass().getName());
		print(screen.findViewById(android.R.id.content), "  ");
	}

	/** One line per view the user can see: its kind, id, text and pictures. */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			line.append(" @").append(name(v.getResources(), v.getId()));
		}
		if (v instanceof EditText) {
			line.append(" hint \"").append(((EditText) v).getHint()).append('"');
		}
		if (v instanceof TextView) {
			line.append(" \"").append(((TextView) v).getText()).append('"');
		}
		if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
			line.append(" page ").append(((ViewPager) v).getCurrentItem() + 1).append(" of ")
					.append(((ViewPager) v).getAdapter().getCount());
		}
		if (v instanceof ImageView) {
			picture(line, "image", ((ImageView) v).getDrawable(), v.getResources());
		}
		picture(line, "background", v.getBackground(), v.getResources());
		System.out.println(line);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}

	private static void picture(StringBuilder line, String what, Drawable d, Resources res) {
		int id = d == null ? 0 : shadowOf(d).getCreatedFromResId();
		if (id != 0 && id != -1) {
			line.append(' ').append(what).append(' ').append(name(res, id));
		}
	}

	private static String name(Resources res, int id) {
		try {
			return res.getResourceEntryName(id);
		} catch (Resources.NotFoundException e) {
			return Integer.toHexString(id);
		}
	}
}
