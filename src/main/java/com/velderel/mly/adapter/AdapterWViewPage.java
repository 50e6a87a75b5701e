/*
 * Supplies a ViewPager with pages taken one to one from a list of ImageViews, so the page count
 * equals the list size. A view joins the pager on instantiation and leaves it on destruction. The
 * view doubles as the page key, so identity comparison is enough.
 */
package com.velderel.mly.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class AdapterWViewPage extends PagerAdapter{
     Context mcontext;
     List<ImageView> mimgs_vp;
	
	public AdapterWViewPage(Context pcontext,List<ImageView> imgs_vp){
		mcontext=pcontext;
		mimgs_vp=imgs_vp;
	}
	@Override
	public int getCount() {
		return mimgs_vp.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(mimgs_vp.get(position));
	}
	/**
	 * A view can have only one parent, so the pager must have removed it in destroyItem before it
	 * is added here again.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(mimgs_vp.get(position));
		return mimgs_vp.get(position);
	}
	
	

}
