/*
 * Lets the user write a post with a title, body text and up to nine camera photos, then uploads it
 * to the community release endpoint. The photos live in the static Bimp.tempSelectBitmap list.
 * onActivityResult saves each camera bitmap to a file and appends it to that list. The grid
 * adapter is refreshed after each result and in onResume, and submit sends every file in the list.
 * onDestroy empties the list. The submit button checks the title, then the content, before calling
 * submit.
 */
package com.velderel.mly.photo.activity;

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
import com.velderel.mly.AppManager;
import com.velderel.mly.R;
import com.velderel.mly.adapter.AdapterGridView;
import com.velderel.mly.login.entity.LoginInfo;
import com.velderel.mly.photo.util.Bimp;
import com.velderel.mly.photo.util.FileUtils;
import com.velderel.mly.photo.util.ImageItem;
import com.velderel.mly.view.CommonToast;

import java.io.File;

/**
 * 关注圈发布页
 */

public class FocusPicActivity extends Activity {
	@ViewInject(R.id.fabu_gridview)
	private GridView fabu_gridview;
	/**
	 * Static, so the icon_addpic_unfocused bitmap decoded in onCreate can be read without a
	 * reference to this activity. Each onCreate replaces it.
	 */
	public static Bitmap bimap ;
	private AdapterGridView adapter;
	@ViewInject(R.id.top_title)
	private TextView tv_title;
	@ViewInject(R.id.fabu_biaoti)
	private EditText fabu_title;
	@ViewInject(R.id.fabu_msg)
	private EditText fabu_msg;
	@ViewInject(R.id.top_back)
	private ImageView ic_back;
	@ViewInject(R.id.fabu_submit)
	private TextView fabu_submit;
	
	private Context mcontext ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_mb_fabu);
		AppManager.getInstance().addActivity(this);

		ViewUtils.inject(this);
		tv_title.setText("萌宝发布");

		mcontext = this;
		
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
		
		ViewUtils.inject(this);
		initview();
		initListener();
	}

	@OnClick(R.id.top_back)
	public void mClick(View v) {
		switch (v.getId()) {
			case R.id.top_back:
				AppManager.getInstance().killTopActivity();
				break;
		}
	};
	
	
	
	private void initview() {
		adapter = new AdapterGridView(mcontext);
		fabu_gridview.setAdapter(adapter);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The selection list is static and outlives this activity, so it is emptied here.
		// Otherwise the next post would start with the previous photos and upload them again.
		Bimp.tempSelectBitmap.clear();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// New photos are accepted only while fewer than nine are held. With eight held, a
			// photo is added and the count becomes nine; a tenth photo is dropped, though the grid
			// is still refreshed.
			if( Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
				// The millisecond timestamp serves as both the file name and the image id. submit
				// later opens a File at SDPATH + id + ".JPEG", so this path has to name the file
				// that saveBitmap wrote.
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);
				
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				takePhoto.setImagePath(FileUtils.SDPATH+fileName+".JPEG");
				takePhoto.setImageId(fileName);
				Bimp.tempSelectBitmap.add(takePhoto);
			}
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * @Description: 设置发布按钮的点击监听
	 */
	private void initListener() {
		fabu_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.fabu_submit:
					// Both fields are trimmed, so whitespace-only input counts as empty. The title
					// is checked first, so at most one toast appears per tap.
					if("".equals(fabu_title.getText().toString().trim())){
						CommonToast.makeText(mcontext, "标题不能为空。");
					}else if("".equals(fabu_msg.getText().toString().trim())){
						CommonToast.makeText(mcontext, "内容不能为空。");
					}else {
						submit();						
					}
					break;
				}
			}
		});		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the grid when returning from another screen, since the shared selection list
		// may have changed meanwhile.
		adapter.notifyDataSetChanged();
	}
	
	
	
	
	protected void submit() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("title", fabu_title.getText().toString().trim());
		params.addBodyParameter("contents", fabu_msg.getText().toString().trim());
		// Each photo becomes a file part whose field name is its timestamp id, so the request
		// carries one part per selected image alongside token, title and contents.
		for ( ImageItem it : Bimp.tempSelectBitmap) {
			params.addBodyParameter(it.getImageId(), new File(it.getImagePath()));
		}
		new HttpPost<GsonObjModel<String>>("/index.php/lsuperz/community/release", params, mcontext) {
			@Override
			public void onParseError(GsonObjModel<String> model, String raw) {
				super.onParseError(model, raw);
			}
			@Override
			public void onParseSuccess(GsonObjModel<String> model, String raw) {
				super.onParseSuccess(model, raw);
				// Only code "10000" closes the screen. Any other code shows the server message and
				// leaves the typed text and photos in place for a retry.
				if ("10000".equals(model.code)) {
					CommonToast.makeText(mcontext, model.message);
					AppManager.getInstance().killTopActivity();
				}else {
					CommonToast.makeText(mcontext, model.message);
				}
			};
		};
	}

}
