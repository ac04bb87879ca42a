/*
 * Tests navigation in MainActivity, which hosts each screen as a child activity and keeps their
 * ids in _childActivityIdHistoryList. A tab replaces the shown screen, openInMain adds to the
 * history, and Back unwinds it, with a nested L7 group unwinding its own history first.
 * Options-menu items open their screens in new windows, which are started from the captured
 * intents with Robolectric.buildActivity. Refresh reloads a screen from the content server, and a
 * screen older than twelve hours is refreshed when it is shown again. Failed jumps show alerts,
 * and cancelling the progress dialog during a jump leaves the current screen in place.
 */
package com.talnovio.abae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talnovio.abae.activity.MainActivity;
import com.talnovio.abae.helper.ActivityFlowImplementation;
import com.talnovio.base.GlobalSettings;
import com.talnovio.base.activity.ActivityFlow;
import com.talnovio.base.activity.ActivityHelper;
import com.talnovio.base.dataaccess.MIDataAccessSharedData;
import com.talnovio.style.abae.activity.MIAPPABAEActivity;
import com.talnovio.style.abae.activity.MIL1ABAEActivity;
import com.talnovio.style.abae.activity.MIL3ABAEActivity;
import com.talnovio.style.abae.activity.MIL5ABAEActivity;
import com.talnovio.style.abae.activity.MIL5ABAEGeneralActivity;
import com.talnovio.style.abae.activity.MIL7ABAEActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class NavigationTest {
    @Before
    public void reset() {
        AppTestSupport.resetApp();
    }

    private static String latestAlert() {
        // Reads the message of the most recent alert; it fails on null if no alert was shown.
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txtHeaderTitle)).getText().toString();
    }

    @Test
    public void tabsOpenTheirScreensAndBackUnwindsTheHistory() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        // Once started, the app shows the beaches screen as the only entry in the history.
        assertEquals(Arrays.asList("L3_ABAE_Praias"), main._childActivityIdHistoryList);
        AppTestSupport.touchTab(main, 0);
        AppTestSupport.awaitChild(main, MIL1ABAEActivity.class);
        ViewGroup tabs = main.findViewById(R.id.containerApplicationMenu);
        assertEquals(View.VISIBLE, tabs.getChildAt(0).findViewById(R.id.imgLabelSelected).getVisibility());
        // Only the touched tab shows its selection marker.
        assertEquals(View.GONE, tabs.getChildAt(2).findViewById(R.id.imgLabelSelected).getVisibility());
        // Touching a tab replaces the history with that tab's screen.
        assertEquals(Arrays.asList("L1_ABAE_Noticias"), main._childActivityIdHistoryList);

        AppTestSupport.openInMain(main, "L5_ABAE_PraiaRocha", MIL5ABAEActivity.class);
        AppTestSupport.openInMain(main, "L1_ABAE_Noticias", MIL1ABAEActivity.class);
        assertEquals(Arrays.asList("L5_ABAE_PraiaRocha", "L1_ABAE_Noticias"), main._childActivityIdHistoryList);
        main.onBackPressed();
        // Back removes the last entry and shows the previous screen again.
        assertEquals("L5_ABAE_PraiaRocha", AppTestSupport.awaitChild(main, MIL5ABAEActivity.class).getScreenId());
        assertEquals(Arrays.asList("L5_ABAE_PraiaRocha"), main._childActivityIdHistoryList);

        // A nested group unwinds its own history first
        AppTestSupport.touchTab(main, 1);
        MIL7ABAEActivity l7 = AppTestSupport.awaitChild(main, MIL7ABAEActivity.class);
        MIL1ABAEActivity inner = AppTestSupport.awaitChild(l7, MIL1ABAEActivity.class);
        // The jump is made from the screen inside the L7 group with KEEP_HISTORY, so the group
        // records it in its own history.
        GlobalSettings._activityFlowImplementation.jumpToTargetScreen(inner, "L5_ABAE_Programa", false,
                ActivityFlow.JumpExecutorLevel.FATHERGROUP_OR_WINDOW, ActivityFlow.JumpHistoryMode.KEEP_HISTORY, null);
        AppTestSupport.awaitChild(l7, MIL5ABAEGeneralActivity.class);
        // Back is sent to main, but the group handles it first by returning to its earlier screen,
        // and main stays on the group.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppTestSupport.awaitChild(l7, MIL1ABAEActivity.class);
        assertSame(l7, main.getLocalActivityManager().getCurrentActivity());

        // A screen of its own window closes on Back
        MIL3ABAEActivity standalone = AppTestSupport.open(MIL3ABAEActivity.class, "L2_ABAE_Zonas");
        standalone.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A screen in its own window has no host history, so Back finishes it.
        assertTrue(standalone.isFinishing());
    }

    @Test
    public void theOptionsMenuListsTheMenuAndRefreshAndOpensAnItem() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        MIL3ABAEActivity l3 = AppTestSupport.awaitChild(main, MIL3ABAEActivity.class);
        // A fake menu lets the test inspect the items the screen adds.
        RoboMenu menu = new RoboMenu(l3);
        l3.onCreateOptionsMenu(menu);
        // Four tab entries plus the refresh item, which uses the id -1.
        assertEquals(5, menu.size());
        assertEquals("Notícias", menu.getItem(0).getTitle().toString());
        MenuItem refresh = menu.findItem(-1);
        assertEquals(l3.getString(R.string.refresh), refresh.getTitle().toString());
        assertEquals(R.drawable.ic_menu_refresh, shadowOf(refresh.getIcon()).getCreatedFromResId());

        // The current screen does nothing; another opens
        l3.onOptionsItemSelected(menu.findItem(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        l3.onOptionsItemSelected(menu.findItem(0));
        assertEquals("L1_ABAE_Noticias", ActivityHelper.getScreenIdArgument(nextWindow()));
    }

    /** The main screen takes the item of the menu that its screen built, and starts the window it opens. */
    private static <T extends Activity> T openFromMenu(MainActivity main, RoboMenu menu, int item, Class<T> type) throws Exception {
        // Main handles the item, and the window it starts is built and taken through setup from
        // the captured intent.
        main.onOptionsItemSelected(menu.findItem(item));
        return Robolectric.buildActivity(type, nextWindow()).setup().get();
    }

    private static android.content.Intent nextWindow() throws InterruptedException {
        // Waits until an intent is queued, then removes it, so each call consumes exactly one
        // started window.
        AppTestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theTabsThatTheOptionsMenuOpensInTheirOwnWindowsWorkThere() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        RoboMenu menu = new RoboMenu(main);
        AppTestSupport.awaitChild(main, MIL3ABAEActivity.class).onCreateOptionsMenu(menu);

        MIL1ABAEActivity l1 = openFromMenu(main, menu, 0, MIL1ABAEActivity.class);
        // In its own window, the screen shows its header bar, unlike a screen hosted two groups
        // deep.
        assertEquals(View.VISIBLE, l1.findViewById(R.id.headerTitleBar).getVisibility());
        AppTestSupport.idleUntil(() -> l1.getListView().getChildCount() == 3);
        l1.getListView().performItemClick(l1.getListView().getChildAt(1), 1, 1);
        // The row at position 1 of the list opens the beach screen in a new window.
        assertEquals("L5_ABAE_PraiaRocha", ActivityHelper.getScreenIdArgument(nextWindow()));

        MIL7ABAEActivity l7 = openFromMenu(main, menu, 1, MIL7ABAEActivity.class);
        assertEquals(3, ((ViewGroup) l7.findViewById(R.id.containerAggregatorItems)).getChildCount());
        AppTestSupport.awaitChild(l7, MIL1ABAEActivity.class);

        MIL3ABAEActivity l3 = openFromMenu(main, menu, 2, MIL3ABAEActivity.class);
        ListView beaches = l3.findViewById(R.id.mapList);
        AppTestSupport.idleUntil(() -> beaches.getChildCount() == 4);
        // Touches a point inside the first beach row of the map list.
        AppTestSupport.touch(beaches.getChildAt(0), 5, 5);
        MIL5ABAEActivity rocha = Robolectric.buildActivity(MIL5ABAEActivity.class, nextWindow()).setup().get();
        AppTestSupport.idleUntil(() -> rocha.findViewById(R.id.btnServices) != null);
        AppTestSupport.touch(rocha.findViewById(R.id.btnServices));
        // The services button plays the media file that the parser reads as the beach's first
        // qualifier image.
        assertEquals("praia_rocha_guia.wav", nextWindow().getStringExtra("mediaFileName"));
        AppTestSupport.touch(rocha.findViewById(R.id.btnFacebook));
        assertEquals(rocha.getString(R.string.facebookPublishSuccess), latestAlert());
        // Marks the beach as a favourite, so the list in the next window has one row.
        rocha.findViewById(R.id.btnFavorit).performClick();

        MIAPPABAEActivity myPraias = openFromMenu(main, menu, 3, MIAPPABAEActivity.class);
        AppTestSupport.idleUntil(() -> myPraias.getListView().getChildCount() == 1);
        myPraias.getListView().performItemClick(myPraias.getListView().getChildAt(0), 0, 0);
        assertEquals("L5_ABAE_PraiaRocha", ActivityHelper.getScreenIdArgument(nextWindow()));
    }

    @Test
    public void refreshReloadsTheScreenFromTheServer() throws Exception {
        Path content = Files.createTempDirectory("content");
        // The content is copied to a temporary folder, so the test can edit a screen without
        // changing the stubs.
        try (Stream<Path> files = Files.list(Path.of("stubs/server/content"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, content.resolve(file.getFileName()));
            }
        }
        AppTestSupport.stopServer();
        try {
            // The server is restarted on the copy, so edits to the copied files reach the app.
            AppTestSupport.server(content);
            MainActivity main = AppTestSupport.startApp();
            MIL3ABAEActivity l3 = AppTestSupport.awaitChild(main, MIL3ABAEActivity.class);
            assertEquals("Praias Bandeira Azul", title(l3));
            Path screen = content.resolve("L3_ABAE_Praias.xml");
            Files.writeString(screen, Files.readString(screen).replace("Praias Bandeira Azul", "Praias 2027"));

            AppTestSupport.touch(l3.findViewById(R.id.btnHeaderTitleRefresh));
            // Refresh also marks the tab's image resource to be fetched again.
            assertTrue(MIDataAccessSharedData.getInstance().existsResourceIdToRefresh("tab_praias.png"));
            // Refresh replaces the child activity, so the test waits for a new instance before
            // reading the title.
            AppTestSupport.idleUntil(() -> main.getLocalActivityManager().getCurrentActivity() != l3);
            MIL3ABAEActivity refreshed = AppTestSupport.awaitChild(main, MIL3ABAEActivity.class);
            assertEquals("Praias 2027", title(refreshed));

            // Twelve hours after a screen was made, showing it again refreshes it
            java.lang.reflect.Field created = com.talnovio.base.activity.MIMapActivity.class.getDeclaredField("_activityCreationDate");
            created.setAccessible(true);
            Calendar halfADayAgo = Calendar.getInstance();
            // Thirteen hours back puts the screen past the twelve-hour limit.
            halfADayAgo.add(Calendar.HOUR, -13);
            // The creation date is private, so it is set by reflection on the screen instance.
            created.set(refreshed, halfADayAgo);
            Files.writeString(screen, Files.readString(screen).replace("Praias 2027", "Praias 2028"));
            main.getLocalActivityManager().dispatchPause(false);
            // Pausing and resuming the children is how showing the screen again is simulated,
            // which triggers the age check.
            main.getLocalActivityManager().dispatchResume();
            AppTestSupport.idleUntil(() -> main.getLocalActivityManager().getCurrentActivity() != refreshed);
            assertEquals("Praias 2028", title(AppTestSupport.awaitChild(main, MIL3ABAEActivity.class)));

            // An aggregator screen is read with its own parser, which names its items' images
            ActivityHelper.refreshScreen(main, "L7_ABAE_Destaques");
            // The aggregator's items name their images, so refreshing the L7 screen marks the item
            // image for refresh.
            assertTrue(MIDataAccessSharedData.getInstance().existsResourceIdToRefresh("tab_noticias.png"));
        } finally {
            AppTestSupport.stopServer();
            // The default server is brought back even if an assertion failed.
            AppTestSupport.server();
        }
    }

    @Test
    public void failedJumpsShowTheirAlerts() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        MIL3ABAEActivity l3 = AppTestSupport.awaitChild(main, MIL3ABAEActivity.class);
        jump(l3, "L5_ABAE_Missing");
        // An id with no screen on the server gives the content-not-available alert.
        assertEquals(l3.getString(R.string.alertContentNotAvailable), latestAlert());
        jump(l3, "L0_ABAE_Main");
        // The main screen's type cannot be jumped to, which gives the not-supported alert.
        assertEquals(l3.getString(R.string.alertContentNotSupported), latestAlert());
        AppTestSupport.stopServer();
        try {
            jump(l3, "L5_ABAE_MarinaCascais");
            // With the server stopped, the jump fails with the connection error alert.
            assertEquals(l3.getString(R.string.errorConnectingToServer), latestAlert());
        } finally {
            AppTestSupport.server();
        }
    }

    @Test
    public void cancellingTheProgressWhileTheTargetLoadsStopsTheJump() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        MIL3ABAEActivity l3 = AppTestSupport.awaitChild(main, MIL3ABAEActivity.class);
        // The latches order the threads: resolving opens when the flow starts looking up the
        // target, cancelled holds that lookup until the dialog is cancelled, and resolved opens
        // when the lookup ends.
        CountDownLatch resolving = new CountDownLatch(1);
        CountDownLatch cancelled = new CountDownLatch(1);
        CountDownLatch resolved = new CountDownLatch(1);
        // The app's own flow, held while it resolves the target until the user has cancelled
        ActivityFlow flow = new ActivityFlowImplementation() {
            @Override
            protected ActivityJumpInformation getActivityJumpInformation(Context context, String targetScreenId) throws Exception {
                resolving.countDown();
                cancelled.await();
                try {
                    return super.getActivityJumpInformation(context, targetScreenId);
                } finally {
                    resolved.countDown();
                }
            }
        };
        flow.jumpToTargetScreen(l3, "L5_ABAE_MarinaCascais", false,
                ActivityFlow.JumpExecutorLevel.FATHERGROUP_OR_WINDOW, ActivityFlow.JumpHistoryMode.KEEP_HISTORY, null);
        resolving.await();
        // Cancels the progress dialog while the lookup is still held, and idling then runs the
        // cancel handling.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        cancelled.countDown();
        resolved.await();
        // Gives the flow 500 ms after the lookup to deliver any late result, so a jump that was
        // not stopped would show up.
        long settled = System.currentTimeMillis() + 500;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > settled);
        // After the cancel, the beaches screen must still be the current child.
        assertSame(l3, main.getLocalActivityManager().getCurrentActivity());
    }

    private static void jump(Activity from, String target) throws InterruptedException {
        // Clears earlier alerts, so the wait and latestAlert only see alerts from this jump.
        ShadowAlertDialog.reset();
        GlobalSettings._activityFlowImplementation.jumpToTargetScreen(from, target, false,
                ActivityFlow.JumpExecutorLevel.FATHERGROUP_OR_WINDOW, ActivityFlow.JumpHistoryMode.KEEP_HISTORY, null);
        // The progress dialog is also an AlertDialog, so the wait skips it and stops at the real
        // alert.
        AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
    }
}
