/*
 * Shows the file whose location was set through setPath, with its name, size and a seek-bar
 * player, and lets the user open or share it. onCreate adds a native ad fragment and then calls
 * init, which wires the views and builds the MediaPlayer mp from path. The play button, seek bar,
 * completion listener and the self-reposting mUpdateSeekbar all share mp and
 * mSeekbarUpdateHandler. onDestroy stops that runnable and releases the player. Opening and
 * sharing go through a FileProvider content URI for path, with a video or audio type chosen by
 * whether the path or URI contains .mp4.
 */
package com.dalvoto.audio.tools.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dalvoto.audio.tools.R;
import com.dalvoto.audio.tools.View.NativeAdSampleFragment;

import java.io.File;
import java.text.DecimalFormat;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Must be set through setPath before this activity starts, because init reads it during
     * onCreate.
     */
    public static String path = "";
    ImageView imageview, fb_layout;
    LinearLayout seekbar_layout;
    private Cursor cursor;
    LinearLayout fb_layout_main, insta_layout_main;
    public static int oneTimeOnly = 0;
    private Handler mSeekbarUpdateHandler;
    private Runnable mUpdateSeekbar;
    private double startTime = 0;
    private double finalTime = 0;
    MediaPlayer mp;
    private SeekBar seekBar;
    private ImageView play;
    boolean firsttime = true;
    ImageView wp_layout, you_layout, ic_back, home, share_layout;
    RelativeLayout playLayout;
    private LinearLayout linear_layout;
    TextView title, size;
    VideoView video_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // Native Ad
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new NativeAdSampleFragment()).commit();
        init();
    }

    public static void setPath(String s) {
        path = s;
        Log.d("Constraints", "setPath: " + path);

    }


    private void init() {
        fb_layout_main = findViewById(R.id.fb_layout_main);
        insta_layout_main = findViewById(R.id.insta_layout_main);
        playLayout = findViewById(R.id.play_layout);
        imageview = findViewById(R.id.imageview);
        fb_layout = findViewById(R.id.fb_layout);
        you_layout = findViewById(R.id.you_layout);
        wp_layout = findViewById(R.id.wp_layout);
        share_layout = findViewById(R.id.share_layout);

        wp_layout.setOnClickListener(this);
        fb_layout.setOnClickListener(this);
        you_layout.setOnClickListener(this);
        share_layout.setOnClickListener(this);

        ic_back = findViewById(R.id.ic_back);
        home = findViewById(R.id.home);
        linear_layout = findViewById(R.id.linear_layout);
        seekbar_layout = findViewById(R.id.seekbar_layout);

        // A .mp4 path switches to the video layout: the audio seek bar is hidden and the two extra
        // share rows are shown.
        if (path.contains(".mp4")) {
            linear_layout.setVisibility(View.VISIBLE);
            seekbar_layout.setVisibility(View.GONE);
            fb_layout_main.setVisibility(View.VISIBLE);
            insta_layout_main.setVisibility(View.VISIBLE);
        }
        // May be null when the file cannot be played; each later use of mp checks for that.
        mp = MediaPlayer.create(this, Uri.parse(path));

        seekBar = findViewById(R.id.seekBar);
        play = findViewById(R.id.play);
        title = findViewById(R.id.title);
        size = findViewById(R.id.size);

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The authority must match the FileProvider declared in the manifest as the
                // package name plus .provider, or getUriForFile throws.
                Uri fileUri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", new File(path));
                openFile(fileUri);
            }
        });


        Uri uri = Uri.parse(path);
        // Only the file name and length are read here; length() is 0 for a missing file, which
        // getFileSize shows as 0.
        File myFile = new File(uri.getPath());
        Log.d("init", "initname: " + myFile.getName());
        title.setText(myFile.getName());
        size.setText(getFileSize(myFile.length()));
        if (mp != null)
            seekBar.setMax(mp.getDuration());

        mSeekbarUpdateHandler = new Handler();
        // Reposts itself every 50 ms while mp exists. Pausing, completion and onDestroy remove it,
        // which stops the loop.
        mUpdateSeekbar = new Runnable() {
            @Override
            public void run() {
                if (mp != null) {
                    seekBar.setProgress(mp.getCurrentPosition());
                    mSeekbarUpdateHandler.postDelayed(this, 50);
                }
            }
        };

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mp != null && mp.isPlaying()) {
                    // Stops the audio before closing the screen.
                    mp.stop();
                }
                finish();
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mp != null && mp.isPlaying()) {
                    mp.stop();
                }
                // Opens the main screen and finishes this one.
                Intent i = new Intent(ShareActivity.this, MainActivity.class);
                startActivity(i);
                finish();

            }
        });

        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mp != null) {
                    if (!mp.isPlaying()) {
                        mp.start();
                        play.setImageResource(R.drawable.pause);
                        // Posting with no delay starts the update loop at once.
                        mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                    } else {
                        if (mp != null) {
                            mp.pause();
                        }
                        mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
                        play.setImageResource(R.drawable.play);
                    }
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags seek; the updater's own setProgress calls report b as false, so
                // they do not feed back into seekTo.
                if (b && mp != null) {
                    mp.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        if (mp != null) {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Resets the button and stops the update loop when playback reaches the end.
                    play.setImageResource(R.drawable.play);
                    mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
                }
            });
        }
    }

    /**
     * Opens the file in another app; the read grant lets that app read the content URI.
     */
    public void openFile(Uri url) {
        String uri = url.toString();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (uri.contains(".mp4")) {
            intent.setDataAndType(url, "video/*");

        } else {
            intent.setDataAndType(url, "audio/*");

        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }


    /**
     * Picks the unit from the base-1024 logarithm of the size: 1536 bytes gives about 1.06,
     * truncated to 1, so 1536 / 1024 = 1.5 KB; 500 bytes gives 0 and 500 B. A size of zero or less
     * returns 0 with no unit.
     */
    public static String getFileSize(long size) {
        if (size <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The content URI is built on every click, before the switch picks a target.
        Uri fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(path));
        switch (id) {
            case R.id.fb_layout:
                shareToApp("com.facebook.katana", "Facebook", fileUri);
                break;
            case R.id.you_layout:
                shareToApp("com.instagram.android", "Instagram", fileUri);
                break;
            case R.id.wp_layout:
                shareToApp("com.whatsapp", "Whatsapp", fileUri);
                break;
            case R.id.share_layout:
                shareWithChooser();
                break;
        }
    }

    /**
     * Lets the user pick any app that accepts a send of this type.
     */
    public void shareWithChooser() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(path.contains(".mp4") ? "video/*" : "audio/*");
        share.putExtra(Intent.EXTRA_SUBJECT, "Share");
        Uri fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(path));
        share.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(share, "Select"));

    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that isn't installed, which maps
     * to false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sends the file straight to the given package when it is installed; otherwise a toast asks
     * the user to install the app by its display name.
     */
    public void shareToApp(String pkg, String name, Uri uri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(uri.toString().contains(".mp4") ? "video/*" : "audio/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (isPackageInstalled(pkg, this)) {
            share.setPackage(pkg);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(share);
        } else {
            Toast.makeText(this, "Please Install " + name, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback first keeps a pending tick from reading the player after it is
        // released.
        mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
        if (mp != null)
            mp.release();
    }


}
