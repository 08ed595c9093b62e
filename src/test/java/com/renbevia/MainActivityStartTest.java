package com.renbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kimi.tv.s702.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.home2.LoginFragment;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MainActivityStartTest {
    static {
        // MainActivity takes the account server's host once per process: the stand-in's
        StandInServer.start();
    }

    @Test
    public void startShowsLoginPageWithVersionAndMac() throws InterruptedException {
        // setup drives the activity through create, start and resume, so the first fragment is
        // attached by the time it returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The first page MainActivity puts in its container is the login fragment.
        LoginFragment login = (LoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        // the MAC line is read on a background thread and set on the main thread
        for (int i = 0; i < 300 && login.macText.length() == 0; i++) {
            // Up to 300 rounds of a 10 ms sleep and a main-looper idle, about three seconds, for
            // the background MAC read to post its text.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The version line formats the app's version name, 1.0.0, into login_version_fmt.
        assertEquals(activity.getString(R.string.login_version_fmt, "1.0.0"), login.versionText.getText().toString());
        String mac = login.macText.getText().toString();
        // Formatting with an empty argument leaves just the fixed prefix of the MAC line.
        String prefix = activity.getString(R.string.login_mac_fmt, "");
        // After the prefix come exactly 12 lowercase hex digits with no separators; the message
        // shows the whole line if the check fails.
        assertTrue(mac, mac.startsWith(prefix) && mac.substring(prefix.length()).matches("[0-9a-f]{12}"));
    }
}
