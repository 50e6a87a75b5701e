/*
 * Serializable reward response: child name, school and teacher names, and a list of reward records
 * in the inner class Reward. Reward is non-static, so it holds its enclosing RewardBean; both
 * classes are marked Serializable so Java serialization of a record can write that outer object
 * too.
 */
package com.velderel.mly.entity;

import java.io.Serializable;
import java.util.List;

public class RewardBean implements Serializable {

    public String bbname;
    /**
     * Each record holds ids, sender, dates, status, type and count as strings. The count must be
     * parsed before summing.
     */
    public List<Reward> info;
    public String schoolname;
    public String teacher;

//"msg":"success",
//        "info":[{"child_id":"小孩id" ,
//          "id":"奖励id" ,
//          "num":"奖励数量" ,
//         "senddate":"发送时间" ,
//         "senduser_id":"发送人id" ,
//          "status":"状态" ,
//          "time":"时间" ,
//        , "type":"类型"
//    }],
//         "schoolname":"学校名" ,
//         "teacher":"老师名" ,
//        "bbname":"宝贝乳名"}

    public class Reward implements Serializable {
        public String child_id;
        public String id;
        public String num;
        public String senddate;
        public String senduser_id;
        public String status;
        public String time;
        public String type;
    }
}
