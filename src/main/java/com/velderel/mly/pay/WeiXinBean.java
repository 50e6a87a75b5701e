package com.velderel.mly.pay;

/**
 * Field names keep the snake_case keys WeChat Pay uses; keep their spelling.
 */
public class WeiXinBean {
    public String appid;// 应用ID
    public String device_info;// 设备信息

    public String mch_id;//微信商户号
    public String nonce_str;//随机字符串
    public String sign;// 签名
    public String prepay_id;//交易标识

    public String times;  //时间戳
}
