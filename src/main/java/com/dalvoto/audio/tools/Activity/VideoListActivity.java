/*
 * Shows the videos of one folder, passed in the intent as the serializable "FilesList" together
 * with "group_pos" and "bucket_id1", in a single-column RecyclerView backed by FilesGridAdapter.
 * The first video's parent directory is shown as the location line when the location preference
 * allows it. The static VideoFragment_Handler lets other screens push new albums: on message 21 it
 * adds them to Constant.groups, reloads this folder through GetFileList using bucketId, and swaps
 * in a fresh adapter. A banner ad stays hidden until it loads.
 */
package com.dalvoto.audio.tools.Activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalvoto.audio.Utils;
import com.dalvoto.audio.tools.Adapter.FilesGridAdapter;
import com.dalvoto.audio.tools.R;
import com.dalvoto.audio.tools.utils.AlbumDetail;
import com.dalvoto.audio.tools.utils.Constant;
import com.dalvoto.audio.tools.utils.GetFileList;
import com.dalvoto.audio.tools.utils.Video_Data;
import com.dalvoto.audio.tools.utils.preferences;

import java.io.File;
import java.util.ArrayList;

public class VideoListActivity extends AppCompatActivity {

    /**
     * Static, so each new instance overwrites it, and other classes reach the latest adapter and
     * handler through these fields.
     */
    public static FilesGridAdapter videoListAdapter;
    public static Handler VideoFragment_Handler;

    public TextView tvLocation;
    Context mContext;

    /**
     * Empty until the intent's "bucket_id1" extra is read, and used as the query key when the
     * handler reloads the list.
     */
    String bucketId = "";

    boolean isCutVideo = false;
    ArrayList<Video_Data> videoList = new ArrayList<>();
    /**
     * Parsed with Integer.valueOf when an adapter is built, so it must hold a decimal integer.
     */
    String group_pos = "0";

    private RecyclerView videoRecyclerView;
    private ProgressBar images_loader;

    private LinearLayout noMediaLayout;
    private ArrayList<Video_Data> tempPhotoList;
    private Utils utils;


    private AdView bannerAdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_video_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Videoselect Activity");


        if (getIntent().getExtras() != null) {
            // The default of true applies only when extras exist but lack "filelist". With no
            // extras at all, isCutVideo stays false.
            isCutVideo = getIntent().getBooleanExtra("filelist", true);
            Log.d("fffg", "onCreate: " + isCutVideo);
        }

        // The application context, not the activity, is what the adapter and the preference lookup
        // receive.
        mContext = getApplicationContext();


        showBannerAd();

        initView();
    }


    private void initView() {
        tvLocation = findViewById(R.id.location);

        images_loader = findViewById(R.id.images_loader);

        noMediaLayout = findViewById(R.id.noMediaLayout);

        videoRecyclerView = findViewById(R.id.Image_recyclerview2);
        // The list stays hidden unless a non-empty videoList is found below.
        videoRecyclerView.setVisibility(View.GONE);

        try {

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // If "FilesList" is absent, getSerializable returns null and videoList becomes
                // null, which the check below handles. A failed cast is swallowed by the catch,
                // leaving the earlier values.
                videoList = (ArrayList<Video_Data>) extras.getSerializable("FilesList");
                group_pos = extras.getString("group_pos");
                bucketId = extras.getString("bucket_id1");
            }


        } catch (Exception ex) {

        }

        // The ternary avoids calling size() on a null list.
        Log.e("TAG", "lin_video_cutter: " + (videoList == null ? 0 : videoList.size()) + " ?? " + group_pos);


        if (videoList == null || videoList.size() <= 0) {

            Toast.makeText(getApplicationContext(), "No any data", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("TAGG", " set Adapter :-------------- ");
            // A span count of 1 makes the grid a single vertical column.
            GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
            videoRecyclerView.setLayoutManager(mLayoutManager);

            videoListAdapter = new FilesGridAdapter(this, mContext, videoList, Integer.valueOf(group_pos), isCutVideo);
            videoRecyclerView.setAdapter(videoListAdapter);
            videoRecyclerView.setVisibility(View.VISIBLE);

            // Taken from the first entry only. For example, "/sdcard/DCIM/a.mp4" shows
            // "/sdcard/DCIM".
            File file = new File(videoList.get(0).path);
            File parent = file.getParentFile();
            tvLocation.setText(parent.toString());

            // The location line is visible only when preferences.getLocation returns 4 for the key
            // "location".
            if (preferences.getLocation(mContext, "location") == 4) {
                tvLocation.setVisibility(View.VISIBLE);
            } else {
                tvLocation.setVisibility(View.GONE);
            }
        }

        // On what == 21, msg.obj must be an ArrayList<AlbumDetail>. Those albums are appended to
        // Constant.groups, and videoList is refilled with bucketId's videos, so each video
        // shows once.
        VideoFragment_Handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 21) {
                    try {
                        ArrayList<AlbumDetail> albums = (ArrayList<AlbumDetail>) msg.obj;
                        Constant.groups.addAll(albums);
                        videoList.clear();
                        videoList.addAll(GetFileList.getVideoData(getApplicationContext(), bucketId));
                        // A new adapter is built and attached rather than reusing the old one, and
                        // the static videoListAdapter is updated to match.
                        videoListAdapter = new FilesGridAdapter(VideoListActivity.this, mContext, videoList, Integer.valueOf(group_pos), isCutVideo);
                        videoRecyclerView.setAdapter(videoListAdapter);
                        videoListAdapter.notifyDataSetChanged();

                    } catch (Exception ex) {

                    }
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }


    private void showBannerAd() {

        bannerAdView = findViewById(R.id.adView);
        // Hidden until onAdLoaded makes it visible; if loading fails, the banner stays hidden.
        bannerAdView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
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

        finish();
    }
}
