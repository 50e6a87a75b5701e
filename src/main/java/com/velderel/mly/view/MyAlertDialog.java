/*
 * Builds a title-less Dialog from toast_view_alertdialog and fills in its title, body view and two
 * buttons through chained setters. builder must run before any setter or show, because it inflates
 * the layout and creates the dialog that those calls use. Calling builder again starts a new
 * dialog and drops the earlier settings.
 */
package com.velderel.mly.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velderel.mly.R;

/**
 * 带标题、自定义内容和两个按钮的对话框，按任一按钮都会关闭它。
 * 用法：new MyAlertDialog(context).builder().setTitle(..).setView(..).setPositiveButton(..).show()
 */
public class MyAlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private LinearLayout dialog_Group;
	private TextView btn_neg;
	private TextView btn_pos;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		dialog_Group = (LinearLayout) view.findViewById(R.id.dialog_Group);
		btn_neg = (TextView) view.findViewById(R.id.btn_neg);
		btn_pos = (TextView) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setView(View view) {
		// Removing the old children first means a second setView replaces the body instead of
		// stacking below it.
		dialog_Group.removeAllViews();
		dialog_Group.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	// 按钮在布局里是隐藏的，设置后才显示；点击先调用监听再关闭对话框
	private void setButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed: the button then only closes the dialog, so
				// setNegativeButton(text, null) gives a plain cancel button.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
