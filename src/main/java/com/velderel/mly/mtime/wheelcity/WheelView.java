/*
 * Draws a vertical picker wheel straight onto its canvas. Item views from a WheelViewAdapter are
 * built once per index and cached, laid out at the widget's width and one item height, then drawn
 * around the center row. A drag moves a pixel offset; scrollBy turns each half item of offset into
 * a change of current item, clamped at the ends, and changeCurrent notifies the listeners. On
 * release the leftover offset is dropped, so the current item snaps to center.
 */
package com.velderel.mly.mtime.wheelcity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.velderel.mly.mtime.wheelcity.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮，条目是 WheelViewAdapter 给的 View：手指拖动，松手对齐到一个条目
 */
public class WheelView extends View {

	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	/** 当前条目离中间的偏移（像素），向下为正，不超过半个条目 */
	private int offset = 0;
	private float lastTouchY;
	/** 已建好的条目 View，按下标存 */
	private SparseArray<View> itemViews = new SparseArray<View>();
	/**
	 * 0 means not measured yet. On first use it becomes the first item's height or a 40dp
	 * fallback, and it is reset when the adapter changes.
	 */
	private int itemHeight = 0;
	private Paint paint = new Paint();

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 高度为 wrap_content 时显示的条目数 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	/**
	 * 换数据后回到第一条；那里已是新的条目，所以也通知监听者
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		itemViews.clear();
		itemHeight = 0;
		offset = 0;
		int old = currentItem;
		currentItem = 0;
		// Listeners hear old -> 0 even when old was already 0, unlike changeCurrent, which skips
		// unchanged values.
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, 0);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 直接跳到某一条，超出范围的不理会 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		offset = 0;
		changeCurrent(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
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

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private View getItemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			// Views are requested without a convertView or parent, so each index gets its own
			// view, kept until the adapter is replaced.
			view = viewAdapter.getItem(index, null, null);
			itemViews.put(index, view);
		}
		return view;
	}

	/** 条目高度，取第一条的高度 */
	private int getItemHeight() {
		if (itemHeight == 0 && getItemsCount() > 0) {
			View view = getItemView(0);
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = view.getMeasuredHeight();
		}
		if (itemHeight <= 0) {
			// The 40dp fallback covers an empty wheel or a first item that measures 0 high, so the
			// divisions in onDraw and scrollBy never divide by zero.
			itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = visibleItems * getItemHeight();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int h = getItemHeight();
		int centerY = getHeight() / 2;
		int count = getItemsCount();
		// These are the items drawn on each side. A 200 px view with 40 px items gives 200 / 40 /
		// 2 + 1 = 3, which covers the partly visible edges while the offset moves.
		int half = getHeight() / h / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			View view = getItemView(i);
			if (view.getWidth() != width || view.getHeight() != h) {
				view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
				view.layout(0, 0, width, h);
			}
			canvas.save();
			// Item i's top is placed so the current item sits centered, shifted by offset. With
			// centerY 100, h 40 and offset 10, the next item starts at 100 + 40 + 10 - 20 = 130.
			canvas.translate(0, centerY + (i - currentItem) * h + offset - h / 2);
			view.draw(canvas);
			canvas.restore();
		}
		// 选中那一格上下画线，其余部分蒙一层白
		paint.setColor(0x99FFFFFF);
		canvas.drawRect(0, 0, width, centerY - h / 2, paint);
		canvas.drawRect(0, centerY + h / 2, width, getHeight(), paint);
		paint.setColor(Color.GRAY);
		canvas.drawLine(0, centerY - h / 2, width, centerY - h / 2, paint);
		canvas.drawLine(0, centerY + h / 2, width, centerY + h / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (event.getY() - lastTouchY);
			// Only the whole pixels applied are added, so the fraction lost in the int cast
			// carries into the next move.
			lastTouchY += dy;
			scrollBy(dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手对齐：拖动时过了半格已经换了条目，这里只去掉余下的偏移
			offset = 0;
			invalidate();
			break;
		}
		return true;
	}

	/** 滚动 dy 像素：过了半个条目就换到相邻的条目，到了头尾不再往外滚 */
	private void scrollBy(int dy) {
		int count = getItemsCount();
		int h = getItemHeight();
		offset += dy;
		// With h 40 at item 5, an offset of 25 rounds to 1, so pos is 4 and offset becomes 25 - 40
		// = -15. Item 4 is then drawn slightly above center.
		int pos = currentItem - Math.round((float) offset / h);
		if (pos < 0) {
			pos = 0;
		} else if (pos > count - 1) {
			pos = count - 1;
		}
		offset -= (currentItem - pos) * h;
		// At the first or last item the offset cannot pull past the end, so the wheel stops there.
		if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
			offset = 0;
		}
		changeCurrent(pos);
		invalidate();
	}
}
