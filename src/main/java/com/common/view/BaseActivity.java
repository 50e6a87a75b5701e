/*
 * Subclasses get the click wiring without calling anything extra; ids missing from the layout
 * leave the matching field null.
 */
package com.common.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.common.R;

/**
 * com.common 里界面的基类：布局中有 iv_back（返回）、tv_edit（编辑）、tv_cancel（取消）时，
 * 点击都交给 onClick；返回键关闭界面，编辑和取消由子类处理。
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	protected TextView mEdit;
	protected TextView mCancel;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		mEdit = (TextView) findViewById(R.id.tv_edit);
		mCancel = (TextView) findViewById(R.id.tv_cancel);
		View back = findViewById(R.id.iv_back);
		if (mEdit != null) {
			mEdit.setOnClickListener(this);
		}
		if (mCancel != null) {
			mCancel.setOnClickListener(this);
		}
		if (back != null) {
			back.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// A subclass overriding onClick must call super to keep the back button closing the
		// screen.
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}
}
