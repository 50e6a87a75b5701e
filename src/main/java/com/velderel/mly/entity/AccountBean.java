/*
 * Plain holder for three account totals, each kept as a public string.
 */
package com.velderel.mly.entity;

public class AccountBean {

    public String flowers;
    public String jindounum;

    public String money;

}
