/*
 * One meal plan: a name and a list of food items, each an InfoBean with a name and a picture.
 */
package com.velderel.mly.entity;

import java.util.List;

public class ShiPuBean {
    public List<InfoBean> foods;

    public String name;
//    "foods":[{"name":"名字" ,
//            "pic":"图片"}],
// "name":"配餐名称"}],
}
