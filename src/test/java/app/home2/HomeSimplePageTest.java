/*
 * Drives the simple home page and its personal centre under Robolectric from a fresh start. start
 * saves the view mode under module_view_mode before AppDriver starts a paid device, and open waits
 * for the two tile rows and the MAC text. Helpers reach into gridView's leanback rows to read
 * kinds and click tiles, fake the network state through the connectivity and Wi-Fi shadows, and
 * read broadcasts, toasts and started activities from shadows. Most personal-centre tests open it
 * through openPersonalCentre and then check the dialog or page each tile opens and what it saves.
 */
package app.home2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppDriver.press;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;
import androidx.test.platform.app.InstrumentationRegistry;

import com.kimi.tv.s702.R;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.NetType;
import com.prinolix.db.datas.VodKind;
import com.prinolix.helpers.KindHelper;
import com.models.playback.PlaybackPage;
import com.renbevia.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.dialog.CustomerServiceDialog;
import app.dialog.DecodeModeDialog;
import app.dialog.ExitDialog;
import app.dialog.PhoneViewDialog;
import app.dialog.ViewModeDialog;
import app.dialog.VoiceSetDialog;
import app.vod.VodPrefs;
import testsupport.AppDriver;

/**
 * The simple home page and its personal centre from the program's
 * start: view mode 2 is saved as ViewModeDialog saves it, then a paid device logs in against the
 * server stand-in and MainActivity hands over to HomeSimpleFragment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class HomeSimplePageTest {
    /**
     * tearDown stops the driver after each test, so each test starts the app again.
     */
    private final AppDriver app = new AppDriver();
    private final Application context = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private HomeSimpleFragment home;

    @Before
    public void setUp() {
        // The application shadow keeps every broadcast sent so far, so it is cleared to let sent
        // see only this test's broadcasts.
        shadowOf(context).clearBroadcastIntents();
    }

    @After
    public void tearDown() throws InterruptedException {
        app.stop();
    }

    private void start(int viewMode) {
        // The mode is saved before the app starts, so that start reads it; in these tests, 2 leads
        // to HomeSimpleFragment and 1 to HomePageEx.
        AppAdapter.getInstance().saveInt(context.getString(R.string.module_view_mode), viewMode);
        activity = app.paid().start(true);
    }

    private void open() throws InterruptedException {
        start(2);
        home = app.page(HomeSimpleFragment.class);
        // Ready once both tile rows are laid out and the status bar's MAC text is filled in.
        AppDriver.waitFor(() -> home.gridView.getChildCount() == 2 && home.macText.length() > 0);
    }

    private PersonalCenterFragment openPersonalCentre() throws InterruptedException {
        open();
        // Clicking the info area opens the personal centre, which is ready once its history tile
        // has focus.
        home.infoLayout.performClick();
        PersonalCenterFragment centre = app.page(PersonalCenterFragment.class);
        AppDriver.waitFor(() -> centre.historyView.hasFocus());
        return centre;
    }

    private ListRowPresenter.ViewHolder row(int i) {
        ItemBridgeAdapter.ViewHolder holder = (ItemBridgeAdapter.ViewHolder) home.gridView.findViewHolderForAdapterPosition(i);
        // The grid's bridge holder wraps the row presenter's holder, and getRowViewHolder unwraps
        // it to reach the row's tile grid and its ListRow.
        return (ListRowPresenter.ViewHolder) ((RowPresenter) holder.getPresenter()).getRowViewHolder(holder.getViewHolder());
    }

    private VodKind kind(int row, int item) {
        return (VodKind) ((ListRow) row(row).getRow()).getAdapter().get(item);
    }

    /** Selects the tile (as focus does) and presses OK on it. */
    private void ok(int row, int item) throws InterruptedException {
        row(row).getGridView().setSelectedPosition(item);
        // A tile's holder exists only after layout, so it is awaited before the click.
        AppDriver.waitFor(() -> row(row).getGridView().findViewHolderForAdapterPosition(item) != null);
        ((ItemBridgeAdapter.ViewHolder) row(row).getGridView().findViewHolderForAdapterPosition(item)).getViewHolder().view.performClick();
    }

    private static boolean sent(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) return true;
        }
        return false;
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the text view of the custom toast layout; returns null when no toast has been
        // shown since the last reset.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.clear_memory_tips_text_v)).getText().toString();
    }

    private void broadcast(String action) {
        context.sendBroadcast(new Intent(action));
        // Receivers run on the main looper, so idling it delivers the broadcast before the test
        // reads the views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Makes the active network one of this type (none below 0) with this share of the Wi-Fi signal. */
    private void network(int type, float signal) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network; any other type installs a connected
        // NetworkInfo of that type.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The signal is given as a fraction: 1f is full signal and 0.5f is half.
        ShadowWifiManager.setSignalLevelInPercent(signal);
    }

    private int netIcon() {
        // Returns the resource id the background drawable was created from, so icons are compared
        // by id.
        return shadowOf(home.networkIcon.getBackground()).getCreatedFromResId();
    }

    @Test
    public void statusBarShowsClockNetworkMacAndVersionAndFollowsTheBroadcasts() throws InterruptedException {
        open();
        // The expected MAC is the Ethernet MAC, lower-cased and stripped of colons.
        String mac = NetType.ETH.getMac(context).toLowerCase().replaceAll(":", "");
        assertEquals("MAC " + mac, home.macText.getText().toString());
        assertEquals("Version 1.0.0", home.versionText.getText().toString());
        AppDriver.waitFor(() -> home.headIcon.getDrawable() != null); // the avatar
        // The clock text is cleared and the tick broadcast must write HH:mm again. The minute from
        // either before or after the broadcast is accepted, so a minute change during the test
        // does not fail it.
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm");
        home.timeText.setText("");
        String before = clock.format(new Date());
        broadcast(Intent.ACTION_TIME_TICK);
        String shown = home.timeText.getText().toString();
        assertTrue(shown.equals(before) || shown.equals(clock.format(new Date())));

        // A Wi-Fi connection at full signal shows the icon as wifi3.
        network(ConnectivityManager.TYPE_WIFI, 1f);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(View.VISIBLE, home.networkIcon.getVisibility());
        assertEquals(R.drawable.wifi3, netIcon());
        network(ConnectivityManager.TYPE_WIFI, 0.5f); // the level follows the signal
        broadcast(WifiManager.RSSI_CHANGED_ACTION);
        assertEquals(R.drawable.wifi1, netIcon());
        network(ConnectivityManager.TYPE_ETHERNET, 0f);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(R.drawable.eth_connect, netIcon());
        // With no network the icon becomes INVISIBLE, so it keeps its space in the layout.
        network(-1, 0f);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(View.INVISIBLE, home.networkIcon.getVisibility());
    }

    @Test
    public void okOnATileOpensLiveTvCatchUpOrThatKindsPage() throws InterruptedException {
        open();
        // row 1: live TV, the first two kinds, catch-up; row 2: the other kinds
        List<VodKind> kinds = KindHelper.Ins().getPKinds();
        assertEquals("Live TV", kind(0, 0).getUiName());
        assertEquals(kinds.get(0).getName(), kind(0, 1).getName());
        assertEquals(kinds.get(1).getName(), kind(0, 2).getName());
        assertEquals("Catch-up TV", kind(0, 3).getUiName());
        // The second row holds every kind after the first two, so its size is the kind count minus
        // 2.
        assertEquals(kinds.size() - 2, ((ListRow) row(1).getRow()).getAdapter().size());
        assertEquals(kinds.get(2).getName(), kind(1, 0).getName());

        // The live tile sends only the live broadcast and not the playback one.
        ok(0, 0);
        assertTrue(sent("action.op.live"));
        assertFalse(sent("action.op.playback"));
        ok(0, 3);
        assertTrue(sent("action.op.playback"));
        // The catch-up tile also starts PlaybackPage; the start is awaited, since it may happen
        // after the click returns.
        AppDriver.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PlaybackPage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ok(1, 0);
        // A kind tile opens MoviesFragment with that kind as its first kind.
        assertEquals(kinds.get(2).getName(), app.page(MoviesFragment.class).firstKind.getName());
    }

    @Test
    public void keysReachTheInfoAreaWhoseOkOpensThePersonalCentreAndBackReturnsToTheSameHome() throws InterruptedException {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV remote
        // view mode 2 through the full home's menu (UP, its eighth card) and the view-mode dialog's second row
        activity = app.paid().start(true);
        HomePageEx full = app.page(HomePageEx.class);
        AppDriver.waitFor(() -> full.kindsGrid.getChildCount() > 0);
        press(activity.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_UP);
        AppDriver.waitFor(() -> full.popupMenu.popupWindow.isShowing());
        ViewGroup cards = (ViewGroup) full.popupMenu.popupWindow.getContentView();
        // Presses RIGHT until the eighth card (index 7) has focus, with at most 8 presses, so a
        // card that never takes focus cannot loop forever.
        for (int i = 0; i < 8 && !cards.getChildAt(7).hasFocus(); i++) press(cards, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(cards, KeyEvent.KEYCODE_DPAD_CENTER);
        ViewModeDialog dialog = (ViewModeDialog) ShadowDialog.getLatestDialog();
        // DOWN and then OK pick the dialog's second row, which saves view mode 2.
        press(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_DOWN);
        press(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(2, AppAdapter.getInstance().getInt(context.getString(R.string.module_view_mode)));

        // the next start shows the simple home: UP from the tiles reaches the info area
        app.stop();
        // The restart reads the saved mode, so the simple home appears this time.
        activity = app.start(true);
        home = app.page(HomeSimpleFragment.class);
        AppDriver.waitFor(() -> home.gridView.getChildCount() == 2 && home.gridView.hasFocus());
        View decor = activity.getWindow().getDecorView();
        // UP from the tiles focuses the info area, and DOWN moves focus back to the grid.
        press(decor, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(home.infoLayout.isFocused());
        press(decor, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(home.gridView.hasFocus());
        press(decor, KeyEvent.KEYCODE_DPAD_UP);
        press(decor, KeyEvent.KEYCODE_DPAD_CENTER);
        PersonalCenterFragment centre = app.page(PersonalCenterFragment.class);
        AppDriver.waitFor(() -> centre.historyView.hasFocus());
        // BACK must return to the same fragment instance, whose view is rebuilt with both rows and
        // the info area focused.
        press(decor, KeyEvent.KEYCODE_BACK);
        assertSame(home, app.page(HomeSimpleFragment.class));
        AppDriver.waitFor(() -> home.infoLayout.hasFocus()); // the view is rebuilt with its rows
        assertEquals(2, home.gridView.getChildCount());
    }

    @Test
    public void customerServiceShowsVersionMacAndQrAndOkCloses() throws InterruptedException {
        PersonalCenterFragment centre = openPersonalCentre();
        centre.customerServiceView.performClick();
        CustomerServiceDialog dialog = (CustomerServiceDialog) ShadowDialog.getLatestDialog();
        assertEquals("Kimi TV 1.0.0", dialog.verCodeText.getText().toString());
        // The dialog shows the Ethernet MAC as returned, colons included, unlike the status bar.
        assertEquals(NetType.ETH.getMac(context), dialog.macCodeText.getText().toString());
        assertNotNull(dialog.qrCodeView.getDrawable());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void historyTileOpensHistoryAndCollectTileFavourites() throws InterruptedException {
        PersonalCenterFragment centre = openPersonalCentre();
        centre.historyView.performClick();
        // tabType 1 opens the history tab; the favourites tile below opens tabType 2.
        assertEquals(1, app.page(FavHistoryFragment.class).tabType);
        activity.getSupportFragmentManager().popBackStack();
        app.page(PersonalCenterFragment.class).collectView.performClick();
        // popBackStack runs asynchronously, so the favourites page is awaited rather than read at
        // once.
        AppDriver.waitFor(() -> app.current() instanceof FavHistoryFragment && ((FavHistoryFragment) app.current()).tabType == 2);
    }

    @Test
    public void networkTileOpensTheTvSettingsOrElseTheSystemSettings() throws InterruptedException {
        PersonalCenterFragment centre = openPersonalCentre();
        centre.networkView.performClick();
        // Without the TV settings activity installed, the tile falls back to the system Settings
        // action.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(context).getNextStartedActivity().getAction());
        ComponentName tvSettings = new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings");
        // Registering that component makes the next click start it instead.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(tvSettings);
        centre.networkView.performClick();
        assertEquals(tvSettings, shadowOf(context).getNextStartedActivity().getComponent());
    }

    @Test
    public void cleanTileDeletesTheCacheDirsAndToastsTheFreedSize() throws InterruptedException, IOException {
        PersonalCenterFragment centre = openPersonalCentre();
        File inner = new File(context.getCacheDir(), "a/b.bin");
        File outer = new File(context.getExternalCacheDir(), "c.bin");
        // The two sizes add up to exactly 3 MiB: 3 * 1048576 - 4096 + 4096 = 3145728 bytes, which
        // the toast shows as 3.0MB.
        write(inner, 3 * 1048576 - 4096);
        write(outer, 4096);
        // The reset clears earlier toasts, so toastText can only read the toast from the clean.
        ShadowToast.reset();
        centre.cleanView.performClick();
        AppDriver.waitFor(() -> toastText() != null);
        assertEquals("3.0MB of cache cleared", toastText());
        // Both the internal and the external cache files must be gone.
        assertFalse(inner.exists() || outer.exists());
    }

    private static void write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void updateTileOpensTheVoiceLanguageDialogWhichSavesTheChoice() throws InterruptedException {
        PersonalCenterFragment centre = openPersonalCentre();
        centre.updateView.performClick();
        VoiceSetDialog dialog = (VoiceSetDialog) ShadowDialog.getLatestDialog();
        // The fourth option (index 3) saves en-US and closes the dialog.
        dialog.optionLayouts[3].performClick();
        assertEquals("en-US", AppAdapter.getInstance().getStr(context.getString(R.string.voice_extra_language)));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void decodeTileSavesSoftwareDecodingForThePlayer() throws InterruptedException {
        PersonalCenterFragment centre = openPersonalCentre();
        centre.decodeView.performClick();
        DecodeModeDialog dialog = (DecodeModeDialog) ShadowDialog.getLatestDialog();
        // Choosing software decoding must turn off MediaCodec and both related preferences;
        // getBoolean's default of true makes a missing key fail the assert.
        dialog.softContainer.performClick();
        VodPrefs prefs = new VodPrefs(context);
        assertFalse(prefs.isUsingMediaCodec());
        assertFalse(prefs.prefs.getBoolean(context.getString(R.string.pref_key_using_media_codec_auto_rotate), true));
        assertFalse(prefs.prefs.getBoolean(context.getString(R.string.pref_key_media_codec_handle_resolution_change), true));
    }

    @Test
    public void modeTileSavesTheViewModeAndTheNextStartShowsThatHome() throws InterruptedException {
        PersonalCenterFragment centre = openPersonalCentre();
        centre.modeView.performClick();
        ViewModeDialog dialog = (ViewModeDialog) ShadowDialog.getLatestDialog();
        // The hard option saves view mode 1 and shows the success toast; the next start must then
        // show HomePageEx.
        dialog.hardContainer.performClick();
        assertEquals(1, AppAdapter.getInstance().getInt(context.getString(R.string.module_view_mode)));
        assertEquals(context.getString(R.string.mode_seccess), toastText());
        app.stop();
        activity = app.start(true);
        app.page(HomePageEx.class);
    }

    @Test
    public void phoneAppItemOfTheFullHomeShowsItsQrAndOkCloses() throws InterruptedException {
        start(1);
        // Item 8 of the full home's menu shows the phone app dialog, whose QR image must be set.
        app.page(HomePageEx.class).navigateTo(8);
        PhoneViewDialog dialog = (PhoneViewDialog) ShadowDialog.getLatestDialog();
        assertNotNull(((android.widget.ImageView) dialog.findViewById(R.id.phone_view_download_qrcode)).getDrawable());
        dialog.findViewById(R.id.phone_view_dialog_ok_v).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backOnTheSimpleHomeShowsTheExitDialog() throws InterruptedException {
        open();
        activity.onBackPressed();
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        // Cancel closes the exit dialog and leaves the simple home as the current page.
        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());
        assertSame(home, app.current());
    }
}
