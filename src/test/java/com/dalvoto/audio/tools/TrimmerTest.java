/*
 * Tests the cutting screen on a generated 5-second clip passed as EXTRA_VIDEO_PATH. Setting the
 * two seek bars and pressing Save must produce a 2-second .mp4 and open ShareActivity in its video
 * layout. The MediaPlayer created while the screen opens must end released, and Cancel must finish
 * the screen.
 */
package com.dalvoto.audio.tools;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dalvoto.audio.tools.Activity.ShareActivity;
import com.dalvoto.audio.tools.Activity.TrimmerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrimmerTest {

    @Before
    public void setUp() {
        // SpotsDialog's spinner animates forever; a paused choreographer lets the looper go idle.
        ShadowChoreographer.setPaused(true);
    }

    private TrimmerActivity open() throws Exception {
        File clip = TestMedia.clip("five.mp4", 5, true, true);
        Intent intent = new Intent().putExtra("EXTRA_VIDEO_PATH", clip.getPath());
        return Robolectric.buildActivity(TrimmerActivity.class, intent).setup().get();
    }

    @Test
    public void cutsTheChosenSecondsAndShowsTheVideoResult() throws Exception {
        final TrimmerActivity activity = open();
        ViewGroup trimmer = activity.findViewById(R.id.timeLine);
        ((SeekBar) trimmer.getChildAt(1)).setProgress(1);
        ((SeekBar) trimmer.getChildAt(2)).setProgress(3);
        TestMedia.withText(trimmer, "Save").performClick();
        TestMedia.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ShareActivity.path.endsWith(".mp4"));
        assertEquals(2, TestMedia.seconds(new File(ShareActivity.path)), 0.3);
        // The started intent is replayed into a new ShareActivity. For a video result
        // R.id.linear_layout must show and R.id.seekbar_layout must be gone.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, share.findViewById(R.id.linear_layout).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.seekbar_layout).getVisibility());
    }

    @Test
    public void thePlayerThatReadsTheLengthIsReleased() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener is set before open so it sees the first player created, and players.get(0)
        // throws if none was. END is the state a player reaches after release().
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        open();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void cancelClosesTheScreen() throws Exception {
        TrimmerActivity activity = open();
        TestMedia.withText(activity.findViewById(R.id.timeLine), "Cancel").performClick();
        assertTrue(activity.isFinishing());
    }
}
