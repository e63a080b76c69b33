/*
 * Scans the media store's files table for the single MEDIA_TYPE given at construction and packages
 * the result as a VideoListInfo. registerListener scans at once on the calling thread, posts the
 * result to the listener on the main thread, and then observes the whole media store so that any
 * change triggers a rescan. mVideoListInfo carries the last scan forward, which is how each rescan
 * tells new files from known ones by path. New files are grouped into albums and sent to
 * VideoListActivity's handler.
 */
package com.dalvoto.audio.tools.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.dalvoto.audio.tools.Activity.VideoListActivity;
import com.dalvoto.audio.tools.Activity.VideoPickActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Scans the media store for one kind of media (MediaStore.Files.FileColumns.MEDIA_TYPE_*),
 * groups it by folder path and watches the store for new files.
 */
public class VideoListManagerImpl implements VideoListManager {

    private final Context mContext;
    private final int mMediaType;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VideoListInfo mVideoListInfo;

    public VideoListManagerImpl(Context context, int mediaType) {
        // Keeps the application context, so a long-lived observer holding it does not keep an
        // activity alive.
        mContext = context.getApplicationContext();
        mMediaType = mediaType;
    }

    @Override
    public void registerListener(final VideoListManagerListener listener) {
        // The scan runs before the post, on the caller's thread; only the callbacks run on the
        // main looper.
        final VideoListInfo videoListInfo = scan();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both callbacks receive the same info object, bind first and then update.
                listener.bindVideoList(videoListInfo);
                listener.onVideoListUpdate(videoListInfo);
                if (VideoPickActivity.VideoFragment_Handler != null) {
                    // Message 21 is sent only while that static handler is set; otherwise nothing
                    // is sent.
                    VideoPickActivity.VideoFragment_Handler.sendEmptyMessage(21);
                }
            }
        });
        // notifyForDescendants is true on the authority root, so changes to any media table, not
        // only this media type, call onChange.
        mContext.getContentResolver().registerContentObserver(Uri.parse("content://" + MediaStore.AUTHORITY), true,
                new ContentObserver(mainHandler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        // Each change rescans and replaces mVideoListInfo. Only videos absent from
                        // the previous scan are forwarded, and nothing is sent when there are
                        // none.
                        ArrayList<Video_Data> newVideos = scan().getNewVideoListBackUp();
                        if (!newVideos.isEmpty() && VideoListActivity.VideoFragment_Handler != null) {
                            VideoListActivity.VideoFragment_Handler.obtainMessage(21, getAlbums(groupByFolder(newVideos))).sendToTarget();
                        }
                    }
                });
    }

    /**
     * Reads every file of this media type. Videos whose paths the previous scan did not save are
     * the new ones.
     */
    private VideoListInfo scan() {
        Uri uri = MediaStore.Files.getContentUri("external");
        ArrayList<Video_Data> videos = GetFileList.query(mContext, uri,
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=?", new String[]{String.valueOf(mMediaType)});
        Set<String> savedPaths = new HashSet<>();
        // On the first scan there is no previous info, so every video counts as new. For example,
        // ten files give ten new videos, and a later rescan after one file is added gives one.
        if (mVideoListInfo != null) {
            for (Video_Data saved : mVideoListInfo.getSavedVideoList()) {
                savedPaths.add(saved.path);
            }
        }
        VideoListInfo info = new VideoListInfo();
        for (Video_Data video : videos) {
            if (!savedPaths.contains(video.path)) {
                info.getNewVideoList().add(video);
                info.getNewVideoListBackUp().add(video);
            }
        }
        info.getVideosList().addAll(videos);
        info.getVideoListBackUp().addAll(videos);
        HashMap<String, List<Video_Data>> folders = groupByFolder(videos);
        info.getFolderListHashMap().putAll(folders);
        info.getFolderListHashMapBackUp().putAll(folders);
        // Flattening the folder map keeps every video, so the next scan treats all of these paths
        // as known.
        info.setSavedVideoList(FolderListGenerator.getSavedVideoListFromFolderHashMap(info.getFolderListHashMapBackUp()));
        mVideoListInfo = info;
        return info;
    }

    private static HashMap<String, List<Video_Data>> groupByFolder(List<Video_Data> videos) {
        // LinkedHashMap keeps folders in the order they are first met. Rows arrive newest first,
        // so each folder sits where its newest video appears.
        HashMap<String, List<Video_Data>> folders = new LinkedHashMap<>();
        for (Video_Data video : videos) {
            // Folders are keyed by parent path, not by bucket id. A path with no parent groups
            // under the null key.
            String folder = new File(video.path).getParent();
            if (!folders.containsKey(folder)) {
                folders.put(folder, new ArrayList<Video_Data>());
            }
            folders.get(folder).add(video);
        }
        return folders;
    }

    private static ArrayList<AlbumDetail> getAlbums(HashMap<String, List<Video_Data>> folders) {
        ArrayList<AlbumDetail> albums = new ArrayList<>();
        for (String folder : folders.keySet()) {
            List<Video_Data> videos = folders.get(folder);
            AlbumDetail album = new AlbumDetail();
            album.setFolderPath(folder);
            album.setPathlist(new ArrayList<>(videos));
            // Every list here has at least one video, because groupByFolder creates a list only
            // while adding to it, so get(0) always finds an element.
            album.setBucket_id(videos.get(0).bucket_id);
            album.setId(videos.get(0).bucket_id);
            // The size is the video count as text, for example "3" for three videos, not a byte
            // total.
            album.setSize(String.valueOf(videos.size()));
            album.setFoldername(videos.get(0).bucket_name);
            albums.add(album);
        }
        return albums;
    }
}
