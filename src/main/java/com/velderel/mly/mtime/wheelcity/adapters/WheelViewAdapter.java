package com.velderel.mly.mtime.wheelcity.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view Adapter interface
 *
 */
public interface WheelViewAdapter {
    // Get count Adapter items
    int getItemsCount();

    // Get Adapter item view
    View getItem(int index, View convertView, ViewGroup parent);

    // Get empty item view, used by wheel cyclic scrolling
    View getEmptyItem(View convertView, ViewGroup parent);

    // Register DataSetObserver
    void registerDataSetObserver(DataSetObserver observer);

    // Unregister DataSetObserver
    void unregisterDataSetObserver(DataSetObserver observer);

}
