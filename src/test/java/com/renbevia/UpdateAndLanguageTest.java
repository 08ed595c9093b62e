package com.renbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.kimi.tv.s702.R;
import com.linklib.utils.AppAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import testsupport.AppDriver;

/** MainActivity's own jobs from the program's start: the update install and the app language. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class UpdateAndLanguageTest {
    private final AppDriver app = new AppDriver();

    @After
    public void stop() throws InterruptedException {
        app.stop();
    }

    @Test
    public void anOfferedUpdateIsDownloadedAndHandedToThePackageInstaller() throws Exception {
        AppDriver.server.appVersionCode = 2; // newer than the app's versionCode 1
        // paid returns the driver, so the call chains into start; the update offer is checked on
        // the paid path.
        MainActivity activity = app.paid().start(true);
        // Waits until some activity start has been queued without consuming it; the next line then
        // takes it.
        AppDriver.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file is served through the app's file provider from the cache directory, with the
        // version code 2 in the file name.
        assertEquals("content://com.kimi.tv.s702.fileprovider/cache/update_2.apk", install.getData().toString());
        assertEquals("update 2", Files.readString(new File(activity.getCacheDir(), "update_2.apk").toPath()));
    }

    @Test
    public void theSavedLanguageAndTheWidthRuleShapeTheActivitysResources() {
        // The language is saved under the key held in the app_language string resource before the
        // activity starts.
        AppAdapter.getInstance().saveStr(RuntimeEnvironment.getApplication().getString(R.string.app_language), "zh-TW");
        Resources res = app.start(false).getResources();

        // The saved zh-TW becomes Locale.TRADITIONAL_CHINESE as the first locale of the activity's
        // configuration.
        assertEquals(Locale.TRADITIONAL_CHINESE, res.getConfiguration().getLocales().get(0));
        // one point is a 1280th of the screen width (1280 pixels here: 960 dp at tvdpi)
        DisplayMetrics metrics = res.getDisplayMetrics();
        // With 1280 pixels of width, one point comes to 1280 / 1280 = 1 pixel, within a tolerance
        // of 0.0001.
        assertEquals(metrics.widthPixels / 1280f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, 1, metrics), 1e-4f);
    }
}
