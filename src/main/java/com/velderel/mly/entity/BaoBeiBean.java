package com.velderel.mly.entity;

import java.util.List;

public class BaoBeiBean {

    public String address;
    public String avatar;
    public String birth;
    public String class_id;
    public String class_name;
    public String flowers;
    public String gender;
    public List<jianhu> guardian;
    public String id;
    public String nickname;
    public String notice;
    public String parents_id;
    public String realname;
    public String region;
    public String school;

    public String school_id;

//       address	住址
//        avatar	头像
//        birth	出身日期
//        class_id	班级id
//        class_name	班级名称
//        flowers	花朵数
//        gender	性别
//        guardian	监护人列表
//        id	宝贝id
//        nickname	昵称
//        notice	通知
//        parents_id	家长id
//        realname	名字
//        region	所在地区
//        school	学校
//        school_id	学校id
    public class jianhu {

        public String name;
        public String phone;
        public String type;
//                "name":"姓名",
//                        "phone":"手机",
//                        "type":"与儿童的关系"

    }
}
