package com.velderel.mly.entity;

public class ProblemBean {
    public String id;
    public String school_id;
    public String teacher;
    public String time;
    public String title;
//    {"id": "咨询id",
//            "school_id:"学校id",
//            "teacher":"老师",
//            "time":"时间",
//            "title":"标题"},}
}
