package com.common.domain;

/**
 * 广告信息
 * 
 *
 */
public class AdvInfo {
	/** 广告图片 **/
	public String imgurl;
	/** 广告点击链接 **/
	public String url;
}
