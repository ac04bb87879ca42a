/*
 * Tests the like feature against the like web service that the test setup runs.
 * WSClientActionDataAccess.getLikeInfo and like talk to the service directly. Clicking
 * containerLike on a beach screen sends the like and later shows the returned count in
 * txtLikeCount. The device identity in GlobalVariables.registrationDeviceId decides which like
 * state the service reports. Service result codes and a stopped service both have to surface as
 * WSClientActionException messages.
 */
package com.talnovio.abae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovio.abae.activity.MainActivity;
import com.talnovio.base.GlobalVariables;
import com.talnovio.base.ws.data.WSClientActionResultGetLikeInfo;
import com.talnovio.base.ws.dataaccess.WSClientActionDataAccess;
import com.talnovio.base.ws.exceptions.WSClientActionException;
import com.talnovio.style.abae.activity.MIL5ABAEActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class LikeTest {
    private MainActivity main;

    @Before
    public void start() throws Exception {
        AppTestSupport.resetApp();
        main = AppTestSupport.startApp();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void likeRaisesTheCountAndLikingAgainLowersIt() throws Exception {
        // The starting count is read from the service, so the assertions are relative and hold
        // whatever count earlier runs left.
        long before = WSClientActionDataAccess.getLikeInfo("L5_ABAE_FluvialLoriga").likeCount;
        MIL5ABAEActivity loriga = AppTestSupport.openInMain(main, "L5_ABAE_FluvialLoriga", MIL5ABAEActivity.class);
        View page = loriga.getWindow().getDecorView();
        // Waits both for the view and for the count the service reported, because the count
        // arrives after the screen is built.
        AppTestSupport.idleUntil(() -> page.findViewById(R.id.txtLikeCount) != null && text(page, R.id.txtLikeCount).equals("" + before));
        assertEquals("" + before, text(page, R.id.txtLikeCount));

        // The like is sent off the UI thread, and the count shown when it comes back
        page.findViewById(R.id.containerLike).performClick();
        AppTestSupport.idleUntil(() -> text(page, R.id.txtLikeCount).equals("" + (before + 1)));
        assertEquals("" + (before + 1), text(page, R.id.txtLikeCount));
        // The icon is checked through the drawable resource it was created from, which marks the
        // liked state.
        assertEquals(R.drawable.icon_abae_like_active, shadowOf(((ImageView) page.findViewById(R.id.imgLike)).getDrawable()).getCreatedFromResId());

        // Another device sees the count, not this one's state
        String thisDevice = GlobalVariables.registrationDeviceId;
        // A different device id makes the service answer for another user; the original id is
        // restored so the second click is sent as this device again.
        GlobalVariables.registrationDeviceId = "another-device";
        WSClientActionResultGetLikeInfo other = WSClientActionDataAccess.getLikeInfo("L5_ABAE_FluvialLoriga");
        assertEquals(before + 1, other.likeCount);
        assertEquals(WSClientActionResultGetLikeInfo.LikeStateEnum.NEUTRAL, other.likeState);
        GlobalVariables.registrationDeviceId = thisDevice;

        // A second like from the same device undoes the first, bringing the count back to its
        // starting value.
        page.findViewById(R.id.containerLike).performClick();
        AppTestSupport.idleUntil(() -> text(page, R.id.txtLikeCount).equals("" + before));
        assertEquals("" + before, text(page, R.id.txtLikeCount));
    }

    @Test
    public void resultCodesBecomeExceptionsAndAServiceDownIsReported() throws Exception {
        assertFails("Content Id not found", "L5_ABAE_Unknown");
        // With no device id, the service is expected to report an unknown user.
        GlobalVariables.registrationDeviceId = null;
        assertFails("User Id not found", "L5_ABAE_PraiaRocha");

        AppTestSupport.stopLikeService();
        try {
            // The call's own failure, not a reply without a result code
            assertFails("Generic error. The web service call failed: java.net.ConnectException", "L5_ABAE_PraiaRocha");
        } finally {
            // The service is restarted even when the assertion fails, so later tests still have
            // it.
            AppTestSupport.server();
        }
    }

    private static void assertFails(String message, String contentId) {
        try {
            WSClientActionDataAccess.like(contentId);
            fail();
        } catch (WSClientActionException e) {
            // Only the message start is compared, so extra detail after it, such as the exception
            // text, may vary.
            assertTrue(e.getMessage(), e.getMessage().startsWith(message));
        }
    }
}
