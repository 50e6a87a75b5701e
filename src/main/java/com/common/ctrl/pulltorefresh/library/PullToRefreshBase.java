/*
 * Touch handling runs as one pipeline. Both touch callbacks hand moves to checkForDrag, which
 * picks the direction and marks the gesture as a drag. pullEvent then scrolls this layout and
 * switches the active loading layout between its pull and release states. On finger-up, onRelease
 * either starts a refresh and calls the listener, or calls reset. Four fields carry this state
 * across calls: mIsBeingDragged, mPullFromStart, mReleaseToRefresh and mRefreshing. While
 * mRefreshing is set, isPullEnabled returns false, so touches go straight to the child until
 * onRefreshComplete. Subclasses supply the content through createRefreshableView, which runs
 * inside this constructor.
 */
package com.common.ctrl.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.common.R;
import com.common.ctrl.pulltorefresh.library.internal.LoadingLayout;

/**
 * 下拉刷新、上拉加载的控件：纵向的 LinearLayout，依次放头部、可刷新的视图（T）和底部。
 * 头部和底部靠负的上下内边距藏在可见区域外。可刷新的视图已到顶（或到底）时本控件接管拖动，
 * 按拖动距离滚动自己，露出头部（或底部）；拉过其高度后松手即开始刷新，回调监听器，
 * 刷新期间头部（或底部）一直露出，直到调用 {@link #onRefreshComplete()}。
 * 布局里可用 ptrMode（或 mode）、ptrHeaderBackground、ptrHeaderTextColor、ptrDrawable 属性。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {

	/** 控件移动距离是手指移动距离的 1/FRICTION */
	private static final float FRICTION = 2.0f;

	/**
	 * Built once by the subclass hook during construction and never replaced.
	 */
	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	/**
	 * Platform minimum travel in pixels before a move counts as a drag rather than a tap.
	 */
	private final int mTouchSlop;

	/**
	 * Stays PULL_FROM_START when the layout gives neither ptrMode nor mode.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	/**
	 * At most one of these two listeners is non-null, because each setter clears the other.
	 */
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	/**
	 * Set only on ACTION_DOWN, so checkForDrag measures the total travel since touch-down, not the
	 * step from the previous move.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Y at the moment the slop was crossed; pull distance is measured from here, so the slop
	 * itself never turns into scroll.
	 */
	private float mInitialMotionY;
	private boolean mIsBeingDragged;
	/** 本次拖动是从顶部下拉（true）还是从底部上拉（false） */
	private boolean mPullFromStart;
	/**
	 * Tracks whether the pull has passed the layout's height, so labels change only on a
	 * transition and onRelease knows whether to refresh.
	 */
	private boolean mReleaseToRefresh;
	/**
	 * Blocks all pulling through isPullEnabled until onRefreshComplete calls reset.
	 */
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Vertical order is header, content, footer, matching the three addView calls below.
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Runs before the header and footer exist and before any subclass field initializers, so
		// an override may rely only on its arguments.
		mRefreshableView = createRefreshableView(context, attrs);
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
			// ptrMode takes precedence when both attributes are present; the default of 1 never
			// applies because hasValue was checked, and an out-of-range value falls back to
			// PULL_FROM_START.
			mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 1));
		} else if (a.hasValue(R.styleable.PullToRefresh_mode)) {
			mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_mode, 1));
		}
		if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
			mHeaderLayout.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground));
			mFooterLayout.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground));
		}
		if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
			mHeaderLayout.setTextColor(a.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor));
			mFooterLayout.setTextColor(a.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor));
		}
		if (a.hasValue(R.styleable.PullToRefresh_ptrDrawable)) {
			mHeaderLayout.setLoadingDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrDrawable));
			mFooterLayout.setLoadingDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrDrawable));
		}
		// Must come after the last attribute read, since a recycled TypedArray may not be used
		// again.
		a.recycle();

		// super.addView bypasses this class's own addView override, which would otherwise put the
		// header inside the refreshable view.
		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// A height of 0 with weight 1 makes the content take all space left after the header and
		// footer.
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 可刷新的视图按权重占满本控件，头部、底部各用一段负内边距推到可见区域外
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// Measured with no constraints to learn the natural heights before layout. For example, a
		// 60px header gives a top padding of -60, which puts it exactly above the visible area.
		mHeaderLayout.measure(unspecified, unspecified);
		mFooterLayout.measure(unspecified, unspecified);
		// Replaces any top and bottom padding set in XML; left and right padding are kept.
		setPadding(getPaddingLeft(), -mHeaderLayout.getMeasuredHeight(), getPaddingRight(),
				-mFooterLayout.getMeasuredHeight());
	}

	/**
	 * 创建可刷新的视图（在构造函数里调用，子类的字段此时尚未初始化）
	 * 
	 * @param attrs - 布局里给本控件的属性，也给可刷新的视图
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * Read by isPullEnabled and checkForDrag at the start of each drag; a drag already under way
	 * keeps its direction.
	 */
	public void setMode(Mode mode) {
		mMode = mode;
	}

	/** 下拉、上拉松手后都回调 onRefresh */
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	/** 下拉松手回调 onPullDownToRefresh，上拉松手回调 onPullUpToRefresh */
	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** 刷新完成：收起头部（或底部）。不在刷新时调用无影响 */
	public void onRefreshComplete() {
		if (mRefreshing) {
			reset();
		}
	}

	/** 不可用时内层视图也不响应点击，本控件也不能拉动 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mRefreshableView.setEnabled(enabled);
	}

	/** 布局里写在本控件内的子视图（如 ScrollView 的内容）放进可刷新的视图 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	/**
	 * Takes the gesture from the child only after checkForDrag starts a drag. Returning true
	 * routes the rest of the gesture to onTouchEvent. A down alone is never intercepted, so taps
	 * and normal scrolling still reach the child.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = event.getX();
			mLastMotionY = event.getY();
			// Clears any drag flag left over from a previous gesture.
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkForDrag(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	/**
	 * Gets events after interception, or when no child consumed the down. Returning true for the
	 * handled actions keeps the rest of the gesture here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPullEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 子视图没接住按下（如列表为空处）时由本控件接住，随后的移动才会到这里
			mLastMotionX = event.getX();
			mLastMotionY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkForDrag(event);
			}
			if (mIsBeingDragged) {
				// The same move that starts a drag already scrolls, but by zero, because
				// mInitialMotionY was just set to this y.
				pullEvent(event.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				onRelease();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// A cancelled gesture never starts a refresh, even when pulled far enough; the
				// view just springs back.
				reset();
			}
			return true;
		}
		// Other actions, such as a second pointer, are left unhandled.
		return false;
	}

	private boolean isPullEnabled() {
		// Refreshing counts as disabled, so a second refresh cannot start before
		// onRefreshComplete.
		return isEnabled() && mMode != Mode.DISABLED && !mRefreshing;
	}

	/** 纵向移动超过 touchSlop，且可刷新的视图已到这一头时，开始拖动 */
	private void checkForDrag(MotionEvent event) {
		// Example with a slop of 8: dy=12 and dx=5 can start a pull from the top, while dy=12 and
		// dx=15 is mostly horizontal and is ignored.
		float dy = event.getY() - mLastMotionY;
		float dx = event.getX() - mLastMotionX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPull(true)) {
			mPullFromStart = true;
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPull(false)) {
			mPullFromStart = false;
		} else {
			// Wrong direction, a mode that forbids it, or content that can still scroll that way:
			// the gesture stays with the child, and later moves check again.
			return;
		}
		mIsBeingDragged = true;
		mInitialMotionY = event.getY();
		mReleaseToRefresh = false;
		// Puts the chosen direction's layout into the pull state before any scrolling.
		getLoadingLayout().pullToRefresh();
	}

	/** 可刷新的视图已滚到顶部（start）或底部，不能再往那头滚 */
	protected boolean isReadyForPull(boolean start) {
		if (mRefreshableView instanceof AbsListView) {
			AbsListView list = (AbsListView) mRefreshableView;
			if (list.getChildCount() == 0) {
				return true;
			}
			if (start) {
				// At the top only when item 0 is on screen and its top has not scrolled under the
				// top padding.
				return list.getFirstVisiblePosition() == 0
						&& list.getChildAt(0).getTop() >= list.getPaddingTop();
			}
			View last = list.getChildAt(list.getChildCount() - 1);
			// At the bottom only when the last item is visible and its bottom sits inside the list
			// above the bottom padding.
			return list.getLastVisiblePosition() >= list.getCount() - 1
					&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		return !mRefreshableView.canScrollVertically(start ? -1 : 1);
	}

	/** 按拖动距离滚动本控件露出头部（或底部），拉过其高度即可松手刷新 */
	private void pullEvent(float y) {
		// Scroll is negative for a pull from the top and positive for a pull from the bottom; min
		// and max keep a drag back past the start from scrolling the other way. Example: a drag
		// starts at y=300 and the finger is at 420, so min(-120,0)/2 gives -60; with a 60px
		// header, release becomes true.
		LoadingLayout layout = getLoadingLayout();
		int scroll;
		if (mPullFromStart) {
			scroll = Math.round(Math.min(mInitialMotionY - y, 0) / FRICTION);
		} else {
			scroll = Math.round(Math.max(mInitialMotionY - y, 0) / FRICTION);
		}
		scrollTo(0, scroll);
		// The scroll != 0 test stops a zero-height layout from counting as released at once.
		boolean release = scroll != 0 && Math.abs(scroll) >= layout.getHeight();
		// Only transitions touch the layout, so the labels and arrow are not reset on every move.
		if (release != mReleaseToRefresh) {
			mReleaseToRefresh = release;
			if (release) {
				layout.releaseToRefresh();
			} else {
				layout.pullToRefresh();
			}
		}
	}

	/** 松手：拉够了且有监听器就开始刷新，头部（或底部）停在露出的位置；否则收回 */
	private void onRelease() {
		// Not pulled far enough, or no listener to call: spring back instead of entering the
		// refreshing state.
		if (!mReleaseToRefresh || (mOnRefreshListener == null && mOnRefreshListener2 == null)) {
			reset();
			return;
		}
		mReleaseToRefresh = false;
		// Set before the callback, so a listener that calls onRefreshComplete right away still
		// gets a reset.
		mRefreshing = true;
		LoadingLayout layout = getLoadingLayout();
		layout.refreshing();
		// Snaps to exactly the layout's height, for example -60 for a 60px header, however far the
		// finger went.
		scrollTo(0, mPullFromStart ? -layout.getHeight() : layout.getHeight());
		// The direction-free listener wins; the setters keep only one of the two non-null in any
		// case.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mPullFromStart) {
			mOnRefreshListener2.onPullDownToRefresh(this);
		} else {
			mOnRefreshListener2.onPullUpToRefresh(this);
		}
	}

	/**
	 * Resets both layouts, then scrolls to 0, which hides them behind the negative padding again.
	 */
	private void reset() {
		mReleaseToRefresh = false;
		mRefreshing = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
		scrollTo(0, 0);
	}

	private LoadingLayout getLoadingLayout() {
		return mPullFromStart ? mHeaderLayout : mFooterLayout;
	}

	/**
	 * Each ILoadingLayout setter below applies the same value to both header and footer.
	 */
	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mHeaderLayout.setLoadingDrawable(drawable);
		mFooterLayout.setLoadingDrawable(drawable);
	}

	@Override
	public void setPullLabel(CharSequence label) {
		mHeaderLayout.setPullLabel(label);
		mFooterLayout.setPullLabel(label);
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		mHeaderLayout.setReleaseLabel(label);
		mFooterLayout.setReleaseLabel(label);
	}

	@Override
	public void setRefreshingLabel(CharSequence label) {
		mHeaderLayout.setRefreshingLabel(label);
		mFooterLayout.setRefreshingLabel(label);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
		mFooterLayout.setLastUpdatedLabel(label);
	}

	@Override
	public void setTextTypeface(Typeface t) {
		mHeaderLayout.setTextTypeface(t);
		mFooterLayout.setTextTypeface(t);
	}

	/** 可拉动的方向 */
	public static enum Mode {
		/** 不能拉动 */
		DISABLED,
		/** 只能从顶部下拉（默认） */
		PULL_FROM_START,
		/** 只能从底部上拉 */
		PULL_FROM_END,
		/** 两头都能拉 */
		BOTH;

		/** 布局属性 ptrMode / mode 的取值 0～3 依次对应上面各项 */
		static Mode mapIntToValue(int value) {
			// Values follow declaration order, so reordering the constants changes what layout
			// integers mean. Example: 3 gives BOTH, while 7 or -1 gives PULL_FROM_START.
			Mode[] modes = values();
			return value >= 0 && value < modes.length ? modes[value] : PULL_FROM_START;
		}

		/**
		 * DISABLED passes neither check; BOTH passes both.
		 */
		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** 下拉、上拉松手后的回调（不分方向） */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 下拉、上拉松手后的回调（分方向） */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
