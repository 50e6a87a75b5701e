/*
 * Hosts a two-tab login screen: two fragments sit in a ViewPager, two text tags above it switch
 * pages on tap, and an image cursor half the screen wide slides under the selected tag. onCreate
 * binds views, listeners, cursor and pager in that order, since the page listener reads the cursor
 * view and width set earlier. Tag colours and cursor movement are driven only by the pager's
 * page-selected callback, so taps and swipes update them the same way. The back key is intercepted
 * to show an exit confirmation dialog.
 */
package com.velderel.mly.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class LoginMainFragment extends FragmentActivity implements View.OnClickListener {
	private ImageView	mImageCursor;
	private TextView	mTv_tag0, mTv_tag1;
	/**
	 * Width in pixels of one tab slot, set by setUpCursor and used as the animation offset between
	 * tab 0 and tab 1.
	 */
	private int			mCursorWidth;
	private Animation	mAnimation;
	private List<Fragment>	mList;
	private ViewPager	mViewPager;
	private LoginFragmentParent mfragment1;
	private LoginFragmentTourist mfragment2;
	private	CommonDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		AppManager.getInstance().addActivity(LoginMainFragment.this);
		// Must run before setListener, which would otherwise call setOnClickListener on null tag
		// views.
		findViewById();
		setListener();
		setUpCursor(2);
		setUpViewPager();

	}

	// 绑定标签的点击事件
	private void setListener() {
		mTv_tag0.setOnClickListener(this);
		mTv_tag1.setOnClickListener(this);
	}

	// 初始化游标宽度
	public void setUpCursor(int tagNum) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// With a 1080 px wide screen and two tags, each slot and the cursor are 540 px wide.
		mCursorWidth=dm.widthPixels/tagNum;
		mImageCursor = (ImageView) findViewById(R.id.iv_cursor);
		ViewGroup.LayoutParams cursor_Params = mImageCursor.getLayoutParams();
		cursor_Params.width= mCursorWidth;
		mImageCursor.setLayoutParams(cursor_Params);
	}

	// 设置默认界面
	private void setUpViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		mList = new ArrayList<Fragment>();
		mfragment1 = new LoginFragmentParent();
		mfragment2 = new LoginFragmentTourist();
		mList.add(mfragment1);
		mList.add(mfragment2);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), mList));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					// Slides the cursor from one slot width back to offset 0, e.g. from 540 to 0
					// under tag 0; the selected tag gets the title colour and the other turns
					// black.
					mAnimation = new TranslateAnimation(mCursorWidth, 0, 0, 0);
					mTv_tag0.setTextColor(getResources().getColor(R.color.act_main_title));
					mTv_tag1.setTextColor(getResources().getColor(R.color.txt_black));
				} else if (arg0 == 1) {
					mAnimation = new TranslateAnimation(0, mCursorWidth, 0, 0);
					mTv_tag0.setTextColor(getResources().getColor(R.color.txt_black));
					mTv_tag1.setTextColor(getResources().getColor(R.color.act_main_title));
				}
				// Fill-after keeps the cursor at its end offset once the 300 ms animation ends;
				// without it the view would jump back to its layout position.
				mAnimation.setFillAfter(true);
				mAnimation.setDuration(300);
				mImageCursor.startAnimation(mAnimation);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	// 标签点击事件，点击后切换到相应的界面
	@Override
	public void onClick(View v) {
		if (R.id.tv_tag0 == v.getId()) {
			// Only changes the page; colours and cursor follow through onPageSelected.
			mViewPager.setCurrentItem(0);
		} else if (R.id.tv_tag1 == v.getId()) {
			mViewPager.setCurrentItem(1);
		}

	}

	// 实例化控件对象
	protected void findViewById() {
		mTv_tag0 = (TextView) findViewById(R.id.tv_tag0);
		mTv_tag1 = (TextView) findViewById(R.id.tv_tag1);
	}

	// 提供ViewPager的Fragment列表
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Holds the list built in setUpViewPager, so page count and order come straight from it.
		 */
		private List<Fragment> mFragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.mFragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return mFragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentsList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// Kept in a field so the listener below can dismiss the dialog it belongs to. The
			// given listener exits the app through AppManager; null is passed for the other
			// listener.
			dialog = new CommonDialog(this, 2,"退出", "取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppManager.getInstance().AppExit(LoginMainFragment.this);
					dialog.dismiss();

				}
			}, null, "","您确定退出天使之窗？");
			dialog.show();
			// Returning true consumes the back key, so the default handler does not finish the
			// activity; other keys go to the superclass.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
