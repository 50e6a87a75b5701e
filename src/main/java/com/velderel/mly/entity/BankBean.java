/*
 * Serializable record for one paid feature entry in a JSON list. All seven fields stay raw
 * strings, including the price and the hot flag, and nothing here checks or converts them.
 */
package com.velderel.mly.entity;

import java.io.Serializable;

public class BankBean implements Serializable {
    public String content;
    public String cost;
    public String ctime;
    public String file;
    public String hot;

    public String id;
    public String title;
//    [{"id":"功能的id",
//          "title":"功能的名称",
//          "type":"是否是热门 1：普通,2:热门" ,
//          "content":"功能描述",
//          "ctime":"添加时间",
//          "file":"图标地址",
//          "cost":"功能价格"}

    public String type;
}
