/*
 * List adapter over the media folders from ImageStore.getBuckets, read once when it is built. Each
 * row shows a thumbnail of the folder's first image, its name and its count. Tapping a row sets
 * RESULT_OK with "folderName" on the hosting activity and finishes it, which
 * AlbumActivity.onActivityResult uses to load that folder. The context must be an Activity,
 * because the click handler casts it.
 */
package com.velderel.mly.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderel.mly.R;
import com.velderel.mly.photo.util.Bimp;
import com.velderel.mly.photo.util.ImageBucket;
import com.velderel.mly.photo.util.ImageStore;

import java.util.List;

/**
 * 相册文件夹列表；点一个文件夹，把文件夹名（"folderName"）带回相册页
 */
public class FolderAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<ImageBucket> buckets;

	public FolderAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		// The list is fixed here, so images added later appear only in a new adapter.
		buckets = ImageStore.getBuckets(context);
	}

	@Override
	public int getCount() {
		return buckets.size();
	}

	@Override
	public Object getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plugin_camera_select_folder, parent, false);
		}
		final ImageBucket bucket = buckets.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.file_image);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView num = (TextView) convertView.findViewById(R.id.filenum);
		// getBuckets creates a bucket only when adding an image to it, so imageList always has at
		// least one entry.
		image.setImageBitmap(Bimp.decode(bucket.imageList.get(0).getImagePath(), 160));
		name.setText(bucket.bucketName);
		// count goes up together with each imageList add, so it equals the list size.
		num.setText(String.valueOf(bucket.count));
		// The listener is set again on each bind, so a recycled row always reports its current
		// bucket.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("folderName", bucket.bucketName);
				((Activity) mContext).setResult(Activity.RESULT_OK, intent);
				((Activity) mContext).finish();
			}
		});
		return convertView;
	}
}
