/*
 * One navigation image entry: image file, id and link target.
 */
package com.velderel.mly.entity;

public class NavImageBean {


    public String file;
    public String id;
    public String url;
//    "info":[{"file":"H文件" ,
//          "id":"id"  ,
//        , "url":"h链接" }],
//         "msg":"success"}
}
