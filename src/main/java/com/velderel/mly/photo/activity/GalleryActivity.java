/*
 * Shows one picked image from Bimp.tempSelectBitmap, chosen by the "ID" extra, which defaults to
 * 0, with back and delete buttons. An index outside the list closes the screen at once, so an
 * empty list always closes it. Delete removes that position from the shared list and closes the
 * screen.
 */
package com.velderel.mly.photo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.velderel.mly.R;
import com.velderel.mly.photo.util.Bimp;

/**
 * 预览一张已选图片（extra "ID" 是它在 Bimp.tempSelectBitmap 里的位置），可以删除
 */
public class GalleryActivity extends Activity {
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plugin_camera_gallery);
		index = getIntent().getIntExtra("ID", 0);
		if (index < 0 || index >= Bimp.tempSelectBitmap.size()) {
			finish();
			return;
		}
		ImageView image = (ImageView) findViewById(R.id.gallery01);
		// getBitmap decodes at 480 on first use and keeps the result.
		image.setImageBitmap(Bimp.tempSelectBitmap.get(index).getBitmap());

		findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 删除后回到发布页，发布页 onResume 时刷新网格
		findViewById(R.id.gallery_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by position, so the index must still match the list as it was when the
				// screen opened.
				Bimp.tempSelectBitmap.remove(index);
				finish();
			}
		});
	}
}
