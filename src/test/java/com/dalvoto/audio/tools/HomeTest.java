/*
 * Checks the home screen's three buttons and the static preferences helpers under Robolectric. The
 * first test confirms the application object is the app's preferences class, then clicks each
 * button and reads the intent it started. The second writes values through the helpers and reads
 * them back in the same application context.
 */
package com.dalvoto.audio.tools;

import android.content.Context;
import android.content.Intent;

import com.dalvoto.audio.tools.Activity.DownloadActivity;
import com.dalvoto.audio.tools.Activity.MainActivity;
import com.dalvoto.audio.tools.Activity.VideoPickActivity;
import com.dalvoto.audio.tools.utils.preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void eachButtonStartsItsScreen() {
        // Robolectric builds the application class named in the manifest, so this checks that the
        // manifest names preferences.
        assertTrue(RuntimeEnvironment.getApplication() instanceof preferences);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.convert_video).performClick();
        Intent convert = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPickActivity.class.getName(), convert.getComponent().getClassName());
        // Convert and cut open the same picker, and only the "filelist" extra tells them apart:
        // false for convert, true for cut. Each default given to getBooleanExtra is the opposite
        // of the expected value, so a missing extra fails the check.
        assertFalse(convert.getBooleanExtra("filelist", true));

        activity.findViewById(R.id.cut_video).performClick();
        Intent cut = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPickActivity.class.getName(), cut.getComponent().getClassName());
        assertTrue(cut.getBooleanExtra("filelist", false));

        activity.findViewById(R.id.my_files).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedSettingsReadBackAndTheTwoStoresStayApart() {
        Context context = RuntimeEnvironment.getApplication();
        preferences.saveLocation(context, "location", 4);
        assertEquals(4, preferences.getLocation(context, "location"));

        // A value saved under "PREF_PATHS" by saveToUserDefaults must survive setPaths, and
        // getPaths must still return its own value, so the two stores must not overwrite each
        // other.
        preferences.saveToUserDefaults(context, "PREF_PATHS", "connect");
        preferences.setPaths(context, "default");
        assertEquals("connect", preferences.getFromUserDefaults(context, "PREF_PATHS"));
        assertEquals("default", preferences.getPaths(context));
    }
}
