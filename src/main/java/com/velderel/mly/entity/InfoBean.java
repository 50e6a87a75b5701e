/*
 * Name-and-picture pair. ShiPuBean uses it for each item in its foods list.
 */
package com.velderel.mly.entity;

public class InfoBean {

    public String name;
    public String pic;
}
