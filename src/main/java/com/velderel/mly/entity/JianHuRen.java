/*
 * Serializable guardian record: id, mobile number, name and family relation, all strings.
 * Ic_Parent passes a list of these when a guardian is removed.
 */
package com.velderel.mly.entity;

import java.io.Serializable;

public class JianHuRen implements Serializable {


    public String family;
    public String id;
    public String mobile;
    public String name;
//    {"id":"id",
//            "mobile":"手机号码",
//            "name":"名字" ,
//            "family":"父母关系"}
}
