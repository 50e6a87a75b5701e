/*
 * Shows a grid of goods from the grade bank and, for accounts with a child, the child's profile
 * above it. onCreate picks the branch from LoginInfo.getUser().child_id. "0" loads the goods from
 * getallmall1 and hides the child panel, while any other value loads the child's profile and the
 * goods from getallmall and shows the panel. Tapping a good opens ShangPinDuiHuan with that item
 * serialized into the intent, unless child_id is "0", which only shows a toast. Each successful
 * goods reply appends to bank_list and rebinds the grid with a new adapter.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterBankGridView;
import com.velderel.mly.entity.BankBean;
import com.velderel.mly.entity.BaoBeiBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class ChengJiYinHang extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;

	@ViewInject(R.id.top_title)
	private TextView tv_title;// 标题文本
	@ViewInject(R.id.goods_gv)
	private GridView goods_gv;
	@ViewInject(R.id.iv_head)
	private CircleImageView iv_head;
	@ViewInject(R.id.tv_child_name)
	private TextView tv_child_name;
	@ViewInject(R.id.tv_child_address)
	private TextView tv_child_address;
	@ViewInject(R.id.tv_flower_num)
	private TextView tv_flower_num;
	@ViewInject(R.id.tv_child_nick)
	private TextView tv_child_nick;
	@ViewInject(R.id.ll_child_msg)
	private LinearLayout ll_child_msg;
	private Context mContext;
	/**
	 * Set by the child profile reply; stays null for accounts whose child_id is "0".
	 */
	private BaoBeiBean mchild;
	/**
	 * Shared by the goods request, the grid adapter and the click handler, so grid positions index
	 * this list.
	 */
	private List<BankBean> bank_list = new ArrayList<BankBean>();
	private AdapterBankGridView adapter;// grideView的适配器
	/**
	 * Page number sent as "p"; it stays 1 in this class, so only page 1 is requested, with ten
	 * goods per page.
	 */
	private int current_p = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_sq_yinghang);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mContext = this;
		tv_title.setText("成绩银行");
		// Emptied before the request so the first reply fills the grid from position 0.
		bank_list.clear();
		// child_id "0" marks an account with no child tied to it; the same test gates item clicks.
		if ("0".equals(LoginInfo.getUser().child_id)) {
			initViewData2();// 教师账号
			ll_child_msg.setVisibility(View.GONE);
		} else {
			// Profile and goods come from separate requests and may arrive in either order.
			initBaoBeiData();
			initViewData();// 家长账号
			ll_child_msg.setVisibility(View.VISIBLE);
		}
		initListener();
	}

	@OnClick({ R.id.top_back })
	public void mClick(View v) {
		if (v.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}
	}

	// 教师账户成绩银行商品
	private void initViewData2() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("size", "10");
		params.addBodyParameter("p", current_p + "");
		new HttpPost<GsonObjModel<List<BankBean>>>(
				"/index.php/lsuperz/mall/getallmall1", params, mContext) {
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mContext, response.message);
			}

			@Override
			public void onParseSuccess(GsonObjModel<List<BankBean>> response,
					String result) {
				if ("10000".equals(response.code)) {
					// Any code other than "10000" shows the server message and leaves the list
					// unchanged.
					bank_list.addAll(response.resultCode);
					setdata();
				} else {
					CommonToast.makeText(mContext, response.message);
				}
			}
		};
	}

	private void initListener() {
		goods_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Read again at click time rather than cached, so it follows the current login.
				if ("0".equals(LoginInfo.getUser().child_id)) {
					CommonToast.makeText(mContext, "游客无权限进行兑换。");

				} else {
					Intent in = new Intent(mContext, ShangPinDuiHuan.class);
					Bundle bdn = new Bundle();
					// The item goes under the key "shop".
					bdn.putSerializable("shop", bank_list.get(position));
					in.putExtras(bdn);
					startActivity(in);

				}
			}
		});
	}

	// 获取家长账户宝贝信息
	private void initBaoBeiData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		new HttpPost<GsonObjModel<BaoBeiBean>>("/index.php/lsuperz/childinfo/catbabybaby", params,
				mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<BaoBeiBean> response,
					String result) {
				if ("10000".equals(response.code)) {
					mchild = response.resultCode;
					setchildata();
				} else {
					CommonToast.makeText(mContext, response.message);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mContext, response.message);
			}
		};
	}

	protected void setchildata() {
		// Guards against a call before the profile reply has set mchild.
		if (mchild != null) {
			// An empty avatar string leaves the head view's current image.
			if (!"".equals(mchild.avatar)) {
				BitmapHelp.displayOnImageView(mContext, iv_head, mchild.avatar,
						R.drawable.ic_qq, R.drawable.ic_qq);
			}
			tv_child_name.setText(mchild.realname);
			tv_child_nick.setText(mchild.nickname);
			String sex;
			// Gender "1" gives the male label; any other value, null included, gives the female
			// label, e.g. "2" shows as female.
			if ("1".equals(mchild.gender)) {
				sex = "男";
			} else {
				sex = "女";
			}
			tv_child_address.setText(sex + " " + mchild.address);
			tv_flower_num.setText(mchild.flowers);
		}
	}

	protected void setdata() {
		// A new adapter is created on every successful reply rather than the old one being
		// notified.
		adapter = new AdapterBankGridView(mContext, bank_list);
		goods_gv.setAdapter(adapter);
	}

	// 获取家长账户成绩银行商品
	private void initViewData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("size", "10");
		params.addBodyParameter("p", current_p + "");
		// Same paging as the other goods request, but a different endpoint for accounts with a
		// child.
		new HttpPost<GsonObjModel<List<BankBean>>>("/index.php/lsuperz/mall/getallmall",
				params, mContext) {
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mContext, response.message);
			}

			@Override
			public void onParseSuccess(GsonObjModel<List<BankBean>> response,
					String result) {
				if ("10000".equals(response.code)) {
					bank_list.addAll(response.resultCode);
					setdata();
				} else {
					CommonToast.makeText(mContext, response.message);
				}
			}
		};
	}

}
