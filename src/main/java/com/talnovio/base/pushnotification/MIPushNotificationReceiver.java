/*
 * onReceive dispatches on the intent action and ignores every action except the two it checks.
 * doSimpleNotification is a helper a subclass can call from handleReceivedMessage; it builds a
 * notification whose tap opens the given activity at the given screen.
 */
package com.talnovio.base.pushnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnovio.base.GlobalSettings;

/**
 * Receives the push service's registration answers, kept in the shared preferences, and its
 * messages (extras title, message and targetScreen), handed to handleReceivedMessage.
 */
public abstract class MIPushNotificationReceiver extends BroadcastReceiver {
	private static final String CHANNEL_ID = "push";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (MIPushNotificationLogic.ACTION_REGISTRATION.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra("registration_id");
			// An answer without registration_id leaves any stored id unchanged; commit writes
			// synchronously before onReceive returns.
			if (registrationId != null) {
				context.getSharedPreferences(GlobalSettings.SHARED_PREF_FILENAME, Context.MODE_PRIVATE).edit()
						.putString(GlobalSettings.SHARED_PREF_KEY_PNREGISTRATIONID, registrationId).commit();
			}
		}
		else if (MIPushNotificationLogic.ACTION_RECEIVE.equals(intent.getAction())) {
			// Any extra that is missing reaches the subclass as null.
			handleReceivedMessage(context, intent, intent.getStringExtra("title"), intent.getStringExtra("message"), intent.getStringExtra("targetScreen"));
		}
	}

	protected abstract void handleReceivedMessage(Context context, Intent intent, String messageTitle, String messageBody, String targetScreenId);

	/**
	 * Shows a notification that opens activityToOpen with the extras "pushNotification" and "targetScreen".
	 */
	protected void doSimpleNotification(Context context, String title, String body, CharSequence ticker, Class<?> activityToOpen, String targetScreenId, int iconResId) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel with an id that already exists is allowed, so calling this before
		// each notification keeps the channel present; the app's label names it.
		notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));

		Intent notificationIntent = new Intent(context, activityToOpen);
		notificationIntent.putExtra("pushNotification", true);
		notificationIntent.putExtra("targetScreen", targetScreenId);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so the newest
		// notification's extras replace earlier ones.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(iconResId)
				.setContentTitle(title)
				.setContentText(body)
				.setTicker(ticker)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		// The fixed id 0 makes each new notification replace the previous one instead of adding
		// another.
		notificationManager.notify(0, notification);
	}
}
