/*
 * Keeps a fixed pool of ten HttpUtils clients, each with a busy flag, behind a lazily created
 * singleton. getFreeHttp hands out the first idle client and marks it busy, or returns null when
 * all are taken. freeHttp marks a client idle again. Both lock the list, so two callers cannot
 * take the same idle client at once.
 */
package com.common.http;

import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Http连接管理器，将Http分配到每个线性Task中
 * 
 *
 */
public class HttpManager {

    private static final int Default_Http_Count = 10;
    
	private static HttpManager instance = null;
	
	private int mHttpCount = Default_Http_Count;
	
	private class MyHttp {
		boolean mBusy = false;
		HttpUtils mHttpUtils = new HttpUtils();
	};
	private List<MyHttp> mHttps = null;
	
	public static synchronized HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		
		return instance;
	}
	
	private void init() {
		mHttps = new ArrayList<HttpManager.MyHttp>();
		for (int i=0; i<mHttpCount; i++) {
			mHttps.add(new MyHttp());
		}
	}
	
	private HttpManager() {
		init();
	}
	
	/**
	 * 返回空闲的http连接
	 * 
	 * @return 空闲的http连接，没有空闲时返回null
	 */
	public HttpUtils getFreeHttp() {
		synchronized (mHttps) {
			for (int i=0; i<mHttps.size(); i++) {
				if (!mHttps.get(i).mBusy) {
					mHttps.get(i).mBusy = true;
					return mHttps.get(i).mHttpUtils;
				}
			}
			return null;
		}
	}
	
	/**
	 * 释放方法
	 * 
	 * @param http 需要设置为空闲状态的http连接
	 */
	public void freeHttp(HttpUtils http) {
	    synchronized (mHttps) {
            for (int i=0; i<mHttps.size(); i++) {
                // Matched by identity; a client not from this pool, or null, changes nothing.
                if (mHttps.get(i).mHttpUtils == http) {
                    mHttps.get(i).mBusy = false;
                }
            }
        }
	}
}
