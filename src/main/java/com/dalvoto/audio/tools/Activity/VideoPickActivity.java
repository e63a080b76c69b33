/*
 * Lists the device's video folders as albums. VideoListManagerImpl, limited to the MediaStore
 * video media type, reports back through the VideoListManagerListener callbacks: bindVideoList
 * records folder names, while onVideoListUpdate restores the manager's working lists from their
 * backups and calls fetchFolderList. fetchFolderList turns each folder entry into an AlbumDetail,
 * shows the albums through AlbumAdapter, and publishes them in Constant.groups for
 * VideoListActivity. The "filelist" extra flag is handed to the adapter, and an interstitial may
 * appear shortly after creation.
 */
package com.dalvoto.audio.tools.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.dalvoto.audio.tools.Adapter.AlbumAdapter;
import com.dalvoto.audio.tools.R;
import com.dalvoto.audio.tools.utils.AdManager;
import com.dalvoto.audio.tools.utils.AlbumDetail;
import com.dalvoto.audio.tools.utils.Constant;
import com.dalvoto.audio.tools.utils.FolderListGenerator;
import com.dalvoto.audio.tools.utils.VideoListFragmentInterface;
import com.dalvoto.audio.tools.utils.VideoListInfo;
import com.dalvoto.audio.tools.utils.VideoListManager;
import com.dalvoto.audio.tools.utils.VideoListManagerImpl;
import com.dalvoto.audio.tools.utils.Video_Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class VideoPickActivity extends AppCompatActivity implements VideoListFragmentInterface, VideoListManager.VideoListManagerListener {
    public static ArrayList<AlbumDetail> groups = new ArrayList<>();
    /**
     * Static, so each new instance overwrites these, and other classes reach the latest adapter
     * and handler through them.
     */
    public static AlbumAdapter albumListAdapter;
    public static Handler VideoFragment_Handler;
    private RecyclerView album_recyclerview;
    private ProgressBar images_loader;
    private ProgressDialog pr_dialog;
    /**
     * Collects new-video entries across updates; see fetchFolderList.
     */
    ArrayList<Video_Data> newVideos;

    VideoListInfo mVideoListInfo;
    VideoListManagerImpl mVideoListManagerImpl;
    ArrayList<String> mFolderNames = new ArrayList<>();
    ArrayList<Video_Data> allFileDatas;
    ArrayList<AlbumDetail> Datalist = new ArrayList<>();

    boolean isCutVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_pick);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Video Activity");


        if (getIntent().getExtras() != null) {
            // Bundle.getBoolean returns false when "filelist" is missing.
            isCutVideo = getIntent().getExtras().getBoolean("filelist");
            Log.d("fffg", "onCreate: " + isCutVideo);
        }

        ShowingAd();
        init();

    }

    private void init() {
        allFileDatas = new ArrayList<>();
        newVideos = new ArrayList<>();
        initViews();
    }

    public void ShowingAd() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AdManager instance = AdManager.getInstance();
                    InterstitialAd ad = instance.getAd();
                    Random random = new Random();
                    // nextInt(5) returns 0 to 4, and only 1 shows the ad, so a loaded ad appears
                    // about one time in five. When no ad exists yet, one is created instead.
                    int i = random.nextInt(5);
                    if (ad != null) {
                        if (ad.isLoaded()) {
                            if (i == 1) ad.show();
                        }
                    } else {
                        instance.createAd(VideoPickActivity.this);
                    }
                } catch (Exception ignored) {
                }
            }
        }, 50);
    }

    private void initViews() {
        images_loader = findViewById(R.id.images_loader);
        album_recyclerview = findViewById(R.id.album_recyclerview);

        // These settings fix the item size assumption, keep up to 20 off-screen item views cached,
        // and enable high-quality drawing caches.
        album_recyclerview.setHasFixedSize(true);
        album_recyclerview.setItemViewCacheSize(20);
        album_recyclerview.setDrawingCacheEnabled(true);
        album_recyclerview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        album_recyclerview.setLayoutManager(mLayoutManager);
        // This adapter is never attached to the RecyclerView; fetchFolderList replaces it before
        // anything is shown.
        albumListAdapter = new AlbumAdapter(this);

        mVideoListManagerImpl = new VideoListManagerImpl(this, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        // After this call, the manager's results arrive through bindVideoList and
        // onVideoListUpdate.
        mVideoListManagerImpl.registerListener(this);

        VideoFragment_Handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message 21 only hides the loading spinner, and returning false lets
                // Handler.handleMessage also run.
                if (msg.what == 21) {
                    try {
                        images_loader.setVisibility(View.GONE);

                    } catch (Exception ex) {

                    }
                }
                return false;
            }
        });

    }

    @Override
    public void bindVideoList(VideoListInfo videoListInfo) {

        mVideoListInfo = videoListInfo;
        mFolderNames = new ArrayList<>();
        mFolderNames.addAll(mVideoListInfo.getFolderListHashMap().keySet());

        Log.e("TAG", "bindVideoList: " + videoListInfo.getFolderListHashMap().size());
        Toast.makeText(getApplicationContext(), " >>> " + videoListInfo.getFolderListHashMap().size(), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onVideoListUpdate(VideoListInfo videoListInfo) {
        mVideoListInfo = videoListInfo;
        if (mVideoListInfo.getVideosList() != null) {
            mVideoListInfo.getVideosList().clear();
        }
        mVideoListInfo.getVideosList().addAll(mVideoListInfo.getVideoListBackUp());


        if (mVideoListInfo.getFolderListHashMap() != null) {
            mVideoListInfo.getFolderListHashMap().clear();
        }
        mVideoListInfo.getFolderListHashMap().putAll(mVideoListInfo.getFolderListHashMapBackUp());

        if (mVideoListInfo.getNewVideoList() != null) {
            mVideoListInfo.getNewVideoList().clear();
        }
        mVideoListInfo.getNewVideoList().addAll(mVideoListInfo.getNewVideoListBackUp());
        mVideoListInfo.setSavedVideoList(FolderListGenerator.getSavedVideoListFromFolderHashMap(mVideoListInfo.getFolderListHashMap()));

        fetchFolderList();

    }


    /**
     * Needs mVideoListInfo to be set by an earlier callback. Each call rebuilds the albums, the
     * adapter and Constant.groups from the current folder map.
     */
    public void fetchFolderList() {

        mFolderNames = new ArrayList<>();
        mFolderNames.addAll(mVideoListInfo.getFolderListHashMap().keySet());

        HashMap<String, List<Video_Data>> mFolderListHashMap = mVideoListInfo.getFolderListHashMap();

        // one album entry per folder
        ArrayList<AlbumDetail> albumlist = new ArrayList<>();
        // HashMap key order is unspecified, so album order can differ between updates.
        for (Iterator<String> iterator = mFolderListHashMap.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            List<Video_Data> value = mFolderListHashMap.get(key);

            AlbumDetail album = new AlbumDetail();
            ArrayList<Video_Data> mList = new ArrayList<>();
            mList.addAll(value);
            album.setFolderPath(key);
            album.setPathlist(mList);
            // Reading get(0) requires every folder's list to be non-empty. The first video's
            // bucket_id serves as both bucket id and id, and a folder of 12 videos gets the size
            // "12".
            album.setBucket_id(value.get(0).bucket_id);
            album.setId(value.get(0).bucket_id);
            album.setSize(String.valueOf(value.size()));
            album.setFoldername(value.get(0).bucket_name);

            albumlist.add(album);

            Log.e("TAG", "fetchFolderList: " + key + ">>> " + value.size() + " >> " + value.toArray());

        }

        // Datalist is refilled, so each update lists every folder once.
        Datalist.clear();
        Datalist.addAll(albumlist);

        images_loader.setVisibility(View.GONE);
        albumListAdapter = new AlbumAdapter(this, getApplicationContext(), Datalist, isCutVideo);
        album_recyclerview.setAdapter(albumListAdapter);

        // A new list replaces Constant.groups instead of clearing the old one, so code holding the
        // previous list keeps the stale copy. VideoListActivity's handler appends to whichever
        // list is current.
        Constant.groups = new ArrayList<>();
        Constant.groups.addAll(Datalist);

        albumListAdapter.notifyDataSetChanged();

        allFileDatas = new ArrayList<>();

        // newVideos is not cleared here, so each call appends the manager's new-video list on top
        // of earlier entries.
        newVideos.addAll(mVideoListInfo.getNewVideoList());


        Log.e("TAG", "fetchFolderList:>>>> " + albumlist.size() + albumlist.toString());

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
        super.onBackPressed();
    }

}
