/*
 * Hosts a bottom tab bar on a FragmentTabHost. A subclass passes parallel arrays of fragment
 * classes, icons, optional selected icons and titles through setFragments, then onCreate builds
 * one tab per fragment. Titles serve as tab ids and as keys of mTabs, and the tab-change listener
 * uses them to recolor each tab's text and swap its icon. Tab clicks go through a custom listener
 * that switches tabs and then calls the fragmentClick hook. setFragments must be called before
 * super.onCreate, because setupTabView reads the arrays there.
 */
package com.common.ctrl;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.common.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTabActivity extends FragmentActivity {
	private FragmentTabHost mTabHost;

	/**
	 * Stays null unless the four-argument setFragments stored it; its length is never checked
	 * against the other arrays.
	 */
	private int mIconArray_selected[] = null;
	private Class<?> mFragmentArray[] = null;
	private String mTitleArray[] = null;
	private int mIconArray[] = null;

	/**
	 * Tab views keyed by title, so two tabs with the same title leave only the later view here.
	 */
	private Map<String, View> mTabs = new HashMap<String, View>();

	/**
	 * Returns false if any argument is null, leaving the fields untouched. It also returns false
	 * if the sizes differ, by which point the arrays are already stored. The lists are copied into
	 * new arrays, and the icons are unboxed one by one.
	 */
	public boolean setFragments(List<Class<?>> fragments, List<Integer> icons, List<String> titles) {
		boolean ret = true;
		boolean failed = true;
		do {
			if (fragments == null) {
				break;
			}

			if (icons == null) {
				break;
			}

			if (titles == null) {
				break;
			}

			mFragmentArray = new Class[fragments.size()];
			fragments.toArray(mFragmentArray);

			mTitleArray = new String[titles.size()];
			titles.toArray(mTitleArray);

			mIconArray = new int[icons.size()];
			for (int i = 0; i < icons.size(); i++) {
				mIconArray[i] = icons.get(i);
			}

			failed = false;
		} while (false);

		if (failed) {
			ret = false;
		} else {
			if (mFragmentArray.length != mTitleArray.length) {
				ret = false;
			} else {
				if (mTitleArray.length != mIconArray.length) {
					ret = false;
				}
			}
		}
		return ret;
	}

	/**
	 * Unlike the list variant, this keeps the caller's own arrays, so later changes to them show
	 * up in the tabs.
	 */
	public boolean setFragments(Class<?> fragments[], int[] icons, String[] titles) {
		boolean ret = true;
		boolean failed = true;
		do {
			if (fragments == null) {
				break;
			}

			if (icons == null) {
				break;
			}

			if (titles == null) {
				break;
			}

			mFragmentArray = fragments;
			mTitleArray = titles;
			mIconArray = icons;

			failed = false;
		} while (false);

		if (failed) {
			ret = false;
		} else {
			if (mFragmentArray.length != mTitleArray.length) {
				ret = false;
			} else {
				if (mTitleArray.length != mIconArray.length) {
					ret = false;
				}
			}
		}
		return ret;
	}

	/**
	 * Same checks as the three-array variant; icons_selected is only checked for null.
	 */
	public boolean setFragments(Class<?> fragments[], int[] icons, int[] icons_selected, String[] titles) {
		boolean ret = true;
		boolean failed = true;
		do {
			if (fragments == null) {
				break;
			}

			if (icons == null) {
				break;
			}

			if (titles == null) {
				break;
			}

			if (icons_selected == null) {
				break;
			}
			mFragmentArray = fragments;
			mTitleArray = titles;
			mIconArray = icons;
			mIconArray_selected = icons_selected;

			failed = false;
		} while (false);

		if (failed) {
			ret = false;
		} else {
			if (mFragmentArray.length != mTitleArray.length) {
				ret = false;
			} else {
				if (mTitleArray.length != mIconArray.length) {
					ret = false;
				}
			}
		}
		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_tab);
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {

				// Each tab's view is found by its title, and the position in mTitleArray picks the
				// icon index; a view without tv_icon is left as it is.
				for (int i = 0; i < mTitleArray.length; i++) {
					View view = mTabs.get(mTitleArray[i]);
					if (view != null) {
						TextView tv = (TextView) view.findViewById(R.id.tv_icon);
						ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
						if (tv != null) {
							if (mTitleArray[i].compareTo(tabId) == 0) {
								// Opaque ARGB text color for the selected tab.
								tv.setTextColor(0xffff7b04);
								// without selected icons, the normal icon is kept
								iv.setImageResource(mIconArray_selected != null ? mIconArray_selected[i] : mIconArray[i]);
							} else {
								tv.setTextColor(Color.BLACK);
								iv.setImageResource(mIconArray[i]);
							}
						}
					}
				}

			}
		});

		setupTabView();
	}

	private void setupTabView() {
		// setup must come before any addTab; fragments are shown in realtabcontent, and the null
		// divider removes the lines between tabs.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(null);

		// Throws a NullPointerException if no setFragments call stored the fragment array before
		// onCreate.
		int count = mFragmentArray.length;

		for (int i = 0; i < count; i++) {
			View view = getTabItemView(i);
			// The tab id is the title, which onTabChanged matches against tabId.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTitleArray[i]).setIndicator(view);
			mTabs.put(mTitleArray[i], view);
			mTabHost.addTab(tabSpec, mFragmentArray[i], null);
			final int idx = i;

			// Replaces the widget's own click handling: a tab whose fragment class is null does
			// not switch, but fragmentClick still receives its index.
			mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mFragmentArray[idx] != null) {
						mTabHost.setCurrentTab(idx);
					}
					fragmentClick(idx);
				}
			});
		}

	}

	@SuppressLint("InflateParams")
	private View getTabItemView(int index) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);

		View tabView = null;

		// A null or empty title picks the icon-only layout common_tab_nav2 and sets no text.
		if ((mTitleArray[index] == null) || (mTitleArray[index].length() == 0)) {
			tabView = layoutInflater.inflate(R.layout.common_tab_nav2, null);
			ImageView iconTxt = (ImageView) tabView.findViewById(R.id.iv_icon);
			iconTxt.setImageResource(mIconArray[index]);
		} else {
			tabView = layoutInflater.inflate(R.layout.common_tab_nav, null);
			ImageView iconTxt = (ImageView) tabView.findViewById(R.id.iv_icon);
			iconTxt.setImageResource(mIconArray[index]);

			TextView textViewTxt = (TextView) tabView.findViewById(R.id.tv_icon);
			textViewTxt.setText(mTitleArray[index]);
		}

		return tabView;
	}

	/**
	 * Empty hook for subclasses, called with the tab index after every tab click.
	 */
	public void fragmentClick(int idx) {

	}
}
