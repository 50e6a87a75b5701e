/*
 * Shows one redeemable item passed in the starting intent, collects a recipient's name, phone,
 * region and street address, and posts a redemption request for it. The region comes from a dialog
 * with three linked wheels (province, city, county) fed from AddressData. Wheel listeners rebuild
 * the child wheel's list and write the joined choice into cityTxt, and the dialog's save button
 * copies that into the address field. Submitting runs checkinfo, which stops at the first invalid
 * field. Only when every field passes does initViewData post the form; result code "10000" closes
 * the screen.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.entity.BankBean;
import com.velderel.mly.entity.BaoBeiBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.mtime.wheelcity.AddressData;
import com.velderel.mly.mtime.wheelcity.OnWheelChangedListener;
import com.velderel.mly.mtime.wheelcity.WheelView;
import com.velderel.mly.mtime.wheelcity.adapters.AbstractWheelTextAdapter;
import com.velderel.mly.mtime.wheelcity.adapters.ArrayWheelAdapter;
import com.velderel.mly.view.CommonToast;
import com.velderel.mly.view.MyAlertDialog;

//兑换商品
public class ShangPinDuiHuan extends Activity {

	@ViewInject(R.id.top_back)
	private ImageView ic_back;

	@ViewInject(R.id.top_title)
	private TextView tv_title;

	@ViewInject(R.id.ed_name)
	private EditText ed_name;

	@ViewInject(R.id.ed_phone)
	private EditText ed_phone;

	@ViewInject(R.id.ed_address)
	private TextView ed_address;

	@ViewInject(R.id.ed_detail_address)
	private EditText ed_detail_address;

	@ViewInject(R.id.iv_goods)
	private ImageView iv_goods;

	@ViewInject(R.id.tv_child_name)
	private TextView tv_child_name;

	@ViewInject(R.id.tv_shengyu)
	private TextView tv_shengyu;

	@ViewInject(R.id.goods_coast)
	private TextView goods_coast;

	@ViewInject(R.id.tv_xiangou)
	private TextView tv_xiangou;

	@ViewInject(R.id.tv_submit)
	private TextView tv_submit;

	/**
	 * Item received under the intent key "shop"; only its file, title, hot, cost and id fields are
	 * read here.
	 */
	private BankBean mbankBean;

	private Context mContext;
	private BaoBeiBean mchild;

	/**
	 * Last region text built by a wheel listener, in the form "province | city | county"; null
	 * until a listener has run.
	 */
	private String cityTxt;

	/**
	 * Item id sent as "id" with the purchase; stays null if no item arrived in the intent.
	 */
	private String goods_id;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.fm_pay_goods);
		mContext = this;
		ViewUtils.inject(this);
		tv_title.setText("商品兑换");

		setdata();
	}

	private void setdata() {

		// Requires the starting intent to carry an extras bundle; the "shop" entry may be absent,
		// which the null check below handles.
		mbankBean = (BankBean) getIntent().getExtras().getSerializable("shop");

		if (mbankBean != null) {
			// The picture is requested only when the file field is not the empty string; both
			// drawable arguments pass the same resource.
			if (!"".equals(mbankBean.file)) {
				BitmapHelp.displayOnImageView(mContext, iv_goods,
						mbankBean.file, R.drawable.ic_qq, R.drawable.ic_qq);
			}
			tv_child_name.setText(mbankBean.title);
			// Shows the item's hot count as the number already redeemed; cost is shown followed by
			// the flower unit.
			tv_shengyu.setText("已兑换：" + mbankBean.hot);
			goods_coast.setText(mbankBean.cost + "朵花");
			goods_id = mbankBean.id;
		}

	}

	/**
	 * Each bound view id is tested by its own if rather than else-if; a click carries one id, so
	 * only one branch runs.
	 */
	@OnClick({ R.id.top_back, R.id.ed_address, R.id.tv_submit })
	public void mClick(View v) {
		if (v.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}

		if (v.getId() == R.id.ed_address) {
			// The wheel view is built fresh on every tap, so earlier wheel positions are not kept
			// between dialogs.
			View view = dialogm();
			MyAlertDialog dialog = new MyAlertDialog(mContext).builder()
					.setTitle("选择地区").setView(view)
					.setNegativeButton("取消", new View.OnClickListener() {

						// The cancel button takes no action of its own.
						@Override
						public void onClick(View v) {
						}
					});

			dialog.setPositiveButton("保存", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Copies whatever cityTxt holds when saving, so a null or stale value reaches
					// the address field unchanged.
					ed_address.setText(cityTxt);
				}
			});
			dialog.show();
		}
		if (v.getId() == R.id.tv_submit) {
			checkinfo();
		}

	}

	/**
	 * Checks run in order (name, phone present, phone format, region, street address), and only
	 * the first failure is shown; all values are trimmed first.
	 */
	private void checkinfo() {
		if ("".equals(ed_name.getText().toString().trim())) {
			CommonToast.makeText(mContext, "姓名不能为空。");
		} else if ("".equals(ed_phone.getText().toString().trim())) {
			CommonToast.makeText(mContext, "联系电话不能为空。");
		} else if (!StringUtils.CheckIsPhone(ed_phone.getText().toString()
				.trim())) {
			CommonToast.makeText(mContext, "电话格式不对。");
		} else if ("".equals(ed_address.getText().toString().trim())) {
			CommonToast.makeText(mContext, "地址不能为空。");
		} else if ("".equals(ed_detail_address.getText().toString().trim())) {
			CommonToast.makeText(mContext, "详细地址不能为空。");
		} else {
			initViewData();
		}

	}

	/**
	 * Builds the three-wheel picker; each wheel's change listener rebuilds the list below it and
	 * recomputes cityTxt from all three current indices.
	 */
	private View dialogm() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		final View oneView = inflater.inflate(R.layout.wheelcity_cities_layout,
				null);

		final WheelView country = (WheelView) oneView
				.findViewById(R.id.wheelcity_country);
		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(mContext));
		final String cities[][] = AddressData.CITIES;
		final String ccities[][][] = AddressData.COUNTIES;
		final WheelView city = (WheelView) oneView
				.findViewById(R.id.wheelcity_city);
		// City and county wheels start with zero visible items and no adapter; their lists are set
		// only by the parent wheel's listener.
		city.setVisibleItems(0);

		final WheelView ccity = (WheelView) oneView
				.findViewById(R.id.wheelcity_ccity);
		ccity.setVisibleItems(0);
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Rebuilds the city list before cityTxt is computed, so the city index read below
				// refers to the new province's list. For example, province 1 gives CITIES[1][0].
				updateCities(city, cities, newValue);
				cityTxt = AddressData.PROVINCES[country.getCurrentItem()]
						+ " | "
						+ AddressData.CITIES[country.getCurrentItem()][city
								.getCurrentItem()]
						+ " | "
						+ AddressData.COUNTIES[country.getCurrentItem()][city
								.getCurrentItem()][ccity.getCurrentItem()];
			}
		});

		city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Takes the county list from COUNTIES at the current province and the newly chosen
				// city.
				updatecCities(ccity, ccities, country.getCurrentItem(), newValue);
				cityTxt = AddressData.PROVINCES[country.getCurrentItem()]
						+ " | "
						+ AddressData.CITIES[country.getCurrentItem()][city
								.getCurrentItem()]
						+ " | "
						+ AddressData.COUNTIES[country.getCurrentItem()][city
								.getCurrentItem()][ccity.getCurrentItem()];
			}
		});
		ccity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only the text changes here, because the county wheel has no child wheel to
				// rebuild.
				cityTxt = AddressData.PROVINCES[country.getCurrentItem()]
						+ " | "
						+ AddressData.CITIES[country.getCurrentItem()][city
								.getCurrentItem()]
						+ " | "
						+ AddressData.COUNTIES[country.getCurrentItem()][city
								.getCurrentItem()][ccity.getCurrentItem()];
			}
		});

		// The listeners are attached before these first selections are made, so any change events
		// they raise are handled in province, city, county order.
		country.setCurrentItem(1);
		city.setCurrentItem(1);
		ccity.setCurrentItem(1);

		return oneView;
	}

	/**
	 * 省份
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		// Province names
		private String countries[] = AddressData.PROVINCES;

		protected CountryAdapter(Context context) {
			super(context, R.layout.wheelcity_country_layout, 0);
			setItemTextResource(R.id.wheelcity_country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}

	/**
	 * Replaces the city wheel's adapter with the cities of province index, using 18 text size, and
	 * moves the wheel back to its first city.
	 */
	private void updateCities(WheelView city, String cities[][], int index) {

		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				mContext, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	/**
	 * Same as updateCities but for counties, indexed by province then city.
	 */
	private void updatecCities(WheelView city, String ccities[][][],
			int index, int index2) {

		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				mContext, ccities[index][index2]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	/**
	 * Posts the trimmed form fields with the login token. The "city" value is the region field's
	 * displayed "a | b | c" text.
	 */
	private void initViewData() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("id", goods_id);
		params.addBodyParameter("name", ed_name.getText().toString().trim());
		params.addBodyParameter("phone", ed_phone.getText().toString().trim());
		params.addBodyParameter("city", ed_address.getText().toString().trim());
		params.addBodyParameter("city_info", ed_detail_address.getText().toString().trim());
		new HttpPost<GsonObjModel<String>>(
				"/index.php/lsuperz/mall/buy", params,
				mContext) {
			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				// Shows the server's message when the reply cannot be parsed as expected.
				CommonToast.makeText(mContext, response.message);

			}

			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				// Code "10000" counts as success, and the screen is closed after the toast; any
				// other code only shows the message.
				if ("10000".equals(response.code)) {
					CommonToast.makeText(mContext, response.message);
					AppManager.getInstance().killTopActivity();

				} else {
					CommonToast.makeText(mContext, response.message);
				}
			}
		};

	}
}
