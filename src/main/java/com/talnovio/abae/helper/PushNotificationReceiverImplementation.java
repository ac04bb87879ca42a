/*
 * Turns an incoming push message into a simple notification, using the message title as the ticker
 * text. Tapping the notification opens SplashActivity with the message's target screen id, and the
 * notification uses the app icon.
 */
package com.talnovio.abae.helper;

import android.content.Context;
import android.content.Intent;

import com.talnovio.abae.R;
import com.talnovio.abae.activity.SplashActivity;
import com.talnovio.base.pushnotification.MIPushNotificationReceiver;

public class PushNotificationReceiverImplementation extends MIPushNotificationReceiver
{

	@Override
	protected void handleReceivedMessage(Context context, Intent intent, String messageTitle, String messageBody, String targetScreenId) 
	{
		CharSequence tickerText = messageTitle;
		
		doSimpleNotification(context, messageTitle, messageBody, tickerText, SplashActivity.class, targetScreenId, R.drawable.icon_abae_app); 
	}
}
