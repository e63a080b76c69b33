/*
 * Turns media-store rows into Video_Data objects. getVideoData asks the video table for one
 * bucket. query is shared: VideoListManagerImpl also calls it with the general files table and its
 * own filter. Both paths use the same projection and a newest-first order.
 */
package com.dalvoto.audio.tools.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Reads videos from the device's media store.
 */
public class GetFileList {

    /**
     * query reads these columns by position, so any change in order or length here must be matched
     * there.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME};

    /**
     * The videos of one folder, newest first; an empty list when there are none.
     */
    public static ArrayList<Video_Data> getVideoData(Context context, String bucketId) {
        return query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.BUCKET_ID + "=?", new String[]{bucketId});
    }

    static ArrayList<Video_Data> query(Context context, Uri uri, String selection, String[] selectionArgs) {
        ArrayList<Video_Data> videos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(uri, PROJECTION, selection, selectionArgs,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        // ContentResolver.query can return null; that case gives an empty list, the same result as
        // a bucket with no videos.
        if (cursor == null) {
            return videos;
        }
        // SimpleDateFormat is not thread-safe, so keeping it local to each call keeps concurrent
        // queries apart.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        try {
            while (cursor.moveToNext()) {
                Video_Data video = new Video_Data();
                video.path = cursor.getString(0);
                video.title = cursor.getString(1);
                video.mime_type = cursor.getString(2);
                video.duration = cursor.getInt(3);
                video.width = cursor.getInt(4);
                video.height = cursor.getInt(5);
                // DATE_ADDED is stored in seconds since the epoch, while Date takes milliseconds,
                // hence the multiplication by 1000. The text uses the device locale's month names.
                video.date = dateFormat.format(new Date(cursor.getLong(6) * 1000));
                video.size = String.valueOf(cursor.getLong(7));
                video.bucket_id = cursor.getString(8);
                video.bucket_name = cursor.getString(9);
                videos.add(video);
            }
        } finally {
            // The cursor is closed even if a read throws.
            cursor.close();
        }
        return videos;
    }
}
