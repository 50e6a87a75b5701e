/*
 * Drives a grid of picked photos from the shared Bimp.tempSelectBitmap list, with at most nine
 * cells. While fewer than nine pictures are picked, a trailing add tile appears. Tapping the add
 * tile opens a popup offering the album or the camera, and results return to the hosting
 * Activity's onActivityResult. Tapping a photo opens GalleryActivity at that index. update runs
 * loading, which moves Bimp.max up to the list size on a worker thread, and each step posts to a
 * handler that does nothing more than the default handling.
 */
package com.velderel.mly.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velderel.mly.R;
import com.velderel.mly.icb.IcBack;
import com.velderel.mly.photo.activity.AlbumActivity;
import com.velderel.mly.photo.activity.GalleryActivity;
import com.velderel.mly.photo.util.Bimp;
import com.velderel.mly.utils.PopwindowUtils;

@SuppressLint("HandlerLeak")
public class AdapterGridView extends BaseAdapter {
	// 拍照
	private static final int TAKE_PICTURE = 1;
	public static final int MOBILE_GET_PIC = 0x0001;
	public static final int TAKE_PHOTO = 0x0002;
	public static final int CUT_PIC = 0x0003;
	private LayoutInflater inflater; // 视图容器

	/**
	 * -1 means no cell is selected; the adapter only stores the value and never reads it itself.
	 */
	private int selectedPosition = -1;// 选中的位置

	private boolean shape;
	private boolean isdel = false;

	public boolean isShape() {
		return shape;
	}

	public void setShape(boolean shape) {
		this.shape = shape;
	}

	public void update() {
		loading();
	}

	private Context mcontext;

	public AdapterGridView(Context pcontext) {
		mcontext = pcontext;
		inflater = LayoutInflater.from(mcontext);
	}

	/**
	 * One cell per picture, plus the add tile until nine are picked. For example, 3 pictures give
	 * 4 cells with the add tile at position 3, while 9 pictures give exactly 9 cells and no add
	 * tile.
	 */
	public int getCount() {

		if (Bimp.tempSelectBitmap.size() == 9) {
			return 9;
		}
		return (Bimp.tempSelectBitmap.size() + 1);
	}

	public Object getItem(int arg0) {

		return null;
	}

	public long getItemId(int arg0) {

		return 0;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pic_gv, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Stored on every bind because the click listener decides between the add tile and a photo
		// by comparing this index with the current list size.
		holder.index = position;
		// The cell whose position equals the picture count is the add tile. Every earlier position
		// shows the bitmap at that index.
		if (position == Bimp.tempSelectBitmap.size()) {
			holder.image.setImageBitmap(BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.ic_add_pic));

			if (position == 9) {
				holder.image.setVisibility(View.GONE);
			}
		} else {

			holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());

		}

		return convertView;
	}

	public class ViewHolder {
		ImageView image;
		ImageView del;
		int index;

		public ViewHolder(View v) {
			image = (ImageView) v.findViewById(R.id.item_pic);
			del = (ImageView) v.findViewById(R.id.item_del);
			image.setOnClickListener(imgClick);
		}

		View.OnClickListener imgClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list size is read at click time, so the check holds even if pictures were
				// added after the cell was bound.
				if (index == Bimp.tempSelectBitmap.size()) {
					PopwindowUtils.showPopwindow(mcontext, image);
					PopwindowUtils poputils = new PopwindowUtils();
					poputils.setCallBack(new IcBack() {

						@Override
						public void oPenPics() {
							// mcontext must be an Activity for these casts. The album is started
							// with request code 10001 and the camera with TAKE_PICTURE, which is
							// 1.
							Intent intent = new Intent(mcontext,AlbumActivity.class);
							((Activity) mcontext).startActivityForResult(intent, 10001);
						}

						@Override
						public void oPenPhoto() {
							Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							((Activity) mcontext).startActivityForResult(openCameraIntent, TAKE_PICTURE);
						}
					});
				
				} else {
					Intent intent = new Intent(mcontext, GalleryActivity.class);
					// Passes the source marker "1" as a String and the tapped picture index under
					// "ID".
					intent.putExtra("position", "1");
					intent.putExtra("ID", index);
					mcontext.startActivity(intent);
				}

			}
		};
	}

	/**
	 * Raises Bimp.max one step per loop until it equals the list size, posting a what=1 message at
	 * each step and once at the end. For example, a max of 2 with 4 pictures posts three messages:
	 * when max goes to 3, when it goes to 4, and the final one before the loop stops.
	 */
	public void loading() {
		new Thread(new Runnable() {
			public void run() {
				while (true) {
					if (Bimp.max == Bimp.tempSelectBitmap.size()) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						break;
					} else {
						Bimp.max += 1;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}
		}).start();
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the adapter, which
	 * must have a Looper.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};

}
