/*
 * Menu screen for a class. Each of five entries either opens another screen or, for the video
 * entry, shows a toast. The back icon closes the screen through AppManager.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.view.CommonToast;

//进入班级
public class InClass extends Activity {
    private Context mContext;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.top_back)
    private ImageView ic_back;
    @ViewInject(R.id.cl_anpai)
    private TextView tv_anpai;
    @ViewInject(R.id.cl_guankan)
    private TextView tv_guanlan;
    @ViewInject(R.id.cl_xuqiu)
    private TextView tv_xuqiu;
    @ViewInject(R.id.cl_kongjian)
    private TextView tv_kongjian;
    @ViewInject(R.id.cl_huodong)
    private TextView tv_huodog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fm_inclass);
        ViewUtils.inject(this);
        // Registers this activity with AppManager, the same manager the back icon calls
        // killTopActivity on.
        AppManager.getInstance().addActivity(this);
        mContext = this;
        tv_title.setText("进入班级");
    }

    /**
     * One handler serves all six views. The ids are distinct, so the else-if chain acts on exactly
     * one branch per click.
     */
    @OnClick({R.id.top_back, R.id.cl_anpai, R.id.cl_guankan, R.id.cl_xuqiu, R.id.cl_kongjian, R.id.cl_huodong,})
    public void viewOnClick(View view) {
        if (view.getId() == R.id.top_back) {
            AppManager.getInstance().killTopActivity();
        } else if (view.getId() == R.id.cl_anpai) {
            // Entries start new screens without finishing this one.
            Intent in = new Intent(mContext, KeYeAnPai.class);
            startActivity(in);
        } else if (view.getId() == R.id.cl_guankan) {
            // The video entry opens nothing and only shows a toast.
            CommonToast.makeText(mContext, "视频模块暂不开放.");
        } else if (view.getId() == R.id.cl_xuqiu) {
            Intent in = new Intent(mContext, TeShuXuQiu.class);
            startActivity(in);
        } else if (view.getId() == R.id.cl_kongjian) {
            Intent in = new Intent(mContext, BanJiKongJian.class);
            startActivity(in);
        } else if (view.getId() == R.id.cl_huodong) {
            Intent in = new Intent(mContext, BanJiHuoDong.class);
            startActivity(in);
        }
    }
}
