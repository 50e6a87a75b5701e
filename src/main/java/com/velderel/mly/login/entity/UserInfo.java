/*
 * Serializable plain holder for one user's account and login data, all kept as public strings;
 * LoginInfo fills five of them from stored preferences.
 */
package com.velderel.mly.login.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;/**ID*/
	public String id;/**登录用户名*/
	public String mobile;
	/**密码*/
	public String passwd;
	public String nickname;
	/**登录令牌*/
	public String token;
	/**上次登录IP*/
	public String last_ip;
	/**当前登录IP*/
	public String login_ip;
	/**上次登录时间*/
	public String last_time;
	/**当前登录时间*/
	public String login_time;
	/**是否游客*/
	public String tourist;
	public String school_id;
	public String child_id;

}
