/*
 * Shows a splash image from assets, fills the global settings from string resources, then hands
 * off to the standard startup routine with the main screen id. When opened from a push
 * notification, it forwards that notification's target screen. Otherwise it registers for push
 * notifications. Any exception shows an error dialog that finishes the activity.
 */
package com.talnovio.abae.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.widget.ImageView;

import com.talnovio.abae.R;
import com.talnovio.abae.helper.ActivityFlowImplementation;
import com.talnovio.base.GlobalSettings;
import com.talnovio.base.activity.ActivityFlow;
import com.talnovio.base.activity.ActivityHelper;
import com.talnovio.base.activity.MIActivity;
import com.talnovio.base.helper.IoUtils;
import com.talnovio.base.pushnotification.MIPushNotificationLogic;
import com.talnovio.base.widget.WebImageView;

public class SplashActivity extends MIActivity {
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {			
			// The bundled splash file is decoded and set as the view's fallback image,
			// center-cropped to fill the screen.
			WebImageView splashScreenView = new WebImageView(this, null, false);
			
			byte[] splashScreenByteArray = IoUtils.readFileFromAssets(this, getString(R.string.splashScreenFileName));
			Bitmap splashScreenBitmap = BitmapFactory.decodeByteArray(splashScreenByteArray, 0, splashScreenByteArray.length);
			splashScreenView.resetImageView(this, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, ImageView.ScaleType.CENTER_CROP);
			splashScreenView.setNoImageBitmap(splashScreenBitmap);
			
			setContentView(splashScreenView);
			
			ActivityFlow activityFlowImplementation = new ActivityFlowImplementation();
			
			// The activity flow implementation passed here is the one MainActivity later calls
			// jumpToTargetScreen on. The HTTPS port string must parse as an int, or the
			// NumberFormatException lands in the catch below.
			GlobalSettings.SetGlobalSettings(getString(R.string.app_name), getString(R.string.app_language), getString(R.string.base_product_name), getString(R.string.platform), getString(R.string.serverURL), getString(R.string.fileNameRegistrationDeviceId), getString(R.string.fileNameIntialScreenId), getString(R.string.licenseId), getString(R.string.facebookApplicationID), getString(R.string.twitterConsumerKey), getString(R.string.twitterConsumerSecret), true, getString(R.string.wsClientActionNamespace), getString(R.string.wsClientActionUrl), getString(R.string.wsClientActionHttpsHost), getString(R.string.wsClientActionHttpsFile), Integer.parseInt(getString(R.string.wsClientActionHttpsPort)), activityFlowImplementation);
			
			Intent intent = getIntent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			
			String targetScreenPushNotification = null;
			// A push-notification launch without a targetScreen extra passes null as the target.
			if (intent.hasExtra("pushNotification")) {
				if (intent.hasExtra("targetScreen"))
					targetScreenPushNotification = intent.getStringExtra("targetScreen");
			} else {
				// Registration uses a fixed alias string instead of one entered by the user.
				String aliasEmailUsedAtSignup = "signup.alias@mail.example";
				MIPushNotificationLogic.register(this, aliasEmailUsedAtSignup);
			}

			// Hands off startup with the main screen id and any notification target, both chosen
			// above.
			ActivityHelper.doStandardInit(this, false, Gravity.CENTER, "reserved_abae_main_screen", targetScreenPushNotification, null, null);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "Exception caught: " + ex.toString());
			new AlertDialog.Builder(this)
			.setMessage(getString(R.string.alertDialogL0MainThreadErrorText))
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.show();
		}
	}
}
