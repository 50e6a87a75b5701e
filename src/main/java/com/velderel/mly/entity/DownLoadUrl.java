/*
 * Holds the two platform download links as plain strings.
 */
package com.velderel.mly.entity;

public class DownLoadUrl {

    public String android;
    public String ios;
}
