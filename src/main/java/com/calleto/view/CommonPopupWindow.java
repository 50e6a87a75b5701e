/*
 * Shows an inflated layout as a focusable popup that dims the host activity's window to 0.4 alpha
 * while attached and restores alpha 1 on dismiss. Subclasses bind the inflated view in
 * setUpPopupView, which the constructor calls last.
 */
package com.calleto.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 通用的PopupWindow
 */
public abstract class CommonPopupWindow extends PopupWindow{

	public CommonPopupWindow(final Activity context,int layout,int width,int height){
		View conentView = context.getLayoutInflater().inflate(layout,null);
		this.setContentView(conentView);

		// 设置背景颜色变暗：每次弹出时变暗，dismiss 时恢复
		conentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			// Runs on every attach, so each showing of the same popup dims the window again, not
			// just the first one.
			public void onViewAttachedToWindow(View v) {
				WindowManager.LayoutParams lp = context.getWindow().getAttributes();
				lp.alpha = 0.4f;
				context.getWindow().setAttributes(lp);
			}

			public void onViewDetachedFromWindow(View v) {
			}
		});

		this.setWidth(width);
		this.setHeight(height);
		// A transparent background drawable, together with setOutsideTouchable, lets touches
		// outside the popup dismiss it.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		update();

		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 在dismiss中恢复透明度
			public void onDismiss() {
				WindowManager.LayoutParams lp = context.getWindow().getAttributes();
				lp.alpha = 1f;
				context.getWindow().setAttributes(lp);
			}
		});
		// Runs before the subclass constructor body and field initializers, so subclass fields are
		// not yet set here.
		setUpPopupView(conentView);
	}

	/**
	 * 绑定PupupView的相关操作
	 * @param popupView
	 */
	public abstract void setUpPopupView(View popupView);

	
}
