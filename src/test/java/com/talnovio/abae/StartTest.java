/*
 * Checks the splash start: a first start must register one device and open MainActivity with four
 * tabs, the third, Praias, selected and showing MIL3ABAEActivity, while a second start after
 * resetApp registers nothing new. With the server down or given bare content, the splash must show
 * the init error alert and keep no registration id. Two more tests cover doStandardInit starting a
 * screen as its own activity and MIL0DataAccess reading an option's targetParam.
 */
package com.talnovio.abae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.talnovio.abae.activity.MainActivity;
import com.talnovio.abae.activity.SplashActivity;
import com.talnovio.base.GlobalSettings;
import com.talnovio.base.activity.ActivityHelper;
import com.talnovio.base.data.MIL0Data;
import com.talnovio.base.dataaccess.MIL0DataAccess;
import com.talnovio.base.helper.IoUtils;
import com.talnovio.style.abae.activity.MIL3ABAEActivity;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class StartTest {
    @Before
    public void reset() {
        AppTestSupport.resetApp();
    }

    @Test
    public void splashRegistersAndOpensTheTabBarOnTheBeachesTab() throws Exception {
        // Counted relative to the start, since the server's device list may already hold
        // registrations from earlier tests.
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
        // Still one more than before: the second start sent no registration to the server.
        assertEquals(devicesBefore + 1, AppTestSupport.server().devices.size());
    }

    /** Starts the splash screen and waits for the init's error alert. */
    private static SplashActivity splashWithInitError() throws InterruptedException {
        // setup() drives the splash through create, start and resume; the check below waits for
        // this specific error text, not just any alert.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String error = splash.getString(R.string.alertDialogL0SecondaryThreadErrorText);
        AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && error.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals(error, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        return splash;
    }

    @Test
    public void firstRunWithTheServerDownShowsTheErrorAndOkClosesTheApp() throws Exception {
        // Stopped before the splash starts, so its first registration cannot reach the server.
        AppTestSupport.stopServer();
        try {
            SplashActivity splash = splashWithInitError();
            AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs whatever the button's click handler posted to the main looper before the
            // finishing check.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(splash.isFinishing());
        } finally {
            // Called for its effect, to bring the default server back for the tests that follow.
            AppTestSupport.server();
        }
    }

    @Test
    public void aRegistrationAnsweredWithNothingIsAnErrorAndIsNotKept() throws Exception {
        Path content = Files.createTempDirectory("content");
        Files.writeString(content.resolve("settings.properties"), "startupScreen=\n");
        AppTestSupport.stopServer();
        try {
            AppTestSupport.server(content);
            SplashActivity splash = splashWithInitError();
            // No registration id file may remain in the app cache after the failed registration.
            assertFalse(IoUtils.existsFileFromAppCache(splash, GlobalSettings._fileNameRegistrationDeviceId));
        } finally {
            AppTestSupport.stopServer();
            // Replaces the server on the temporary content with the default one.
            AppTestSupport.server();
        }
    }

    @Test
    public void theBootScreenOpensInItsOwnWindowUnlessAskedInside() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        MIL3ABAEActivity l3 = AppTestSupport.awaitChild(main, MIL3ABAEActivity.class);
        // Called from the running level-3 child with false as the second argument; the assertions
        // expect L1_ABAE_Noticias to arrive as a newly started activity.
        ActivityHelper.doStandardInit(l3, false, Gravity.BOTTOM, "L1_ABAE_Noticias", null, null, null);
        // peek leaves the intent in the queue, so getNextStartedActivity below reads the same one.
        AppTestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("L1_ABAE_Noticias", ActivityHelper.getScreenIdArgument(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    @Test
    public void theMainScreenFileGivesItsOptionsTheirTargetParameter() throws Exception {
        AppTestSupport.startApp();
        // One optionItem carrying targetParam sobre; the parser must copy it into _targetParam of
        // the first and only option.
        String l0 = "<screen type=\"L0\" version=\"1.0\" language=\"pt\"><options>"
                + "<optionItem text=\"Sobre\" targetScreen=\"L5_ABAE_Programa\" targetParam=\"sobre\" /></options></screen>";
        AppTestSupport.cacheScreen("L0_ABAE_Options", l0);
        MIL0Data options = new MIL0DataAccess().getData(RuntimeEnvironment.getApplication(), "L0_ABAE_Options");
        assertEquals("sobre", options._options[0]._targetParam);
    }
}
