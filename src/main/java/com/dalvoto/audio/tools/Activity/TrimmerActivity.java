/*
 * Opens the video at the path in the "EXTRA_VIDEO_PATH" extra in a VideoView and in a
 * K4LVideoTrimmer, whose maximum is set to the clip's length in whole seconds. The activity
 * registers itself as both of the trimmer's listeners, so the trimmer drives the rest:
 * onTrimStarted shows a progress dialog, getResult passes the output path to ShareActivity, and
 * cancelAction tears the screen down. An interstitial ad may appear shortly after creation.
 */
package com.dalvoto.audio.tools.Activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.InterstitialAd;
import com.dalvoto.audio.tools.R;
import com.dalvoto.audio.tools.utils.AdManager;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.Random;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class TrimmerActivity extends AppCompatActivity
        implements OnTrimVideoListener, OnK4LVideoListener {
    /**
     * Static, so one value is shared by every instance and outlives any single activity;
     * setCutVideo writes it.
     */
    public static boolean isCutVideo=false;
    private K4LVideoTrimmer mVideoTrimmer;
    private VideoView videoView;
    private SpotsDialog progressDialog;
    MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        // The ad work is posted with a delay, so it runs after onCreate has returned.
        ShowingAd();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Trimmer Activity");
        videoView = findViewById(R.id.videoview);
        progressDialog = new SpotsDialog(TrimmerActivity.this, R.style.Custom);

        String path = "";

        Intent extraIntent = getIntent();
        if (extraIntent != null) {
            path = extraIntent.getStringExtra("EXTRA_VIDEO_PATH");
        }

        // This player is used only to read the clip's length for the trimmer's limit, and is
        // released once that is read. Playback goes through videoView.
        mp = MediaPlayer.create(TrimmerActivity.this, Uri.parse(path));

        mVideoTrimmer = findViewById(R.id.timeLine);
        // formate_layout is reached through a static field of K4LVideoTrimmer, not through
        // mVideoTrimmer, and is hidden before the trimmer is configured.
        K4LVideoTrimmer.formate_layout.setVisibility(View.GONE);


        try {
            videoView.setVideoPath(path);

            // On a playback error the activity closes; returning false leaves the error unhandled,
            // so VideoView goes on to its own error handling.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    Log.d("TAG", "onError: " );
                    finish();
                    return false;
                }
            });

            if (mVideoTrimmer != null) {
                // getDuration is in milliseconds and integer division drops the remainder, so
                // 3725900 ms gives 3725 s.
                long duration = mp.getDuration() / 1000;
                // mp is released here, right after its one use, so nothing later in the activity
                // may touch it.
                mp.release();

                // The narrowing cast is lossless for any clip under about 68 years, since the
                // value is already in seconds.
                mVideoTrimmer.setMaxDuration((int) duration);

                // Both listeners must be set before setVideoURI so that callbacks from loading
                // reach this activity.
                mVideoTrimmer.setOnTrimVideoListener(this);
                mVideoTrimmer.setOnK4LVideoListener(this);
                mVideoTrimmer.setVideoURI(Uri.parse(path));
                mVideoTrimmer.setVideoInformationVisibility(true);

            }
        }catch (Exception e){

        }

    }

    public static void setCutVideo(boolean cutVideo){
        isCutVideo=cutVideo;
    }


    @Override
    public void onTrimStarted() {
        // new Handler() binds to the calling thread's Looper, and the dialog appears 100 ms after
        // the trim starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            progressDialog.show();
            }
        }, 100);
    }

    @Override
    public void getResult(final Uri uri, int index) {
        // The output path goes through a static setter on ShareActivity rather than an Intent
        // extra, so it must be set before startActivity. The index argument is not read.
        progressDialog.dismiss();

        File file = new File(uri.toString());
        Intent i = new Intent(TrimmerActivity.this, ShareActivity.class);
        ShareActivity.setPath(file.getPath());
        startActivity(i);

    }


    /**
     * random.nextInt(3) returns 0, 1 or 2, and the ad shows only on 1, so a loaded ad appears
     * about one time in three. When no ad exists yet, one is created but nothing is shown on this
     * pass.
     */
    public void ShowingAd(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    AdManager instance = AdManager.getInstance();
                    InterstitialAd ad = instance.getAd();
                    Random random = new Random();
                    int i = random.nextInt(3);
                    if(ad != null){
                        if(ad.isLoaded()){
                            if(i == 1) ad.show();
                        }
                    }else{
                        instance.createAd(TrimmerActivity.this);
                    }
                }catch (Exception ignored){}
            }
        },50);
    }

    @Override
    public void cancelAction() {
        progressDialog.dismiss();
        mVideoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        progressDialog.dismiss();
        // Only the toast is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onBackPressed();

    }

    /**
     * Unlike ShowingAd, this has no random gate: a loaded ad is always shown.
     */
    public void showAd() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AdManager instance = AdManager.getInstance();
                    InterstitialAd ad = instance.getAd();
                    if (ad != null) {
                        if (ad.isLoaded()) ad.show();
                    } else {
                        instance.createAd(TrimmerActivity.this);
                    }
                } catch (Exception ignored) {
                }
            }
        }, 50);
    }

}
