/*
 * Flat form of one homework record, with the same string fields as HomeWorkBean.Home plus a
 * submission flag.
 */
package com.velderel.mly.entity;

public class HomeWorkInfo {

        public String act;
        public String bean;
        public String class_id;
        public String contents;
        public String date;
        public String files ;
        public String id  ;
        public String parents ;
        public String school_id ;
        /**
         * This is the only field that is not a String. It is false unless something sets it.
         */
        public boolean isSubmit ;
}
