/*
 * Tests the media parts of a beach screen: the image gallery, the audio player's controls and its
 * timer, a download cut off midway, image views that are loaded again or have their view replaced,
 * and the error shown for missing audio. Before each test the app starts fresh, opens the Praia da
 * Rocha screen inside the main screen, and waits until its services button exists. It also makes
 * every media source report a 3000 ms length with no preparation delay. Activities that the beach
 * screen starts are taken from the application's queue of started intents and then built by hand.
 */
package com.talnovio.abae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talnovio.abae.activity.MainActivity;
import com.talnovio.base.GlobalSettings;
import com.talnovio.base.GlobalVariables;
import com.talnovio.base.dataaccess.MIDataAccess;
import com.talnovio.base.helper.IoUtils;
import com.talnovio.base.helper.activity.DisplayGalleryActivity;
import com.talnovio.base.helper.activity.MIMediaPlayer;
import com.talnovio.base.widget.MIGallery;
import com.talnovio.base.widget.WebImageView;
import com.talnovio.base.widget.WebImageViewGallery;
import com.talnovio.style.abae.activity.MIL5ABAEActivity;

import contentserver.ContentServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(AppTestRunner.class)
public class GalleryAndMediaTest {
    private MainActivity main;
    private MIL5ABAEActivity rocha;

    @Before
    public void openABeach() throws Exception {
        AppTestSupport.resetApp();
        main = AppTestSupport.startApp();
        rocha = AppTestSupport.openInMain(main, "L5_ABAE_PraiaRocha", MIL5ABAEActivity.class);
        // The beach screen fills its views after its data arrives, so its buttons only exist once
        // loading is done.
        AppTestSupport.idleUntil(() -> rocha.findViewById(R.id.btnServices) != null);
        // The device's player: the sample audio lasts 3 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private static Intent nextStarted() {
        // Each call removes the intent it returns, so a second call gives the next started
        // activity or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int background(Button button) {
        // The resource a drawable was created from is the only thing that tells the play icon
        // apart from the pause icon.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theHeaderImageOpensTheGalleryAtThatImage() throws Exception {
        rocha.findViewById(R.id.headerImage).performClick();
        Intent intent = nextStarted();
        DisplayGalleryActivity gallery = Robolectric.buildActivity(DisplayGalleryActivity.class, intent).setup().get();
        MIGallery view = gallery.findViewById(R.id.gallery);
        // The beach has two gallery images, and the gallery opens at the header's image, position
        // 0.
        assertEquals(2, view.getAdapter().getCount());
        assertEquals(0, view.getSelectedItemPosition());
        view.setSelection(1);
        assertEquals(1, view.getSelectedItemPosition());
    }

