/*
 * Sends one HTTP request through xUtils and, acting as its own callback, turns the JSON reply into
 * the subclass's type T. onInit starts the request and a one-shot Timer; after 2 seconds the Timer
 * posts to mHandler, which opens a progress dialog only if no reply or failure has arrived yet.
 * onSuccess parses the reply, then calls onParseSuccess and each registered HttpListener, or falls
 * back to onParseError. onFailure shows a toast. Both paths close the dialog, and the static
 * mIsShowProgress flag coordinates that dialog across instances.
 */
package com.common.http;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
public class CopyOfHttpBase<T> extends RequestCallBack<String>{
	   private static final String TAG = "BeanBase";
	   /**
	    * Static, so it is shared by every instance: while it is true, no other request shows a
	    * dialog until dismissProgressDlg, or the user cancelling the dialog, resets it.
	    */
	   public static boolean mIsShowProgress = false;
	   /**
	    * Status codes a reply can carry; only HTTP_CODE_OTHERERROR is assigned here, to the error
	    * model built when even the error parse fails.
	    */
	   public static final String HTTP_CODE_SUCCESS = "10000";//请求成功
	   public static final String HTTP_CODE_ERROR = "20000"; //请求错误
	   public static final String HTTP_CODE_OTHERERROR = "30000";//解析数据错误
	   
	   protected HttpUtils mHttpUtils = new HttpUtils();
	   protected String mURL;
	   /**
	    * Passed to configCurrentHttpCacheExpiry in onInit, in milliseconds, so 10 * 1000 gives 10
	    * seconds.
	    */
	   protected int mTimeOut = 10 * 1000;
	   protected RequestParams mParams = null;
	   protected Context mContext;
	   /**
	    * Never assigned in this class; onInit sends with whatever it holds, so it must be set
	    * before onInit is called.
	    */
	   protected HttpRequest.HttpMethod mHttpMethod;
	   private ProgressDialog mProgressDialog;
	   /**
	    * Set by onSuccess and onFailure and read by mHandler, so a reply that arrives within the 2
	    * second delay keeps the dialog from ever appearing.
	    */
	   private boolean bRecvOver = false;
	   private boolean isShowLog = true;
	   
	   private List<HttpListener<T>> mHttpListeners = new ArrayList<HttpListener<T>>();
	
	   public void AddHttpListener(HttpListener<T> listener) {
		   mHttpListeners.add(listener);
	   }
	   public void RemoveListener(HttpListener<T> listener) {
		   // Walks backwards so that removing an element does not skip the next one; every entry
		   // identical to listener is removed, so a listener added twice goes in one call.
		   for (int i=mHttpListeners.size()-1; i>=0; i--) {
			   if (mHttpListeners.get(i) == listener) {
				   mHttpListeners.remove(i);
			   }
		   }
	   }
	   
	   public void ClearListener() {
		   mHttpListeners.clear();
	   }
	   
	   public CopyOfHttpBase(String URL, Context context) {
		   mURL = URL;
		   mContext = context;
	   }
	   
	   public CopyOfHttpBase(String URL, RequestParams params, Context context) {
		   mURL = URL;
		   mParams = params;
		   mContext = context;
	   }
	   
	   public void setTimeOut(int timeOut) {
		   mTimeOut = timeOut;
	   }
	   
	   /**
	    * Both send calls pass this as the callback, so the reply comes back to onSuccess or
	    * onFailure below; without params the request carries only the full URL built by
	    * MyUrlUtils.
	    */
	   public void onInit() {
		   mHttpUtils.configCurrentHttpCacheExpiry(mTimeOut);
		   if (mParams == null) {
			   mHttpUtils.send(mHttpMethod, MyUrlUtils.getFullURL(mURL), this);
		   } else {
			   mHttpUtils.send(mHttpMethod, MyUrlUtils.getFullURL(mURL), mParams, this);
		   }
		   
		   // The TimerTask runs on the Timer's own thread, so it only posts a message and leaves
		   // the dialog work to mHandler on the thread that built the Handler; the 2000 ms delay
		   // means a fast reply never shows a dialog.
		   mTimer.schedule(new TimerTask() {
			
			   @Override
			   public void run() {
				   mHandler.sendEmptyMessage(1);
				   // The one tick is done: cancelling ends the Timer's thread.
				   mTimer.cancel();
			   }
		   }, 2000);
	   }
	   
	   @SuppressLint("HandlerLeak")
	   private Handler mHandler = new Handler() {

		   @Override
		   public void handleMessage(Message msg) {
			   if (!bRecvOver) {
				   showProgressDlg(mContext, "正在加载,请稍候");
			   }
			   super.handleMessage(msg);
		   }
	   };
	   private Timer mTimer = new Timer();
	   
