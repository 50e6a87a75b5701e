/*
 * Wraps a title-less Dialog built from view_commondialog. The title, message and one or two
 * buttons are all set once in the constructor, and show and dismiss pass straight through to the
 * Dialog.
 */
package com.velderel.mly.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velderel.mly.R;

/**
 * 提示对话框：buttons为1时只有确定，2时有确定和取消；取消没有监听时只关闭对话框
 */
public class CommonDialog {
	private final Dialog mDialog;

	public CommonDialog(Context context, int buttons, String ok, String cancel,
			View.OnClickListener okListener, View.OnClickListener cancelListener,
			String title, String msg) {
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.view_commondialog);
		((TextView) mDialog.findViewById(R.id.common_dialog_title)).setText(title);
		((TextView) mDialog.findViewById(R.id.common_dialog_content)).setText(msg);
		TextView sure = (TextView) mDialog.findViewById(R.id.common_dialog_btn_sure);
		TextView no = (TextView) mDialog.findViewById(R.id.common_dialog_btn_cancel);
		sure.setText(ok);
		// The sure button does not close the dialog by itself; okListener must call dismiss if
		// that is wanted, and a null listener makes the tap do nothing.
		sure.setOnClickListener(okListener);
		// Any buttons value below 2, including 0 or a negative number, hides the cancel button.
		if (buttons < 2) {
			no.setVisibility(View.GONE);
		} else {
			no.setText(cancel);
			no.setOnClickListener(cancelListener != null ? cancelListener : new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
