package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.kimi.tv.s702.R;
import com.linklib.utils.NetType;
import com.renbevia.MainActivity;

import app.home2.HomePageEx;
import app.home2.MovieDetailsFragment;
import app.live.LiveHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the program as a user does (MainActivity against the server stand-in, permissions granted
 * or not) and waits for what it shows. Tests create one per test and call stop() in @After: the
 * activity is stopped, never destroyed, because destroying MainActivity ends the process.
 */
public final class AppDriver {
    public static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO"};
    /** Started before the first MainActivity of the JVM: MainActivity takes its host once. */
    public static final StandInServer server = StandInServer.start();
    public ActivityController<MainActivity> controller;
    /** The home pages of this start, whose data load stop() lets end. */
    private final List<HomePageEx> homePages = new ArrayList<>();
    /** The detail pages of this start, whose history save and play-url load stop() lets end. */
    private final List<MovieDetailsFragment> detailPages = new ArrayList<>();

    public AppDriver() {
        server.reset();
        LiveHelper.chalTotal = 0; // no channel list loaded yet: this start loads its own
    }

    /** Marks this device paid on the stand-in (the only way past the purchase check). */
    public AppDriver paid() {
        server.markPaid(NetType.ETH.getMac(RuntimeEnvironment.getApplication()));
        return this;
    }

    public MainActivity start(boolean permitted) {
        if (permitted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        controller = Robolectric.buildActivity(MainActivity.class);
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle state) {
                if (f instanceof HomePageEx) homePages.add((HomePageEx) f);
                if (f instanceof MovieDetailsFragment) detailPages.add((MovieDetailsFragment) f);
            }
        }, false);
        controller.setup();
        return controller.get();
    }

    public void stop() throws InterruptedException {
        // A home page's data load still running would end in the next test, writing that test's
        // database and posting its result (and the home-loaded flag 3 s later) to its main looper.
        for (HomePageEx home : homePages) waitFor(() -> home.cacheDisposable == null || home.cacheDisposable.isDisposed());
        // A detail page's history save would end in the next test's database (an extra history row)
        for (MovieDetailsFragment detail : detailPages) {
            for (int i = 0; i < 500 && detail.isAdded() && (running(detail.detailDisposable) || running(detail.playUrlDisposable)); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        if (controller != null) controller.pause().stop();
        // Glide keeps the first application it saw; each test has a new one
        Glide.tearDown();
    }

    private static boolean running(io.reactivex.rxjava3.disposables.Disposable work) {
        return work != null && !work.isDisposed();
    }

    /**
     * A remote key through the window of view (touch mode off): the window's view tree, then its
     * activity or dialog; an arrow that no view takes moves the focus.
     */
    public static void press(View view, int keyCode) {
        view.getRootView().getViewRootImpl().windowFocusChanged(true); // the window the remote's keys go to
        view.getRootView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.getRootView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most about 10 s) and asserts it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits until the main container shows a fragment of this type, and returns it. */
    public <T extends Fragment> T page(Class<T> type) throws InterruptedException {
        waitFor(() -> type.isInstance(current()));
        return type.cast(current());
    }

    public Fragment current() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }
}
