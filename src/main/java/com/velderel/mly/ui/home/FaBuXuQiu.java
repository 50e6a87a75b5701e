/*
 * Screen for posting a request with a title, a body, a category and photos. onCreate fetches a tip
 * text from the server and binds the photo grid to the shared selection list in Bimp. The chosen
 * category comes back from FaBuLeiXing through onActivityResult. Other results whose extras hold a
 * Bitmap are saved to disk and added to that list. Submit checks that title and body are not
 * blank, then posts all fields with each selected photo as a file part. The shared list is cleared
 * in onDestroy, so the next posting starts with no photos.
 */
package com.velderel.mly.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import com.umeng.socialize.utils.Log;
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterGridView;
import com.velderel.mly.entity.FaBuType;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.photo.util.Bimp;
import com.velderel.mly.photo.util.FileUtils;
import com.velderel.mly.photo.util.ImageItem;
import com.velderel.mly.view.CommonToast;

import java.io.File;

/**
 * 发布需求
 */
public class FaBuXuQiu extends Activity {

    @ViewInject(R.id.fabu_title)
    private EditText fabu_title;
    @ViewInject(R.id.fabu_msg)
    private EditText fabu_msg;
    @ViewInject(R.id.fabu_submit)
    private TextView fabu_submit;
    @ViewInject(R.id.fabu_gridview)
    private GridView fabu_gridview;
    @ViewInject(R.id.fabu_type)
    private GridView fabu_type;
    private AdapterGridView adapter;
    /**
     * Add-picture icon, decoded in onCreate and kept in a static field, so it outlives this
     * activity instance.
     */
    public static Bitmap bimap;
    @ViewInject(R.id.tv_tip)
    private TextView tv_tip;

    private Context mcontext;
    @ViewInject(R.id.top_back)
    private ImageView ic_back;
    @ViewInject(R.id.top_title)
    private TextView tv_title;
    @ViewInject(R.id.xuqiu_leixing)
    private TextView xleixing;
    /**
     * Category id chosen in FaBuLeiXing. It stays an empty string if the user never picks one, and
     * is then sent as an empty category_id.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fm_releasexuqiu);
        AppManager.getInstance().addActivity(this);
        ViewUtils.inject(this);
        tv_title.setText("需求发布");
        mcontext = this;
        bimap = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.icon_addpic_unfocused);
        ViewUtils.inject(this);
        // initview must run here, before onResume, because onResume calls
        // adapter.notifyDataSetChanged and would throw on a null adapter.
        initview();
        initViewData();
        initListener();
    }

    @OnClick({R.id.top_back,R.id.xuqiu_leixing,})
    public void mClick(View v) {
        if (v.getId() == R.id.top_back) {
            AppManager.getInstance().killTopActivity();
        }
        if (v.getId() == R.id.xuqiu_leixing) {
            // The chosen type ("id", "title") comes back to onActivityResult under request code 2.
            Intent in=new Intent(mcontext,FaBuLeiXing.class);
            startActivityForResult(in, 2);
        }
        if (v.getId() == R.id.fabu_submit) {
            if ("".equals(fabu_title.getText().toString().trim())) {
                CommonToast.makeText(mcontext, "标题不能为空。");
            } else if ("".equals(fabu_msg.getText().toString().trim())) {
                CommonToast.makeText(mcontext, "内容不能为空。");
            } else {
                submit();
            }
        }
    }


    private void initViewData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());
        // Only the message of the reply is used. On code "10000" it becomes the tip text;
        // otherwise it is shown as a toast.
        new HttpPost<GsonObjModel<FaBuType>>("/index.php/lsuperz/classinfo/getspecialdemandpicjd", params, mcontext) {
            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                CommonToast.makeText(mcontext, response.message);
            }

            @Override
            public void onParseSuccess(GsonObjModel<FaBuType> response, String result) {
                if ("10000".equals(response.code)) {
                    tv_tip.setText(response.message);
                    Log.e("", "---------" + response.message);
                } else {
                    CommonToast.makeText(mcontext, response.message);
                }
            }
        };

    }

    private void initview() {
        adapter = new AdapterGridView(mcontext);
        fabu_gridview.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bimp.tempSelectBitmap is static. Without this clear, the photos picked here would still
        // be in the list the next time the screen opens.
        Bimp.tempSelectBitmap.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the category picker. On RESULT_OK, data must be non-null, since both
        // extras are read from it.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                type = data.getStringExtra("id");
                xleixing.setText(data.getStringExtra("title"));
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // Any other request code with RESULT_OK is taken as a photo result whose extras hold a
            // Bitmap under "data". A photo is added only while fewer than nine are selected, so
            // this path stops at nine. At nine the result is dropped, but the grid is still
            // refreshed.
            if (Bimp.tempSelectBitmap.size() < 9 && resultCode == Activity.RESULT_OK) {

                // The current time in milliseconds serves as both the file name and the image id.
                // For 12345 the recorded path is FileUtils.SDPATH + "12345.JPEG".
                String fileName = String.valueOf(System.currentTimeMillis());
                Bitmap bm = (Bitmap) data.getExtras().get("data");
                FileUtils.saveBitmap(bm, fileName);

                ImageItem takePhoto = new ImageItem();
                takePhoto.setBitmap(bm);
                takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".JPEG");
                takePhoto.setImageId(fileName);
                Bimp.tempSelectBitmap.add(takePhoto);
            }
            adapter.notifyDataSetChanged();
        }
    }

    //点击监听
    private void initListener() {
        // The submit button is wired here rather than through the @OnClick list, which does not
        // include fabu_submit.
        fabu_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.fabu_submit) {
                    // Both fields are trimmed, so input made only of spaces counts as empty and
                    // blocks the submit.
                    if ("".equals(fabu_title.getText().toString().trim())) {
                        CommonToast.makeText(mcontext, "标题不能为空。");
                    } else if ("".equals(fabu_msg.getText().toString().trim())) {
                        CommonToast.makeText(mcontext, "内容不能为空。");
                    } else {
                        submit();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the photo grid each time the screen returns to the foreground.
        adapter.notifyDataSetChanged();
    }

    protected void submit() {
        // The button stays disabled until the server answers, so repeated taps cannot send the
        // same post twice. Both callbacks turn it back on.
        fabu_submit.setEnabled(false);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());
        params.addBodyParameter("title", fabu_title.getText().toString().trim());
        params.addBodyParameter("contents", fabu_msg.getText().toString().trim());
        params.addBodyParameter("category_id", type);
        for (ImageItem item : Bimp.tempSelectBitmap) {
            // Each photo becomes a file part named by its image id, e.g. part "12345" for the file
            // FileUtils.SDPATH + "12345.JPEG".
            params.addBodyParameter(item.getImageId(), new File(item.getImagePath()));
        }
        new HttpPost<GsonObjModel<String>>("/index.php/lsuperz/classinfo/addspecialdemandpic", params, mcontext) {
            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                CommonToast.makeText(mcontext, response.message);
                fabu_submit.setEnabled(true);
            }

            @Override
            public void onParseSuccess(GsonObjModel<String> response, String result) {
                if ("10000".equals(response.code)) {
                    CommonToast.makeText(mcontext, response.message);
                    // On code "10000" the screen closes through AppManager. Any other code leaves
                    // it open with the message shown, so the user can try again.
                    AppManager.getInstance().killTopActivity();
                } else {
                    CommonToast.makeText(mcontext, response.message);
                }
                fabu_submit.setEnabled(true);
            }
        };

    }
}
