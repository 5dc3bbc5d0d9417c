/*
 * Stand-in for the Parse SDK's push receiver: an incoming push broadcast
 * (com.google.android.c2dm.intent.RECEIVE, its text in the extra "alert") becomes a notification
 * with that text, whose tap opens the activity given to PushService.setDefaultPushCallback.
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

public class PushReceiver extends BroadcastReceiver {

	private static final String CHANNEL = "push";

	@Override
	public void onReceive(Context context, Intent intent) {
		String alert = intent.getStringExtra("alert");
		if (alert == null || PushService.defaultPushCallback == null)
			return;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent open = new Intent(context, PushService.defaultPushCallback).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(alert).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify((int) System.currentTimeMillis(), builder.build());
	}
}