	   @SuppressLint("NewApi")
	   public void showProgressDlg(Context context, String message) {
		   // Only a live Activity can host the dialog: a null or non-Activity context, or an
		   // Activity that is finishing or destroyed, returns without showing anything.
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
		   
		   try {
			   // A new dialog is built on every call, but it is shown only when the shared flag
			   // says no dialog is currently up.
			   mProgressDialog = new ProgressDialog(context);
			   mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			   mProgressDialog.setTitle("提示");
			   mProgressDialog.setIcon(R.drawable.tips);
			   mProgressDialog.setMessage(message);
			   mProgressDialog.setIndeterminate(false);
			   mProgressDialog.setCancelable(true);
			   // Cancelled with the back key, the dialog no longer shows, so dismissProgressDlg would
			   // leave the shared flag set.
			   mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				   @Override
				   public void onCancel(DialogInterface dialog) {
					   mIsShowProgress = false;
				   }
			   });
			   if (mIsShowProgress == false) {
				   if ((context == null) || ((Activity)context).isFinishing()) {
					   return;
				   }
				   mProgressDialog.show();
				   // Set only after show(), so a show that fails leaves later requests free to show theirs.
				   mIsShowProgress = true;
			   }
		   } catch (Exception e) {
			   
		   }
	   }
	   
	   public void dismissProgressDlg() {
			// Only a dialog this instance is still showing is closed, and only then is the shared
			// flag reset.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
			   try {
				   mProgressDialog.dismiss();
			   } catch (Exception e) {
				   
			   }
			   
			   mIsShowProgress = false;
		   }
	   }
	   
	   @Override
	   public void onSuccess(ResponseInfo<String> responseInfo) {
		   bRecvOver = true;
		   Gson gson = new Gson();
		   String jsonString = responseInfo.result;
		   if (isShowLog) {
				Log.d("HttpBase", mURL);
				Log.d("HttpBase", jsonString);
			}
		   try {
			   // T is read from the runtime class's generic superclass, so the request is made
			   // through a subclass that names a concrete type, for example new
			   // CopyOfHttpBase<Foo>(url, ctx) {}, which yields Foo; a plain CopyOfHttpBase finds
			   // RequestCallBack's String instead.
			   ParameterizedType paramType = (ParameterizedType)getClass().getGenericSuperclass();
			   @SuppressWarnings("unchecked")
			   T mResponse = gson.fromJson(jsonString, paramType.getActualTypeArguments()[0]);
			   onParseSuccess(mResponse, jsonString);
			   
			   // Listeners run after onParseSuccess, in the order they were added.
			   for (int i=0; i<mHttpListeners.size(); i++) {
				   mHttpListeners.get(i).parserSuccess(mResponse, jsonString);
			   }
		   } catch (JsonSyntaxException e) {
			   try {
				   // Recovers replies that have text before the JSON object: for "abc{...}" idx is
				   // 3 and parsing restarts at the brace. An idx of 0 means the text already began
				   // with a brace, and -1 means there is none, so both go to the error model.
				   int idx = jsonString.indexOf("{");
				   if (idx > 0) {
					   String realVal = jsonString.substring(idx);
					   ParameterizedType paramType = (ParameterizedType)getClass().getGenericSuperclass();
					   @SuppressWarnings("unchecked")
					   T mResponse = gson.fromJson(realVal, paramType.getActualTypeArguments()[0]);
					   // The callbacks still receive the original string, prefix included.
					   onParseSuccess(mResponse, jsonString);
					   
					   for (int i=0; i<mHttpListeners.size(); i++) {
						   mHttpListeners.get(i).parserSuccess(mResponse, jsonString);
					   }
				   } else {
					   GsonObjModel<String> response;
					   try {
						   // Reads the reply as the common code/message envelope; if that also
						   // throws, a model with code 30000 and the exception text is built for
						   // onParseError instead.
						   response = gson.fromJson(jsonString, new TypeToken<GsonObjModel<String>>() {}.getType());
					   } catch (Exception ee) {
						   response = new GsonObjModel<String>();
						   response.code = CopyOfHttpBase.HTTP_CODE_OTHERERROR;
						   response.message = "数据转换错误：" + ee.getMessage();
					   }
					   onParseError(response, jsonString);
				   }
			   } catch (JsonSyntaxException ee) {
				   GsonObjModel<String> response;
				   try {
					   response = gson.fromJson(jsonString, new TypeToken<GsonObjModel<String>>() {}.getType());
				   } catch (Exception exx) {
					   response = new GsonObjModel<String>();
					   response.code = CopyOfHttpBase.HTTP_CODE_OTHERERROR;
					   response.message = "数据转换错误：" + exx.getMessage();
				   }
				   onParseError(response, jsonString);
			   }
		   }
		   
		   // Reached after either parse outcome; an exception other than JsonSyntaxException
		   // leaves the method before this line.
		   dismissProgressDlg();
	   }
	   
	   @Override
	   public void onFailure(HttpException exception, String errorMsg) {
		   Toast.makeText(mContext, "请检查wifi设置，网络请求出错，原因如下："+exception.getMessage(), Toast.LENGTH_LONG).show();
		   // Marks the reply received so that a dialog still pending on the Timer does not open.
		   bRecvOver = true;
		   dismissProgressDlg();
	   }
	   
	   @Override  
	   public void onLoading(long total, long current, boolean isUploading) {  
	       super.onLoading(total, current, isUploading);  
	   }
	   
	   @Override
	   public void onStart() {
		   super.onStart();
	   }
	   
	   /**
	    * Default hooks for subclasses to override: success only logs the raw reply at error level,
	    * and failure toasts the message.
	    */
	   public void onParseSuccess(T response, String result) {
		   Log.e(TAG, result);
	   }
	   
	   public void onParseError(GsonObjModel<String> response, String result) {
		   Toast.makeText(mContext, response.message+"...", Toast.LENGTH_SHORT).show();
	   }
}
