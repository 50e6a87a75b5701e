/*
 * One post in a class feed: action, text, images, circle permissions, like count, school and class
 * ids, time, title and author id.
 */
package com.velderel.mly.entity;

public class MengBaoBean {
    public String act;
    public String class_id;
    public String contents;
    public String files;
    public String id;
    public String permissions;
    /**
     * The like count is a string, so incrementing it locally needs parsing and rewriting.
     */
    public String praise;
    public String school_id;
    public String time;
    public String title;
    /**
     * The author is identified by user_id. The separate school_id and class_id fields scope the
     * post.
     */
    public String user_id;

//    [{"act":"行为" ,
//       "class_id":"班级id" ,
//     "contents":"文章内容" ,
//    "files":"图片" ,
//    "id":"文章id" ,
//            "permissions":"圈子" ,
//            "praise":"赞" ,
//            "school_id":"学校id" ,
//            "time":"时间" ,
//            "title":"标题" ,
//            "user_id":"用户Id" }]
}
