/*
 * Robolectric tests of the audio cutter path. They cover a media-store audio row in
 * DownloadActivity opening RingdroidEditActivity, a real cut through FFmpeg, and the rejection of
 * a reversed range. edit builds the editor on a file, sets both bars in milliseconds, presses save
 * and returns the activity for checks.
 */
package com.dalvoto.audio.tools;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvoto.audio.tools.Activity.DownloadActivity;
import com.dalvoto.audio.tools.Activity.RingdroidEditActivity;
import com.dalvoto.audio.tools.Activity.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioCutterTest {

    private RingdroidEditActivity edit(File audio, int startMs, int endMs) {
        Intent intent = new Intent().putExtra("FILE_PATH", audio.getPath());
        RingdroidEditActivity activity = Robolectric.buildActivity(RingdroidEditActivity.class, intent).setup().get();
        ((SeekBar) activity.findViewById(R.id.start_bar)).setProgress(startMs);
        ((SeekBar) activity.findViewById(R.id.end_bar)).setProgress(endMs);
        // The bar values are set after setup, so they replace the defaults of 0 and the full
        // duration before save reads them.
        activity.findViewById(R.id.save).performClick();
        return activity;
    }

    @Test
    public void audioRowOpensTheEditorOnItsPath() {
        TestMedia.install();
        TestMedia.add(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO, "/sdcard/Music/tune.mp3", "9", "Music", 5000);
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView audios = activity.findViewById(R.id.audio_list);
        TextView name = TestMedia.row(audios, 0).findViewById(R.id.title);
        // The first row's title view must read "tune", without the file extension.
        assertEquals("tune", name.getText().toString());

        TestMedia.row(audios, 0).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingdroidEditActivity.class.getName(), editor.getComponent().getClassName());
        // The started intent must name the editor and carry the row's path in FILE_PATH, the extra
        // RingdroidEditActivity reads.
        assertEquals("/sdcard/Music/tune.mp3", editor.getStringExtra("FILE_PATH"));
    }

    @Test
    public void cutsTheChosenRangeIntoANewFile() throws Exception {
        final RingdroidEditActivity activity = edit(TestMedia.clip("five.mp3", 5, false, true), 1000, 3000);
        // The cut finishes asynchronously, so the test waits until a start is queued. peek leaves
        // it in place for the get on the next line.
        TestMedia.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The output must land in the saved-files storage and keep the source's .mp3 extension.
        assertTrue(ShareActivity.path.startsWith(TestMedia.storage().getPath()) && ShareActivity.path.endsWith(".mp3"));
        // Bars at 1000 and 3000 ms give "-t 2.000", so the output should last 2 seconds, within
        // 0.3.
        assertEquals(2, TestMedia.seconds(new File(ShareActivity.path)), 0.3);
    }

    @Test
    public void anEndBeforeTheStartSavesNothing() throws Exception {
        // The count is taken before editing, so any file the save wrote would raise it.
        int saved = TestMedia.storage().list().length;
        RingdroidEditActivity activity = edit(TestMedia.clip("five.mp3", 5, false, true), 3000, 1000);
        // Idling the main looper runs anything queued before the checks that only the toast
        // appeared.
        ShadowLooper.idleMainLooper();
        assertEquals("The end must be after the start", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(saved, TestMedia.storage().list().length);
    }
}
