/*
 * Stand-in for the Parse push receiver (com.parse.ParsePushBroadcastReceiver). A push broadcast
 * (action com.parse.push.intent.RECEIVE, JSON payload in the "com.parse.Data" extra) is shown as a
 * notification whose tap broadcasts com.parse.push.intent.OPEN back to the same receiver.
 * Subclasses override onPushReceive, getNotification and onPushOpen.
 */
package com.parse;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.json.JSONObject;

public class ParsePushBroadcastReceiver extends BroadcastReceiver {

	private static final String ACTION_PUSH_RECEIVE = "com.parse.push.intent.RECEIVE";
	private static final String ACTION_PUSH_OPEN = "com.parse.push.intent.OPEN";
	private static final String KEY_PUSH_DATA = "com.parse.Data";
	private static final String CHANNEL = "parse_push";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only receive and open are handled; the delete broadcast that Parse's receiver routes to
		// onPushDismiss is ignored here.
		if (ACTION_PUSH_RECEIVE.equals(intent.getAction()))
			onPushReceive(context, intent);
		else if (ACTION_PUSH_OPEN.equals(intent.getAction()))
			onPushOpen(context, intent);
	}

	protected void onPushReceive(Context context, Intent intent) {
		Notification notification = getNotification(context, intent);
		if (notification == null)
			return;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26)
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
		nm.notify((int) System.currentTimeMillis(), notification);
	}

	protected Notification getNotification(Context context, Intent intent) {
		String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		String alert = "";
		try {
			JSONObject data = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA));
			title = data.optString("title", title);
			alert = data.optString("alert", "");
		} catch (Exception e) {
		}
		Intent open = new Intent(ACTION_PUSH_OPEN).setPackage(context.getPackageName());
		if (intent.getExtras() != null)
			open.putExtras(intent.getExtras());
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL)
				: new Notification.Builder(context);
		return builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title).setContentText(alert)
				.setContentIntent(contentIntent).setAutoCancel(true).build();
	}

	/**
	 * Always opens the launch activity and logs no app open; Parse's receiver also opens a "uri"
	 * from the payload and tracks the open.
	 */
	protected void onPushOpen(Context context, Intent intent) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch == null)
			return;
		if (intent.getExtras() != null)
			launch.putExtras(intent.getExtras());
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(launch);
	}
}
