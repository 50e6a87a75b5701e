/*
 * Teacher display data: avatar image and real name.
 */
package com.velderel.mly.entity;

public class TeacherBean {
    public String avatar;
    public String realname;

//    "teacher":[{"avatar":"头像" ,
//                 "realname":"名字" }],
//         "schoolname":"学校名" }
}
