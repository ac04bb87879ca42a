package com.talnovio.abae;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talnovio.abae.activity.MainActivity;
import com.talnovio.base.GlobalSettings;
import com.talnovio.base.GlobalVariables;
import com.talnovio.base.helper.activity.DisplayGalleryActivity;
import com.talnovio.base.helper.activity.MIMediaPlayer;
import com.talnovio.base.widget.MIGallery;
import com.talnovio.style.abae.activity.MIL5ABAEActivity;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
        AppTestSupport.idleUntil(() -> rocha.findViewById(R.id.btnServices) != null);
        // The device's player: the sample audio lasts 3 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int background(Button button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theHeaderImageOpensTheGalleryAtThatImage() throws Exception {
        rocha.findViewById(R.id.headerImage).performClick();
        Intent intent = nextStarted();
        DisplayGalleryActivity gallery = Robolectric.buildActivity(DisplayGalleryActivity.class, intent).setup().get();
        MIGallery view = gallery.findViewById(R.id.gallery);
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
        MIMediaPlayer player = Robolectric.buildActivity(MIMediaPlayer.class, intent).setup().get();
        TextView allTime = player.findViewById(R.id.allTime);
        AppTestSupport.idleUntil(() -> "0:03".equals(allTime.getText().toString()));
        Button pauseButton = player.findViewById(R.id.ButtonPause);
        assertEquals(R.drawable.mediaplayer_s_pause, background(pauseButton));

        pauseButton.performClick();
        assertEquals(R.drawable.mediaplayer_s_play, background(pauseButton));

        java.lang.reflect.Field field = MIMediaPlayer.class.getDeclaredField("_mediaPlayer");
        field.setAccessible(true);
        MediaPlayer mediaPlayer = (MediaPlayer) field.get(player);
        player.findViewById(R.id.ButtonNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3000, mediaPlayer.getCurrentPosition());
        player.findViewById(R.id.ButtonPrev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        player.findViewById(R.id.ButtonPrev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, mediaPlayer.getCurrentPosition());

        SeekBar bar = player.findViewById(R.id.PBar);
        bar.setProgress(2);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, mediaPlayer.getCurrentPosition());
    }

    @Test
    public void aMissingAudioFileShowsCouldNotLoad() throws Exception {
        // The device's player cannot open the stream of a file the server lacks
        ShadowMediaPlayer.addException(DataSource.toDataSource(GlobalSettings._serverURL + "GetData.aspx?id=missing.wav&pl=android&lg=pt&devid="
                + GlobalVariables.registrationDeviceId), new IOException("404"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MIMediaPlayer.class).putExtra("mediaFileName", "missing.wav");
        MIMediaPlayer player = Robolectric.buildActivity(MIMediaPlayer.class, intent).setup().get();
        String couldNotLoad = player.getString(R.string.alertMediaPlayerCouldNotLoadFile);
        AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && couldNotLoad.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals(couldNotLoad, shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
