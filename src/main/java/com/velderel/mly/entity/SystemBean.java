/*
 * One system message: id, owner id, read state, time and title.
 */
package com.velderel.mly.entity;

public class SystemBean {
    public String id;
    public String parent_id;
    /**
     * Read state arrives as "1" or "2", so checks compare strings.
     */
    public String read;
    public String time;
    public String title;
//    [{"id":"系统id" ,
//            "parent_id":"用户id" ,
//            "read":"已读未读[1已读2未读]" ,
//            "time":"信息添加时间" ,
//            "title":"信息标题" }]
}
