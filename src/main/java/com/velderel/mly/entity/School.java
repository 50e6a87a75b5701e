package com.velderel.mly.entity;

public class School {
    public String address;
    public String contact;
    public String contents;
    public String email;
    public String file;
    public String id;
    public String mobile;
    public String name;
    public String region_1;
    public String region_2;
    public String time;
    //[{"region_1":"省份" ,
    //  "address":"地址" ,
    //  "region_2":"城市" ,
    //  "file":"图片" ,
    //  "id":"id" ,
    //  "name":"学校名字" ,
    //  "contents":"描述" ,
    //  "contact":"联系人" ,
    //  "mobile":"手机" ,
    //  "email":"邮箱" ,
    //  "time":"时间" ,
    //  "schooltype":[1国际2补习31、2、3级4民办]}

}
