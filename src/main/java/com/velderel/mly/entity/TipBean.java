/*
 * Unread counters per category, each delivered as a string.
 */
package com.velderel.mly.entity;

public class TipBean {
    /**
     * These are strings, so a badge total needs each one parsed; a missing value stays null.
     */
    public String jiangli;
    public String jiaofei;
    public String renwu;
    public String xitong;
    public String zuoye;
//    "jiangli":"奖励未读数",
//            "jiaofei":"缴费未读数",
//            "renwu":"任务未读数",
//            "xitong":"系统通知未读数",
//            "zuoye":"作业未读数"}
}
