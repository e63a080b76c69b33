/*
 * Keeps small settings and serialized strings in Android SharedPreferences through static getter
 * and setter pairs, and starts Crashlytics crash reporting when the Application is created. The
 * keyed int and string helpers all read and write the same private file, "ConnectPreferences". A
 * value stored by one helper is therefore visible through any other helper that uses the same key;
 * the helpers differ only in the default they return for a missing key. The fixed-key helpers use
 * the default preference store from PreferenceManager instead, which is a separate file, and get
 * touches a third file named "MyPref". Each setter builds a fresh Editor and writes one entry, and
 * the class caches no state between calls.
 */
package com.dalvoto.audio.tools.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

/**
 * Extends Application only to hook process startup; every static helper takes its own Context and
 * never uses the Application instance.
 */
public class preferences extends Application {


    /**
     * Key for the video list in the default preference store; because that is a different file,
     * the same name looked up in "ConnectPreferences" would not find this entry.
     */
    private static final String PREF_VIDEOLIST = "pref_videolist";


    @Override
    public void onCreate() {
        super.onCreate();
        // Fabric.with registers the Crashlytics kit, and calling it after super.onCreate lets the
        // base Application setup finish first.
        Fabric.with(this, new Crashlytics());
    }

    /**
     * Stores an int under the caller's key, and the same key read back through getResolution,
     * getInt or any other keyed int getter returns this value, since they all share one file.
     */
    public static void saveView(Context context, String key, int mValue) {
        Log.e("Utils", "Saving:" + key + ":" + mValue);
        // context.MODE_PRIVATE is the static Context constant reached through the instance, and it
        // keeps the file readable only by this app.
        final SharedPreferences userDetails = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        final SharedPreferences.Editor userDetailsEditor = userDetails.edit();
        userDetailsEditor.putInt(key, mValue);
        // commit writes synchronously on the calling thread and returns a success flag, which is
        // ignored here; a later read in the same process sees the new value either way.
        userDetailsEditor.commit();
    }

    public static int getView(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        final SharedPreferences details = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        // Returns 1 when the key is missing; if the key holds a String written by a string helper,
        // getInt throws ClassCastException instead of returning the default.
        return details.getInt(key, 1);
    }

    public static String getFromUserDefaults(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        final SharedPreferences details = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        // Returns the empty string for a missing key, so a caller cannot tell an absent entry from
        // one saved as "".
        return details.getString(key, "");
    }

    /**
     * Same string write as saveSettings and save_extention, without the log line the int savers
     * emit.
     */
    public static void saveToUserDefaults(Context context, String key, String mValue) {
        final SharedPreferences userDetails = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        final SharedPreferences.Editor userDetailsEditor = userDetails.edit();
        userDetailsEditor.putString(key, mValue);
        userDetailsEditor.commit();
    }

    public static void saveSelectedIndex(Context context, String key, int mValue) {
        Log.e("Utils", "Saving:" + key + ":" + mValue);
        final SharedPreferences userDetails = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        final SharedPreferences.Editor userDetailsEditor = userDetails.edit();
        userDetailsEditor.putInt(key, mValue);
        userDetailsEditor.commit();
    }

    /**
     * The default of 0 differs from getView's 1: for an unwritten key "k", getView returns 1 and
     * getSelectedIndex returns 0, but after saveSelectedIndex(ctx, "k", 4) both return 4.
     */
    public static int getSelectedIndex(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        final SharedPreferences details = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        return details.getInt(key, 0);
    }

    /**
     * Writes any string unchecked, so the value may not follow the format of the getter's default.
     */
    public static void saveMultiSelectedIndex(Context context, String key, String mValue) {
        Log.e("Utils", "Saving:" + key + ":" + mValue);
        final SharedPreferences userDetails = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        final SharedPreferences.Editor userDetailsEditor = userDetails.edit();
        userDetailsEditor.putString(key, mValue);
        userDetailsEditor.commit();
    }

    public static String getMultiSelectedIndex(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        final SharedPreferences details = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        // Returns the literal "0:1:5" when missing; splitting or parsing it is left to the caller.
        return details.getString(key, "0:1:5");
    }

