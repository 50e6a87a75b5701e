/*
 * Draws a vertical wheel of adapter items in rows twice the text size tall, with the current item
 * centred in a shaded band. Touch moves add to offset through scrollBy, which moves currentItem
 * once the offset passes half a row and clamps at either end. On release, a fast swipe starts a
 * Scroller fling; otherwise justify animates the offset back to zero. Both the fling and the snap
 * run the same Runnable on the main-thread handler every 10 ms, and it feeds the scroller's deltas
 * into scrollBy. Changed listeners fire on every currentItem change, and scroll listeners mark the
 * start and finish of a drag or animation.
 */
package com.velderel.mly.mtime.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：手指拖动、甩动，停下时对齐到一个条目
 * 
 */
public class WheelView extends View {
	/** 可见条目数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 对齐动画时长 */
	private static final int JUSTIFY_DURATION = 300;

	private WheelAdapter adapter;
	private int currentItem = 0;
	/** 当前条目离中间的偏移（像素），向下为正，不超过半个条目 */
	private int offset = 0;
	private int textSize;
	private Paint paint;

	private Scroller scroller;
	/**
	 * The scroller's y from the previous frame, so each frame passes only the difference to
	 * scrollBy.
	 */
	private int lastScrollY;
	/**
	 * True while the running animation is a snap rather than a fling; the Runnable uses it to
	 * decide what happens when the animation ends.
	 */
	private boolean justifying;
	/**
	 * Makes the started and finished scroll callbacks fire once per gesture, however many moves or
	 * frames happen in between.
	 */
	private boolean scrolling;
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	private Handler handler = new Handler(Looper.getMainLooper());

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(textSize);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	/** 设置滚轮的数据，当前条目超出新数据时停在最后一条 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// Example: index 30 with a new 28-item adapter moves to index 27 and notifies changed
		// listeners. With an empty adapter the index is left unchanged.
		if (count > 0 && currentItem >= count) {
			setCurrentItem(count - 1);
		}
		requestLayout();
		invalidate();
	}

	/** 文字大小（像素） */
	public void setTextSize(int size) {
		textSize = size;
		paint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 直接跳到某一条，超出范围的不理会 */
	public void setCurrentItem(int index) {
		// With no adapter the count is 0, so every index is rejected.
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		// offset is cleared so the chosen item sits exactly in the centre band.
		offset = 0;
		changeCurrent(index);
		invalidate();
	}

	private void changeCurrent(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// At the default 18sp this is 36sp per row. onMeasure asks for five rows plus padding.
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = textSize * 3 + getPaddingLeft() + getPaddingRight();
		int height = VISIBLE_ITEMS * getItemHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getItemHeight();
		int centerY = getHeight() / 2;
		// 中间选中的那一格
		paint.setColor(0xFFEEEEEE);
		canvas.drawRect(0, centerY - h / 2, getWidth(), centerY + h / 2, paint);
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
		canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);

		int count = getItemsCount();
		// Rows to draw on each side of the current one. Example: height 200 and h 40 give
		// 200/40/2+1 = 3, so items current-3 to current+3 are drawn; the extra row covers rows
		// shifted in by offset.
		int half = getHeight() / h / 2 + 1;
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			String text = adapter.getItem(i);
			if (text == null) {
				continue;
			}
			int y = centerY + (i - currentItem) * h + offset;
			// Only text whose centre lies within half a row of the middle is black.
			paint.setColor(Math.abs(y - centerY) < h / 2 ? Color.BLACK : Color.GRAY);
			// Shifting by half of ascent plus descent centres the glyphs vertically on y.
			canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false here means the view gets no further events for this gesture.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any fling or snap, so the finger takes over from the current
			// offset.
			stopAnimation();
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Stops parent scrolling containers from taking the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the whole-pixel part is applied to lastTouchY, so fractions of a pixel add up
			// across moves instead of being lost.
			int dy = (int) (event.getY() - lastTouchY);
			if (dy != 0) {
				lastTouchY += dy;
				startScrolling();
				scrollBy(dy);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second, which is what the fling threshold and fling start
			// expect.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// ACTION_CANCEL never flings; it always snaps to the nearest item.
			if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
				// 甩动：惯性滚动完再对齐
				startScrolling();
				justifying = false;
				lastScrollY = 0;
				// The fling starts at 0 with very wide bounds, so it ends when the scroller stops
				// or scrollBy reports an end of the list.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				handler.post(animation);
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * 滚动 dy 像素：过了半个条目就换到相邻的条目。到了头尾不能再往外滚，返回 false
	 */
	private boolean scrollBy(int dy) {
		int count = getItemsCount();
		int h = getItemHeight();
		offset += dy;
		// Example: h 40 and offset 25 give steps round(0.625) = 1, so pos is currentItem - 1 and
		// offset becomes 25 - 40 = -15. Dragging down moves to the previous item.
		int steps = Math.round((float) offset / h);
		int pos = currentItem - steps;
		if (pos < 0) {
			pos = 0;
		} else if (pos > count - 1) {
			pos = count - 1;
		}
		offset -= (currentItem - pos) * h;
		boolean inside = true;
		// At the first or last item an outward offset is dropped and false is returned, which ends
		// a fling.
		if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
			offset = 0;
			inside = false;
		}
		changeCurrent(pos);
		invalidate();
		return inside;
	}

	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int dy = y - lastScrollY;
			lastScrollY = y;
			// A frame with no movement counts as inside, so a still frame does not end a fling
			// early.
			boolean inside = dy == 0 || scrollBy(dy);
			if (more && inside && !scroller.isFinished()) {
				handler.postDelayed(this, 10);
			} else if (justifying) {
				justifying = false;
				offset = 0;
				invalidate();
				finishScrolling();
			} else {
				scroller.forceFinished(true);
				justify();
			}
		}
	};

	/** 对齐到最近的条目 */
	private void justify() {
		// Already aligned, so no snap animation is needed.
		if (offset == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollY = 0;
		// Scrolls by -offset over 300 ms. Example: offset 15 scrolls -15, which brings the offset
		// back to 0.
		scroller.startScroll(0, 0, 0, -offset, JUSTIFY_DURATION);
		handler.post(animation);
	}

	private void stopAnimation() {
		handler.removeCallbacks(animation);
		scroller.forceFinished(true);
		justifying = false;
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}
}
