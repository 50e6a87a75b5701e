/*
 * Fetches service types from the server, shows their titles in a grid, and returns the tapped one
 * to the caller as a RESULT_OK intent. mlist and titles are filled together, index for index, so a
 * grid position maps straight to its Ftype while the adapter shows only the titles. The back
 * button closes the screen without setting a result.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.velderel.mly.entity.FaBuType;
import com.velderel.mly.entity.Ftype;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务类型：列出可发布的特殊需求服务类型，点一个带着 "id"、"title" 返回
 */
public class FaBuLeiXing extends Activity {
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.fabu_type)
	private GridView fabu_type;

	private Context mcontext;
	/**
	 * Full entries behind the grid: mlist.get(i) is the item shown as titles.get(i).
	 */
	private List<Ftype> mlist = new ArrayList<Ftype>();
	private List<String> titles = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_type_fuwu);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		mcontext = this;
		tv_title.setText("服务类型");
		// The adapter works on the titles list itself, so later changes to titles show up after
		// notifyDataSetChanged without a new adapter.
		adapter = new ArrayAdapter<String>(mcontext, R.layout.item_service_type, R.id.tv_type, titles);
		fabu_type.setAdapter(adapter);
		fabu_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// position indexes mlist directly because the grid has no header row and titles
				// mirrors mlist.
				data.putExtra("id", mlist.get(position).id);
				data.putExtra("title", mlist.get(position).title);
				setResult(RESULT_OK, data);
				AppManager.getInstance().killTopActivity();
			}
		});
		initViewData();
	}

	@OnClick({ R.id.top_back })
	public void mClick(View v) {
		if (v.getId() == R.id.top_back) {
			AppManager.getInstance().killTopActivity();
		}
	}

	private void initViewData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		new HttpPost<GsonObjModel<FaBuType>>("/index.php/lsuperz/classinfo/getspecialdemandpicjd", params, mcontext) {
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				// A reply that could not be parsed still carries a message, which is shown to the
				// user.
				CommonToast.makeText(mcontext, response.message);
			}

			@Override
			public void onParseSuccess(GsonObjModel<FaBuType> response, String result) {
				// Only code "10000" with a non-null server list counts as success; both lists are
				// then rebuilt from empty, so loading again never duplicates entries. Any other
				// reply shows its message and leaves the grid as it was.
				if ("10000".equals(response.code) && response.resultCode != null && response.resultCode.server != null) {
					mlist.clear();
					titles.clear();
					for (Ftype type : response.resultCode.server) {
						mlist.add(type);
						titles.add(type.title);
					}
					adapter.notifyDataSetChanged();
				} else {
					CommonToast.makeText(mcontext, response.message);
				}
			}
		};
	}
}
