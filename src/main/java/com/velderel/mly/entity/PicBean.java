/*
 * One album picture: album id, file, caption, time and a list of associated users held in the
 * inner class info.
 */
package com.velderel.mly.entity;

import java.util.List;

public class PicBean {

    public String album_id;
    /**
     * Each associated user carries only a name. Because info is non-static, each one references
     * its PicBean.
     */
    public List<info> associated;
    public String file;
    public String id;
    public String text;
    public String time;
    //    "info":[{"album_id":"相册id" ,
//           "associated":[{"name":"用户名"}],
//          "file":"图片文件名" ,
//          "id":"图片id" ,
//         ,"text":"图片说明" ,
//          "time":"时间" }],
//         "msg":"success"}
    public class info {
        public String name;
    }
}
