/*
 * Shows the text as a short Android toast in the given context.
 */
package com.velderel.mly.view;

import android.content.Context;
import android.widget.Toast;

public class CommonToast {

	public static void makeText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
