/*
 * Declares two hooks that subclasses must implement; nothing here calls them.
 */
package com.velderel.mly.ui.base;

import android.app.Activity;

/**
 * 界面基类：子类在onCreate里自己取控件、初始化
 */
public abstract class BaseActivity extends Activity {

	protected abstract void findViewById();

	protected abstract void initView();
}