    public static void saveThumbnail(Context context, String key, int mValue) {
        Log.e("Utils", "Saving:" + key + ":" + mValue);
        final SharedPreferences userDetails = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        final SharedPreferences.Editor userDetailsEditor = userDetails.edit();
        userDetailsEditor.putInt(key, mValue);
        userDetailsEditor.commit();
    }

    public static int getThumbnail(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        final SharedPreferences details = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        // Returns 0 for a missing key, the same default as getSelectedIndex, getDuration and
        // getInt.
        return details.getInt(key, 0);
    }

    public static void saveLength(Context context, String key, int mValue) {
        Log.e("Utils", "Saving:" + key + ":" + mValue);
        final SharedPreferences userDetails = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        final SharedPreferences.Editor userDetailsEditor = userDetails.edit();
        userDetailsEditor.putInt(key, mValue);
        userDetailsEditor.commit();
    }

    public static int getLength(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        final SharedPreferences details = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        // Returns 1 for a missing key, matching getView.
        return details.getInt(key, 1);
    }

    public static void saveFileExtention(Context context, String key, int mValue) {
        Log.e("Utils", "Saving:" + key + ":" + mValue);
        final SharedPreferences userDetails = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        final SharedPreferences.Editor userDetailsEditor = userDetails.edit();
        userDetailsEditor.putInt(key, mValue);
        userDetailsEditor.commit();
    }

    public static int getFileExtention(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        final SharedPreferences details = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        // Despite the string-like name, this stores an int and returns 30 when the key is absent.
        return details.getInt(key, 30);
    }

    public static void saveResolution(Context context, String key, int mValue) {
        Log.e("Utils", "Saving:" + key + ":" + mValue);
        final SharedPreferences userDetails = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        final SharedPreferences.Editor userDetailsEditor = userDetails.edit();
        userDetailsEditor.putInt(key, mValue);
        userDetailsEditor.commit();
    }

    public static int getResolution(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        final SharedPreferences details = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        // Returns 40 for a missing key; after saveResolution(ctx, "k", 3) it returns 3, and so
        // does getLocation(ctx, "k").
        return details.getInt(key, 40);
    }

    public static void saveLocation(Context context, String key, int mValue) {
        Log.e("Utils", "Saving:" + key + ":" + mValue);
        final SharedPreferences userDetails = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        final SharedPreferences.Editor userDetailsEditor = userDetails.edit();
        userDetailsEditor.putInt(key, mValue);
        userDetailsEditor.commit();
    }

    public static int getLocation(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        final SharedPreferences details = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        // Returns 50 for a missing key.
        return details.getInt(key, 50);
    }

    public static void saveSize(Context context, String key, int mValue) {
        Log.e("Utils", "Saving:" + key + ":" + mValue);
        final SharedPreferences userDetails = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        final SharedPreferences.Editor userDetailsEditor = userDetails.edit();
        userDetailsEditor.putInt(key, mValue);
        userDetailsEditor.commit();
    }

    public static int getSize(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        final SharedPreferences details = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        // Returns 5 for a missing key.
        return details.getInt(key, 5);
    }

    public static void saveDuration(Context context, String key, int mValue) {
        Log.e("Utils", "Saving:" + key + ":" + mValue);
        final SharedPreferences userDetails = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        // Only the editor's variable name differs from the other int savers; the write path is
        // identical.
        final SharedPreferences.Editor userDetailseditor = userDetails.edit();
        userDetailseditor.putInt(key, mValue);
        userDetailseditor.commit();
    }

    public static int getDuration(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        final SharedPreferences details = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        return details.getInt(key, 0);
    }

    public static void saveSettings(Context context, String key, String mValue) {
        final SharedPreferences userDetails = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        final SharedPreferences.Editor userDetailseditor = userDetails.edit();
        userDetailseditor.putString(key, mValue);
        userDetailseditor.commit();
    }

    public static String getSettings(Context context, String key) {
        final SharedPreferences details = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        // Logs the key with Log.d under the tag "key", unlike the Log.e calls elsewhere.
        Log.d("key", "key" + key);
        // Returns "0" for a missing key, a non-empty default, unlike getFromUserDefaults.
        return details.getString(key, "0");
    }

