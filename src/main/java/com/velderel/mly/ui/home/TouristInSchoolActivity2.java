/*
 * Shows a guest a paged list of schools that switches between a recommended feed and a star-school
 * feed, with the chosen province shown in the title bar. refresh() picks the feed from refresh_num
 * and calls initTuiJian or initMingXing. Each of those posts a page request and appends the reply
 * to mlist, which the adapter also holds. Every reply or failure then re-enables both tabs, clears
 * isFreshing and closes the pull indicator. onCreate must inject the views before initData and the
 * listeners run, and it loads page 1 of the recommended feed first.
 */
package com.velderel.mly.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.ctrl.pulltorefresh.library.PullToRefreshBase;
import com.common.ctrl.pulltorefresh.library.PullToRefreshListView;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterSchoolList;
import com.velderel.mly.entity.SchoolBean;
import com.velderel.mly.ui.base.BaseActivity;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 游客的校园界面
 */
public class TouristInSchoolActivity2 extends BaseActivity {
    /**
     * Set to this activity in onCreate before initData, because the adapter, toasts and requests
     * all take it.
     */
    private Context mContext;
    @ViewInject(R.id.top_back)
    private TextView ic_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_title)
    private LinearLayout ll_title;
    @ViewInject(R.id.top_location)
    private TextView top_location;
    @ViewInject(R.id.school_list)
    private PullToRefreshListView school_list;
    @ViewInject(R.id.tv_tuijian)
    private TextView tv_tuijian;
    @ViewInject(R.id.tv_mingxing)
    private TextView tv_mingxing;
    private View rootView;
    /**
     * Replaced in onCreate by the saved PROVINCE value and in onActivityResult by the returned
     * one; it is the text shown in top_location.
     */
    private String city = "北京";//默认北京
    private List<SchoolBean> mlist;
    /**
     * True from a pull-down until that load's reply or failure, so a pull-up in between does not
     * request a page.
     */
    private boolean isFreshing = false;
    private AdapterSchoolList adapter;
    /**
     * The 1-based page sent as "p". A pull-up raises it before the request, and a failed request
     * lowers it again so the next pull-up asks for the same page.
     */
    private int current_page = 1;
    private boolean isFromHome = true;
    private int refresh_num;//刷新参数 0 标识获取推荐院校  1标识获取明星院校
    private SharedPreferences sp;

    /**
     * Runs after ViewUtils.inject, since it touches injected views, and before onCreate reads sp,
     * which is created here.
     */
    private void initData() {
        sp = getSharedPreferences("DIQU", MODE_PRIVATE);

        // BOTH turns on the pull-down (reload) and pull-up (next page) callbacks below.
        school_list.setMode(PullToRefreshBase.Mode.BOTH);
        mlist = new ArrayList<SchoolBean>();
        adapter = new AdapterSchoolList(mContext, mlist);
        school_list.setAdapter(adapter);
        ic_back.setVisibility(View.GONE);
    }

    private void initListListener() {
        school_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Back to page 1 with an empty list, so the reply replaces the rows instead of
                // appending to them.
                current_page = 1;
                mlist.clear();
                adapter.notifyDataSetChanged();
                refresh();
                // Set after the request is posted and cleared in its reply callbacks.
                isFreshing = true;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // While a pull-down waits for its reply, a pull-up does not load a page. It shows
                // the no-more-data toast and closes the indicator after 1000 ms.
                if (!isFreshing) {
                    // For example, on page 2 a pull-up asks for page 3, and if that load fails
                    // loadFailed sets it back to 2.
                    current_page++;
                    refresh();
                } else {
                    school_list.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            school_list.onRefreshComplete();
                        }
                    }, 1000);
                    CommonToast.makeText(mContext, "已经没有可以加载的更多数据了！");
                }
            }
        });
        school_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, InSchoolActivity.class);
                // The position counts the list's header row, so position 1 is mlist index 0; its
                // id is sent as the "shid" extra.
                intent.putExtra("shid", mlist.get(position - 1).id);
                startActivity(intent);
            }
        });
        tv_tuijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tabs stay disabled until the reply, or its failure, ends the load, so a
                // second tap cannot start an overlapping load into the same mlist.
                tv_mingxing.setEnabled(false);
                tv_tuijian.setEnabled(false);
                // 0 makes refresh() use initTuiJian, here and on later pulls.
                refresh_num = 0;
                current_page = 1;
                tv_tuijian.setBackgroundResource(R.drawable.ic_select_bg);
                tv_mingxing.setBackgroundResource(R.drawable.ic_select_nor);
                mlist.clear();
                adapter.notifyDataSetChanged();
                refresh();
            }
        });
        tv_mingxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_mingxing.setEnabled(false);
                tv_tuijian.setEnabled(false);
                // 1 makes refresh() use initMingXing, here and on later pulls.
                refresh_num = 1;
                current_page = 1;
                mlist.clear();
                adapter.notifyDataSetChanged();
                tv_tuijian.setBackgroundResource(R.drawable.ic_select_nor);
                tv_mingxing.setBackgroundResource(R.drawable.ic_select_bg);
                refresh();
            }
        });
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().killTopActivity();
            }
        });
    }

    /**
     * Any refresh_num other than 0 or 1 sends no request.
     */
    protected void refresh() {
        if (refresh_num == 0) {
            initTuiJian();
        } else if (refresh_num == 1) {
            initMingXing();
        }
    }

    /**
     * A request that brought no list steps the page back and ends the load as a reply does: the
     * tabs work again, pull-up pages again and the pull closes.
     */
    private void loadFailed() {
        current_page--;
        tv_mingxing.setEnabled(true);
        tv_tuijian.setEnabled(true);
        isFreshing = false;
        school_list.onRefreshComplete();
    }

    /**
     * Posts a page of 10 star schools for current_page. A "10000" code appends the returned list;
     * any other code shows the server message and steps the page back.
     */
    private void initMingXing() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("size", "10");
        params.addBodyParameter("p", current_page + "");
        new HttpPost<GsonObjModel<List<SchoolBean>>>("/index.php/lsuperz/schoolinfo/getstarschool", params, mContext) {
            @Override
            public void onParseSuccess(GsonObjModel<List<SchoolBean>> response, final String result) {
                if ("10000".equals(response.code)) {
                    mlist.addAll(response.resultCode);
                    adapter.notifyDataSetChanged();
                } else {
                    CommonToast.makeText(mContext, "数据获取失败" + response.message);
                    current_page--;
                }
                // Runs on both branches and matches loadFailed except for the page step, which
                // only the error branch takes.
                tv_mingxing.setEnabled(true);
                tv_tuijian.setEnabled(true);
                isFreshing = false;
                school_list.onRefreshComplete();
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                loadFailed();
                CommonToast.makeText(mContext, "数据获取失败" + response.message);
            }

            @Override
            public void onFailure(HttpException exception, String result) {
                // The base handling runs first; loadFailed then ends the load.
                super.onFailure(exception, result);
                loadFailed();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 10000 with resultCode 1 is handled. The province goes into the DIQU
        // preferences so the next onCreate shows it, and the current tab is reloaded from page 1.
        if (requestCode == 10000 && resultCode == 1) {
            SharedPreferences.Editor ed = sp.edit();
            ed.putString("PROVINCE", data.getExtras().getString("PROVINCE", "北京"));
            ed.commit();
            top_location.setText(data.getExtras().getString("PROVINCE", "北京"));
            city = data.getExtras().getString("PROVINCE", "北京");
            current_page = 1;
            mlist.clear();
            adapter.notifyDataSetChanged();
            refresh();
        }
    }

    /**
     * Posts a page of 10 recommended schools. Success and failure are handled exactly as in
     * initMingXing.
     */
    private void initTuiJian() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("size", "10");
        params.addBodyParameter("p", current_page + "");
        new HttpPost<GsonObjModel<List<SchoolBean>>>("/index.php/lsuperz/schoolinfo/getrecommended", params, mContext) {
            @Override
            public void onParseSuccess(GsonObjModel<List<SchoolBean>> response, final String result) {
                if ("10000".equals(response.code)) {
                    mlist.addAll(response.resultCode);
                    adapter.notifyDataSetChanged();
                } else {
                    current_page--;
                    CommonToast.makeText(mContext, "数据获取失败" + response.message);
                }
                tv_mingxing.setEnabled(true);
                tv_tuijian.setEnabled(true);
                isFreshing = false;
                school_list.onRefreshComplete();
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                loadFailed();
                CommonToast.makeText(mContext, "数据获取失败" + response.message);
            }

            @Override
            public void onFailure(HttpException exception, String result) {
                super.onFailure(exception, result);
                loadFailed();
            }
        };
    }

    /**
     * Views are bound by ViewUtils.inject in onCreate, so this hook has nothing to do.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_school);
        // Registers with AppManager so that killTopActivity can close this screen.
        AppManager.getInstance().addActivity(this);
        ViewUtils.inject(this);
        mContext = this;
        initData();
        // The saved province, or the default when none is stored.
        city = sp.getString("PROVINCE", "北京");
        ll_title.setVisibility(View.VISIBLE);
        top_location.setText(city);
        initListListener();
        // refresh_num starts at 0, so the first load is page 1 of the recommended feed.
        initTuiJian();
    }

    /**
     * As with initView, injection already binds the views.
     */
    @Override
    protected void findViewById() {
    }

}
