/*
 * Serializable record for one gold-bean exchange entry. It holds console amounts, bean and cash
 * counts, ids, a ratio and a description. Every field is a raw string, so any arithmetic on counts
 * or the ratio needs parsing by the caller first.
 */
package com.velderel.mly.entity;

import java.io.Serializable;

public class JinDouBean implements Serializable {

    /**
     * Fixed at 1, so serialized copies can be read back as long as this value and the field layout
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    public String console_jd;
    public String console_reduce;
    public String content;
    public String ctime;
    public String exchangenum;
    public String goods_sn;
    public String id;
    public String num;
    public String parent_id;
    /**
     * The ratio is a string. Converting bean counts to money requires parsing it, and parsing may
     * fail on non-numeric text.
     */
    public String ratio;
    public String rmbnum;
    public String status;
    public String user_id;

//    [{"console_jd":"控制台金豆",
//            "console_reduce":"控制台金豆操作数量",
//            "goods_sn":"兑换编号",
//            "status":"每分钟金豆兑换现金比率",
//            "id":"序列号" ,
//             "ctime":"添加时间" ,
//            "num":"消耗金豆数量".
//       "exchangenum":"兑换人民币数量" ,
//            "rmbnum":"当前人民币数量" ,
//            "user_id":"会员id" ,
//            "content":"描述" ,
//            "parent_id":"用户id" ,
//            "ratio":"每分钟金豆兑换现金比率"}]
}
