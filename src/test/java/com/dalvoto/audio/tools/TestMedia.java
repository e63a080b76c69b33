package com.dalvoto.audio.tools;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The host's side of the tests: a media store for the authority "media", media files made by
 * ffmpeg, clip lengths for the host's media player, and waiting on the main looper.
 */
public class TestMedia extends ContentProvider {

    static SQLiteDatabase db;

    static void install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(TestMedia.class).create(info);
    }

    static void add(int mediaType, String path, String bucketId, String bucketName, int durationMs) {
        ContentValues values = new ContentValues();
        values.put("media_type", mediaType);
        values.put("_data", path);
        values.put("_display_name", new File(path).getName());
        values.put("title", new File(path).getName().replaceFirst("\\.[^.]*$", ""));
        values.put("duration", durationMs);
        values.put("width", 320);
        values.put("height", 240);
        values.put("date_added", 1700000000L);
        values.put("_size", 2048);
        values.put("bucket_id", bucketId);
        values.put("bucket_display_name", bucketName);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (media_type INTEGER, _data TEXT, _display_name TEXT, title TEXT, duration INTEGER,"
                + " width INTEGER, height INTEGER, date_added INTEGER, _size INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String type = uri.getPath().contains("/audio/") ? "2" : uri.getPath().contains("/video/") ? "3" : null;
        if (type != null) {
            selection = "media_type=" + type + (selection == null ? "" : " AND " + selection);
        }
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        db.insert("files", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * A clip of the given seconds made by ffmpeg's lavfi sources, with or without sound, known to
     * the host's media player.
     */
    static File clip(String name, int seconds, boolean video, boolean sound) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-loglevel", "error"));
        if (video) {
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds));
        }
        if (sound) {
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=" + seconds));
        }
        command.add(file.getPath());
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new AssertionError("ffmpeg failed: " + command);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(file.getPath())),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return file;
    }

    static double seconds(File file) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                file.getPath()).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return Double.parseDouble(out);
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
