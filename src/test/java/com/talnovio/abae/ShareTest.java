/*
 * Each test opens the Praia da Rocha level-5 screen inside MainActivity, waits for its Facebook
 * button and touches it, then reads the latest alert's message. With the Facebook classes in this
 * program a normal touch must show the publish-success text and log the attachment JSON, while an
 * empty application id must show the network error text.
 */
package com.talnovio.abae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.talnovio.abae.activity.MainActivity;
import com.talnovio.base.GlobalSettings;
import com.talnovio.style.abae.activity.MIL5ABAEActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(AppTestRunner.class)
public class ShareTest {
    private MIL5ABAEActivity rocha;
    private View page;

    @Before
    public void openABeach() throws Exception {
        AppTestSupport.resetApp();
        MainActivity main = AppTestSupport.startApp();
        rocha = AppTestSupport.openInMain(main, "L5_ABAE_PraiaRocha", MIL5ABAEActivity.class);
        page = rocha.getWindow().getDecorView();
        AppTestSupport.idleUntil(() -> page.findViewById(R.id.btnFacebook) != null);
    }

    private static String latestAlert() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void facebookPublishesTheBeachAndReportsIt() throws Exception {
        AppTestSupport.touch(page.findViewById(R.id.btnFacebook));
        assertEquals(rocha.getString(R.string.facebookPublishSuccess), latestAlert());
        // The app logs the attachment under this tag; get(0) is the first such entry.
        String attachment = ShadowLog.getLogsForTag("Facebook JSON Sent: ").get(0).msg;
        assertTrue(attachment, attachment.contains("\"name\":\"ABAE Praias - Praia da Rocha\""));
        assertTrue(attachment, attachment.contains("Acesso pedonal"));
        // The JSON text escapes every slash as a backslash and slash, so the image URL is matched
        // in that form.
        assertTrue(attachment, attachment.contains("http:\\/\\/127.0.0.1:8765\\/android\\/facebook\\/praia_rocha.png"));
    }

    @Test
    public void aFacebookDialogErrorShowsCannotAccessNetwork() throws Exception {
        // An empty id makes Facebook.authorize report a DialogError, the path expected to end in
        // cannotAccessNetwork.
        GlobalSettings._facebookApplicationID = "";
        AppTestSupport.touch(page.findViewById(R.id.btnFacebook));
        assertEquals(rocha.getString(R.string.cannotAccessNetwork), latestAlert());
    }
}
