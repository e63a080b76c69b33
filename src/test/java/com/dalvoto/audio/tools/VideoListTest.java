/*
 * Tests the video picker and the per-folder video list against TestMedia's provider. setUp
 * installs a fresh media table with three videos in two buckets: "1" Movies with two and "2"
 * Camera with one. The tests read album rows from VideoPickActivity and list a bucket through
 * GetFileList.getVideoData into VideoListActivity. They follow taps to TrimmerActivity or
 * ConvertActivity by the filelist flag. The app keeps some state in static fields
 * (Constant.groups, VideoListActivity.videoListAdapter), so the test that reads them builds
 * VideoPickActivity first.
 */
package com.dalvoto.audio.tools;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvoto.audio.tools.Activity.ConvertActivity;
import com.dalvoto.audio.tools.Activity.TrimmerActivity;
import com.dalvoto.audio.tools.Activity.VideoListActivity;
import com.dalvoto.audio.tools.Activity.VideoPickActivity;
import com.dalvoto.audio.tools.utils.Constant;
import com.dalvoto.audio.tools.utils.GetFileList;
import com.dalvoto.audio.tools.utils.VideoListManagerImpl;
import com.dalvoto.audio.tools.utils.Video_Data;
import com.dalvoto.audio.tools.utils.preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    /**
     * The application context, passed to the static GetFileList and preferences calls.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestMedia.install();
        // Durations are in milliseconds: 65000 is 1 minute 5 seconds, shown as "01:05" below.
        // getVideoData(context, "1") selects by the bucket ids given here.
        TestMedia.add(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "/sdcard/Movies/first.mp4", "1", "Movies", 65000);
        TestMedia.add(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "/sdcard/Movies/second.mp4", "1", "Movies", 5000);
        TestMedia.add(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "/sdcard/DCIM/Camera/third.mp4", "2", "Camera", 5000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds the list screen with the extras it reads: the videos, group_pos "0", bucket_id1 "1"
     * and the filelist flag.
     */
    private VideoListActivity open(ArrayList<Video_Data> videos, boolean filelist) {
        Intent intent = new Intent().putExtra("FilesList", videos).putExtra("group_pos", "0")
                .putExtra("bucket_id1", "1").putExtra("filelist", filelist);
        return Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
    }

    @Test
    public void oneAlbumPerFolderAndATapOpensItsVideos() {
        VideoPickActivity activity = Robolectric.buildActivity(VideoPickActivity.class, new Intent().putExtra("filelist", true)).setup().get();
        // Idling the looper lets work posted during setup run before any rows are read.
        ShadowLooper.idleMainLooper();
        RecyclerView albums = activity.findViewById(R.id.album_recyclerview);
        Set<String> rows = new HashSet<>();
        int movies = 0;
        // Album order is not checked, so rows go into a set, and the index of Movies is kept for
        // the tap below.
        for (int i = 0; i < albums.getAdapter().getItemCount(); i++) {
            rows.add(text(TestMedia.row(albums, i), R.id.folder_name) + ": " + text(TestMedia.row(albums, i), R.id.no_video));
            movies = text(TestMedia.row(albums, i), R.id.folder_name).equals("Movies") ? i : movies;
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("Movies: 2 Video", "Camera: 1 Video")), rows);
        // After a separate manager is registered on the activity and the looper runs, there must
        // still be two albums, both in the adapter and in Constant.groups.
        new VideoListManagerImpl(activity, 3).registerListener(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals(2, Constant.groups.size());

        TestMedia.row(albums, movies).performClick();
        // The tapped album's intent must carry its bucket id, both of its videos and the filelist
        // flag the picker was opened with.
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("bucket_id1"));
        assertEquals(2, ((ArrayList<?>) list.getSerializableExtra("FilesList")).size());
        assertTrue(list.getBooleanExtra("filelist", false));
    }

    @Test
    public void aVideoRowShowsItsDetailsAndTheLocationSettingShowsTheFolder() {
        // With default settings the row shows the name without its extension, 65 seconds as
        // "01:05" and the provider's fixed 2048 bytes as "2.0 KB". Its date comes from the fixed
        // date_added, and the folder line stays hidden.
        VideoListActivity activity = open(GetFileList.getVideoData(context, "1"), true);
        View row = TestMedia.row((RecyclerView) activity.findViewById(R.id.Image_recyclerview2), 0);
        assertEquals("first", text(row, R.id.video_name));
        assertEquals("01:05", text(row, R.id._time));
        assertEquals("2.0 KB", text(row, R.id.size));
        assertTrue(text(row, R.id.date).contains("2023"));
        assertEquals(View.GONE, activity.tvLocation.getVisibility());

        // After saving 2 for the file extension and 4 for location, a new screen must show the
        // name with .mp4 and the video's parent path in the folder line.
        preferences.saveFileExtention(context, "file_extention", 2);
        preferences.saveLocation(context, "location", 4);
        activity = open(GetFileList.getVideoData(context, "1"), true);
        row = TestMedia.row((RecyclerView) activity.findViewById(R.id.Image_recyclerview2), 0);
        assertEquals("first.mp4", text(row, R.id.video_name));
        assertEquals(View.VISIBLE, activity.tvLocation.getVisibility());
        assertEquals("/sdcard/Movies", activity.tvLocation.getText().toString());
    }

    @Test
    public void aTapOpensTheCutterOrTheConverter() {
        VideoListActivity cutter = open(GetFileList.getVideoData(context, "1"), true);
        // Row 1 is second.mp4. With filelist true the tap starts TrimmerActivity on its path
        // without FLAG_ACTIVITY_NEW_TASK.
        TestMedia.row((RecyclerView) cutter.findViewById(R.id.Image_recyclerview2), 1).performClick();
        Intent trim = shadowOf(cutter).getNextStartedActivity();
        assertEquals(TrimmerActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals("/sdcard/Movies/second.mp4", trim.getStringExtra("EXTRA_VIDEO_PATH"));
        assertEquals(0, trim.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // With filelist false the same row leads to ConvertActivity on the same path, read from
        // the application's record of started activities.
        VideoListActivity converter = open(GetFileList.getVideoData(context, "1"), false);
        TestMedia.row((RecyclerView) converter.findViewById(R.id.Image_recyclerview2), 1).performClick();
        Intent convert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConvertActivity.class.getName(), convert.getComponent().getClassName());
        assertEquals("/sdcard/Movies/second.mp4", convert.getStringExtra("EXTRA_VIDEO_PATH"));
    }

    @Test
    public void aNewVideoReachesTheOpenList() {
        // The picker is built and its posted work run before the list opens. A fourth Movies video
        // is then inserted, which notifies the files URI. The last group in Constant.groups must
        // start with that video, and the static list adapter must hold three rows.
        Robolectric.buildActivity(VideoPickActivity.class).setup();
        ShadowLooper.idleMainLooper();
        VideoListActivity activity = open(GetFileList.getVideoData(context, "1"), true);
        RecyclerView list = activity.findViewById(R.id.Image_recyclerview2);
        assertEquals(2, list.getAdapter().getItemCount());

        TestMedia.add(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, "/sdcard/Movies/fourth.mp4", "1", "Movies", 5000);
        ShadowLooper.idleMainLooper();
        Video_Data added = Constant.groups.get(Constant.groups.size() - 1).getPathlist().get(0);
        assertEquals("/sdcard/Movies/fourth.mp4", added.path);
        assertEquals(3, VideoListActivity.videoListAdapter.getItemCount());
    }

    @Test
    public void anEmptyFolderListSaysSo() {
        // An empty list gives the toast "No any data". An intent with no FilesList extra at all
        // must give it too, checked after the toast record is cleared.
        open(new ArrayList<Video_Data>(), true);
        assertEquals("No any data", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Robolectric.buildActivity(VideoListActivity.class, new Intent().putExtra("filelist", true)).setup();
        assertEquals("No any data", ShadowToast.getTextOfLatestToast());
    }
}
