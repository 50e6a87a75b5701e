/*
 * Timetable response made of three parts: a list of lesson entries, one homework record and a grid
 * of source cells. The lesson entries use the inner class mplus, which is Serializable and holds a
 * reference to its enclosing KeBiaoBean because it is non-static.
 */
package com.velderel.mly.entity;

import java.io.Serializable;
import java.util.List;

public class KeBiaoBean {

    public List<mplus> plus;
    /**
     * Reuses HomeWorkInfo, so its isSubmit flag comes along with the homework fields.
     */
    public HomeWorkInfo homework;
    /**
     * Grid of strings. Each inner list is one row; for example, the sample's two rows have five
     * cells each, and a cell may be "".
     */
    public List<List<String>> sources;

//    {"plus":[{"bean":"加分豆的意义" ,
//                "date":"上课时间" ,
//                "end_time":"结束时间" ,
//                "id":"课堂id" ,
//                "name":"课程名" ,
//                "school_id":"学校id" ,
//                "sort":"星期几（周一）" ,
//                "start_time":"开始时间" }] ,
//             "sources": [["1","1","1","1",""],["1","1","1","1","1"]]
//    "homework":[],}

    public class mplus implements Serializable {

        public String bean;
        public String date;
        public String end_time;
        public String id;
        public String name;
        public String school_id;
        public String sort;
        public String start_time;
    }
}
