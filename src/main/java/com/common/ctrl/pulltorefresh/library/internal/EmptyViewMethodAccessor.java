package com.common.ctrl.pulltorefresh.library.internal;

import android.view.View;

/**
 * 一个接口，可用于调用适配器视图中的方法。例如{@link ListView#setEmptyView(View)}
 * 
 */
public interface EmptyViewMethodAccessor {

	/**
	 * 调用适配器视图上的任何方法，可避免任何反射的重写调用这一方法
	 * 
	 * @param emptyView - EmptyView调用。
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * 直接调用Adapters setEmptyView Api
	 * 
	 * @param emptyView - Empty View to call setEmptyView() with.
	 */
	public void setEmptyView(View emptyView);
}
