/*
 * Converts a video into an audio file with FFmpeg, then hands the result to ShareActivity. The
 * caller sets the static path first. onCreate loads that video into a VideoView and a trimmer, and
 * init reads its length and loads the FFmpeg binary. When the trimmer returns a clip through
 * getResult, a format index picks the extension, a timestamped target under SAVED_FILES_PATH is
 * prepared, and execFFmpegBinary runs the conversion. The FFmpeg callbacks drive the progress ring
 * and status text from videoLengthInSec. On success they pass destinationpath to ShareActivity and
 * close this screen; interstitial ads are tried on entry and after success.
 */
package com.dalvoto.audio.tools.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.ads.InterstitialAd;
import com.dalvoto.audio.tools.R;
import com.dalvoto.audio.tools.utils.AdManager;

import java.io.File;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class ConvertActivity extends AppCompatActivity implements View.OnClickListener, OnTrimVideoListener, OnK4LVideoListener {

    /**
     * Output folder for converted audio on shared external storage; getResult builds each target
     * file name under it.
     */
    public static final String SAVED_FILES_PATH = Environment.getExternalStorageDirectory() + "/Mp3converter/";
    /**
     * Set through setPath before this activity starts, because onCreate reads it straight
     * away.
     */
    static String path = "";
    Button convert;
    DonutProgress progressloader;
    TextView status;
    Handler handler;
    private String audioName;
    String[] ffmpegCommand;
    private String convertpath;
    CountDownTimer mCountDownTimer;
    /**
     * Absolute path of the current output file, set in getResult and handed to ShareActivity on
     * success.
     */
    private String destinationpath;
    private ProgressDialog mProgressDialog;
    VideoView videoView;
    RelativeLayout relative_back;
    private File saveFile;
    private LottieAnimationView lottie;
    private FFmpeg ffmpeg;
    private K4LVideoTrimmer mVideoTrimmer;
    /**
     * Length of the source in whole seconds, set once in init; onProgress divides by it to get a
     * percentage.
     */
    long videoLengthInSec;
    private TextView edittext;
    MediaPlayer mp;
    boolean event = true;
    /**
     * Output format chosen by the trimmer: 0 is mp3, 1 is aac, 2 is wav, and any other value falls
     * back to mp3.
     */
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert);
        // MediaPlayer.create returns null when the file cannot be opened, so each later use checks
        // mp; this player only supplies the duration.
        mp = MediaPlayer.create(this, Uri.parse(path));

        ShowingAd();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("video is converting...");

        videoView = findViewById(R.id.videoview);
        // Setup runs only for a path naming an existing file; otherwise the views stay unwired and
        // init never runs, so the convert button gets no listener.
        if (path != null && new File(path).exists()) {
            try {
                videoView.setVideoPath(path);
                // A playback error closes the activity instead of leaving a broken preview.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.d("TAG", "Video currpted: ");
                        finish();
                        return false;
                    }
                });

                mVideoTrimmer = findViewById(R.id.timeLine);
                if (mVideoTrimmer != null) {
                    if (mp != null) {
                        // The trimmer takes its limit in seconds, so the millisecond duration is
                        // divided by 1000, e.g. 95400 ms gives 95.
                        mVideoTrimmer.setMaxDuration(mp.getDuration() / 1000);
                    }
                    mVideoTrimmer.setOnTrimVideoListener(this);
                    mVideoTrimmer.setOnK4LVideoListener(this);
                    mVideoTrimmer.setVideoURI(Uri.parse(path));
                    mVideoTrimmer.setVideoInformationVisibility(true);
                    // init runs only after the trimmer is wired, since it reads mp before
                    // releasing it.
                    init();
                }

            } catch (Exception e) {
            }
        }
    }


    public static void setPath(String s) {
        path = s;
    }


    private void init() {
        edittext = findViewById(R.id.edittext);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Mp3Convert Activity");
        relative_back = findViewById(R.id.relative_back);

        if (mp != null) {
            // The length is read before release because a released player can no longer report it;
            // 95400 ms truncates to 95 s.
            videoLengthInSec = TimeUnit.MILLISECONDS.toSeconds(mp.getDuration());
            mp.release();
        }

        progressloader = findViewById(R.id.donut_progress);
        lottie = findViewById(R.id.lottie);
        status = findViewById(R.id.status);
        convert = findViewById(R.id.convert);
        ffmpeg = FFmpeg.getInstance(this);
        try {
            // The binary must be loaded before execute is called. A load failure or a device that
            // doesn't support it only shows a toast.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    Toast.makeText(getApplicationContext(), "execution fail", Toast.LENGTH_LONG).show();
                }
            });
        } catch (FFmpegNotSupportedException e) {
            Toast.makeText(getApplicationContext(), "execution fail", Toast.LENGTH_LONG).show();
        }

        convert.setOnClickListener(this);

    }

    /**
     * Runs one FFmpeg command asynchronously; each view change is wrapped in runOnUiThread so it
     * works from whichever thread delivers the callback.
     */
    private void execFFmpegBinary(final String[] command) {
        // If a command is already running, the new one is dropped without notice by the empty
        // catch below.
        try {

            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(final String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the dim background set in onProgress.
                            relative_back.setBackgroundColor(Color.TRANSPARENT);
                            progressloader.setVisibility(View.GONE);
                            Log.d("TAG", "123onFailure: " + s);
                            status.setVisibility(View.VISIBLE);
                            status.setText("This Video File has No Sound");
                        }
                    });
                    Toast.makeText(getApplicationContext(), "Video has No sound", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(final String s) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressloader.setVisibility(View.GONE);
                            lottie.setVisibility(View.GONE);
                        }
                    });
                    Log.d("TAG", "123sucess: " + s);
                    // Waits a second, then tries an ad and calls ShareActivity.setPath before
                    // starting it, since that activity reads the static path on creation, then
                    // closes this screen.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    showAd();
                                    Toast.makeText(ConvertActivity.this, "Video Converted.", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                                    ShareActivity.setPath(destinationpath);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 1000);
                }

                @Override
                public void onProgress(final String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A line that fails to match or parse, or a division that throws, is
                            // skipped by the catch, leaving the ring at its last value.
                            try {
                                relative_back.setBackgroundColor(Color.parseColor("#dd000000"));
                                // Only FFmpeg status lines containing speed carry the time= field
                                // used for progress.
                                if (s.contains("speed")) {

                                    // The pattern stops at the first character that is neither a
                                    // word character nor a colon, so time=00:01:30.50 yields
                                    // 00:01:30 and the fraction is dropped.
                                    Pattern timePattern = Pattern.compile("time=([\\d\\w:]+)");
                                    Matcher matcher = timePattern.matcher(s);
                                    matcher.find();
                                    String tempTime = matcher.group(1);
                                    Log.d("TAG", "getProgress: tempTime " + tempTime);
                                    String[] arr = tempTime.split(":");
                                    // Example: 00:01:30 splits into 0, 1 and 30, giving 0 + 60 +
                                    // 30 = 90 seconds.
                                    long currentTime = TimeUnit.HOURS.toSeconds(Long.parseLong(arr[0])) + TimeUnit.MINUTES.toSeconds(Long.parseLong(arr[1])) + Long.parseLong(arr[2]);
                                    // With videoLengthInSec 180 this is 90 * 100 / 180 = 50
                                    // percent; integer division truncates.
                                    long percentage = currentTime * 100 / videoLengthInSec;
                                    progressloader.setMax(100);
                                    progressloader.setProgress((int) percentage);
                                    Log.d("TAG", "currentTime -> " + s + "\n" + currentTime + "s % -> " + percentage);
                                }
                            } catch (Exception e) {
                            }

                        }
                    });
                }

                @Override
                public void onStart() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressloader.setVisibility(View.VISIBLE);
                            // Resets the ring to zero before the first progress line arrives.
                            progressloader.setDonut_progress("0");
                            status.setVisibility(View.VISIBLE);
                            status.setText("Processing....");
                        }
                    });
                    Log.d("TAG", "123Started command : ffmpeg " + command);
                }

                @Override
                public void onFinish() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Restores the transparent background and hides the ring and status
                            // text once the command ends.
                            relative_back.setBackgroundColor(Color.TRANSPARENT);
                            Log.d("TAG", "123Finished command : ffmpeg " + command);
                            progressloader.setVisibility(View.GONE);
                            status.setVisibility(View.GONE);
                        }
                    });

                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.convert:
                break;
        }
    }


    @Override
    public void onTrimStarted() {
        // Sets the trimmer class's static isIsmp3 flag to true as trimming begins.
        K4LVideoTrimmer.isIsmp3(true);

    }

    @Override
    public void getResult(final Uri uri, int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.cancel();
            }
        });
        // The URI's string form is used directly as a file path for the FFmpeg input.
        final File file = new File(uri.toString());
        Log.d("", "getResult: "+file.getPath());

        this.index = index;
        String extension = "";
        // Example: index 1 picks .aac, so the output is named with the current milliseconds
        // followed by .aac.
        if (this.index == 0) {
            extension = ".mp3";
        } else if (this.index == 1) {
            extension = ".aac";
        } else if (this.index == 2) {
            extension = ".wav";
        } else {
            extension = ".mp3";
        }
        // A millisecond timestamp gives each output its own name unless two results land in the
        // same millisecond.
        audioName = System.currentTimeMillis() + extension;
        saveFile = new File(SAVED_FILES_PATH + audioName);
        // mkdirs creates the folder and also a directory at the target's own path; the delete then
        // removes that empty directory, keeping the parent folder and freeing the target name for
        // FFmpeg.
        saveFile.mkdirs();
        if (saveFile.exists())
            saveFile.delete();
        destinationpath = saveFile.getAbsolutePath();
        Log.d("get", "onCreate: " + saveFile + "......" + destinationpath);
        convertpath = file.getPath();
        // FFmpeg infers the output format from the extension of destinationpath, so the command
        // only names the input and output.
        ffmpegCommand = new String[]{"-i", convertpath, destinationpath};
        execFFmpegBinary(ffmpegCommand);
    }

    /**
     * Shortly after entry, shows the shared interstitial about one time in three: nextInt(3)
     * yields 0, 1 or 2, and only 1 shows it. With no ad yet, it asks AdManager to create one and
     * shows nothing this time.
     */
    public void ShowingAd() {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        try {
                            AdManager mAdManager = AdManager.getInstance();
                            InterstitialAd interstitialAd = mAdManager.getAd();
                            Random random = new Random();
                            int i = random.nextInt(3);
                            if (interstitialAd != null) {
                                // Check if interstitial ad is loaded
                                if (interstitialAd.isLoaded() && i == 1) {
                                    interstitialAd.show();
                                }
                            } else {
                                mAdManager.createAd(ConvertActivity.this);
                            }

                        } catch (Exception e) {

                        }
                    }
                }, 50);
    }

    @Override
    public void cancelAction() {

        // Used when the user backs out of trimming: cancels the dialog, frees the trimmer and
        // closes the screen.
        mProgressDialog.cancel();
        mVideoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        mProgressDialog.cancel();

        // Posted through runOnUiThread so the toast shows whichever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ConvertActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVideoPrepared() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Same as ShowingAd but shows any loaded interstitial without the random check; called after a
     * successful conversion.
     */
    public void showAd() {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        try {
                            AdManager mAdManager = AdManager.getInstance();
                            InterstitialAd interstitialAd = mAdManager.getAd();
                            if (interstitialAd != null) {
                                // Check if interstitial ad is loaded
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                }
                            } else {
                                mAdManager.createAd(ConvertActivity.this);
                            }

                        } catch (Exception e) {

                        }
                    }
                }, 50);
    }

}
