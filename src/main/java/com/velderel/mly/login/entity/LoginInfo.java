/*
 * Caches the logged-in user in static fields, loading it on first use from the private "LoginInfo"
 * SharedPreferences file through the application instance.
 */
package com.velderel.mly.login.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.velderel.mly.BaseApplication;

public class LoginInfo {
	public static Context mcontext;
	public static UserInfo userInfo;
	public static SharedPreferences mSharePreferences;

	public static UserInfo getUser() {
		// Once built, the cached object is returned unchanged and preferences are not read again.
		// Only five fields are loaded, missing keys becoming "", while the rest stay null.
		if (userInfo != null) {
			return userInfo;
		}else{
			userInfo = new UserInfo();
			mcontext = BaseApplication.getinstance();
			mSharePreferences = mcontext.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
			userInfo.child_id=mSharePreferences.getString("child_id","");
			userInfo.token =mSharePreferences.getString("token","");
			userInfo.mobile =mSharePreferences.getString("mobile","");
			userInfo.nickname =mSharePreferences.getString("nickname","");
			userInfo.school_id =mSharePreferences.getString("school_id","");
			return userInfo;

		}
	}
	public static String getToken(){
		// Falls back to reading the stored token without creating the cached user.
		if(userInfo!=null){
			return userInfo.token;
		}else{
			mcontext = BaseApplication.getinstance();
            mSharePreferences = mcontext.getSharedPreferences("LoginInfo", Context.MODE_PRIVATE);
			return mSharePreferences.getString("token","");
		}
	}
}
