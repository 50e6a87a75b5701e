/*
 * Pages through a list of ImageViews, using each view as its own page key. instantiateItem adds
 * the list's view at that position to the pager and returns it, isViewFromObject compares by
 * identity, and destroyItem removes the same view.
 */
package com.velderel.mly.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class AdapterHViewPage extends PagerAdapter {
	Context mcontext;
	List<ImageView> mimgs_vp;

	public AdapterHViewPage(Context pcontext,List<ImageView> imgs_vp) {
		mcontext = pcontext;
		mimgs_vp =imgs_vp;

	}

	@Override
	public int getCount() {
		return mimgs_vp.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(mimgs_vp.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(mimgs_vp.get(position));
		return mimgs_vp.get(position);
	}
}
