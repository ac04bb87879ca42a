/*
 * register sends an explicit REGISTER intent to the push service package with two extras: a
 * PendingIntent that identifies this app and the sender account. The answer arrives later as a
 * REGISTRATION broadcast, not as a return value.
 */
package com.talnovio.base.pushnotification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Registration with the C2DM push service. Its answer reaches MIPushNotificationReceiver.
 */
public class MIPushNotificationLogic {
	public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/**
	 * Asks the push service to register this app for messages from the sender's account.
	 */
	public static void register(Context context, String senderEmail) {
		Intent registrationIntent = new Intent(ACTION_REGISTER);
		registrationIntent.setPackage("com.google.android.gsf");
		// An empty, immutable broadcast PendingIntent with request code 0 tells the service which
		// app is asking.
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		registrationIntent.putExtra("sender", senderEmail);
		context.startService(registrationIntent);
	}
}
