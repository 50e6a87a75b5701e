/*
 * Home screen for the parent role. It posts the login token to fetch carousel entries, builds one
 * full-width image page and one dot indicator per entry, and advances the pager every 3 seconds
 * through AdHandler until onDestroy. A Baidu LocationClient reports the city once; the city is
 * stored in the "DIQU" preferences under "PROVINCE" and shown in top_location, and a pick returned
 * from AddressActivity overwrites both. Grid taps open the school, class, attendance or community
 * screens, and a child_id of "0" is treated as a tourist. onCreate must inject and look up views
 * before the listeners and network callbacks touch them.
 */
package com.velderel.mly.parent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterHGridView;
import com.velderel.mly.adapter.AdapterHViewPage;
import com.velderel.mly.entity.NavImageBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.ui.base.BaseActivity;
import com.velderel.mly.ui.home.AddressActivity;
import com.velderel.mly.ui.home.HomeDetailActivity;
import com.velderel.mly.ui.home.InClass;
import com.velderel.mly.ui.home.KaoQinActivity;
import com.velderel.mly.ui.home.InSchoolActivity;
import com.velderel.mly.ui.home.SheQuActivity;
import com.velderel.mly.ui.home.TouristInSchoolActivity;
import com.velderel.mly.utils.CommonTools;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：首页
 */
public class IndexActivity extends BaseActivity {

	/**
	 * Filled by ViewUtils.inject in onCreate; shows the city from the first location fix or from
	 * the address picker.
	 */
	@ViewInject(R.id.top_location)
	private TextView top_location;

	/**
	 * Assigned in findViewById, along with the three fields below.
	 */
	private ViewPager home_vp;
	private GridView home_gv;
	private LinearLayout home_dots;
	private FrameLayout home_flayout;
	// 百度地图
	public LocationClient mLocClient = null;
	/**
	 * Created when the field is initialised, so it already exists when initLacation registers it.
	 */
	public BDLocationListener myListener = new M_BDLListener();
	private Context mcontext;
	/**
	 * One page per carousel entry; index i here matches nav.get(i) and dots.get(i).
	 */
	private List<ImageView> imgs_vp = new ArrayList<ImageView>();
	/**
	 * Parallel to imgs_vp: one dot per page, so onPageSelected can recolour dots by page index.
	 */
	private List<View> dots = new ArrayList<View>();
	private List<ImageView> imgs_gv = new ArrayList<ImageView>();
	/**
	 * Records the last page reported by onPageSelected.
	 */
	private int currentItem; // 当前页面
	// 适配器
	private AdapterHViewPage adp_viewpage;
	private AdapterHGridView adp_gridview;
	private SharedPreferences sp;
	private List<NavImageBean> nav;
	/**
	 * Reused by the grid click handler for whichever screen it opens.
	 */
	private Intent in;
	/**
	 * Screen width in pixels once findViewById runs; 480 applies only before that. Carousel
	 * heights are derived from it.
	 */
	private int MobileWidth = 480;

	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Makes the location callback write the city only on its first usable fix.
	 */
	private boolean isFirstLoaction = true;

	/**
	 * Auto-advances the carousel. Each message moves one page forward and posts the next message
	 * 3000 ms later, so the loop runs until onDestroy removes message 0 from this handler.
	 */
	Handler AdHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Wraps at the end: with 4 pages, index 3 becomes -1, so the next page is 0.
				int index = home_vp.getCurrentItem();// 得到当前顶的图片的下标
				if (index == imgs_vp.size() - 1) {
					index = -1;
				}
				home_vp.setCurrentItem(index + 1);
				// Re-posting here is what keeps the loop alive; removeMessages(0) in onDestroy
				// breaks it.
				AdHandler.sendEmptyMessageDelayed(0, 3000);
				break;

