/*
 * Shows a bottom sheet with album, camera and cancel buttons over the given parent view. The album
 * and camera buttons dismiss the sheet and then call the stored IcBack's oPenPics or oPenPhoto.
 * setCallBack writes a static field that is read at tap time, so the last callback set applies to
 * every sheet, including one already showing.
 */
package com.velderel.mly.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velderel.mly.R;
import com.velderel.mly.icb.IcBack;

/**
 * 底部弹出：从相册选、拍照、取消
 */
public class PopwindowUtils {
	/** 调用方先弹出，再在新实例上设回调，所以回调是共用的 */
	private static IcBack callBack;

	public static void showPopwindow(Context context, View parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_popupwindows, null);
		final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景才能点外面关闭
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The sheet is focusable (the last constructor argument) and closes when the user touches
		// outside it.
		pop.setOutsideTouchable(true);
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				// With no callback set, the album and camera buttons only close the sheet.
				if (callBack != null) {
					callBack.oPenPics();
				}
			}
		});
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				if (callBack != null) {
					callBack.oPenPhoto();
				}
			}
		});
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void setCallBack(IcBack back) {
		callBack = back;
	}
}
