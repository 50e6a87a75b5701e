/*
 * Sends one HTTP request with a client borrowed from the HttpManager pool and, acting as its own
 * callback, parses the JSON reply into the subclass's type T. onInit waits for a free client,
 * sends, keeps the returned HttpHandler for abortRequest, and schedules a Timer that asks mHandler
 * to show a progress dialog after 200 ms. Whichever of onSuccess, onFailure or abortRequest ends
 * the request calls dismissProgressDlg, which stops the Timer and blocks any later dialog. The
 * same method also returns the client with freeHttp so that another request can take it.
 */
package com.common.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.common.R;
import com.common.http.model.GsonObjModel;
import com.common.util.MyUrlUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络请求基类
 * 
 *
 * @param <T>
 */
public class HttpBase<T> extends RequestCallBack<String> {
	private static final String TAG = "BeanBase";
	/**
	 * Private and static, so every instance shares it: set after a dialog is shown and cleared by
	 * any instance's dismissProgressDlg.
	 */
	private static boolean mIsShowProgress = false;
	public static final String HTTP_CODE_SUCCESS = "10000";//请求成功
	public static final String HTTP_CODE_ERROR = "20000"; //请求错误
	public static final String HTTP_CODE_OTHERERROR = "30000";//解析数据错误

	/**
	 * Null until onInit obtains a pooled client.
	 */
	protected HttpUtils mHttpUtils = null;
	protected String mURL;
	protected int mTimeOut = 10 * 1000;
	protected RequestParams mParams = null;
	protected Context mContext;
	/**
	 * Set by dismissProgressDlg so that a Timer message already queued cannot open a dialog after
	 * the request has ended.
	 */
	private boolean mIsCancelTimer;
	/**
	 * Set by onInit; abortRequest does nothing while this is null.
	 */
	protected HttpHandler<String> mCancelHandler;
	protected HttpRequest.HttpMethod mHttpMethod;
	private ProgressDialog mProgressDialog = null;

	private List<HttpListener<T>> mHttpListeners = new ArrayList<HttpListener<T>>();

	public void AddHttpListener(HttpListener<T> listener) {
		mHttpListeners.add(listener);
	}
	public void RemoveListener(HttpListener<T> listener) {
		for (int i=mHttpListeners.size()-1; i>=0; i--) {
			if (mHttpListeners.get(i) == listener) {
				mHttpListeners.remove(i);
			}
		}
	}

	public void ClearListener() {
		mHttpListeners.clear();
	}

	public HttpBase(String URL, Context context) {
		mURL = URL;
		mContext = context;
	}

	public HttpBase(String URL, RequestParams params, Context context) {
		mURL = URL;
		mParams = params;
		mContext = context;
	}

	public void setTimeOut(int timeOut) {
		mTimeOut = timeOut;
	}

	public void onInit() {
		// 等待直到取得空闲的http连接
		while (mHttpUtils == null) {
			// Polls the pool every 800 ms, blocking the calling thread until a client is free; the
			// sleep also runs once after a successful take, so even a first-try success costs 800
			// ms. With all ten clients busy, it keeps waiting until some request frees one.
			mHttpUtils = HttpManager.getInstance().getFreeHttp();
			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mHttpUtils.configCurrentHttpCacheExpiry(mTimeOut);
		if (mParams == null) {
			// The handler returned by send is kept so that abortRequest can cancel this request.
			mCancelHandler = mHttpUtils.send(mHttpMethod, MyUrlUtils.getFullURL(mURL), this);
		} else {
			mCancelHandler = mHttpUtils.send(mHttpMethod, MyUrlUtils.getFullURL(mURL), mParams, this);
		}
		mIsCancelTimer = false;
		// After 200 ms the Timer thread posts to mHandler, which shows the dialog.
		// dismissProgressDlg cancels mTimer, and a cancelled java.util.Timer throws
		// IllegalStateException on schedule, so each instance runs onInit once.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		}, 200);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			showProgressDlg(mContext, "正在加载,请稍候");
			super.handleMessage(msg);
		}
	};
	private Timer mTimer = new Timer();