			default:
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_parent_home);
		AppManager.getInstance().addActivity(this);
		// Must run before initlistener, which sets a listener on the injected top_location.
		ViewUtils.inject(this);
		// Shared by the location callback and onActivityResult, both writing key "PROVINCE".
		sp = getSharedPreferences("DIQU", MODE_PRIVATE);
		// Views must exist before initlistener attaches listeners and before setdata fills the
		// pager.
		findViewById();
		// Set before initimg, whose request and callbacks use mcontext.
		mcontext = this;
		initimg();
		initlistener();
		initLacation();
	}

	// 轮播图
	private void initimg() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());

		// The anonymous subclass handles both parse outcomes; success fills nav and builds the
		// carousel.
		new HttpPost<GsonObjModel<List<NavImageBean>>>("/index.php/lsuperz/other/getshuffling", params, mcontext) {

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mcontext, response.message);
			}

			@Override
			public void onParseSuccess(GsonObjModel<List<NavImageBean>> response, String result) {
				// Only code "10000" counts as success; any other code ends the request without a
				// message.
				if ("10000".equals(response.code)) {
					nav = response.resultCode;
					setdata();
				}
			}

		};
	}

	@OnClick({ R.id.top_back })
	public void mClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			AppManager.getInstance().killTopActivity();
			break;
		}
	}

	protected void setdata() {
		// Builds one clickable page per entry returned by the server.
		for (int i = 0; i < nav.size(); i++) {
			// Final copy so each click listener reads its own entry.
			final int index = i;
			ImageView img = new ImageView(mcontext);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			BitmapHelp.displayOnImageView(mcontext, img, nav.get(i).file, R.drawable.ic_qq, R.drawable.ic_qq);
			// Height uses a 16:9 ratio with integer division: width 1080 gives 1080/16 = 67, times
			// 9 = 603 pixels.
			img.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, MobileWidth / 16 * 9));
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mcontext, HomeDetailActivity.class);
					Log.e("---", nav.get(index).url);
					// The entry's url is passed under the extra name "id".
					intent.putExtra("id", nav.get(index).url);
					startActivity(intent);
				}
			});
			imgs_vp.add(img);
		}

		LinearLayout.LayoutParams layp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layp.setMargins(5, 0, 0, 0);
		// All dots start blue; one turns red only after onPageSelected fires.
		for (int i = 0; i < imgs_vp.size(); i++) {
			ImageView v = new ImageView(mcontext);
			v.setBackgroundResource(R.drawable.dot_blue);
			v.setLayoutParams(layp);
			dots.add(v);
			home_dots.addView(v);
		}

		adp_viewpage = new AdapterHViewPage(mcontext, imgs_vp);
		adp_gridview = new AdapterHGridView(mcontext, imgs_gv);

		home_vp.setAdapter(adp_viewpage);
		home_vp.setCurrentItem(0);
		// First auto-advance fires 3 seconds after the pages are set; AdHandler then reschedules
		// itself.
		AdHandler.sendEmptyMessageDelayed(0, 3000);
		home_gv.setAdapter(adp_gridview);
	}

	private void initLacation() {
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// 定位初始化
		mLocClient = new LocationClient(getApplicationContext());
		// Location results arrive in M_BDLListener, which only updates the label once.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(0);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	// ======================================================================================
	private void initlistener() {
		top_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转地址选择
				Intent in = new Intent(mcontext, AddressActivity.class); // 你要跳转的Activity
				// Request code 10000 is matched in onActivityResult.
				startActivityForResult(in, 10000);
			}
		});
		// viewpager选中事件
		home_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Colours exactly one dot red, the one whose index equals the selected page.
				currentItem = index;
				for (int i = 0; i < imgs_vp.size(); i++) {
					if (i == index) {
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

		// 宫格点击事件
		home_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A tourist (child_id "0") sees the tourist school page; other users get their own
				// school via "shid".
				if (position == 0) { // 校园风采

					if ("0".equals(LoginInfo.getUser().child_id)) {
						in = new Intent(mcontext, TouristInSchoolActivity.class);
						startActivity(in);
					} else {
						in = new Intent(mcontext, InSchoolActivity.class);
						in.putExtra("shid", LoginInfo.getUser().school_id);
						startActivity(in);
					}
				}
				// Class circle; tourists get a toast instead of the screen.
				if (position == 1) {// 班级圈
					if ("0".equals(LoginInfo.getUser().child_id)) {
						CommonToast.makeText(mcontext, "游客无权限!");
					} else {
						in = new Intent(mcontext, InClass.class);
						startActivity(in);
					}

				} else if (position == 2) { // 考勤情况
					// Attendance is also refused to tourists.
					if ("0".equals(LoginInfo.getUser().child_id)) {
						CommonToast.makeText(mcontext, "游客无权限!");
					} else {
						in = new Intent(mcontext, KaoQinActivity.class);
						startActivity(in);
					}

				} else if (position == 3) { // 社区
					in = new Intent(mcontext, SheQuActivity.class);
					startActivity(in);
				}

			}

		});
	}

	// ----------------------------------------------------------------------------
	/**
	 * 初始化控件
	 */
	@Override
	protected void findViewById() {
		home_vp = (ViewPager) findViewById(R.id.act_home_vp);// 轮播图
		home_dots = (LinearLayout) findViewById(R.id.act_home_dots);// 轮播图点
		home_gv = (GridView) findViewById(R.id.act_home_gv);// 宫格
		home_flayout = (FrameLayout) findViewById(R.id.home_flayout);
		// 根据分辨率动态设置轮播图比例
		MobileWidth = CommonTools.getMobileWidth(this);
		// Minimum frame height uses 7/16 of the width: 1080 gives 67 * 7 = 469 pixels.
		home_flayout.setMinimumHeight((MobileWidth / 16) * 7);
	}

	@Override
	protected void initView() {
	}

	/**
	 * 
	 * 使用百度地图API获取定位的城市
	 * 
	 * 
	 */
	class M_BDLListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes without a city are ignored, and isFirstLoaction stays true so a later fix can
			// still set it.
			if (location != null && location.getCity() != null) {
				if (isFirstLoaction) {
					SharedPreferences.Editor ed = sp.edit();
					// The city goes under the key "PROVINCE", the same key the address picker
					// result writes.
					ed.putString("PROVINCE", location.getCity());
					ed.commit();
					top_location.setText(location.getCity());
					// Later fixes are ignored, so an address chosen by hand is not overwritten by
					// location.
					isFirstLoaction = false;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关掉首页后轮播不再翻页
		AdHandler.removeMessages(0);
	}

	// 获取地址列表返回值
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 1 from AddressActivity is applied; the chosen name falls back to
		// the fixed default city when the extra is absent.
		if (requestCode == 10000 && resultCode == 1) {
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("PROVINCE", data.getExtras().getString("PROVINCE", "天津"));
			ed.commit();
			// The label repeats the lookup so it always matches what was just stored.
			top_location.setText(data.getExtras().getString("PROVINCE", "天津"));
		}
	}
}
