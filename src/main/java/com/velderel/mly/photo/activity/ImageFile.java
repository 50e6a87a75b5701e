/*
 * Shows the album folder grid, filled by a FolderAdapter under the header "相册". Both the cancel
 * button and the back key finish the activity.
 */
package com.velderel.mly.photo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.velderel.mly.R;
import com.velderel.mly.photo.adapter.FolderAdapter;
import com.velderel.mly.photo.util.PublicWay;

/**
 * 相册文件夹列表页
 */
public class ImageFile extends Activity {
	private FolderAdapter folderAdapter;
	private Button bt_cancel;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plugin_camera_image_file);

		// Kept in PublicWay.activityList, which the PublicWay note says is used to exit the
		// program, until onDestroy.
		PublicWay.activityList.add(this);
		mContext = this;

		bt_cancel = (Button) findViewById(R.id.cancel);
		bt_cancel.setOnClickListener(new CancelListener());
		
		GridView gridView = (GridView) findViewById(R.id.fileGridView);
		TextView headerTitle = (TextView) findViewById(R.id.headerTitle);
		headerTitle.setText("相册");
		folderAdapter = new FolderAdapter(this);
		gridView.setAdapter(folderAdapter);
	}

	private class CancelListener implements View.OnClickListener{//取消按钮的监听器
		@Override
		public void onClick(View v) {
			finish();
		}
    }

	/**
	 * Returns true for every key, so this activity consumes all key presses. Only the back key has
	 * an effect, which is calling finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			finish();
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Removing the activity here keeps the static list from holding a reference to a destroyed
		// activity.
		PublicWay.activityList.remove(this);
		super.onDestroy();
	}

}
