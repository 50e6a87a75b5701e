/*
 * Shows a three-page welcome pager on first launch and otherwise goes straight to SplashActivity.
 * The boolean isFirstOpenAPP, kept in the preference file of the same name, decides which path
 * runs. It defaults to true, and only a tap on the login image, shown on the last page, stores
 * false. View injection and pager setup run only on the first-launch path, so the injected fields
 * stay null on the other path.
 */
package com.velderel.mly.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.util.FileUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterWViewPage;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity {
	@ViewInject(R.id.vPager)
	private ViewPager mvp;
	private List<ImageView> imgs_vp = new ArrayList<ImageView>();
	/**
	 * Each entry yields one page and one indicator dot, so adding a drawable here adds both.
	 */
	private int[] iv = { R.drawable.welcome1, R.drawable.welcome2,R.drawable.welcome3};
	@ViewInject(R.id.act_home_dots)
	private LinearLayout home_dots;
	private List<View> dots = new ArrayList<View>();
	private int currentItem;
	@ViewInject(R.id.img_login)
	private ImageView img_login;
	private Context mcontext;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.fm_welcome);
		// 初始化缓存文件夹
		FileUtils.setWorkPath(this, "MLY_PIC");
		checkIsFirstLogin();
	}

	/**
	 * @Description: 检查是否第一次打开软件
	 */
	private void checkIsFirstLogin() {
		sp = getSharedPreferences("isFirstOpenAPP", MODE_PRIVATE);
		// A missing key reads as true, so a fresh install shows the pager.
		if (sp.getBoolean("isFirstOpenAPP", true)) {
			ViewUtils.inject(this);
			mcontext = this;
			initImgs();
			initListener();
		} else {
			Intent in = new Intent(this, SplashActivity.class);
			startActivity(in);
			AppManager.getInstance().killTopActivity();
		}
	}

	private void initListener() {
		mvp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				currentItem = arg0;
				// Colours the selected page's dot red and every other dot blue. The login image
				// shows only on the last page. For example, with three pages and arg0 = 2, dots 0
				// and 1 turn blue, dot 2 turns red, and since 2 == 3 - 1 the image becomes
				// visible.
				for (int i = 0; i < imgs_vp.size(); i++) {
					if (i == arg0) {
						dots.get(i).setBackgroundResource(R.drawable.dot_red);
					} else {
						dots.get(i).setBackgroundResource(R.drawable.dot_blue);
					}
					if (currentItem == imgs_vp.size() - 1) {
						img_login.setVisibility(View.VISIBLE);
					} else {
						img_login.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		img_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes false synchronously before SplashActivity starts, so the next
				// launch takes the direct branch in checkIsFirstLogin.
				sp = mcontext.getSharedPreferences("isFirstOpenAPP", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isFirstOpenAPP", false);
				editor.commit();

				Intent in = new Intent(mcontext, SplashActivity.class);
				startActivity(in);
				AppManager.getInstance().killTopActivity();
			}
		});
	}

	public void initImgs() {
		for (int i = 0; i < iv.length; i++) {
			ImageView image = new ImageView(mcontext);
			image.setBackgroundResource(iv[i]);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			imgs_vp.add(image);
		}
		// One LayoutParams object is shared by every dot, giving each a 5-pixel left margin.
		final LinearLayout.LayoutParams layp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layp.setMargins(5, 0, 0, 0);
		for (int j = 0; j < iv.length; j++) {
			ImageView point = new ImageView(mcontext);
			point.setBackgroundResource(R.drawable.dot_blue);
			point.setLayoutParams(layp);
			dots.add(point);
			home_dots.addView(point);
		}
		AdapterWViewPage adapter = new AdapterWViewPage(mcontext, imgs_vp);
		mvp.setAdapter(adapter);
	}
}
