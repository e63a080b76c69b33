/*
 * Tests the saved-files screen, DownloadActivity, against real files in the app's output folder.
 * setUp empties that folder and writes two zero-filled files of known size and modification time.
 * It then builds the activity and takes the RecyclerView that is the first child of
 * R.id.saved_files. The tests lay rows out through TestMedia.row and check row order, size labels,
 * the delete dialog on a long press and the view intent on a tap. Because the folder is emptied
 * before every test, files from one test never reach another.
 */
package com.dalvoto.audio.tools;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvoto.audio.tools.Activity.DownloadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFilesTest {

    /**
     * older and newer are the two files written in setUp, and list is the screen's list, read
     * again after each action.
     */
    private File older, newer;
    private DownloadActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        File folder = TestMedia.storage();
        // storage() has just made the folder with mkdirs, so listFiles gives an array here rather
        // than null.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        // 1536 and 2048 bytes give the "1.5 KB" and "2 KB" labels checked below. The modification
        // times of 1000000 and 2000000 ms put newer.mp4 first.
        older = save(folder, "older.mp3", 1536, 1000000);
        newer = save(folder, "newer.mp4", 2048, 2000000);
        activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.saved_files)).getChildAt(0);
    }

    private static File save(File folder, String name, int bytes, long modified) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        file.setLastModified(modified);
        return file;
    }

    private View row(int position) {
        return TestMedia.row(list, position);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsSavedFilesNewestFirstWithSizes() {
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("newer.mp4", text(row(0), R.id.title));
        // The two labels differ in form: 2048 bytes must read "2 KB" with no decimal, while 1536
        // bytes reads "1.5 KB".
        assertEquals("2 KB", text(row(0), R.id.size));
        assertEquals("older.mp3", text(row(1), R.id.title));
        assertEquals("1.5 KB", text(row(1), R.id.size));
    }

    @Test
    public void noOutputFolderGivesAnEmptyList() {
        older.delete();
        newer.delete();
        // With both files and the folder gone, a new activity must still build and show zero rows.
        TestMedia.storage().delete();
        DownloadActivity empty = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) ((ViewGroup) empty.findViewById(R.id.saved_files)).getChildAt(0)).getAdapter().getItemCount());
    }

    @Test
    public void longPressAsksThenDeletesOnlyOnYes() {
        // Row 1 is older.mp3, since rows run newest first. The negative button must keep the file
        // and both rows. Idling the main looper lets work posted by the click run before the
        // checks.
        row(1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(older.exists());
        assertEquals(2, list.getAdapter().getItemCount());

        // The same row again with the positive button: only older.mp3 goes, and the list drops to
        // one row.
        row(1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aHeldTouchAsksWithoutOpeningTheFile() {
        // A down event, a second of main-looper time, then an up at the same point with the same
        // down time make a long press from raw touches. It must show the dialog and start nothing,
        // so the press must not also count as a tap.
        long down = SystemClock.uptimeMillis();
        row(0).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row(0).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapOpensAViewerOfTheFilesType() {
        row(0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals("com.dalvoto.audio.tools.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
