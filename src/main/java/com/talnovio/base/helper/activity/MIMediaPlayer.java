/*
 * Plays one audio file named by the intent extra "mediaFileName", trying the name in turn as an
 * http URL, then an app asset, then a copy downloaded into the app cache, and finally a server
 * streaming URL. The MediaPlayer, the last file name and the last position are static, so they
 * outlive one activity instance: reopening the same name resumes where it stopped, while a
 * different name starts at zero. onCreate reads the extras, inflates a tablet or phone layout,
 * wires the controls, starts a one-second refresh Timer and calls load. Preparation is
 * asynchronous, and onPrepared seeks, starts playback and sizes the seek bar. The seek bar counts
 * whole seconds while the player works in milliseconds, so values are multiplied or divided by
 * 1000 wherever the two meet.
 */
package com.talnovio.base.helper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.talnovio.base.GlobalSettings;
import com.talnovio.base.R;
import com.talnovio.base.dataaccess.MIDataAccess;
import com.talnovio.base.helper.IoUtils;
import com.talnovio.base.helper.Utils;
import com.talnovio.base.widget.WebImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/*
 * Main media player. It can play media from the app assets, the cache folder or from a server URL, from which
 * the media can be downloaded and saved in the cache.
 */
public class MIMediaPlayer extends Activity {

    /**
     * Shared by every instance of this activity because it is static; created lazily in load, and
     * released and set to null in onDestroy and on Back key-up.
     */
    private static MediaPlayer _mediaPlayer;
    /**
     * Position in milliseconds, saved by refreshSeekBar and applied in onPrepared; load clears it
     * when a different file name arrives, and Back key-up clears it too.
     */
    private static int _lastSeekPosition = 0;
    /**
     * Name last passed to load, compared with the next name to decide whether _lastSeekPosition is
     * kept.
     */
    private static String _currentMediaFileName = null;

    /*
     * true: The media player is playing the file
     * false: The media player was paused
     */
    private static boolean _isPlaying = false;
    /**
     * Elapsed time, written by the seek bar listener as m:ss or h:mm:ss.
     */
    private TextView _txtNowTime;
    /**
     * Total duration, set once in onPrepared in the same format.
     */
    private TextView _txtAllTime;
    /**
     * These three labels show raw values on every progress change: player position in ms, seek bar
     * progress and max in seconds, and duration in ms.
     */
    private TextView _nowTimeMilisActal;
    private TextView _nowTimeMilisProgress;
    private TextView _nowTimeMilisActualDuration;
    /**
     * Progress and max are in whole seconds, not milliseconds.
     */
    private SeekBar _seekBar;
    private Button _btnPause;
    private Button _btnPrev;
    private Button _btnNext;
    private WebImageView _mainImageView;
    /**
     * Drives RemindTask once per second; setupTimer replaces it and onDestroy cancels it.
     */
    private Timer _timer;

