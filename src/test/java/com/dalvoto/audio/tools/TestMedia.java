/*
 * Shared helpers for the tests. A ContentProvider serves the media authority from an in-memory
 * SQLite table, the host's ffmpeg and ffprobe make media files and measure their lengths, and view
 * helpers find rows and labelled buttons. install must run before add or any resolver query, since
 * it registers the provider and onCreate builds the table in the static db. Each add then inserts
 * a row and notifies observers of the URI. clip, storage and seconds touch the host's files and
 * processes, so ffmpeg and ffprobe must be on its PATH.
 */
package com.dalvoto.audio.tools;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvoto.audio.tools.Activity.ConvertActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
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

    /**
     * The field is static so the static helpers and the provider share one table. Each install
     * runs onCreate again and replaces it with a new, empty table.
     */
    static SQLiteDatabase db;

    public static void install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registers the provider under MediaStore's authority, so the app's queries on MediaStore
        // URIs reach this class.
        Robolectric.buildContentProvider(TestMedia.class).create(info);
    }

    /**
     * Every row gets the same width, height, date_added and _size. The title is the file name
     * without its last extension, so "first.mp4" gives "first". A mediaType of 3 is stored as
     * video/mp4 and any other as audio/mpeg.
     */
    public static void add(int mediaType, String path, String bucketId, String bucketName, int durationMs) {
        ContentValues values = new ContentValues();
        values.put("media_type", mediaType);
        values.put("_data", path);
        values.put("_display_name", new File(path).getName());
        values.put("title", new File(path).getName().replaceFirst("\\.[^.]*$", ""));
        values.put("mime_type", mediaType == 3 ? "video/mp4" : "audio/mpeg");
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
        db.execSQL("CREATE TABLE files (media_type INTEGER, _data TEXT, _display_name TEXT, title TEXT, mime_type TEXT, duration INTEGER,"
                + " width INTEGER, height INTEGER, date_added INTEGER, _size INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI path selects the rows: a path containing /audio/ adds media_type=2 and one
        // containing /video/ adds media_type=3. Either is joined by AND to the caller's selection.
        // Any other path, such as the files URI, sees all rows. Ids in the URI are not used, so an
        // item URI returns every matching row.
        String type = uri.getPath().contains("/audio/") ? "2" : uri.getPath().contains("/video/") ? "3" : null;
        if (type != null) {
            selection = "media_type=" + type + (selection == null ? "" : " AND " + selection);
        }
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        db.insert("files", null, values);
        // Notifying the URI lets content observers registered by the app see a newly added video.
        getContext().getContentResolver().notifyChange(uri, null);
        // The given URI is returned, not one carrying a new row id.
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
     * The app's output folder, ConvertActivity.SAVED_FILES_PATH, fixed when that class first loads:
     * the host's external storage is pointed back at its parent, as on a device.
     */
    public static File storage() {
        File folder = new File(ConvertActivity.SAVED_FILES_PATH);
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().toPath());
        folder.mkdirs();
        return folder;
    }

    /**
     * A clip of the given seconds made by ffmpeg's lavfi sources, with or without sound, known to
     * the host's media player.
     */
    public static File clip(String name, int seconds, boolean video, boolean sound) throws Exception {
        // The clip is written in the output folder's parent, so emptying the output folder does
        // not remove it.
        File file = new File(storage().getParentFile(), name);
        // -nostdin keeps ffmpeg off the test's input, -y overwrites a clip left by an earlier run,
        // and only errors are logged.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-loglevel", "error"));
        if (video) {
            // testsrc at 160x120 and 10 frames a second gives a small video stream, and sine adds
            // an audio stream. With both false ffmpeg gets no input and fails, which throws below.
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds));
        }
        if (sound) {
            command.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=" + seconds));
        }
        command.add(file.getPath());
        // inheritIO sends ffmpeg's messages to the test console. Any non-zero exit throws with the
        // full command.
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new AssertionError("ffmpeg failed: " + command);
        }
        // Registers the clip with Robolectric's media player, so a MediaPlayer given this path
        // reports seconds * 1000 ms (5000 for a 5-second clip) with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(file.getPath())),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return file;
    }

    /**
     * ffprobe prints only the container duration as a bare number, which is parsed. If it prints
     * nothing, as for a missing file, parseDouble throws.
     */
    public static double seconds(File file) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                file.getPath()).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return Double.parseDouble(out);
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Waits up to 60 seconds of wall time. Each turn moves the main looper's clock 100 ms and
        // runs what falls due, then sleeps 20 ms so background threads, such as the one running
        // ffmpeg, can post their results.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * The laid-out row at a position of a list.
     */
    public static View row(RecyclerView list, int position) {
        // The list is measured and laid out at 1080 by 1920 before each lookup, so rows exist
        // without a real window. A position that is not laid out gives a null holder and a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search for the first TextView, Buttons included, whose text equals the given
     * string exactly. It returns null if there is none.
     */
    public static View withText(View view, String text) {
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
