/*
 * Serializable consultation record: ids for parent, school, child, class and category, plus title,
 * contents, image, message count, status and time.
 */
package com.velderel.mly.entity;

import java.io.Serializable;

public class XuQiuBean implements Serializable {

    public String category_id;
    public String child_id;
    public String class_id;
    public String connum;
    public String contents;
    public String file;
    public String id;
    public String parent_id;
    public String school_id;
    /**
     * Status is a string code, "1" or "2", and comparisons must treat it as text.
     */
    public String status;
    public String time;
    public String title;

//    [{"status":"状态[1未解决，2已解决]" ,
//        "title":"标题" ,
//        "parent_id":"用户id" ,
//        "school_id:"学校id" ,
//        "child_id:"小孩id" ,
//"connum":"信息条数" ,
//"file":"图片" ,
//"time":"时间" ,
//"class_id":"班级id" ,
//"id":"咨询id" ,
//"category_id":"类型id"   },];
}
