package com.renbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.kimi.tv.s702.R;
import com.linklib.data.UsrInfo;
import com.linklib.utils.HostUtil;
import com.linklib.utils.NetType;
import com.prinolix.db.datas.VodKind;
import com.prinolix.helpers.KindHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import app.home2.HomePageEx;
import app.home2.LoginErrorFragment;
import app.home2.LoginFragment;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import standin.StandInServer;
import testsupport.AppDriver;

/**
 * The account jobs from MainActivity's start against the server stand-in: activation, the need-pay
 * error page, recharge, settings, the paid device's way to the home page, and leaving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class AccountFlowTest {
    private final AppDriver app = new AppDriver();
    /**
     * Static and shared with AppDriver, so a change to its fields carries into later tests unless
     * the test restores it.
     */
    private static final StandInServer server = AppDriver.server;

    @After
    public void stop() throws InterruptedException {
        // Runs after every test, including failed ones, so whatever AppDriver.stop tears down does
        // not leak into the next test.
        app.stop();
    }

    /**
     * The flag goes straight to AppDriver.start; the tests that check the permission request or
     * the cancel button use false.
     */
    private MainActivity start(boolean permitted) {
        return app.start(permitted);
    }

    /**
     * Delegates to AppDriver.page, which returns the fragment of the given type once the activity
     * shows it.
     */
    private <T extends Fragment> T page(MainActivity activity, Class<T> type) throws InterruptedException {
        return app.page(type);
    }

    /** Back on the error page returns to the login page (its recharge form). */
    private LoginFragment backToLogin(MainActivity activity) throws InterruptedException {
        activity.onBackPressed();
        return page(activity, LoginFragment.class);
    }

    @Test
    public void unpaidDeviceEndsOnErrorPageWithUnauthorizedText() throws InterruptedException {
        MainActivity activity = start(true);
        LoginErrorFragment error = page(activity, LoginErrorFragment.class);
        assertEquals(activity.getString(R.string.login_err_fmt, activity.getString(R.string.unauthorized_tips), 10016),
                error.errorView.getText().toString());
        // Need-pay is set and the token is still expired, so no token was handed out.
        assertTrue(UsrInfo.Ins().isNeedPay());
        assertTrue(UsrInfo.Ins().tokenExpired());
    }

    @Test
    public void errorPageShowsDeviceInformationAndPublicIp() throws InterruptedException {
        MainActivity activity = start(true);
        LoginErrorFragment error = page(activity, LoginErrorFragment.class);
        // The IP line is filled in later, so the test waits for it to be non-empty before
        // comparing.
        AppDriver.waitFor(() -> error.ipView.length() > 0);
        assertEquals("127.0.0.1 Loopback, this machine", error.ipView.getText().toString());
        String mac = ((TextView) error.rootView.findViewById(R.id.device_mac)).getText().toString();
        // The MAC shown is the one NetType.ETH reports for this activity.
        assertEquals(NetType.ETH.getMac(activity), mac);
        assertEquals(android.os.Build.MODEL, ((TextView) error.rootView.findViewById(R.id.device_dev)).getText().toString());
        assertEquals("Kimi TV 1", ((TextView) error.rootView.findViewById(R.id.device_app)).getText().toString());
    }

    @Test
    public void refusedRechargeCardComesBackToErrorPage() throws InterruptedException {
        MainActivity activity = start(true);
        page(activity, LoginErrorFragment.class);
        LoginFragment login = backToLogin(activity);
        login.codeInput.setText("1234");
        login.passwordInput.setText("5678");
        login.rechargeButton.performClick();
        // Checked right after the click, before any answer arrives: the code line shows the paying
        // text and the pay task already holds the entered code.
        assertEquals(activity.getString(R.string.paying), login.codeText.getText().toString());
        assertEquals("1234", AppConfig.getInstance().payTask.code);

        // The refusal comes back later and brings the error page again, this time with code 10020
        // and the card number in the text.
        LoginErrorFragment error = page(activity, LoginErrorFragment.class);
        assertEquals(activity.getString(R.string.login_err_fmt, "Recharge card 1234 refused", 10020),
                error.errorView.getText().toString());
    }

    @Test
    public void rechargeWithEmptyPasswordDoesNothing() throws InterruptedException {
        MainActivity activity = start(true);
        page(activity, LoginErrorFragment.class);
        LoginFragment login = backToLogin(activity);
        // Kept to prove by identity that a click with no password creates no new pay task.
        Object payTask = AppConfig.getInstance().payTask;
        CharSequence text = login.codeText.getText().toString();
        login.codeInput.setText("1234");
        login.rechargeButton.performClick();
        // Sleeping and then idling the main looper gives any background or posted work a chance to
        // run, so the assertions below would catch a reaction instead of passing before one could
        // happen.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(payTask, AppConfig.getInstance().payTask);
        assertEquals(text, login.codeText.getText().toString());
        assertEquals(View.GONE, login.loadingView.getVisibility());
        // The login fragment is still the one in the container, so no page change happened.
        assertSame(login, activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container));
    }

    @Test
    public void cancelOpensSystemSettings() throws InterruptedException {
        MainActivity activity = start(false);
        page(activity, LoginFragment.class).cancelButton.performClick();
        // Pops the next activity started through the application, which the cancel click should
        // have started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, started.getAction());
    }

    @Test
    public void permissionsDeniedForGoodAreNotAskedAgainAtOnce() throws InterruptedException {
        MainActivity activity = start(false);
        page(activity, LoginFragment.class);
        // The request MainActivity made on its own at start, since start(false) leaves the
        // permissions ungranted.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // the user denies with "don't ask again": no rationale is offered then (Robolectric's default)
        int[] denied = new int[asked.requestedPermissions.length];
        // Every requested permission is answered as denied.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // The same request object is still the last one, so the denial led to no new request.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void paidDeviceGetsTokenLoadsKindsAndAsksForHomePage() throws InterruptedException {
        // Switches the driver to the paid case; it must come before start so the first token
        // request already sees it.
        app.paid();
        MainActivity activity = start(true);
        // the home page is shown once the kinds are loaded
        app.page(HomePageEx.class);

        // A paid device ends with a valid token and a ready AppConfig.
        assertTrue(!UsrInfo.Ins().tokenExpired() && AppConfig.getInstance().isReady());
        assertEquals(server.vodHost(), HostUtil.Ins().getCurVodHost());
        assertEquals(server.dataHost(), HostUtil.Ins().getCurDataHost());
        List<String> kinds = new ArrayList<>();
        for (VodKind kind : KindHelper.Ins().getPKinds()) kinds.add(kind.getName());
        // List equality is order-sensitive, so the parent kinds must match the resource array name
        // for name and in the same order.
        assertEquals(List.of(activity.getResources().getStringArray(R.array.home_page_ex_kind_ser_name_arr)), kinds);
    }

    @Test
    public void expiredTokenStartsNoLoading() throws InterruptedException {
        app.paid();
        server.tokenLifetimeSeconds = 0;
        try {
            // Remembered so the wait below can tell when a new token has arrived.
            String before = UsrInfo.Ins().getUsrTOKEN();
            MainActivity activity = start(true);
            // A non-null token that differs from the old one means the token answer has been
            // stored.
            AppDriver.waitFor(() -> UsrInfo.Ins().getUsrTOKEN() != null && !Objects.equals(before, UsrInfo.Ins().getUsrTOKEN()));
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(UsrInfo.Ins().tokenExpired());
            // No token subscription on the login page means no loading was started for the expired
            // token.
            assertNull(page(activity, LoginFragment.class).tokenSubscription);
        } finally {
            // Restores the shared server's lifetime of 86400 seconds, one day, for the tests that
            // follow.
            server.tokenLifetimeSeconds = 86400;
        }
    }

    @Test
    public void backOnLoginPageLeavesTheApp() throws InterruptedException {
        // the exit is scheduled on the computation scheduler: record it instead of running it
        List<Long> delays = new ArrayList<>();
        // A scheduler whose workers only record each delay in milliseconds and drop the task, so
        // the scheduled exit never runs inside the test JVM.
        Scheduler recorder = new Scheduler() {
            @Override
            public Worker createWorker() {
                return new Worker() {
                    @Override
                    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                        delays.add(unit.toMillis(delay));
                        return Disposable.empty();
                    }

                    @Override
                    public void dispose() {
                    }

                    @Override
                    public boolean isDisposed() {
                        // Always reports not disposed, so callers keep scheduling on it.
                        return false;
                    }
                };
            }
        };
        MainActivity activity = start(false);
        page(activity, LoginFragment.class);
        // Installed only after the login page is up, so only work scheduled by the back press is
        // recorded; the reset in finally puts back the default schedulers even if the back press
        // throws.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> recorder);
        try {
            activity.onBackPressed();
        } finally {
            RxJavaPlugins.reset();
        }
        // The activity flags that it went through its exit path.
        assertTrue(activity.execDestroyed);
        // A delay of 500 ms was among the recorded schedule calls.
        assertTrue(delays.contains(500L));
    }
}
