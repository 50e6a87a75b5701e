/*
 * One fee notice entry: date, amount, title, time and paid status, all strings.
 */
package com.velderel.mly.entity;

public class JiaoFeiTipBean {
    public String date;
    public String id;
    public String money;
    /**
     * The paid state arrives as text ("0" or "1"), so it must be compared as a string.
     */
    public String status;
    public String time;
    public String title;
//    "info":[{"date":"日期" ,
//        "id":"id" ,
//        ,"money":"金额"  ,
//        "status":"缴费状态[0未缴费,1已缴费]" ,
//        "time":"时间" ,
//        "title":"标题"  }],
//        "msg":"success"}
}