    /**
     * Writes an int without logging; otherwise it is identical to saveView.
     */
    public static void saveInt(Context context, String key, int mValue) {
        final SharedPreferences userDetails = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        final SharedPreferences.Editor userDetailsEditor = userDetails.edit();
        userDetailsEditor.putInt(key, mValue);
        userDetailsEditor.commit();
    }

    public static int getInt(Context context, String key) {
        final SharedPreferences details = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        return details.getInt(key, 0);
    }

    /**
     * Reads the default preference store, not "ConnectPreferences", and returns "" until
     * setVideoList has run.
     */
    public static String getVideoList(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_VIDEOLIST, "");
    }

    public static void setVideoList(Context context, final String bytes) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // apply updates the in-memory map at once and writes to disk in the background, so
        // getVideoList in the same process sees the value immediately; the other fixed-key setters
        // block on commit.
        sp.edit().putString(PREF_VIDEOLIST, bytes).apply();
    }

    /**
     * Uses the fixed key "PREF_PATHS" in the default store; getPaths returns "" until this has
     * been written.
     */
    public static void setPaths(Context context, final String bytes) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString("PREF_PATHS", bytes).commit();
    }

    public static String getPaths(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("PREF_PATHS", "");
    }

    /**
     * Uses the fixed key "ALL_VIDEO" in the default store, separate from the PREF_VIDEOLIST entry.
     */
    public static void setVideoData(Context context, final String bytes) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString("ALL_VIDEO", bytes).commit();
    }

    public static String getVideoData(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("ALL_VIDEO", "");
    }

    /**
     * Uses the fixed key "ALL_ALBUM" in the default store; getAlbumData returns "" until it is
     * set.
     */
    public static void setAlbumData(Context context, final String bytes) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString("ALL_ALBUM", bytes).commit();
    }

    public static String getAlbumData(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("ALL_ALBUM", "");
    }

    /**
     * "PREF_EXTENTION" lives in the default store, so it never overlaps with entries written by
     * save_extention or saveFileExtention, which go to "ConnectPreferences".
     */
    public static void setExtention(Context context, final String bytes) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString("PREF_EXTENTION", bytes).commit();
    }

    public static String getExtention(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("PREF_EXTENTION", "");
    }


    /**
     * Logs and writes a string under the caller's key; get_dialog_path reads it back with "0" as
     * the default for a missing key.
     */
    public static void save_dialog_path(Context context, String key, String mValue) {
        Log.e("Utils", "Saving:" + key + ":" + mValue);
        final SharedPreferences userDetails = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        final SharedPreferences.Editor userDetailsEditor = userDetails.edit();
        userDetailsEditor.putString(key, mValue);
        userDetailsEditor.commit();
    }

    public static String get_dialog_path(Context context, String key) {
        Log.e("Utils", "Get:" + key);
        final SharedPreferences details = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        return details.getString(key, "0");
    }

    /**
     * Unlogged string write into "ConnectPreferences", read back by get_extention.
     */
    public static void save_extention(Context context, String key, String mValue) {
        final SharedPreferences userDetails = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        final SharedPreferences.Editor userDetailseditor = userDetails.edit();
        userDetailseditor.putString(key, mValue);
        userDetailseditor.commit();
    }

    /**
     * Returns "0" for a missing key, the same default as getSettings and get_dialog_path.
     */
    public static String get_extention(Context context, String key) {
        final SharedPreferences details = context.getSharedPreferences("ConnectPreferences", context.MODE_PRIVATE);
        return details.getString(key, "0");
    }

    /**
     * Stores the caller's string as given under the fixed key "BITMAP" in the default store,
     * replacing any earlier value.
     */
    public static void setBitmap(Context context, final String bytes) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString("BITMAP", bytes).commit();
    }

    public static String getBitmap(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("BITMAP", "");
    }


    // Stores a placeholder under "LastVideo" in "MyPref"; always returns null.
    public static String get(Context context) {
        // MODE_PRIVATE needs no qualifier because this class extends Application and so inherits
        // the Context constant; "MyPref" is separate from both other preference files.
        SharedPreferences pref = context.getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor edt = pref.edit();
        edt.putString("LastVideo", "path or Uri");
        edt.commit();
        return null;
    }
}
