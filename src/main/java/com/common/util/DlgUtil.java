/*
 * Static helpers for a short toast and for a confirm dialog whose title and button texts are fixed
 * Chinese strings.
 */
package com.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class DlgUtil {

	public static void showToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 确定/取消对话框，确定时调用listener
	 */
	public static void showYesNoDlg(Context context, String message, DialogInterface.OnClickListener listener) {
		// The negative button has no listener, so it only dismisses; the listener is attached to
		// the positive button alone.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", listener).setNegativeButton("取消", null).show();
	}
}
