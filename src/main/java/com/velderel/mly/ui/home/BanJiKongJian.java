/*
 * Shows a class space screen: a four-page banner pager with indicator dots, the class teacher's
 * avatar and name, and a grid of album entries loaded page by page from the server. onCreate
 * builds the views, fills the banner and binds an empty grid adapter before starting the album and
 * teacher requests, so the async callbacks find their views and adapter already in place.
 * Pull-down clears the grid and reloads page 1, and pull-up fetches the next page. The isrefresh
 * flag marks a pull-down in flight, and tapping a grid entry opens ZhaoPian with that entry's id.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.ctrl.pulltorefresh.library.PullToRefreshBase;
import com.common.ctrl.pulltorefresh.library.PullToRefreshScrollView;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterKongJianGridView;
import com.velderel.mly.adapter.AdapterKongJianViewPage;
import com.velderel.mly.entity.KongJianBean;
import com.velderel.mly.entity.TeacherBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.utils.CommonTools;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：班级空间
 */
public class BanJiKongJian extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	/**
	 * Looked up in initview rather than injected; the same holds for the pager, dots row, frame,
	 * teacher views and refresh view below.
	 */
	private GridView home_gv;
	private Intent in;

	@ViewInject(R.id.top_title)
	private TextView tv_title;// 标题文本
	private ViewPager home_vp;

	private AdapterKongJianViewPage adp_viewpage;
	private AdapterKongJianGridView adp_gridview;
	private FrameLayout home_flayout;
	private TextView teacher_name;
	private ImageView teacher_img;
	private PullToRefreshScrollView pull_refresh;
	private Context mcontext;
	private LinearLayout home_dots;
	private List<View> dots;
	private List<ImageView> imgs_vp;
	/**
	 * Backing list shared with adp_gridview; getData appends to it and pull-down clears it, so it
	 * must stay the same instance the adapter was built with.
	 */
	private List<KongJianBean> imgs_gv = new ArrayList<KongJianBean>();
	/**
	 * One banner page and one indicator dot are created per entry, so adding a drawable here adds
	 * both.
	 */
	private int[] images = { R.drawable.ic_adv1, R.drawable.ic_adv2,
			R.drawable.ic_adv3, R.drawable.ic_adv4 };
	/**
	 * Fallback width in pixels, replaced in initview with the measured screen width.
	 */
	private int MobileWidth = 480;
	/**
	 * This is the page number sent as pageindex. It starts at 1, is reset to 1 on pull-down,
	 * goes up by one on each pull-up and back by one when a page fails to parse.
	 */
	private int index = 1;// 当前的页数
	/**
	 * Page last selected in the banner, written by onPageSelected and read by AdHandler.
	 */
	private int currentItem;
	/**
	 * True from a pull-down until its album response arrives; while set, pull-up does not request
	 * a page.
	 */
	private boolean isrefresh = false;

	// 切换到当前选中的广告页
	Handler AdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				home_vp.setCurrentItem(currentItem);
				break;
			default:
				break;
			}
		}
	};

	@OnClick({ R.id.top_back })
	public void mClick(View view) {
		if (view.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_kongjian);
		ViewUtils.inject(BanJiKongJian.this);
		AppManager.getInstance().addActivity(BanJiKongJian.this);
		// Must be set before initview, which passes it to CommonTools.getMobileWidth and to the
		// view constructors.
		mcontext = BanJiKongJian.this;
		initview();
		tv_title.setText("班级空间");
		// setdata creates the grid adapter over this list, so it starts empty and fills when
		// getData's response arrives.
		imgs_gv.clear();
		setdata();
		getData();
		getteacher();
		initlistener();
	}

	// 下载班级相册数据
	private void getData() {
		RequestParams params = new RequestParams();
		// Asks for four albums per page; the page number comes from index, so a pull-up that
		// increments index first fetches the following page.
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("pagesize", "4");
		params.addBodyParameter("pageindex", index + "");
		new HttpPost<GsonObjModel<List<KongJianBean>>>(
				"/index.php/lsuperz/recson/album", params, mcontext) {
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mcontext, response.message);
				// Undoes the increment a pull-up made, so the next pull-up asks for the same page
				// again.
				index--;
				isrefresh = false;
				pull_refresh.onRefreshComplete();
			}

			@Override
			public void onParseSuccess(GsonObjModel<List<KongJianBean>> response,
					String result) {
				super.onParseSuccess(response, result);
				// Only code "10000" counts as success; other codes show the server message and
				// leave the list unchanged.
				if ("10000".equals(response.code)) {
					imgs_gv.addAll(response.resultCode);
					adp_gridview.notifyDataSetChanged();
				} else {
					CommonToast.makeText(mcontext, response.message);
				}
				// Both branches end the refresh animation and clear isrefresh, so pull-up works
				// again after any reply that reaches these callbacks.
				isrefresh = false;
				pull_refresh.onRefreshComplete();
			}

		};
	}

	// 下载老师的头像和名字
	public void getteacher() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		new HttpPost<GsonObjModel<TeacherBean>>(
				"/index.php/lsuperz/recson/teacher", params, mcontext) {
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mcontext, response.message);
			}

			@Override
			public void onParseSuccess(GsonObjModel<TeacherBean> response,
					String result) {
				super.onParseSuccess(response, result);
				if ("10000".equals(response.code)) {
					TeacherBean teacher = response.resultCode;
					// An empty avatar string skips loading and leaves the view's current image;
					// the name is set either way.
					if (!"".equals(teacher.avatar)) {
						BitmapHelp.displayOnImageView(mcontext, teacher_img,
								teacher.avatar, R.drawable.ic_qq,
								R.drawable.ic_qq);
					}
					teacher_name.setText(teacher.realname);
				}
			}

		};
	}

	private void initview() {
		home_vp = (ViewPager) findViewById(R.id.act_home_vp);
		home_dots = (LinearLayout) findViewById(R.id.act_home_dots);
		home_gv = (GridView) findViewById(R.id.act_home_gv);
		home_flayout = (FrameLayout) findViewById(R.id.home_flayout);
		MobileWidth = CommonTools.getMobileWidth(mcontext);
		// Keeps the banner area at least 16:9; integer division rounds down first, e.g. a
		// 1080-pixel width gives 1080/16 = 67, times 9 = 603.
		home_flayout.setMinimumHeight((MobileWidth / 16) * 9);
		teacher_img = (ImageView) findViewById(R.id.teacher_img);
		teacher_name = (TextView) findViewById(R.id.teacher_name);
		pull_refresh = (PullToRefreshScrollView) findViewById(R.id.pull_refresh);
		// BOTH enables pull-down and pull-up, handled by the OnRefreshListener2 set in
		// initlistener.
		pull_refresh.setMode(PullToRefreshBase.Mode.BOTH);

	}

	private void setdata() {
		// Clears old dots so a repeated call does not stack a second row.
		home_dots.removeAllViews();
		imgs_vp = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		for (int i = 0; i < images.length; i++) {
			ImageView imageView = new ImageView(mcontext);
			imageView.setImageResource(images[i]);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			imgs_vp.add(imageView);
		}
		LinearLayout.LayoutParams layp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// One params object is shared by every dot, each placed 5 pixels to the right of the
		// previous one.
		layp.setMargins(5, 0, 0, 0);
		for (int i = 0; i < imgs_vp.size(); i++) {
			ImageView point = new ImageView(mcontext);
			point.setImageResource(R.drawable.dot_blue);
			point.setLayoutParams(layp);
			dots.add(point);
			home_dots.addView(point);
		}
		adp_viewpage = new AdapterKongJianViewPage(mcontext, imgs_vp);
		home_vp.setAdapter(adp_viewpage);
		adp_gridview = new AdapterKongJianGridView(mcontext, imgs_gv);

		home_gv.setAdapter(adp_gridview);

	}

	private void initlistener() {
		home_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int index) {
				// Records the page for AdHandler, then marks the dot at that index red and all
				// others blue through their backgrounds.
				currentItem = index;
				for (int i = 0; i < imgs_vp.size(); i++) {
					if (i == index) {
						dots.get(i).setBackgroundResource(R.drawable.dot_red);
					} else {
						dots.get(i).setBackgroundResource(R.drawable.dot_blue);
					}
				}
			}
		});
		home_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View convertview,
					int position, long arg3) {
				Intent in = new Intent(mcontext, ZhaoPian.class);
				// position indexes imgs_gv directly, since the grid adapter is built over that
				// list.
				in.putExtra("id", imgs_gv.get(position).id);
				startActivity(in);
			}
		});
		pull_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Resets to page 1 and empties the grid before the request, so the reply replaces
				// the list rather than adding to it.
				index = 1;
				imgs_gv.clear();
				adp_gridview.notifyDataSetChanged();
				getData();
				// Set after getData starts the request; the reply arrives on a later callback and
				// clears it.
				isrefresh = true;
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				if (!isrefresh) {
					index++;
					getData();
				} else {
					// While a pull-down is still loading, the pull-up animation is ended after one
					// second and a toast is shown instead of a request.
					pull_refresh.postDelayed(new Runnable() {
						@Override
						public void run() {
							pull_refresh.onRefreshComplete();
						}
					}, 1000);
					CommonToast.makeText(mcontext, "已经没有可以加载的更多数据了！");
				}
			}
		});
	}

}
