/*
 * Feeds a ViewPager one page per ImageView in a caller-supplied list. Each view is added to the
 * pager when its page is instantiated and removed when the page is destroyed. The ImageView itself
 * is the page key, so isViewFromObject compares by identity.
 */
package com.velderel.mly.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class AdapterKongJianViewPage extends PagerAdapter{
     Context mcontext;
     List<ImageView> mimgs_vp;
	
	public AdapterKongJianViewPage(Context pcontext,List<ImageView> imgs_vp){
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
	 * addView throws if the view still has a parent, so destroyItem must have detached it before
	 * this page is built again.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(mimgs_vp.get(position));
		return mimgs_vp.get(position);
	}
	
	

}
