package com.talnovio.abae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.talnovio.abae.activity.MainActivity;
import com.talnovio.abae.activity.SplashActivity;
import com.talnovio.style.abae.activity.MIL3ABAEActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class StartTest {
    @Before
    public void reset() {
        AppTestSupport.resetApp();
    }

    @Test
    public void splashRegistersAndOpensTheTabBarOnTheBeachesTab() throws Exception {
        int devicesBefore = AppTestSupport.server().devices.size();
        MainActivity main = AppTestSupport.startApp();

        assertEquals(devicesBefore + 1, AppTestSupport.server().devices.size());
        LinearLayout tabs = main.findViewById(R.id.containerApplicationMenu);
        assertEquals(4, tabs.getChildCount());
        assertEquals("Praias", ((TextView) tabs.getChildAt(2).findViewById(R.id.txtLabel)).getText().toString());
        assertEquals(View.VISIBLE, tabs.getChildAt(2).findViewById(R.id.imgLabelSelected).getVisibility());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MIL3ABAEActivity);

        // The next launch reuses the cached ids
        AppTestSupport.resetApp();
        AppTestSupport.startApp();
        assertEquals(devicesBefore + 1, AppTestSupport.server().devices.size());
    }

    @Test
    public void firstRunWithTheServerDownShowsTheErrorAndOkClosesTheApp() throws Exception {
        AppTestSupport.stopServer();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            String error = splash.getString(R.string.alertDialogL0SecondaryThreadErrorText);
            AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && error.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
            AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(error, shadowOf(alert).getMessage().toString());
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(splash.isFinishing());
        } finally {
            AppTestSupport.server();
        }
    }
}
