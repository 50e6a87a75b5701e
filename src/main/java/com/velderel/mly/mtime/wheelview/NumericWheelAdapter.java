/*
 * Numeric wheel adapter: index i gives the text of minValue + i, up to maxValue inclusive.
 */
package com.velderel.mly.mtime.wheelview;

/**
 * 数字滚轮：从 minValue 到 maxValue，不足两位的前面补 0
 * 
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// With minValue 5, index 0 gives "05", while 123 stays "123".
		return String.format("%02d", minValue + index);
	}

	@Override
	public int getMaximumLength() {
		// Gives the longest label length, at least 2: min -5 and max 100 give 3.
		return Math.max(2, Math.max(String.valueOf(minValue).length(), String.valueOf(maxValue).length()));
	}
}
