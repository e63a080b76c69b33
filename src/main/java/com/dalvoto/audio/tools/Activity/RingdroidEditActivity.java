/*
 * Lets the user set a start and an end in milliseconds on two seek bars over an audio file,
 * preview from the start point, and cut that range into a new file with FFmpeg. onCreate reads the
 * path, sizes both bars to the player's duration, wires the bars to showRange and loads the FFmpeg
 * binary. save then builds the command from the bar values. On success the output path goes to
 * ShareActivity through its static setPath before that screen starts, and this one finishes. The
 * MediaPlayer in mp lives from onCreate until onDestroy releases it.
 */
package com.dalvoto.audio.tools.Activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvoto.audio.tools.R;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.util.Locale;

/**
 * Audio cutter: picks a range of the audio file in the FILE_PATH extra, in milliseconds, and saves
 * it as a new file of the same format in the output folder.
 */
public class RingdroidEditActivity extends AppCompatActivity {

    private String path;
    private MediaPlayer mp;
    private SeekBar startBar, endBar;
    private TextView range;
    private Button playPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringdroid_edit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Audio Cutter");

        // The FILE_PATH extra is required, because the next line passes it straight to new File,
        // which throws on null.
        path = getIntent().getStringExtra("FILE_PATH");
        ((TextView) findViewById(R.id.audio_name)).setText(new File(path).getName());
        range = findViewById(R.id.range);
        startBar = findViewById(R.id.start_bar);
        endBar = findViewById(R.id.end_bar);
        playPause = findViewById(R.id.play_pause);

        // MediaPlayer.create returns null for a file it can't open; the bars then stay at 0.
        mp = MediaPlayer.create(this, Uri.parse(path));
        int duration = mp != null ? mp.getDuration() : 0;
        // Both bars count milliseconds up to the duration, and the end bar starts at its maximum,
        // so the first range is the whole file. For example, a 5000 ms file shows "0.000 - 5.000
        // s".
        startBar.setMax(duration);
        endBar.setMax(duration);
        endBar.setProgress(duration);
        // One listener serves both bars, so any change, by touch or by setProgress, re-renders the
        // range text.
        SeekBar.OnSeekBarChangeListener showRange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(showRange);
        endBar.setOnSeekBarChangeListener(showRange);
        // The end bar's progress was set before the listener was attached, so the text has to be
        // drawn once here by hand.
        showRange();

        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mp == null) {
                    return;
                }
                if (mp.isPlaying()) {
                    mp.pause();
                    playPause.setText("Play");
                } else {
                    // Each press of Play restarts from the start bar, so pausing and then playing
                    // again does not resume where it stopped. Playback is not stopped at the end
                    // bar.
                    mp.seekTo(startBar.getProgress());
                    mp.start();
                    playPause.setText("Pause");
                }
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        try {
            // The binary is loaded here, before any save can call execute; a failed load only
            // shows a toast.
            FFmpeg.getInstance(this).loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    Toast.makeText(getApplicationContext(), "execution fail", Toast.LENGTH_LONG).show();
                }
            });
        } catch (FFmpegNotSupportedException e) {
        }
    }

    private void showRange() {
        range.setText(seconds(startBar.getProgress()) + " - " + seconds(endBar.getProgress()) + " s");
    }

    private static String seconds(int millis) {
        // Locale.US forces a '.' decimal separator, so the text is a valid FFmpeg time in any
        // device locale. For example, 1500 ms gives "1.500".
        return String.format(Locale.US, "%.3f", millis / 1000.0);
    }

    /**
     * Cuts the range between the bars into a new file with the source's extension, then opens it
     * in ShareActivity.
     */
    private void save() {
        int start = startBar.getProgress();
        int end = endBar.getProgress();
        // Equal bar values are rejected too, because the range would have zero length.
        if (end <= start) {
            Toast.makeText(this, "The end must be after the start", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = new File(path).getName();
        // The extension runs from the last dot, so "a.b.mp3" gives ".mp3". A name with no dot
        // gives an empty extension, and the output then has none.
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        // The file name is the current time in milliseconds, appended directly to
        // SAVED_FILES_PATH, so that path must end with a separator.
        final File saveFile = new File(ConvertActivity.SAVED_FILES_PATH + System.currentTimeMillis() + extension);
        // Creates the output folder if it is missing; the false returned when it already exists is
        // ignored.
        saveFile.getParentFile().mkdirs();
        // "-ss" before "-i" seeks in the input, and "-t" takes a length, not an end time. For
        // example, bars at 1000 and 3000 give "-ss 1.000 ... -t 2.000". FFmpeg picks the output
        // format from the file extension.
        String[] command = {"-ss", seconds(start), "-i", path, "-t", seconds(end - start), saveFile.getAbsolutePath()};
        try {
            FFmpeg.getInstance(this).execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    Toast.makeText(RingdroidEditActivity.this, "Audio Saved.", Toast.LENGTH_SHORT).show();
                    // The path is passed through ShareActivity's static setter rather than the
                    // intent, and it is set before the start.
                    ShareActivity.setPath(saveFile.getAbsolutePath());
                    startActivity(new Intent(getApplicationContext(), ShareActivity.class));
                    // Finishing removes the editor from the back stack, so Back from the share
                    // screen does not return here.
                    finish();
                }

                @Override
                public void onFailure(String s) {
                    Toast.makeText(RingdroidEditActivity.this, "Audio not saved", Toast.LENGTH_LONG).show();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mp is null when MediaPlayer.create could not open the file, so the release is guarded.
        if (mp != null) {
            mp.release();
        }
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
}
