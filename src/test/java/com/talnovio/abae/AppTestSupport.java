/*
 * Shared helpers for the app's Robolectric tests. The content server and the like service live in
 * static fields for the whole test JVM: they start on first use and start again after a stop.
 * Other helpers reset the app's process-wide state, build activities and send input. idleUntil
 * repeatedly runs the main looper while the app's worker threads finish in the background.
 * startApp chains these steps in order, from server to splash screen to main screen, waiting after
 * each step.
 */
package com.talnovio.abae;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talnovio.abae.activity.MainActivity;
import com.talnovio.abae.activity.SplashActivity;
import com.talnovio.base.GlobalSettings;
import com.talnovio.base.GlobalVariables;
import com.talnovio.base.activity.ActivityFlow;
import com.talnovio.base.activity.IMIActivity;
import com.talnovio.style.abae.dataaccess.DBAdapter;

import contentserver.ContentServer;
import contentserver.LikeService;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the content server stand-in once, and drives the app's worker threads and main looper. */
final class AppTestSupport {
    /**
     * Null until the first call to server(), and null again after stopServer, so the next call to
     * server() starts a new instance.
     */
    private static ContentServer server;
    private static LikeService likeService;

    /** The content server and its like service (its keystore is made by the build) */
    static synchronized ContentServer server() throws Exception {
        // The relative path resolves against the working directory the tests run in.
        return server(Paths.get("stubs/server/content"));
    }

    /** The content server on the given content folder */
    static synchronized ContentServer server(java.nio.file.Path content) throws Exception {
        // The content folder counts only when no server is running; a later call with another
        // folder gets back the server already running. The like service always uses the default
        // folder, whatever folder is passed.
        if (server == null) {
            server = new ContentServer(content, ContentServer.PORT);
        }
        if (likeService == null) {
            // The keystore path comes from the server.keystore system property and is null when
            // that property is not set.
            likeService = new LikeService(Paths.get("stubs/server/content"), LikeService.PORT, System.getProperty("server.keystore"));
        }
        return server;
    }

    /**
     * Stops the like service as well; stopLikeService alone leaves the content server running.
     */
    static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
        stopLikeService();
    }

    static synchronized void stopLikeService() {
        if (likeService != null) {
            likeService.stop();
            likeService = null;
        }
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round checks the condition, runs the main looper's pending tasks, and sleeps 10 ms
        // so worker threads can post their results. Reaching the deadline returns quietly, so the
        // caller's next assertion is what reports the failure.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Runs whatever was posted during the last sleep, even when the condition already held, so
        // the caller sees a settled UI.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The process statics of a fresh start. */
    static void resetApp() {
        // Clearing these makes the next startApp go through a first start again instead of reusing
        // screens and menus left by an earlier test.
        GlobalVariables.startupScreenId = null;
        GlobalVariables.registrationDeviceId = null;
        GlobalVariables.applicationMenuItems = null;
        GlobalVariables.currentScreenId = null;
        GlobalVariables.targetScreenId = null;
        GlobalVariables.localCacheDir = null;
        // A fresh database too: the next main screen opens it in this test's data folder
        closeDatabase();
    }

    /** Waits until the group shows a child of the given class, and returns it. */
    static <T> T awaitChild(android.app.ActivityGroup group, Class<T> type) throws InterruptedException {
        // After a timeout the cast below returns null if there is no current child, or throws
        // ClassCastException if the current child is of another class.
        idleUntil(() -> type.isInstance(group.getLocalActivityManager().getCurrentActivity()));
        return type.cast(group.getLocalActivityManager().getCurrentActivity());
    }

    /** A finger put down and lifted at one place of the view */
    static void touch(android.view.View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        // Both events share the same down time, and the lift comes 50 ms later, so the view sees a
        // single tap at (x, y).
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    static void touch(android.view.View view) {
        // The point (1, 1) lies just inside the view's top-left corner, so it hits the view even
        // when it is small.
        touch(view, 1, 1);
    }

    /** Touches the main screen's tab at the given position. */
    static void touchTab(MainActivity main, int position) {
        ((android.view.ViewGroup) main.findViewById(R.id.containerApplicationMenu)).getChildAt(position).performClick();
    }

    /** Opens a screen outside the main screen, as a jump to a window does. */
    static <T extends android.app.Activity> T open(Class<T> type, String screenId) {
        // screenIdArg tells the activity which screen to show; setup takes it through creation,
        // start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("screenIdArg", screenId);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens a screen in the main screen, as a touched item of the current screen does. */
    static <T> T openInMain(MainActivity main, String screenId, Class<T> type) throws InterruptedException {
        // The jump starts from the main screen's current child and keeps the history, so back
        // returns to that child.
        GlobalSettings._activityFlowImplementation.jumpToTargetScreen(main.getLocalActivityManager().getCurrentActivity(), screenId, false,
                ActivityFlow.JumpExecutorLevel.FATHERGROUP_OR_WINDOW, ActivityFlow.JumpHistoryMode.KEEP_HISTORY, null);
        // Checking the screen id as well as the class means a previous child of the same class
        // does not end the wait too early.
        idleUntil(() -> type.isInstance(main.getLocalActivityManager().getCurrentActivity())
                && screenId.equals(((IMIActivity) main.getLocalActivityManager().getCurrentActivity()).getScreenId()));
        return type.cast(main.getLocalActivityManager().getCurrentActivity());
    }

    /** Puts a screen file into the app's cache, where the app reads it without asking the server. */
    static void cacheScreen(String screenId, String xml) throws Exception {
        // Stored as screenId plus .xml in UTF-8 bytes; the name has to match the screen id the app
        // later asks for.
        com.talnovio.base.helper.IoUtils.writeFileToAppCache(RuntimeEnvironment.getApplication(), xml.getBytes("UTF-8"), screenId + ".xml");
    }

    /** Closes the My Praias database, as the end of the app's process does. */
    static void closeDatabase() {
        try {
            // Sets the DBAdapter singleton's two private fields to null by reflection, so the next
            // use opens the database again. A renamed field fails the test with an AssertionError
            // instead of being skipped.
            for (String name : new String[] {"_openHelper", "_db"}) {
                java.lang.reflect.Field field = DBAdapter.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(DBAdapter.getInstance(), null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Splash screen to main screen, as a launch does. */
    static MainActivity startApp() throws Exception {
        return startApp(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    static MainActivity startApp(Intent launch) throws Exception {
        // The server must be running before the splash screen asks it for content.
        server();
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        final Intent[] next = new Intent[1];
        // A lambda can only assign into an effectively final holder, so the one-slot array keeps
        // the intent. Each check takes the next started activity, so the wait ends on the first
        // intent the splash screen starts.
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The main screen is built from the intent the splash screen sent, with its extras intact,
        // and not from a new one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // The main screen counts as started only once it shows a child screen.
        idleUntil(() -> main.getLocalActivityManager().getCurrentActivity() != null);
        return main;
    }
}
