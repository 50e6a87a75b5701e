/*
 * Shows one demand item, passed in as a serialized XuQiuBean under the "id" extra. Its title and
 * content go into text views, and its comma-separated file field becomes one full-size ImageView
 * per entry in a ViewPager. Handler message 0 moves the pager on one page every three seconds and
 * re-posts itself; onDestroy removes it. A page-change listener records the current page and
 * recolors a parallel list of dot views: red for the selected index, blue for the rest.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterHViewPage;
import com.velderel.mly.entity.XuQiuBean;
import com.velderel.mly.utils.CommonTools;

import java.util.ArrayList;
import java.util.List;

public class XuQiuXiangQing extends Activity{

	@ViewInject(R.id.top_back)private ImageView ic_back;
	@ViewInject(R.id.top_title)private TextView  tv_title;
	@ViewInject(R.id.tv_xuqiu_title)private TextView tv_xuqiu_title;
	@ViewInject(R.id.tv_xuqiu_content)private TextView tv_xuqiu_content;
	@ViewInject(R.id.act_home_vp)private ViewPager home_vp;						//图片展示
	@ViewInject(R.id.home_flayout)private FrameLayout home_flayout;				//用于动态改变viewpager高度
	
	/**
	 * Updated by the page listener only; the auto-advance handler reads the pager's position
	 * directly instead of this field.
	 */
	private int currentItem; 																//滑动条目标识
	private Context mcontext;
	private AdapterHViewPage adp_viewpage;													//viewpager适配器
	private Context mContext;
	private XuQiuBean mxuQiuBean=null;
	private List<ImageView> imgs_vp = new ArrayList<ImageView>(); 
	private List<View> dots = new ArrayList<View>();
	/**
	 * Screen width in pixels; initViewData overwrites it before it is used for sizing.
	 */
	public int mobileWidth=480;
	
	Handler AdHandler= new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Wraps back to the first page: with 3 images, item 2 equals size-1, becomes -1,
				// and setCurrentItem(0) follows.
				int item = home_vp.getCurrentItem();
				if(item==(imgs_vp.size()-1)){
					item=-1;
				}
				home_vp.setCurrentItem(item+1);
				// Re-posting keeps the cycle running every three seconds until onDestroy removes
				// message 0.
				AdHandler.sendEmptyMessageDelayed(0, 3*1000);
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		setContentView(R.layout.fm_detailxuqiu);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mContext=this;
		tv_title.setText("需求详情");
		mxuQiuBean=(XuQiuBean) getIntent().getExtras().getSerializable("id");
		initViewData();
		initListener();
	}
	@Override
	protected void onDestroy() {
		// Message 0 re-posts itself, so it is dropped here or it goes on after the screen closes.
		AdHandler.removeMessages(0);
		super.onDestroy();
	}

	@OnClick({R.id.top_back})
	private void onViewClick(View view){
		if(view.getId()==R.id.top_back)AppManager.getInstance().killTopActivity();
	}

	private void initListener(){
		home_vp.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentItem = position;
				// dots is built with exactly one entry per image in initViewData, so index i is
				// valid in both lists.
				for (int i = 0; i < imgs_vp.size(); i++) {
					if (i == position) {
							dots.get(i).setBackgroundResource(R.drawable.dot_red);
					} else {
							dots.get(i).setBackgroundResource(R.drawable.dot_blue);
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
	 * @describe viewPager适配器
	 */
	private void initViewPage() {
		adp_viewpage = new AdapterHViewPage(mcontext, imgs_vp);
		home_vp.setAdapter(adp_viewpage);
	}
	
	private void initViewData(){
		// Without a bean nothing is filled, no pages are built and the auto-advance is never
		// posted.
		if(mxuQiuBean!=null){
		tv_xuqiu_title.setText(mxuQiuBean.title);
		tv_xuqiu_content.setText(mxuQiuBean.contents);
		mobileWidth=CommonTools.getMobileWidth(mContext);
		// The frame height is 9/16 of the width: 480 gives 270, and 1080 gives 607 after integer
		// division drops the half.
		home_flayout.setMinimumHeight((mobileWidth*9)/16);
		// Splitting "a.jpg,b.jpg" gives two pages; an empty string still splits into one empty
		// entry and so yields one page.
		String [] files=mxuQiuBean.file.split(",");
		for (int i = 0; i < files.length; i++) {
			ImageView img = new ImageView(mContext);
			img.setScaleType(ScaleType.FIT_XY);
			BitmapHelp.displayOnImageView(mContext,img,files[i],R.drawable.ic_qq,R.drawable.ic_qq);
			img.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			imgs_vp.add(img);
		}
		LinearLayout.LayoutParams layp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layp.setMargins(5, 0, 0, 0);
		for (int i = 0; i < imgs_vp.size(); i++) {
			ImageView point = new ImageView(mContext);
			point.setImageResource(R.drawable.dot_blue);
			point.setLayoutParams(layp);
			dots.add(point);
		}
		adp_viewpage = new AdapterHViewPage(mcontext, imgs_vp);
		home_vp.setAdapter(adp_viewpage);
		home_vp.setCurrentItem(0);
		// The first advance is posted only after the adapter is set, three seconds after the pager
		// shows page 0.
		AdHandler.sendEmptyMessageDelayed(0, 3*1000);
		}
	}
}
