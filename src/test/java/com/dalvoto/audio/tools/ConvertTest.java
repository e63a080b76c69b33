/*
 * Robolectric tests of the conversion screen. Each run hands a clip made by ffmpeg to
 * ConvertActivity, may click a format label, then clicks Save, and runs the main looper until the
 * screen reacts. A clip with sound must lead to ShareActivity with an output of the chosen type
 * and the clip's length. A silent clip must end in a status line and a toast.
 */
package com.dalvoto.audio.tools;

import android.content.Intent;
import android.widget.TextView;

import com.dalvoto.audio.tools.Activity.ConvertActivity;
import com.dalvoto.audio.tools.Activity.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {

    /**
     * The static path is set before the activity is built, so it is in place when setup runs
     * onCreate. A null format leaves the default choice. Both buttons are found by their label
     * under R.id.timeLine, so a renamed label gives null and a NullPointerException here.
     */
    private ConvertActivity convert(File clip, String format) throws Exception {
        ConvertActivity.setPath(clip.getPath());
        ConvertActivity activity = Robolectric.buildActivity(ConvertActivity.class).setup().get();
        if (format != null) {
            TestMedia.withText(activity.findViewById(R.id.timeLine), format).performClick();
        }
        TestMedia.withText(activity.findViewById(R.id.timeLine), "Save").performClick();
        return activity;
    }

    @Test
    public void convertsToMp3OrTheChosenWavAndOpensTheResult() throws Exception {
        File clip = TestMedia.clip("sound.mp4", 3, true, true);
        // null keeps the default, which must give .mp3, while "wav" is clicked by its label and
        // must give .wav. Each pass builds a fresh activity on the same clip.
        for (String format : new String[]{null, "wav"}) {
            final ConvertActivity activity = convert(clip, format);
            TestMedia.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(ShareActivity.path, ShareActivity.path.endsWith(format == null ? ".mp3" : ".wav"));
            // ffprobe measures the written file, allowing 0.3 seconds either way around the
            // 3-second clip.
            assertEquals(3, TestMedia.seconds(new File(ShareActivity.path)), 0.3);
        }
    }

    @Test
    public void videoWithoutSoundEndsInTheNoSoundStatus() throws Exception {
        // A 2-second clip with a video stream and no audio stream.
        final ConvertActivity activity = convert(TestMedia.clip("mute.mp4", 2, true, false), null);
        final TextView status = activity.findViewById(R.id.status);
        TestMedia.waitFor(() -> status.getText().toString().contains("No Sound"));
        assertEquals("This Video File has No Sound", status.getText().toString());
        assertEquals("Video has No sound", ShadowToast.getTextOfLatestToast());
    }
}
