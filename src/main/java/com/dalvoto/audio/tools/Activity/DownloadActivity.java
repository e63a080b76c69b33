/*
 * Builds the My Files screen in two parts. A fragment listing the saved outputs goes into the
 * saved_files container. Below it, a RecyclerView is filled once, at creation, with every audio
 * row from the media store. getAudioList reads those rows synchronously and hands them to
 * AudioAdapter, and the list is not refreshed afterwards. The action bar's up arrow acts as Back.
 */
package com.dalvoto.audio.tools.Activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.dalvoto.audio.tools.Adapter.AudioAdapter;
import com.dalvoto.audio.tools.Fragments.VideoconvertFragment;
import com.dalvoto.audio.tools.R;
import com.dalvoto.audio.tools.utils.AudioModel;

import java.util.ArrayList;

/**
 * My files: the saved outputs, and below them the device's audio for the audio cutter.
 */
public class DownloadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Files");

        getSupportFragmentManager().beginTransaction().add(R.id.saved_files, new VideoconvertFragment()).commit();

        RecyclerView audioList = findViewById(R.id.audio_list);
        audioList.setLayoutManager(new LinearLayoutManager(this));
        audioList.setAdapter(new AudioAdapter(this, getAudioList()));
    }

    /**
     * The device's audio files from the media store, by title.
     */
    private ArrayList<AudioModel> getAudioList() {
        ArrayList<AudioModel> audios = new ArrayList<>();
        // Column 0 is the title and column 1 the file path, in projection order. Both are read by
        // index, so a change to the projection must be matched in the reads below. Rows come back
        // sorted by title.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA}, null, null,
                MediaStore.Audio.Media.TITLE);
        // ContentResolver.query may return null; the screen then shows an empty audio list instead
        // of failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                audios.add(new AudioModel(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        return audios;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like the system Back key rather than launching a parent
                // activity.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
