/*
 * One activity listing entry: title, image, description, expiry time and category, all raw
 * strings.
 */
package com.velderel.mly.entity;

public class HuoDongBean {

    public String contents;
    public String file;
    public String id;
    public String overtime;
    public String title;
    /**
     * The category code stays a string, so callers must compare it as text, for example "1" and
     * not 1.
     */
    public String type;
//    [{"id":"id",
//          "title":"标题",
//          "file":"图片",
//          "overtime":"到期时间" ,
//          "contents":"简介",
//          "type":"[1报名2兴趣3活动]
}
