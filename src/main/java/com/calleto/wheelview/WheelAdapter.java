package com.calleto.wheelview;

/**
 * 转动适配器接口
 *
 */
public interface WheelAdapter {
	/**
	 * 获取item的个数
	 * @return the count of item
	 */
	public int getItemsCount();
	
	/**
	 * 获取指定索引的item
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);
	
	/**
	 * 获取最大的长度
	 * @return the maximum length of item that is returned by a {@getItem(int)} method
	 */
	public int getMaximumLength();
}
