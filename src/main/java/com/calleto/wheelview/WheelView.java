/*
 * Subclass of the wheelcity wheel widget that adds only the two-argument constructor used when
 * inflating from layout XML.
 */
package com.calleto.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 mtime.wheelcity 同一个滚轮，这个包的监听接口用它
 */
public class WheelView extends com.velderel.mly.mtime.wheelcity.WheelView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
