/*
 * Lists the pictures of one album in a grid. The album id comes from the "id" extra, and the grid
 * adapter is bound to mList before the request is made. A "10000" reply appends the returned
 * PicBeans and notifies the adapter. Tapping a cell opens BigImage with the album id as "pic_id"
 * and that picture's id as "id".
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterPicGridView;
import com.velderel.mly.entity.PicBean;
import com.velderel.mly.login.entity.LoginInfo;

import java.util.ArrayList;
import java.util.List;

public class ZhaoPian extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.act_pic_gv)
	private GridView pic_gv;
	/**
	 * Never changed in this class, so every request sends pageindex "0".
	 */
	private int index;
	private Context mcontext;
	private String album_id;

	/**
	 * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
	 * rather than replaced.
	 */
	private List<PicBean> mList = new ArrayList<PicBean>();
	private AdapterPicGridView adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.fm_pic);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mcontext = this;
		tv_title.setText("相册照片");
		album_id = getIntent().getExtras().getString("id");
		mList.clear();
		// initData must run before getpics because the reply callback calls notifyDataSetChanged
		// on the adapter it creates.
		initData();
		getpics();
		initListener();
	}

	@OnClick({ R.id.top_back })
	public void mClick(View view) {
		if (view.getId() == R.id.top_back)
			AppManager.getInstance().killTopActivity();
	}

	private void getpics() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("id", album_id);
		// With pagesize 200 and a fixed pageindex, only this one request is made; nothing here
		// asks for later pages.
		params.addBodyParameter("pagesize", "200");
		params.addBodyParameter("pageindex", index + "");
		new HttpPost<GsonObjModel<List<PicBean>>>(
				"/index.php/lsuperz/recson/albumlist", params, mcontext) {

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				super.onParseError(response, result);
			}

			@Override
			public void onParseSuccess(GsonObjModel<List<PicBean>> response,
					String result) {
				super.onParseSuccess(response, result);
				// Any other code is ignored silently, leaving the grid as it was.
				if ("10000".equals(response.code)) {
					mList.addAll(response.resultCode);
					adapter.notifyDataSetChanged();

				}
			}
		};
	}

	private void initListener() {
		pic_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mcontext, BigImage.class);
				intent.putExtra("pic_id", album_id);
				// position can index mList directly because the adapter was built on that same
				// list.
				intent.putExtra("id", mList.get(position).id);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		adapter = new AdapterPicGridView(mcontext, mList);
		pic_gv.setAdapter(adapter);
	}

}