    @Override
    public void onPause() {
        // Stops the audio when the activity leaves the foreground; the pause button also switches
        // to its play icon.
        this.pause();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {

        // Because the player is static, releasing it and nulling the field makes the next load
        // build a fresh one; a failing release is only printed so teardown still reaches the timer
        // and super.onDestroy.
        try {

            if (_mediaPlayer != null) {
                _mediaPlayer.release();
            }

            _mediaPlayer = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Stops the seek bar refresh thread, which would otherwise outlive the activity
        if (_timer != null) {
            _timer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Read the arguments received with the intent
        final Intent activityIntent = this.getIntent();
        // getExtras may return null; then every argument keeps its default and the empty-name
        // check below shows the alert.
        final Bundle argumentsBundle = activityIntent.getExtras();
        String mediaFileName = null;
        String mediaPlayerTitle = null;
        String mediaPlayerThumbResourceName = null;
        int mediaPlayerThumbDefaultResourceId = 0;

        // Verify the arguments that were sent to the media player
        if (argumentsBundle != null) {

            // A failure reading the name shows the alert and returns before any layout is set.
            try {
                mediaFileName = argumentsBundle.getString("mediaFileName");
            } catch (Exception ex) {
                showAlertNoSuitableMediaFileNameArgument(this);
                return;
            }

            try {
                // The title is optional; a failure is ignored and the title stays null.
                mediaPlayerTitle = argumentsBundle.getString("mediaPlayerTitle");
            } catch (Exception ex) {
            }

            try {
                mediaPlayerThumbResourceName = argumentsBundle.getString("mediaPlayerThumbResourceName");
                // getInt yields 0 for a missing key, and 0 is treated as no default image by the
                // positive check below.
                mediaPlayerThumbDefaultResourceId = argumentsBundle.getInt("mediaPlayerThumbDefaultResourceId");
            } catch (Exception ex) {
            }
        }

        // Verify if the arguments are correct
        if (Utils.isNullOrEmpty(mediaFileName)) {
            // No return follows, so layout, wiring and load still run while the dialog is up; load
            // does nothing for a null name, and the dialog's OK button finishes the activity.
            showAlertNoSuitableMediaFileNameArgument(this);
        }

        // load the layout
        if (Utils.isTabletDevice(this)) {
            // Layout and view ids are resolved by name at run time through Utils.getIdentifier
            // instead of compiled R constants.
            this.setContentView(Utils.getIdentifier(this, "tablet_mediaplayer_main", Utils.IdentifierType.LAYOUT));

        } else {
            this.setContentView(Utils.getIdentifier(this, "phone_mediaplayer_main", Utils.IdentifierType.LAYOUT));
        }

        // retrieve views references
        _mainImageView = (WebImageView) this.findViewById(Utils.getIdentifier(this, "mainImageView", Utils.IdentifierType.ID));
        // The same "PBar" id is looked up again in load so the onPrepared listener can capture it.
        _seekBar = (SeekBar) this.findViewById(Utils.getIdentifier(this, "PBar", Utils.IdentifierType.ID));
        _btnPause = (Button) this.findViewById(Utils.getIdentifier(this, "ButtonPause", Utils.IdentifierType.ID));
        _btnPrev = (Button) this.findViewById(Utils.getIdentifier(this, "ButtonPrev", Utils.IdentifierType.ID));
        _btnNext = (Button) this.findViewById(Utils.getIdentifier(this, "ButtonNext", Utils.IdentifierType.ID));

        _txtNowTime = (TextView) this.findViewById(Utils.getIdentifier(this, "nowTime", Utils.IdentifierType.ID));
        _txtAllTime = (TextView) this.findViewById(Utils.getIdentifier(this, "allTime", Utils.IdentifierType.ID));
        _nowTimeMilisActal = (TextView) this.findViewById(Utils.getIdentifier(this, "nowTimeMilisActal", Utils.IdentifierType.ID));
        _nowTimeMilisProgress = (TextView) this.findViewById(Utils.getIdentifier(this, "nowTimeMilisProgress", Utils.IdentifierType.ID));
        _nowTimeMilisActualDuration = (TextView) this.findViewById(Utils.getIdentifier(this, "nowTimeMilisActualDuration", Utils.IdentifierType.ID));

        try {

            // The views above must already be found, since the listeners and play, reached through
            // onPrepared, dereference them.
            this.setupViewActions();
            // The timer runs before playback starts, but RemindTask only refreshes once the player
            // reports playing.
            this.setupTimer();
            this.load(mediaFileName);

            // Set the thumbnail image the media player
            if (!Utils.isNullOrEmpty(mediaPlayerThumbResourceName)) {
                _mainImageView.setVisibility(View.VISIBLE);
                // The thumbnail name goes to the image view only when one was passed; otherwise
                // the view is hidden.
                _mainImageView.setImageUrl(mediaPlayerThumbResourceName);

                // If there is a default image set it
                if (mediaPlayerThumbDefaultResourceId > 0) {
                    // Skipped when the id is 0, which is what a missing extra produces.
                    _mainImageView.setImageDefault(mediaPlayerThumbDefaultResourceId);
                }
            } else {
                _mainImageView.setVisibility(View.INVISIBLE);
            }

            _mainImageView.loadImage();

            // If we got a title for the media player, set it.
            if (!Utils.isNullOrEmpty(mediaPlayerTitle)) {
                this.setTitle(mediaPlayerTitle);
            }

        } catch (Exception ex) {
            // getStackTrace()[2] is two frames above getStackTrace itself, so the logged class and
            // method are those of the caller of the current method.
            Log.e(Thread.currentThread().getStackTrace()[2].getClassName(),
                    Thread.currentThread().getStackTrace()[2].getMethodName()
                            + ": An error occurred while initializing the media player");
            ex.printStackTrace();
        }
    }

    /*
     * Call a standard alert dialog to display an error message. In addition force the activity to finish.
     */
    private void showAlertNoSuitableMediaFileNameArgument(final Context context) {

        // The context must be an Activity, because OK casts it to finish it; any exception while
        // building or showing the dialog is swallowed.
        try {

            new AlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.alertMediaPlayerCouldNotLoadFile))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Logs first, then finishes the activity that owns the dialog.
                            Log.e(Thread.currentThread().getStackTrace()[2].getClassName(),
                                    Thread.currentThread().getStackTrace()[2].getMethodName()
                                            + ": Could not get the media file name");
                            ((Activity) context).finish();
                        }
                    }).create().show();
        } catch (Exception e) {
        }

    }

    /*
     * Add events to the view objects
     */
    private void setupViewActions() {

        // pause button
        _btnPause.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Chooses by the player's live state, not _isPlaying; _mediaPlayer must be
                // non-null when the button is tapped.
                if (_mediaPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });

        // Rewind media button
        _btnPrev.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Get back 5 seconds. 1000 milliseconds = 1 second, 5000 milliseconds = 5 seconds.
                int seekTo = _mediaPlayer.getCurrentPosition() - 5000;
                // Clamped at the start: at 3200 ms, 3200 - 5000 = -1800 becomes 0.
                seekTo = seekTo < 0 ? 0 : seekTo;
                Log.i(Thread.currentThread().getStackTrace()[2].getClassName(),
                        Thread.currentThread().getStackTrace()[2].getMethodName() + ": Seeking to " + seekTo);
                _mediaPlayer.seekTo(seekTo);
                // Moves the bar at once instead of waiting up to a second for the next timer tick.
                refreshSeekBar();
            }
        });

        // Forward media button
        _btnNext.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Skip forward 5 seconds. 1000 milliseconds = 1 second, 5000 milliseconds = 5 seconds.
                int seekTo = _mediaPlayer.getCurrentPosition() + 5000;
                // Clamped at the end: at 58000 ms of 60000, 63000 becomes 60000.
                seekTo = seekTo > _mediaPlayer.getDuration() ? _mediaPlayer.getDuration() : seekTo;
                Log.i(Thread.currentThread().getStackTrace()[2].getClassName(),
                        Thread.currentThread().getStackTrace()[2].getMethodName() + ": Seeking to " + seekTo);
                _mediaPlayer.seekTo(seekTo);
                refreshSeekBar();
            }
        });

        // Media seek bar
        OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                String p = "";
                // progress is in seconds: 75 becomes "1:15", and 3725 takes the other branch as
                // "1:02:05".
                if (progress < 3600) {// 小于1小时;
                    p = String.format("%d:%02d", progress / 60, progress % 60);

                } else {
                    p = String.format("%d:%02d:%02d", progress / (60 * 60), (progress % 3600) / 60,
                            progress % 60);
                }
                _txtNowTime.setText(p);


                // Runs for timer-driven setProgress calls as well as user drags, so these labels
                // track the player each second while it plays.
                _nowTimeMilisActal.setText("Current Position " + _mediaPlayer.getCurrentPosition());

                _nowTimeMilisProgress.setText("Seek Position= " + progress + "; Seek Max=" + _seekBar.getMax());

                _nowTimeMilisActualDuration.setText("Actual Duration " + _mediaPlayer.getDuration());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses the player directly instead of calling pause(), so _isPlaying keeps the
                // state from before the drag.
                _mediaPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                try {
                    // Seconds back to milliseconds: progress 42 gives 42000, then clamped to the
                    // duration.
                    int seekTo = seekBar.getProgress() * 1000;
                    seekTo = seekTo > _mediaPlayer.getDuration() ? _mediaPlayer.getDuration() : seekTo;
                    Log.i(Thread.currentThread().getStackTrace()[2].getClassName(),
                            Thread.currentThread().getStackTrace()[2].getMethodName() + ": Seeking to " + seekTo);
                    _mediaPlayer.seekTo(seekTo);

                    // Resumes only if the user had been playing before the drag; a paused player
                    // stays paused at the new spot.
                    if (_isPlaying) {
                        _mediaPlayer.start();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        _seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

    }

    private void setupTimer() {
        // Stop the previous refresh timer so only one keeps running
        if (_timer != null) {
            // play calls setupTimer on every resume, so without this cancel each resume would add
            // another Timer thread.
            _timer.cancel();
        }
        _timer = new Timer();
        // First run immediately, then every 1000 ms.
        _timer.schedule(new RemindTask(), 0, 1000);

    }

    /*
     * Get the progress from the media player and refresh the seek bar
     */
    private void refreshSeekBar() {

        try {

            // Skipped while the bar is pressed so timer updates do not pull the thumb away from
            // the user's finger.
            if (_mediaPlayer != null && !_seekBar.isPressed()) {

                // Integer division floors: 61999 ms shows as 61 seconds.
                int seekPositionSeconds = _mediaPlayer.getCurrentPosition() / 1000;
                _seekBar.setProgress(seekPositionSeconds);
                // Stores the full millisecond position, which onPrepared seeks to the next time
                // this file is loaded.
                _lastSeekPosition = _mediaPlayer.getCurrentPosition();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * Play the current media file. It's a resume function.
     */
    private void play() {
        // play
        _btnPause.setBackgroundResource(Utils.getIdentifier(this, "mediaplayer_s_pause", Utils.IdentifierType.DRAWABLE));

        // The guard keeps a repeated call from restarting playback, and _isPlaying changes only
        // when start actually runs.
        if (_mediaPlayer != null && !_mediaPlayer.isPlaying()) {
            _mediaPlayer.start();
            _isPlaying = true;
        }

        // Restarts the refresh timer so the bar resumes updating after a pause.
        setupTimer();

    }

    /*
     * Pause the media file that is playing
     */
    private void pause() {
        // The icon switches even when nothing is playing, so the button always shows play after
        // this call.
        _btnPause.setBackgroundResource(Utils.getIdentifier(this, "mediaplayer_s_play", Utils.IdentifierType.DRAWABLE));
        if (_mediaPlayer != null && _mediaPlayer.isPlaying()) {
            _mediaPlayer.pause();
            _isPlaying = false;
        }
    }

    /*
     * Load the filename that will be played
     */
    private void load(final String targetFile) {

        // A null name does nothing: no player, listeners or title change.
        if (targetFile != null) {
            // Load the target audio file
            this.setTitle(targetFile);

            // Created once and reused across instances because the field is static.
            if (_mediaPlayer == null) {
                _mediaPlayer = new MediaPlayer();
            }

            // Returns the player to the idle state so listeners and a new data source can be set
            // whatever state it was left in.
            _mediaPlayer.reset();
            try {

                // Captured as a final local so the anonymous onPrepared listener can use it.
                final SeekBar seekBar = (SeekBar) this.findViewById(Utils.getIdentifier(this, "PBar",
                        Utils.IdentifierType.ID));

                // set the media player listeners
                _mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        // Seeks before starting: for the same file this resumes at the saved
                        // position, and for a new file it is 0.
                        _mediaPlayer.seekTo(_lastSeekPosition);
                        play();
                        // Duration in whole seconds: 185400 ms gives max 185, shown as "3:05".
                        int max = mp.getDuration() / 1000;
                        seekBar.setMax(max);

                        String p = "";
                        if (max < 3600) {
                            p = String.format("%d:%02d", max / 60, max % 60);
                        } else {
                            p = String.format("%d:%02d:%02d", max / (60 * 60), (max % 3600) / 60, max % 60);
                        }
                        _txtAllTime.setText(p);

                    }
                });

                _mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Returns the bar to the start, and pause switches the button to its play
                        // icon.
                        _seekBar.setProgress(0);
                        pause();
                        // The player has already stopped, so pause() left the flag as it was
                        _isPlaying = false;
                    }
                });

                _mediaPlayer.setOnErrorListener(new OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {

                        // The toast uses the application context; returning false makes
                        // MediaPlayer also call the completion listener, so the bar is reset and
                        // the button set to play.
                        Context context = getApplicationContext();
                        CharSequence text = context.getString(R.string.alertMediaPlayerErrorPlayingFile);
                        int duration = Toast.LENGTH_SHORT;
                        Toast toast = Toast.makeText(context, text, duration);
                        toast.show();
                        return false;
                    }
                });

                _mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // Buffering progress is only logged; the seek bar is not affected.
                        Log.i(Thread.currentThread().getStackTrace()[2].getClassName(),
                                Thread.currentThread().getStackTrace()[2].getMethodName()
                                        + ": Media Player Streamed " + percent + "%");
                    }
                });

                // Verify if the media player has the same file
                if (_currentMediaFileName != null) {
                    // Same name keeps the saved position, a different name clears it; when no name
                    // was stored yet, the position is left as it is.
                    if (!_currentMediaFileName.equals(targetFile)) {
                        _lastSeekPosition = 0;
                    }
                }
                _currentMediaFileName = targetFile;

                // Try to play the file:

                // Check media to play if its...
                // 1. ...a web link
                if (targetFile.startsWith("http://")) {
                    Log.i(Thread.currentThread().getStackTrace()[2].getClassName(),
                            Thread.currentThread().getStackTrace()[2].getMethodName()
                                    + ": Playing file via web. Target File: " + targetFile);
                    // Reset again because setDataSource is only allowed from the idle state.
                    _mediaPlayer.reset();
                    // Set the data source without blocking it
                    _mediaPlayer.setDataSource(targetFile);

                    // prepareAsync returns at once; onPrepared later seeks and starts playback.
                    try {
                        // Try to play it async
                        _mediaPlayer.prepareAsync();

                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                        showAlertNoSuitableMediaFileNameArgument(this);
                    }
                } else {

                    // 2. ...an asset file
                    try {
                        Log.i(Thread.currentThread().getStackTrace()[2].getClassName(),
                                Thread.currentThread().getStackTrace()[2].getMethodName()
                                        + ": Trying to play file via assets. Target File: " + targetFile);
                        _mediaPlayer.reset();
                        // openFd throws when the name is not an asset it can open, and any
                        // exception here falls through to the cache and download path.
                        AssetFileDescriptor afd = getAssets().openFd(targetFile);
                        long startOffset = afd.getStartOffset();
                        long length = afd.getLength();
                        // The descriptor covers the whole package file, so offset and length
                        // select the asset's region inside it.
                        _mediaPlayer.setDataSource(afd.getFileDescriptor(), startOffset, length);
                        afd.close();

                        try {
                            _mediaPlayer.prepareAsync();

                        } catch (IllegalStateException ex) {
                            ex.printStackTrace();
                            showAlertNoSuitableMediaFileNameArgument(this);
                        }

                    } catch (Exception ex) {

                        // 3. ...a cache file
                        Log.i(Thread.currentThread().getStackTrace()[2].getClassName(),
                                Thread.currentThread().getStackTrace()[2].getMethodName()
                                        + ": Trying to play file via cache folder. Target File: " + targetFile);

                        try {
                            // Returns once the download thread is started; failures inside that
                            // thread reach the activity through the handler, not through this
                            // catch.
                            loadMediaFromCache(this, targetFile);

                        } catch (IllegalStateException ex2) {
                            ex2.printStackTrace();
                            showAlertNoSuitableMediaFileNameArgument(this);
                        }
                    }
                }

            } catch (IllegalArgumentException e) {
                // These outer handlers only print the exception; no message is shown and the
                // player stays in whatever state it reached.
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /*
     * 1. Try to load and download the media file to the cache
     * 2. If a file could be downloaded, try to load the media to the Media player
     * 3. If the media cannot be played from the cache, it will try to play it via streaming.
     * The error can be a failure on de download, time out, corrupted file.
     */
    private void loadMediaFromCache(final Context context, final String targetFile) throws Exception {

        // Tied to this activity so it can be shown over it while the download thread works.
        final ProgressDialog progressDialog = new ProgressDialog(MIMediaPlayer.this);

        // Created on the calling thread, which is the main thread when reached from onCreate, so
        // handleMessage can update the dialog and show the alert.
        final Handler handler = new Handler() {

            public void handleMessage(Message message) {

                // A missing key reads as 0 or false, so a progress-only message never triggers the
                // alert, and the error message also sets progress to 0.
                int progressDownloadData = message.getData().getInt("progressDownloadData");
                boolean isMediaPlayerError = message.getData().getBoolean("isMediaPlayerError");
                progressDialog.setProgress(progressDownloadData);

                if (isMediaPlayerError) {
                    showAlertNoSuitableMediaFileNameArgument(context);
                }
            }
        };

        // File and network work run on this thread, off the main thread.
        final Thread workingDownloadDataThread = new Thread() {

            public void run() {

                try {
                    // Any exception from the download or the playback setup below jumps to the
                    // streaming attempt in the catch block.
                    MIDataAccess.downloadDataToAppCache(context, targetFile, handler);

                    // Try to play the file
                    File fp = IoUtils.getAppCacheFilePointer(context, targetFile);
                    Log.i(Thread.currentThread().getStackTrace()[2].getClassName(),
                            Thread.currentThread().getStackTrace()[2].getMethodName()
                                    + ": Trying to play the cache file: " + fp.getAbsolutePath());

                    if (fp.length() == 0) {
                        MIDataAccess.deleteFileFromAppCache(context, targetFile);
                    }
                    FileInputStream fpi = new FileInputStream(fp);

                    _mediaPlayer.reset();
                    _mediaPlayer.setDataSource(fpi.getFD());
                    fpi.close();

                    try {
                        // Once preparation finishes, onPrepared seeks and starts playback.
                        _mediaPlayer.prepareAsync();

                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                        throw ex;
                    }

                } catch (Exception ex) {

                    // There is absolutely an error downloading de data.
                    Log.e(Thread.currentThread().getStackTrace()[2].getClassName(),
                            Thread.currentThread().getStackTrace()[2].getMethodName()
                                    + ": Exception caught while trying to play file from cache: " + ex.toString());
                    ex.printStackTrace();

                    // Delete the corrupted file
                    MIDataAccess.deleteFileFromAppCache(context, targetFile);

                    try {

                        // 4. ...a server URL
                        Log.i(Thread.currentThread().getStackTrace()[2].getClassName(),
                                Thread.currentThread().getStackTrace()[2].getMethodName()
                                        + ": Trying to play file via streaming. Target File: " + targetFile);

                        // Streaming needs a device id; a null or empty id throws below and goes to
                        // the error message.
                        String devId = MIDataAccess.getRegDevId(context);

                        if (devId != null && devId.length() > 0) {

                            // The file name and language are URL-encoded as UTF-8, and platform
                            // and device id are appended as they are; a name such as "intro
                            // song.mp3" becomes "intro+song.mp3".
                            String target = GlobalSettings._serverURL + "GetData.aspx?id="
                                    + URLEncoder.encode(targetFile, "UTF-8") + "&pl=" + GlobalSettings._platform
                                    + "&lg=" + URLEncoder.encode(GlobalSettings._appLanguage, "UTF-8") + "&devid="
                                    + devId;

                            _mediaPlayer.reset();
                            _mediaPlayer.setDataSource(target);

                            try {
                                _mediaPlayer.prepareAsync();
                            } catch (IllegalStateException e) {
                                // Rethrown so the outer catch sends the error message to the
                                // handler.
                                throw e;
                            }

                        } else {
                            String msg = "Could not retrieve the devId";
                            Log.e(Thread.currentThread().getStackTrace()[2].getClassName(),
                                    Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + msg);
                            throw new Exception(msg);
                        }
                    } catch (Exception ex2) {

                        // Notify the Media player to show an error and close
                        Message message1 = handler.obtainMessage();
                        Bundle b1 = new Bundle();
                        b1.putBoolean("isMediaPlayerError", true);
                        message1.setData(b1);
                        handler.sendMessage(message1);
                    }
                } finally {
                    // Runs after every outcome of the thread, so the dialog never stays open once
                    // the work ends.
                    progressDialog.dismiss();
                }
            } // end run
        };

        // show a dialog and download file
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(context.getString(R.string.alertMediaPlayerDownloadingfile));
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        // Back or a tap outside cancels the dialog, which triggers the listener below.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new OnCancelListener() {

            public void onCancel(DialogInterface dialog) {

                if (workingDownloadDataThread != null) {
                    // interrupt only sets the thread's interrupt flag; it does not force run to
                    // return.
                    workingDownloadDataThread.interrupt();
                }

                // Delete the partial file
                MIDataAccess.deleteFileFromAppCache(context, targetFile);
                ((Activity) context).finish();
            }
        });
        // Shown before the thread starts, so progress messages always have a visible dialog to
        // update.
        progressDialog.show();

        try {
            // A Thread can be started only once, and each call to this method builds a new one.
            workingDownloadDataThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * Play a video file in a VideoView
     */
    private void videoPlayer(String path, String fileName, boolean autoplay) {
        // The video URI is path and fileName joined by one slash; playback starts here only when
        // autoplay is true.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        VideoView videoHolder = new VideoView(this);
        MediaController mediaController = new MediaController(this);
        videoHolder.setMediaController(mediaController);
        videoHolder.setVideoURI(Uri.parse(path + "/" + fileName));
        videoHolder.requestFocus();
        if (autoplay) {
            videoHolder.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consuming Back on key-down stops the default handling; the release and finish happen on
        // key-up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            try {
                // Reset the seek position
                _lastSeekPosition = 0;

                // After release the field is nulled, so onDestroy skips a second release and the
                // next load creates a new player.
                if (_mediaPlayer != null) {
                    _mediaPlayer.release();
                }

                _mediaPlayer = null;

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Finishing leads to onDestroy, which cancels the timer.
            finish();

            return true;

        }

        return super.onKeyUp(keyCode, event);
    }

    /*
     * This handles the refresh of the media player
     */
    class RemindTask extends TimerTask {
        /**
         * Runs on the Timer's own thread each second and refreshes only while the player is
         * playing, so a paused bar stays where the user left it.
         */
        public void run() {

            try {

                if (_mediaPlayer != null) {

                    if (_mediaPlayer.isPlaying()) {
                        refreshSeekBar();
                    }
                }
            } catch (Exception ex) {
                // Caught so a single failure does not escape run, which would cancel the Timer and
                // end all later refreshes.
                ex.printStackTrace();
            }
        }
    }
}
