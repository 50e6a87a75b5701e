/*
 * Grid adapter over a list of images that draws each cell from its file path and shows a tick when
 * that path is in the chosen list. The chosen list is held by reference, so the owner edits it and
 * then calls notifyDataSetChanged. setImages swaps the displayed list and refreshes.
 */
package com.velderel.mly.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velderel.mly.R;
import com.velderel.mly.photo.util.Bimp;
import com.velderel.mly.photo.util.ImageItem;

import java.util.List;

/**
 * 相册网格：手机里的图片，选中的打勾
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ImageItem> images;
	private List<ImageItem> chosen;

	public AlbumGridViewAdapter(Context context, List<ImageItem> images, List<ImageItem> chosen) {
		inflater = LayoutInflater.from(context);
		this.images = images;
		this.chosen = chosen;
	}

	public void setImages(List<ImageItem> images) {
		this.images = images;
		notifyDataSetChanged();
	}

	/** 在 list 里找同一路径的图片，没有返回 -1 */
	public static int indexOf(List<ImageItem> list, String path) {
		// A linear scan that compares paths, not objects. path must be non-null because equals is
		// called on it.
		for (int i = 0; i < list.size(); i++) {
			if (path.equals(list.get(i).getImagePath())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled cells are reused as they are. Image, tick and path are all reset below, so
			// no state carries over.
			convertView = inflater.inflate(R.layout.plugin_camera_select_imageview, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image_view);
		ImageView choosed = (ImageView) convertView.findViewById(R.id.choosedbt);
		String path = images.get(position).getImagePath();
		// Decodes the file at 160 on every getView call on the calling thread, with no cache.
		image.setImageBitmap(Bimp.decode(path, 160));
		// Each cell scans the whole chosen list, which keeps the tick in step with the owner's
		// edits.
		choosed.setVisibility(indexOf(chosen, path) >= 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
