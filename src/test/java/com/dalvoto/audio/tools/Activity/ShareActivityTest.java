/*
 * Robolectric tests for ShareActivity, driven through its views. Each test starts from a fresh
 * TestMedia clip whose path is set through the static setPath before the activity is built and set
 * up. The tests then click views and check the resulting state, drawables, toasts and started
 * intents. next pops the queue of started intents, so successive calls see successive launches and
 * null means nothing was started.
 */
package com.dalvoto.audio.tools.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvoto.audio.tools.R;
import com.dalvoto.audio.tools.TestMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private File song;
    private ActivityController<ShareActivity> controller;
    private ShareActivity activity;

    @Before
    public void setUp() throws Exception {
        song = TestMedia.clip("song.mp3", 3, false, true);
        // The path is static and must already be set when setup runs; the title check right after
        // setup depends on it.
        ShareActivity.setPath(song.getPath());
        controller = Robolectric.buildActivity(ShareActivity.class).setup();
        activity = controller.get();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheFileAndPlaysThenPauses() {
        assertEquals("song.mp3", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The size text is compared with getFileSize of the clip's real byte length rather than a
        // fixed string, so the check holds for any clip size.
        assertEquals(ShareActivity.getFileSize(song.length()), ((TextView) activity.findViewById(R.id.size)).getText().toString());

        ImageView play = activity.findViewById(R.id.play);
        play.performClick();
        assertTrue(activity.mp.isPlaying());
        // getCreatedFromResId identifies which drawable the icon shows, so the two clicks must
        // switch it to pause and back to play.
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertFalse(activity.mp.isPlaying());
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theSeekBarStopsAtTheEndAndLeavingReleasesThePlayer() {
        ImageView play = activity.findViewById(R.id.play);
        play.performClick();
        // Advancing the main looper by four seconds must bring the icon back to play and leave no
        // task queued on that looper.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());

        // Playing again, then leaving through the back view and the full pause, stop and destroy
        // lifecycle, must leave no queued task and put the shadow of activity.mp in the END state.
        play.performClick();
        activity.findViewById(R.id.ic_back).performClick();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(Duration.ZERO, ShadowLooper.shadowMainLooper().getNextScheduledTaskTime());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mp).getState());
    }

    @Test
    public void sharesToAnInstalledAppOnlyAndOpensAViewer() {
        activity.findViewById(R.id.wp_layout).performClick();
        // With the target package not installed, the click must only show a toast and start
        // nothing.
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering a PackageInfo with the shadow package manager makes the same click start an
        // ACTION_SEND limited to that package.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        activity.findViewById(R.id.wp_layout).performClick();
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("audio/*", share.getType());

        activity.findViewById(R.id.share_layout).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT, so the type is checked on the
        // inner intent.
        assertEquals("audio/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        activity.findViewById(R.id.play_layout).performClick();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        // The viewer intent must carry the read-grant flag so the receiving app may open the
        // file's URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void homeGoesToTheHomeScreen() {
        activity.findViewById(R.id.home).performClick();
        // Home must start MainActivity and also finish this screen.
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
