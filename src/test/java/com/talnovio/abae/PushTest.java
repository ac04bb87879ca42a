/*
 * Drives the push flow end to end: the app's start must request C2DM registration with the sender
 * address, a REGISTRATION broadcast must store the returned id in the shared preferences, and a
 * RECEIVE broadcast must post a notification with the title, text and app icon. The notification's
 * content intent, replayed as a fresh launch, must open the pushed screen inside MainActivity's
 * LocalActivityManager, and a later tab touch must open the tab's own screen.
 */
package com.talnovio.abae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talnovio.abae.activity.MainActivity;
import com.talnovio.abae.activity.SplashActivity;
import com.talnovio.base.GlobalSettings;
import com.talnovio.base.activity.IMIActivity;
import com.talnovio.style.abae.activity.MIL3ABAEActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class PushTest {
    @Before
    public void reset() {
        AppTestSupport.resetApp();
    }

    @Test
    public void registersReceivesNotifiesAndOpensThePushedScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppTestSupport.startApp();
        // getNextStartedService takes the earliest service intent the application started that has
        // not yet been taken, here the registration request sent during startApp.
        Intent register = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
        assertEquals("signup.alias@mail.example", register.getStringExtra("sender"));

        // The push service's part: its answer to the registration, then a message
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory("com.talnovio.abae")
                .putExtra("registration_id", "APA91-device-1"));
        // Robolectric queues broadcast delivery on the main looper, so the receiver runs only when
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("APA91-device-1", app.getSharedPreferences(GlobalSettings.SHARED_PREF_FILENAME, Context.MODE_PRIVATE)
                .getString(GlobalSettings.SHARED_PREF_KEY_PNREGISTRATIONID, null));

        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.talnovio.abae")
                .putExtra("title", "Marina de Cascais").putExtra("message", "Bandeira Azul hasteada").putExtra("targetScreen", "L5_ABAE_MarinaCascais"));
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Marina de Cascais", shadowOf(notification).getContentTitle().toString());
        assertEquals("Bandeira Azul hasteada", shadowOf(notification).getContentText().toString());
        assertEquals(R.drawable.icon_abae_app, notification.getSmallIcon().getResId());

        // getSavedIntent reads the intent wrapped in the PendingIntent without sending it.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.hasExtra("pushNotification"));
        // Reset before replaying, so the launch below starts from the notification's intent alone.
        AppTestSupport.resetApp();
        MainActivity main = AppTestSupport.startApp(opened);
        // Polls until the child shown inside MainActivity reports the pushed screen id; the cast
        // assumes that child implements IMIActivity.
        AppTestSupport.idleUntil(() -> "L5_ABAE_MarinaCascais".equals(((IMIActivity) main.getLocalActivityManager().getCurrentActivity()).getScreenId()));
        assertEquals("L5_ABAE_MarinaCascais", ((IMIActivity) main.getLocalActivityManager().getCurrentActivity()).getScreenId());

        // Only once: the beaches tab then opens its own screen
        AppTestSupport.touchTab(main, 2);
        // A MIL3ABAEActivity child here shows that the pushed target was used up by the first
        // opening.
        AppTestSupport.awaitChild(main, MIL3ABAEActivity.class);
    }
}
