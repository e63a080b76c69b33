/*
 * Routes three home-screen buttons to other screens. Both video buttons open VideoPickActivity and
 * differ only in the boolean "filelist" extra: false for convert, true for cut. The files button
 * opens DownloadActivity.
 */
package com.dalvoto.audio.tools.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalvoto.audio.tools.R;

/**
 * Home screen: converting a video, cutting a video and the saved files.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // All three buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.convert_video).setOnClickListener(this);
        findViewById(R.id.cut_video).setOnClickListener(this);
        findViewById(R.id.my_files).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three registered buttons fall through and do nothing.
        switch (v.getId()) {
            case R.id.convert_video:
                startActivity(new Intent(this, VideoPickActivity.class).putExtra("filelist", false));
                break;
            case R.id.cut_video:
                startActivity(new Intent(this, VideoPickActivity.class).putExtra("filelist", true));
                break;
            case R.id.my_files:
                startActivity(new Intent(this, DownloadActivity.class));
                break;
        }
    }
}
