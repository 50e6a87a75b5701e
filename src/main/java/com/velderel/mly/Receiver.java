/*
 * Handles push broadcasts, switching on the integer "action" extra. Action 10001 carries a byte
 * payload that is read as JSON and turned into a status-bar notification. Action 10002 carries a
 * client id, which is saved to the private "LoginInfo" preferences under "cid". A payload goes
 * from onReceive to setMessage, which reads the Id, message, title and type fields, and then to
 * showNotification, which picks the target activity from the type and posts the notification. The
 * parsed fields are stored on the instance, so each payload overwrites the values from the one
 * before.
 */
package com.velderel.mly;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.velderel.mly.parent.tip.DetilJiaoFeiActivity;
import com.velderel.mly.ui.home.KeYeAnPai;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Receiver extends BroadcastReceiver {
	/**
	 * Set only on the client-id path, and read again from the Context on every 10002 broadcast.
	 */
	private SharedPreferences mSharePreferences;
	private String   id;
	private String   title;
	private String   message;
	private String   type;
	private int      requestCode;
	private Intent   inte;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		// Any action other than the two handled codes is logged and then ignored.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				// Decodes the bytes with the platform default charset.
				String data = new String(payload);
				Log.d("GetuiPush", "gt---------" + data);
				setMessage(context, data);
			}
			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			mSharePreferences = context.getSharedPreferences("LoginInfo",
					Context.MODE_PRIVATE);
			Log.d("GetuiPush", "cid---------" + cid);
			// commit writes synchronously on the receiver's thread, so the id is saved before
			// onReceive returns.
			SharedPreferences.Editor ed = mSharePreferences.edit();
			ed.putString("cid", cid);
			ed.commit();

			break;
		default:
			break;
		}
	}

	private void setMessage(Context context, String data) {
		Log.e("data=", "-----------" + data);
		JSONObject js;
		try {
			// getString throws JSONException when any of the four keys is absent, so a payload
			// missing one of them shows no notification and the exception is only printed.
			js = new JSONObject(data);
			id = js.getString("Id");
			message = js.getString("message");
			title = js.getString("title");
			type = js.getString("type");
			// The values are passed as arguments here, even though they are also kept in the
			// fields above.
			showNotification(context, id, message, title, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("NewApi")
	private void showNotification(Context cx, String pid, String pmessage,
			String ptitle, String ptype) {
		// The intent built below is stored in the inte field, so it is replaced on every push that
		// gets a notification.
		NotificationManager nManager = (NotificationManager) cx
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Log.e("pid=", ptype);
		// Type "1" opens DetilJiaoFeiActivity, and type "2" opens KeYeAnPai with the push fields
		// as extras. Other types show no notification.
		if (ptype.equals("1")) {
			inte = new Intent(cx, DetilJiaoFeiActivity.class);
			inte.putExtra("id", pid);
			inte.putExtra("backhome", true);
		} else if (ptype.equals("2")) {
			inte = new Intent(cx, KeYeAnPai.class);
			inte.putExtra("type", ptype);
			inte.putExtra("id", pid);
			inte.putExtra("message", pmessage);
			inte.putExtra("title", ptitle);
		} else {
			return;
		}

		// If an instance of the target activity is already on the back stack, CLEAR_TOP finishes
		// the activities above it so that instance is reused.
		inte.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Each push's PendingIntent takes the notification's id as its request code, so it keeps
		// its own extras.
		int notifyId = new Random().nextInt(Integer.MAX_VALUE);
		PendingIntent pIntent = PendingIntent.getActivity(cx, notifyId, inte, PendingIntent.FLAG_UPDATE_CURRENT);

		// getNotification builds the Notification on older API levels, which is why the method is
		// marked NewApi.
		Notification n = new Notification.Builder(cx)
				.setSmallIcon(R.drawable.push).setContentTitle(ptitle)
				.setContentText(pmessage).setContentIntent(pIntent)
				.getNotification();

		n.flags |= Notification.FLAG_AUTO_CANCEL;// 设置点击广播之后点击一下在通知栏上面就消失了

		n.defaults = Notification.DEFAULT_ALL;// 提供震动，音乐，灯光等

		// Posting under the same random value used as the request code gives each push its own
		// notification slot rather than replacing the last one.
		nManager.notify(notifyId, n);

	}
}
