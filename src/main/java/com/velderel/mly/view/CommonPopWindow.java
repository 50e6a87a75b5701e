/*
 * Base popup that inflates a layout, dims the host activity's window to 0.4 alpha, restores full
 * opacity on dismiss, and passes the inflated view to the subclass's setUpPopupView. The two
 * constructors differ only in size: one fills the parent, the other takes an explicit width and
 * height.
 */
package com.velderel.mly.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class CommonPopWindow extends PopupWindow {

	public CommonPopWindow(final Activity context, int resource) {
		View conentView = context.getLayoutInflater().inflate(resource, null);
		setContentView(conentView);

		final WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		// The dimming happens at construction, so the activity is dimmed even before the popup is
		// shown.
		lp.alpha = 0.4f;
		context.getWindow().setAttributes(lp);

		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);

		// A non-null background, together with the outside-touchable and focusable settings, lets
		// an outside touch or the back key dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);
		update();

		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = context.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				context.getWindow().setAttributes(lp);
			}
		});

		// This runs inside the superclass constructor, so subclass field initializers have not
		// executed yet when setUpPopupView is called.
		setUpPopupView(conentView);
	}

	public CommonPopWindow(final Activity context, int resource, int width,
                           int height) {
		View conentView = context.getLayoutInflater().inflate(resource, null);
		setContentView(conentView);

		final WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 0.4f;
		context.getWindow().setAttributes(lp);

		setWidth(width);
		setHeight(height);

		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);
		update();

		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = context.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				context.getWindow().setAttributes(lp);
			}
		});

		setUpPopupView(conentView);
	}

	public abstract void setUpPopupView(View popupView);
}
