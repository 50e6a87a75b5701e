/*
 * Lists device images in a grid and lets the user toggle picks up to PublicWay.num. Picks go into
 * chosen, a copy of Bimp.tempSelectBitmap that the grid adapter also holds, so the tick marks
 * follow it. Only the done button writes chosen back and returns RESULT_PICKED, so cancel or back
 * leave the shared list unchanged. Images load at once if read permission is held, or otherwise
 * after the permission answer. The folder button opens ImageFile and then shows the images of the
 * returned folder.
 */
package com.velderel.mly.photo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.velderel.mly.R;
import com.velderel.mly.photo.adapter.AlbumGridViewAdapter;
import com.velderel.mly.photo.util.Bimp;
import com.velderel.mly.photo.util.ImageBucket;
import com.velderel.mly.photo.util.ImageItem;
import com.velderel.mly.photo.util.ImageStore;
import com.velderel.mly.photo.util.PublicWay;
import com.velderel.mly.view.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：手机里的图片，最多选 PublicWay.num 张，点完成后写进 Bimp.tempSelectBitmap
 */
public class AlbumActivity extends Activity {
	/**
	 * 点完成时的结果码。BaoBeiActivity 只认这个；发布页把 RESULT_OK 当拍照结果（读 "data"），所以不能用 RESULT_OK
	 */
	public static final int RESULT_PICKED = 1001;
	/**
	 * Request codes that tell the folder result apart from the permission answer.
	 */
	private static final int REQUEST_FOLDER = 1;
	private static final int REQUEST_PERMISSION = 2;

	private Context mContext;
	private Button okButton;
	private AlbumGridViewAdapter adapter;
	/** 这次正在选的图片，点完成才写回 Bimp.tempSelectBitmap */
	private ArrayList<ImageItem> chosen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plugin_camera_album);
		mContext = this;
		// Edits go into a copy, so Bimp.tempSelectBitmap changes only when the user taps done.
		chosen = new ArrayList<ImageItem>(Bimp.tempSelectBitmap);

		GridView gridView = (GridView) findViewById(R.id.myGrid);
		// The grid starts empty and is filled by setImages. It holds the same chosen list, so
		// notifyDataSetChanged redraws the ticks.
		adapter = new AlbumGridViewAdapter(this, new ArrayList<ImageItem>(), chosen);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = (ImageItem) adapter.getItem(position);
				// Picks are matched by path, because items from a new media query are different
				// objects from those already in Bimp.tempSelectBitmap.
				int index = AlbumGridViewAdapter.indexOf(chosen, item.getImagePath());
				if (index >= 0) {
					chosen.remove(index);
				} else if (chosen.size() >= PublicWay.num) {
					CommonToast.makeText(mContext, "最多选择" + PublicWay.num + "张图片");
					return;
				} else {
					chosen.add(item);
				}
				adapter.notifyDataSetChanged();
				showCount();
			}
		});

		// 文件夹列表，选中的文件夹在 onActivityResult 里显示
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, ImageFile.class), REQUEST_FOLDER);
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		okButton = (Button) findViewById(R.id.ok_button);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// clear then addAll replaces the contents in place, so everything holding this
				// list sees the new picks.
				Bimp.tempSelectBitmap.clear();
				Bimp.tempSelectBitmap.addAll(chosen);
				setResult(RESULT_PICKED);
				finish();
			}
		});
		showCount();

		// Devices on API 23 and later need a runtime permission check before querying images.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(readPermission()) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { readPermission() }, REQUEST_PERMISSION);
		} else {
			adapter.setImages(ImageStore.getImages(this));
		}
	}

	private static String readPermission() {
		// API 33 and later use READ_MEDIA_IMAGES. Earlier versions use READ_EXTERNAL_STORAGE.
		return Build.VERSION.SDK_INT >= 33 ? android.Manifest.permission.READ_MEDIA_IMAGES
				: android.Manifest.permission.READ_EXTERNAL_STORAGE;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSION) {
			// Loads whether or not permission was granted. Without it, ImageStore returns an empty
			// list and the grid stays empty.
			adapter.setImages(ImageStore.getImages(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If no folder name matches, the grid is set to an empty list. If several folders share
		// the name, the last one wins.
		if (requestCode == REQUEST_FOLDER && resultCode == RESULT_OK) {
			String folderName = data.getStringExtra("folderName");
			List<ImageItem> images = new ArrayList<ImageItem>();
			for (ImageBucket bucket : ImageStore.getBuckets(this)) {
				if (bucket.bucketName.equals(folderName)) {
					images = bucket.imageList;
				}
			}
			adapter.setImages(images);
		}
	}

	private void showCount() {
		// Example: 3 picks with a limit of 9 show 完成(3/9).
		okButton.setText("完成(" + chosen.size() + "/" + PublicWay.num + ")");
	}
}
