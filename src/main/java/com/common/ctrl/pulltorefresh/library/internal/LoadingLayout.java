/*
 * Both header and footer inflate the same layout; the direction flag picks only the arrow image
 * and the label set. PullToRefreshBase calls the four state methods as a drag progresses. Label
 * setters only store text, so new labels appear at the next state change. Arrow rotation and
 * arrow/progress visibility are the only visual state, and reset restores both, so a layout that
 * was refreshing shows the arrow again.
 */
package com.common.ctrl.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.R;
import com.common.ctrl.pulltorefresh.library.ILoadingLayout;

/**
 * 下拉刷新的头部（或上拉加载的底部）：箭头、进度圈、提示文字和上次刷新时间。
 * 状态：拉动中 {@link #pullToRefresh()}、可松开 {@link #releaseToRefresh()}、
 * 刷新中 {@link #refreshing()}、初始 {@link #reset()}。
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final ImageView mImage;
	private final ProgressBar mProgress;
	private final TextView mText;
	private final TextView mSubText;

	/**
	 * Kept in fields because the state methods swap mText between them.
	 */
	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;

	/**
	 * @param header - true 为顶部的头部（下拉刷新），false 为底部（上拉加载）
	 */
	public LoadingLayout(Context context, boolean header) {
		super(context);
		// Inflated straight into this FrameLayout, so the lookups below search its own children.
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
		mImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
		if (header) {
			mImage.setImageResource(R.drawable.pulltorefresh_down_arrow);
			mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		} else {
			mImage.setImageResource(R.drawable.pulltorefresh_up_arrow);
			mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
		}
		// Starts in the pull state with the arrow upright and the progress bar hidden.
		reset();
	}

	/** 拉动中，还没拉过自身高度 */
	public void pullToRefresh() {
		mText.setText(mPullLabel);
		// Rotation 0 undoes an earlier 180 when the finger moves back under the layout's height.
		mImage.setRotation(0);
	}

	/** 已拉过自身高度，松开即刷新：箭头掉头 */
	public void releaseToRefresh() {
		mText.setText(mReleaseLabel);
		mImage.setRotation(180);
	}

	/** 刷新中：箭头换成进度圈 */
	public void refreshing() {
		mText.setText(mRefreshingLabel);
		// The arrow is GONE rather than INVISIBLE, so it frees its space for the progress bar;
		// reset makes it visible again.
		mImage.setVisibility(GONE);
		mProgress.setVisibility(VISIBLE);
	}

	/** 回到初始状态 */
	public void reset() {
		mText.setText(mPullLabel);
		mImage.setRotation(0);
		mImage.setVisibility(VISIBLE);
		mProgress.setVisibility(GONE);
	}

	public void setTextColor(ColorStateList color) {
		mText.setTextColor(color);
		mSubText.setTextColor(color);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		// Replaces the direction-specific arrow set in the constructor; the state methods still
		// rotate whatever image is set.
		mImage.setImageDrawable(drawable);
	}

	@Override
	public void setPullLabel(CharSequence label) {
		// Only stored; mText shows it at the next pullToRefresh or reset.
		mPullLabel = label;
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		mReleaseLabel = label;
	}

	@Override
	public void setRefreshingLabel(CharSequence label) {
		mRefreshingLabel = label;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubText.setText(label);
		// Null or empty text hides the line so that it takes no space.
		mSubText.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}

	@Override
	public void setTextTypeface(Typeface t) {
		mText.setTypeface(t);
		mSubText.setTypeface(t);
	}
}
