package com.calleto.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚动View适配器接口
 *
 */
public interface WheelViewAdapter {
    /**
     * 获取指定索引的view
     *
     * @param index
     * @param convertView
     * @param parent
     * @return
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取view的数量
     *
     * @return view的数量
     */
    int getItemsCount();

    /**
     * 获取空的item view
     * @param convertView
     * @param parent
     * @return
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册数据监听器
     *
     * @param observer 数据监听器
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消数据监听器
     * @param observer 数据监听器
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
