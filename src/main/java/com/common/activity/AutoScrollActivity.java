/*
 * Builds an image carousel above an activity's own layout. setContentView nests the subclass
 * layout inside a shared frame. setUpViewPager fills a ViewPager with one ImageView per image and
 * adds a matching row of indicator dots. A Timer started in onResume and cancelled in onStop
 * computes the next page index off the main thread and posts it to a Handler, which moves the
 * pager on the main looper. Subclasses supply onImageViewClick, which every page calls.
 */
package com.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.R;
import com.common.domain.AdvInfo;
import com.common.util.BitmapHelp;
import com.common.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AutoScrollActivity extends BaseActivity {

	private ViewPager mViewPager;

	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Index of the page on screen, written both by onPageSelected and by the timer task, so after
	 * a manual swipe the next tick carries on from the swiped page.
	 */
	private int mCurrentPage;
	private List<ImageView> mList;
	private LinearLayout mGroup;
	/**
	 * One dot per entry of mList at the same index; onPageSelected relies on both lists having the
	 * same size.
	 */
	private List<ImageView> mPoints;
	private static final int SCROLL = 0;

	public ViewGroup viewGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Must run after setContentView, because the pager and the dot group are looked up by id; each
	 * call builds new lists and appends a fresh set of dots to mGroup.
	 */
	public void setUpViewPager(List<AdvInfo> imgs) {
		mViewPager = (ViewPager) findViewById(R.id.vp);
		mGroup = (LinearLayout) findViewById(R.id.ll_point_group);
		mPoints = new ArrayList<ImageView>();
		mList = new ArrayList<ImageView>();

		for (int i = 0; i < imgs.size(); i++) {
			ImageView imageView = new ImageView(this);
			// Images load from each entry's imgurl through BitmapHelp, with the same drawable
			// passed for both of its placeholder arguments.
			BitmapHelp.displayOnImageView(this, imageView, imgs.get(i).imgurl,R.drawable.ic_classify, R.drawable.ic_classify);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onImageViewClick();
				}
			});
			mList.add(imageView);
		}

		// 添加指示点
		LinearLayout.LayoutParams layp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Every dot shares this one LayoutParams, with a 5 px margin on all sides here and on the
		// left only in the int[] variant.
		layp.setMargins(5, 5, 5, 5);
		for (int i = 0; i < mList.size(); i++) {
			ImageView point = new ImageView(this);
			// All dots start gray; none turns white until onPageSelected first fires.
			point.setImageResource(R.drawable.point_gray);
			point.setLayoutParams(layp);
			mPoints.add(point);
			mGroup.addView(point);
		}

		mViewPager.setAdapter(new AdvAdapter(mList, this));

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// With three pages, selecting index 1 turns dot 1 white and dots 0 and 2 gray.
				mCurrentPage = index;
				for (int i = 0; i < mList.size(); i++) {
					if (i == index) {
						mPoints.get(i).setImageResource(R.drawable.point_white);
					} else {
						mPoints.get(i).setImageResource(R.drawable.point_gray);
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

	}

	/**
	 * Same setup as the list variant, but built from drawable resource ids and stretched with
	 * FIT_XY.
	 */
	public void setUpViewPager(int[] imgs) {
		mViewPager = (ViewPager) findViewById(R.id.vp);
		mGroup = (LinearLayout) findViewById(R.id.ll_point_group);
		mPoints = new ArrayList<ImageView>();
		mList = new ArrayList<ImageView>();

		for (int i = 0; i < imgs.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(imgs[i]);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onImageViewClick();
				}
			});
			mList.add(imageView);
		}

		// 添加指示点
		LinearLayout.LayoutParams layp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layp.setMargins(5, 0, 0, 0);
		for (int i = 0; i < mList.size(); i++) {
			ImageView point = new ImageView(this);
			point.setImageResource(R.drawable.point_gray);
			point.setLayoutParams(layp);
			mPoints.add(point);
			mGroup.addView(point);
		}

		mViewPager.setAdapter(new AdvAdapter(mList, this));

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				mCurrentPage = index;
				for (int i = 0; i < mList.size(); i++) {
					if (i == index) {
						mPoints.get(i).setImageResource(R.drawable.point_white);
					} else {
						mPoints.get(i).setImageResource(R.drawable.point_gray);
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

	}

	public void autoScroll() {
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Wraps to 0 past the last page: with three pages, index 2 becomes 3, which is
				// greater than 2, so it resets to 0. This reads mList, so setUpViewPager must run
				// before the first tick.
				mCurrentPage = mCurrentPage + 1;
				if (mCurrentPage > mList.size() - 1) {
					mCurrentPage = 0;
				}
				// Only the index crosses threads; the pager itself is changed in the Handler.
				Message msg = Message.obtain();
				msg.what = SCROLL;
				msg.obj = mCurrentPage;
				hd.sendMessage(msg);
			}
		};

		// A resume without a stop still has the old Timer running.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();

		// The first tick comes 2000 ms after scheduling, then one every 2000 ms.
		mTimer.schedule(mTimerTask, 2000, 2000);

	}

	@Override
	protected void onResume() {
		// A new Timer is built on each resume, and the one before it cancelled. onStop cancels it and
		// clears the fields.
		autoScroll();
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Both are nulled together, so the next autoScroll starts from fresh objects.
		if (mTimer != null && mTimerTask != null) {
			mTimer.cancel();
			mTimerTask.cancel();
			mTimer = null;
			mTimerTask = null;
		}
		super.onStop();
	}

	/**
	 * Built while the activity is constructed, so it is bound to the looper of that thread, the
	 * main thread, where the ViewPager may be changed.
	 */
	private Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCROLL:
				mViewPager.setCurrentItem((Integer) msg.obj);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * The pages are the prebuilt ImageViews themselves; isViewFromObject compares by identity
	 * because instantiateItem returns the view as its key object.
	 */
	private class AdvAdapter extends PagerAdapter {

		private List<ImageView> views;
		private Context context;

		public AdvAdapter(List<ImageView> list, Context context) {
			this.views = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
	}

	public abstract void onImageViewClick();

	/**
	 * The given layout is inflated into ll_group of activity_autoscroll instead of becoming the
	 * whole content, so viewGroup ends up holding the subclass's views.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.activity_autoscroll);
		
		viewGroup = (ViewGroup) findViewById(R.id.ll_group);
		
		getLayoutInflater().inflate(layoutResID, viewGroup);
	}
	

	
}
