/*
 * Lets the user write a homework answer, attach photos and post both to the server. The homework
 * id arrives as the "hid" intent extra and is sent as "workid", together with the trimmed text and
 * one file part per image in Bimp.tempSelectBitmap. That list is static: the camera result here
 * appends to it, and onDestroy empties it. On a "10000" reply a dialog shows the reward from
 * resultCode, and its button closes the screen; any other reply shows the server message in a
 * toast.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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
import com.velderel.mly.adapter.AdapterGridView;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.photo.util.Bimp;
import com.velderel.mly.photo.util.FileUtils;
import com.velderel.mly.photo.util.ImageItem;
import com.velderel.mly.view.CommonDialog;
import com.velderel.mly.view.CommonToast;

import java.io.File;

public class TiJiaoZuoYe extends Activity {
    private Context mContext;
    @ViewInject(R.id.top_back)
    private ImageView ic_back;
    @ViewInject(R.id.homework_submit)
    private TextView fabu_submit;
    @ViewInject(R.id.homework_msg)
    private EditText fabu_msg;
    @ViewInject(R.id.homework_gridview)
    private GridView fabu_gridview;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    private AdapterGridView adapter;
    public String id;
    public static Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fm_homework_fabu);
        ViewUtils.inject(this);
        // Registering here puts this screen on the stack that killTopActivity works on, which both
        // the back button and the success dialog call.
        AppManager.getInstance().addActivity(this);
        mContext = this;
        // initData sets the adapter on the grid, so it must run after ViewUtils.inject has filled
        // the view fields.
        initData();
        tv_title.setText("提交作业");
    }

    @OnClick({R.id.homework_submit, R.id.top_back})
    private void onViewClick(View v) {
        if (v.getId() == R.id.homework_submit) {
            // Text made only of whitespace counts as empty, so images cannot be submitted without
            // some text.
            if ("".equals(fabu_msg.getText().toString().trim())) {
                CommonToast.makeText(mContext, "内容不能为空。");
            } else {
                submit();
            }
        }
        if (v.getId() == R.id.top_back) {
            AppManager.getInstance().killTopActivity();
        }
    }

    private void initData() {
        adapter = new AdapterGridView(mContext);
        fabu_gridview.setAdapter(adapter);
        // getExtras() is used without a check, so the starting intent must carry extras; if "hid"
        // is absent, id stays null and is posted as such.
        id = getIntent().getExtras().getString("hid");
    }

    protected void submit() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());
        params.addBodyParameter("content", fabu_msg.getText().toString().trim());
        params.addBodyParameter("workid", id);
        // Each image becomes a file part named "img" plus its id, so a camera shot with id 123 is
        // sent as "img123".
        for (ImageItem item : Bimp.tempSelectBitmap) {
            params.addBodyParameter("img" + item.getImageId(), new File(item.getImagePath()));
        }

        new HttpPost<GsonObjModel<String>>("/lsuperz/childinfo/savehomework", params, mContext) {
            // Held in a field so that the button listener, built before the dialog exists, can
            // dismiss it.
            private CommonDialog dialog;

            @Override
            public void onParseError(GsonObjModel<String> response, String errorMsg) {
                CommonToast.makeText(mContext, response.message);
            }

            @Override
            public void onParseSuccess(GsonObjModel<String> response, String errorMsg) {
                super.onParseSuccess(response, errorMsg);
                // Only code "10000" counts as success; resultCode carries the reward number, so a
                // value of 5 is shown as 5 in the message.
                if ("10000".equals(response.code)) {
                    dialog = new CommonDialog(mContext, 1, "确定", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            AppManager.getInstance().killTopActivity();
                        }
                    }, null, "提交作业成", "您获得" + response.resultCode + "红旗奖励。");
                    dialog.show();

                } else {
                    CommonToast.makeText(mContext, response.message);
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid on return, because the shared image list may have changed while another
        // screen was on top.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The image list is static, so without this clear the next submission would resend these
        // images.
        Bimp.tempSelectBitmap.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 1:
                // A cancelled capture adds nothing.
                if (resultCode == Activity.RESULT_OK) {
                    Log.e("", "相机回掉");
                    // The current time in milliseconds names both the saved file and the image id,
                    // and that id later becomes part of the upload part name.
                    String fileName = String.valueOf(System.currentTimeMillis());
                    // The camera returns its image as the "data" extra, so data must be non-null
                    // when the result is RESULT_OK.
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    FileUtils.saveBitmap(bm, fileName);
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bm);
                    // submit uploads from this path, so it is built from SDPATH, the file name and
                    // ".JPEG".
                    takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".JPEG");
                    takePhoto.setImageId(fileName);
                    Bimp.tempSelectBitmap.add(takePhoto);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
