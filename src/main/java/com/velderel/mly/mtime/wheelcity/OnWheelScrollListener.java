package com.velderel.mly.mtime.wheelcity;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the Wheel View's scrolling starts
 * <p>The onScrollingFinished() method is called when the Wheel View's scrolling ends
 */
public interface OnWheelScrollListener {


    /**
     * Callback method to be invoked when Wheel View's scrolling start
     * @param wheel the Wheel View
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when Wheel View's scrolling ends
     * @param wheel the Wheel View
     */
    void onScrollingFinished(WheelView wheel);
}
