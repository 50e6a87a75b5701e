/*
 * One album summary: cover file, id, name, reader count and picture count, all strings.
 */
package com.velderel.mly.entity;

public class KongJianBean {
    public String file;
    public String id;
    public String name;
    public String read;
    public String sum;

//    {"file":"相册图片文件名" ,
//            "id":"相册id" ,
//            "name":"相册名字" ,
//    "read":"相册总人数" ,
//            "sum":"图片数量" }
}
