/*
 * Shows a city picker as a pull-to-refresh expandable list whose header holds a back control and a
 * located-city label. onCreate wires the list and header, requests the city list, starts location
 * fixes and sets the back listener. A reply with code "10000" hands the CityBean list to an
 * AdapterAddress, whose child taps return the choice. The first city the location client reports
 * is shown in the header and stored under "PROVINCE" in the "DIQU" preferences, and later fixes
 * are ignored. The location client is stopped in onDestroy.
 */
package com.velderel.mly.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.common.ctrl.pulltorefresh.library.PullToRefreshBase;
import com.common.ctrl.pulltorefresh.library.PullToRefreshExpandableListView;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.view.CommonToast;

import java.util.List;

@SuppressWarnings("deprecation")
public class AddressActivity extends Activity implements PullToRefreshBase.OnRefreshListener<ExpandableListView>{
	private Context mcontext;
	@ViewInject(R.id.address_list)
	private PullToRefreshExpandableListView mlistview;
	private ExpandableListView mView;
	/**
	 * This starts true and nothing shown sets it false, so onRefresh only ever ends the refresh
	 * spinner.
	 */
	private boolean isRefresh = true;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private List<CityBean> cityObj;
	private AdapterAddress adapter;
	private SharedPreferences sp;
	private TextView top_back;
	private TextView top_title;
	private TextView mCity;
	private View view;
	public BDLocationListener myListener = new M_BDLListener();
	public LocationClient mLocClient = null;
	/**
	 * Becomes false after the first fix that has a city, so the header and preference are written
	 * once per screen.
	 */
	private boolean isFirstLocation = true;// 是否首次定位
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_address);
		AppManager.getInstance().addActivity(this);
		mcontext = this;
		ViewUtils.inject(this);
		sp = mcontext.getSharedPreferences("DIQU", Context.MODE_PRIVATE);
		// The header is inflated before initData because initData adds it to the list.
		view = LayoutInflater.from(mcontext).inflate(R.layout.head_address,null);
		mCity = (TextView) view.findViewById(R.id.tv_mcity);
		top_back = (TextView) view.findViewById(R.id.top_back);
		top_title = (TextView) view.findViewById(R.id.top_title);
		// initData must run before getAddressData so that mView exists when the reply calls
		// setdata.
		initData();
		getAddressData();
		initHead();
		initlistener();
	}
	private void initlistener() {
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().killTopActivity();
			}
		});
	}

	private void initHead() {
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mLocClient = new LocationClient(mcontext.getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// setScanSpan(3000) repeats fixes every 3 seconds. setIsNeedAddress(true) asks for address
		// data, which getCity() in the listener depends on.
		option.setCoorType("bd09ll");
		option.setScanSpan(3000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		// The client goes on fixing every 3 s until stopped, and holds this screen through myListener.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		super.onDestroy();
	}

	private void getAddressData() {
		new HttpPost<GsonObjModel<List<CityBean>>>(
				"/index.php/lsuperz/schoolinfo/getCity", mcontext) {
			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				CommonToast.makeText(mcontext, response.message);
			}

			@Override
			public void onParseSuccess(
					GsonObjModel<List<CityBean>> response, String result) {
				super.onParseSuccess(response, result);
				// Only the code "10000" counts as success; any other code shows the server
				// message, and the list stays without an adapter.
				if ("10000".equals(response.code)) {
					cityObj = response.resultCode;
					setdata();
				} else {
					CommonToast.makeText(mcontext, response.message);
				}
			}
		};

	}

	protected void setdata() {
		// A new adapter is built over the received list for each successful reply.
		adapter=new AdapterAddress(mcontext, cityObj);
		mView.setAdapter(adapter);
	}

	/**
	 * 功能：初始化数据
	 */
	private void initData() {
		mView = mlistview.getRefreshableView();
		mView.setGroupIndicator(null);
		mView.setCacheColorHint(Color.TRANSPARENT);
		// The header is added here, before setdata later sets the adapter.
		mView.addHeaderView(view);
		// 下拉,上拉刷新
		mlistview.setOnRefreshListener(this);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		if (!isRefresh) {
			isRefresh = true;
		} else {
			mlistview.onRefreshComplete();
		}
	}
	
	class M_BDLListener implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes with no city are skipped, so isFirstLocation stays true until a fix with a
			// city arrives.
			if (location == null || location.getCity() == null)
				return;
			if (isFirstLocation) {
				mCity.setText("点位城市："+location.getCity());
				SharedPreferences.Editor ed=sp.edit();
				ed.putString("PROVINCE",location.getCity());
				ed.commit();
				isFirstLocation = false;
			}
		}
	}
}