	@SuppressLint("NewApi")
	public void showProgressDlg(Context context, String message) {
		if (context != null && context instanceof Activity) {
			Activity activity = (Activity)context;
			if (Build.VERSION.SDK_INT >= 17) {  //isDestroyed()从4.2版本起才有
				if (activity.isDestroyed() || activity.isFinishing()) {
					return;
				}		   
			} 
			else {
				if (activity.isFinishing()) {
					return;
				}
			}
		} else {
			return;
		}
		// The request has already finished, so the queued message is ignored.
		if (mIsCancelTimer) return;
		try {
			// Another instance's dialog is up, so this one shows none.
			if (mIsShowProgress) return;

			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setTitle("提示");
			mProgressDialog.setIcon(R.drawable.tips);
			mProgressDialog.setMessage(message);
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(true);
			if ((context == null) || ((Activity)context).isFinishing()) {
				return;
			}
			if (mProgressDialog != null) {
				mProgressDialog.show();
			}
			mIsShowProgress = true;
		} catch (Exception e) {

		}
	}

	public void dismissProgressDlg() {
		// Cancelling stops a pending 200 ms task; a message the task has already posted is caught
		// by the mIsCancelTimer check in showProgressDlg.
		mTimer.cancel();
		mIsCancelTimer = true;
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {

			}
		}
		// Cleared even when this instance's dialog was never shown.
		mIsShowProgress = false;
	}

	@Override
	public void onFailure(HttpException exception, String errorMsg) {
		Toast.makeText(mContext, "请检查wifi设置，网络请求出错，原因如下："+exception.getMessage(), Toast.LENGTH_LONG).show();
		dismissProgressDlg();
		HttpManager.getInstance().freeHttp(mHttpUtils);
	}

	@Override  
	public void onLoading(long total, long current, boolean isUploading) {  
		super.onLoading(total, current, isUploading);  
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// The dialog is closed before parsing, so the parse and the listeners run with it already
		// gone.
		dismissProgressDlg();
		Gson gson = new Gson();
		String jsonString = responseInfo.result;
		try {
			// T comes from the generic superclass of the runtime class, so instances are made from
			// a subclass naming a concrete type, such as new HttpBase<Foo>(url, ctx) {}.
			ParameterizedType paramType = (ParameterizedType)getClass().getGenericSuperclass();
			@SuppressWarnings("unchecked")
			T mResponse = gson.fromJson(jsonString, paramType.getActualTypeArguments()[0]);
			onParseSuccess(mResponse, jsonString);

			for (int i=0; i<mHttpListeners.size(); i++) {
				mHttpListeners.get(i).parserSuccess(mResponse, jsonString);
			}
		} catch (JsonSyntaxException e) {
			// A reply that is not valid JSON for T is re-read as the code/message envelope; if
			// that also throws, a model with code 30000 and the exception text is built for
			// onParseError.
			GsonObjModel<String> response;
			try {
				response = gson.fromJson(jsonString, new TypeToken<GsonObjModel<String>>() {}.getType());
			} catch (Exception ee) {
				response = new GsonObjModel<String>();
				response.code = HTTP_CODE_OTHERERROR;
				response.message = "数据转换错误：" + ee.getMessage();
			}
			onParseError(response, jsonString);
		} finally {
			// Runs on every outcome, including exceptions not caught above, so the pooled client
			// goes back to HttpManager.
			HttpManager.getInstance().freeHttp(mHttpUtils);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onParseSuccess(T response, String result) {
		Log.e(TAG, result);
	}

	/**
	 * Default hook: logs the message and shows it in a long toast; subclasses may override it.
	 */
	public void onParseError(GsonObjModel<String> response, String result) {
		Log.e(TAG, response.message);
		Toast.makeText(mContext, "解析数据失败，错误信息:"+response.message, Toast.LENGTH_LONG).show();
	}

	//放弃网络请求
	public void abortRequest(){
		try {
			// Only a request that is not already cancelled is cancelled, its dialog closed and its
			// client freed (a cancelled request gets no onSuccess or onFailure).
			if(mCancelHandler != null && 
					mCancelHandler.getState() != HttpHandler.State.CANCELLED){
				mCancelHandler.cancel();
				dismissProgressDlg();
				HttpManager.getInstance().freeHttp(mHttpUtils);
			}
		} catch (Exception e) {
		}
	}
}
