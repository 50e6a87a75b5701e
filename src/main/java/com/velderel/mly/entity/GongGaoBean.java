/*
 * One school notice entry from a JSON list. The status and time stay raw strings and are not
 * parsed here.
 */
package com.velderel.mly.entity;

public class GongGaoBean {

    public String ctime;
    public String id;
    public String school_id;
    public String status;
    public String title;
//    [{"status":"状态",
//       "title":"标题"   ,
//     "id":"通知id"  ,
//    , "school_id":"学校id" ,
//    , "ctime":"时间"   }]
}
