/*
 * Service that turns each start intent into a system notification. onStart reads the text, id and
 * extras, then CreateInform builds the notification from them. Extras that parse as JSON have
 * their braces stripped and are appended to the text. Binding is not supported, since onBind
 * returns null.
 */
package com.peltetra.framework;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MyServices extends Service {

	private static final String TAG = "MyServices";
	/**
	 * The notification id, which defaults to 0. Intents without an id therefore replace each
	 * other's notification.
	 */
	private int id;
	private String text = "";
	Context context;
	private String extras = "";
	private String jsonText = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		context = getApplicationContext();
		super.onCreate();
	}

	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
		// A sticky restart after the process was killed brings no intent, so nothing to show.
		if (intent == null)
			return;
		text = intent.getStringExtra("text");
		id = intent.getIntExtra("id", 0);
		extras = intent.getStringExtra("extras");
		CreateInform();
	}

	private void CreateInform() {
		Intent intent = new Intent();
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);

		jsonText = "";
		// Invalid JSON is printed and leaves jsonText empty, so only the text is shown.
		if (extras != null && !extras.equals("")) {
			try {
				JSONObject json = new JSONObject(extras);
				jsonText = json.toString();
				// Every brace is removed, including nested ones, so {"k":"v"} becomes "k":"v".
				jsonText = jsonText.replace("{", "");
				jsonText = jsonText.replace("}", "");
				Log.i(TAG, jsonText + "str++++");
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

		Notification notif = new Notification.Builder(context).setSmallIcon(android.R.drawable.btn_dialog)
				.setTicker("通知").setWhen(System.currentTimeMillis())
				.setContentTitle("通知").setContentText(text + "。" + jsonText).setContentIntent(pi).build();
		NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nManager.notify(id, notif);

	}

	public void onDestroy() {
		Log.i(TAG, "服务:onDestroy()");
		super.onDestroy();
	}
}
