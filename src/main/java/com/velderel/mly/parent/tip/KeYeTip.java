package com.velderel.mly.parent.tip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ctrl.pulltorefresh.library.PullToRefreshBase;
import com.common.ctrl.pulltorefresh.library.PullToRefreshListView;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterTipHomeWorkListView;
import com.velderel.mly.entity.HomeWorkBean;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class KeYeTip extends Activity {
	private Context mcontext;
	@ViewInject(R.id.tip_lv_homework)
	private PullToRefreshListView lv_homework;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	private AdapterTipHomeWorkListView adapter;
	private List<HomeWorkBean.Home> mlist;
	private int current_page=1;
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	private boolean isrefresh=false;
	private HomeWorkBean bean;
	private HomeWorkBean.Home selectedItem;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.fm_tip_homework);
		ViewUtils.inject(this);
		AppManager.getInstance().addActivity(this);
		this.mcontext=this;
		tv_title.setText("课业提醒");
		lv_homework.setMode(PullToRefreshBase.Mode.BOTH);
		current_page=1;
		initObj();
		initViewData();
		initListener();
	}

	private void initListener() {
		lv_homework.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(mcontext,DetailHomeWorkActivity.class);
				intent.putExtra("sname", bean.schoolname);
				intent.putExtra("teacher", bean.teacher);
				intent.putExtra("bbname", bean.bbname);
				intent.putExtra("data", mlist.get(position-1).date);
				intent.putExtra("contents", mlist.get(position-1).contents);
				startActivity(intent);
			}
		});
		
		lv_homework.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				current_page=1;
				mlist.clear();
				adapter.notifyDataSetChanged();
				initViewData();
				isrefresh=true;
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if(!isrefresh)
				{
					current_page++;
					initViewData();
				}else
				{
					lv_homework.postDelayed(new Runnable() {

						@Override
						public void run() {
							lv_homework.onRefreshComplete();
						}
					}, 1000);
					CommonToast.makeText(mcontext, "已经没有可以加载的更多数据了！");
				}
					
				
			}
		});
	}
	
	@OnClick({R.id.top_back})
	public void mClick(View v)
	{
		if(v.getId()==R.id.top_back)//返回
		{
			AppManager.getInstance().killTopActivity();
		}
	}

	private void initObj() {
		mlist=new ArrayList<HomeWorkBean.Home>();
		adapter=new AdapterTipHomeWorkListView(mcontext, mlist);
		lv_homework.setAdapter(adapter);
	}
	
	private void initViewData() {
		RequestParams params=new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("p", current_page+"");
		new HttpPost<GsonObjModel<HomeWorkBean>>("/index.php/lsuperz/childinfo/homeworkall", params, mcontext) {

			
			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				CommonToast.makeText(mcontext, response.message);
				isrefresh=false;
				lv_homework.onRefreshComplete();
			}

			@Override
			public void onParseSuccess(GsonObjModel<HomeWorkBean> response, String result) {
				if("10000".equals(response.code))
				{
					bean=response.resultCode;
					if(response.resultCode.info.size()>0)
					{
						mlist.addAll(response.resultCode.info);
						adapter.notifyDataSetChanged();
					}
				}else
				{
					CommonToast.makeText(mcontext,  response.message);
				}
				isrefresh=false;
				lv_homework.onRefreshComplete();
			}
		};
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);
	}
	
	@Override  
	public boolean onContextItemSelected(MenuItem item) {  
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    int position = info.position;  
	    selectedItem = mlist.get(position);  
	    mlist.remove(selectedItem);  
	    adapter.notifyDataSetInvalidated();
	    return super.onContextItemSelected(item);  
	}
}
