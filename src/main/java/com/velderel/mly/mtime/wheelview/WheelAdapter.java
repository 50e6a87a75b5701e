package com.velderel.mly.mtime.wheelview;

/**
 * 滚轮样式接口
 * 
 */
public interface WheelAdapter {
	/** 返回滚轮项个数 */
	public int getItemsCount();

	/**
	 * 根据条目的索引取得相应的Item
	 * 
	 * @param index
	 *            条目索引
	 * @return 条目项的值 如果超出索引越界，返回空
	 */
	public String getItem(int index);

	/**
	 * 所有条目的最大长度，返回-1，作为标识使用默认的
	 * 
	 * @return 条目的最大长度 返回-1
	 */
	public int getMaximumLength();
}