    @Test
    public void theServicesAudioPlaysPausesAndSeeks() throws Exception {
        AppTestSupport.touch(rocha.findViewById(R.id.btnServices));
        Intent intent = nextStarted();
        assertEquals("praia_rocha_guia.wav", intent.getStringExtra("mediaFileName"));
        ActivityController<MIMediaPlayer> controller = Robolectric.buildActivity(MIMediaPlayer.class, intent).setup();
        MIMediaPlayer player = controller.get();
        TextView allTime = player.findViewById(R.id.allTime);
        // The 3000 ms reported by the player shows as 0:03 once the player is prepared, which
        // happens on the looper, hence the wait.
        AppTestSupport.idleUntil(() -> "0:03".equals(allTime.getText().toString()));
        Button pauseButton = player.findViewById(R.id.ButtonPause);
        assertEquals(R.drawable.mediaplayer_s_pause, background(pauseButton));

        pauseButton.performClick();
        // One press toggles the button to the play icon, showing that playback is paused.
        assertEquals(R.drawable.mediaplayer_s_play, background(pauseButton));

        // The player object is private, so reflection is the only way to read its position.
        java.lang.reflect.Field field = MIMediaPlayer.class.getDeclaredField("_mediaPlayer");
        field.setAccessible(true);
        MediaPlayer mediaPlayer = (MediaPlayer) field.get(player);
        player.findViewById(R.id.ButtonNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Next moves the position to the end of the 3000 ms track.
        assertEquals(3000, mediaPlayer.getCurrentPosition());
        player.findViewById(R.id.ButtonPrev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        player.findViewById(R.id.ButtonPrev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two presses of previous bring the position from the end back to the start.
        assertEquals(0, mediaPlayer.getCurrentPosition());

        SeekBar bar = player.findViewById(R.id.PBar);
        // The bar counts seconds: a progress of 2 becomes 2 × 1000 = 2000 ms once the release of
        // the bar is reported.
        bar.setProgress(2);
        // setProgress does not report a release by itself, so the stop-tracking callback is called
        // directly, as lifting a finger would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, mediaPlayer.getCurrentPosition());

        // Closing the player stops the seek bar's refresh timer
        java.lang.reflect.Field timerField = MIMediaPlayer.class.getDeclaredField("_timer");
        timerField.setAccessible(true);
        Timer timer = (Timer) timerField.get(player);
        controller.pause().stop().destroy();
        try {
            // A Timer that has been cancelled rejects new tasks with IllegalStateException, so
            // fail is reached only if destroying the player left its timer running.
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            fail();
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void aDownloadCutShortLeavesNoFileToServeLater() throws Exception {
        // Frees the content server's port, so the socket below can take it.
        AppTestSupport.stopServer();
        // Listening on the server's own port on loopback means the app's download reaches this
        // socket. try-with-resources closes it before the finally block restarts the server on
        // that port.
        try (ServerSocket cut = new ServerSocket(ContentServer.PORT, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket client = cut.accept()) {
                    client.getInputStream().read(new byte[8192]);
                    // The chunked header announces a chunk of 400 hex, which is 1024 bytes, but
                    // only four bytes follow before the connection closes, so the download ends
                    // partway through.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\nRIFF".getBytes(StandardCharsets.US_ASCII));
                } catch (IOException ignored) {
                }
            }).start();
            try {
                MIDataAccess.downloadDataToAppCache(RuntimeEnvironment.getApplication(), "cut.wav", null);
                fail();
            } catch (IOException expected) {
                // A partial download must not stay in the cache, where a later read would find it
                // and use it as a whole file.
                assertFalse(IoUtils.existsFileFromAppCache(RuntimeEnvironment.getApplication(), "cut.wav"));
            }
        } finally {
            // Restarts the server for the tests that follow, whether or not this test passed.
            AppTestSupport.server();
        }
    }

    @Test
    @Config(qualifiers = "w160dp-h240dp")
    public void eachImageViewKeepsItsOwnImageSizeScaleAndLoads() throws Exception {
        WebImageViewGallery beachInGallery = new WebImageViewGallery(rocha, "praia_rocha.png", false, true);
        WebImageViewGallery tabInGallery = new WebImageViewGallery(rocha, "tab_praias.png", false, true);
        // The gallery variant reports the image's original width, which confirms that the beach
        // image is 320 px wide.
        beachInGallery.loadImage();
        AppTestSupport.idleUntil(beachInGallery::isLoaded);
        tabInGallery.loadImage();
        AppTestSupport.idleUntil(tabInGallery::isLoaded);
        assertEquals(320, beachInGallery.getOrigWidth());

        WebImageView beach = new WebImageView(rocha, "praia_rocha.png", false, true);
        WebImageView tab = new WebImageView(rocha, "tab_praias.png", false, true);
        beach.loadImage();
        AppTestSupport.idleUntil(beach::isLoaded);

        // A reload fits the image to the screen again, from scratch: 320 px on 160 px is 0.5
        android.graphics.drawable.Drawable first = beach.getImageView().getDrawable();
        beach.loadImage();
        // The wait ends when the reload puts a new drawable in place.
        AppTestSupport.idleUntil(() -> beach.getImageView().getDrawable() != first);
        java.lang.reflect.Field matrixField = WebImageView.class.getDeclaredField("matrix");
        matrixField.setAccessible(true);
        float[] matrix = new float[9];
        ((Matrix) matrixField.get(beach)).getValues(matrix);
        // The scale starts again from the identity matrix on each load: 160 / 320 = 0.5. If the
        // old matrix were multiplied again, the result would be 0.5 × 0.5 = 0.25.
        assertEquals(0.5f, matrix[Matrix.MSCALE_X], 0.001f);

        // A load still under way when the view is replaced goes nowhere
        ImageView replaced = tab.getImageView();
        tab.loadImage();
        // The replacement view is made while the first load may still be running, and a second
        // load then targets the new view.
        tab.resetImageView(rocha, 32, 32);
        tab.loadImage();
        AppTestSupport.idleUntil(() -> tab.getImageView().getDrawable() != null);
        // The first load's result must not land on the view it started with once that view has
        // been replaced.
        assertNull(replaced.getDrawable());
    }

    @Test
    public void aMissingAudioFileShowsCouldNotLoad() throws Exception {
        // The device's player cannot open the stream of a file the server lacks
        ShadowMediaPlayer.addException(DataSource.toDataSource(GlobalSettings._serverURL + "GetData.aspx?id=missing.wav&pl=android&lg=pt&devid="
                + GlobalVariables.registrationDeviceId), new IOException("404"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MIMediaPlayer.class).putExtra("mediaFileName", "missing.wav");
        MIMediaPlayer player = Robolectric.buildActivity(MIMediaPlayer.class, intent).setup().get();
        String couldNotLoad = player.getString(R.string.alertMediaPlayerCouldNotLoadFile);
        // The dialog appears after the failed load comes back to the looper, so both its presence
        // and its message are polled.
        AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && couldNotLoad.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Asserting again gives a clear message comparison if the wait above timed out.
        assertEquals(couldNotLoad, shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
