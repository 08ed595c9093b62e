/*
 * Drives the full home page under Robolectric. Each test starts a paid device through AppDriver,
 * waits on the main looper until the recommendation preload ends, and then inspects the leanback
 * rows the page builds in moviesGrid. The helpers build on each other: open or openWithChannels
 * start the page, select moves kindsGrid and waits for that kind's rows, rows reads the row
 * adapter by reflection, and card or rowHolder reach single card views for clicks and key presses.
 * Broadcasts the page sends are checked through the application shadow, which setUp clears.
 * Dialogs and toasts are read from the latest shadow instances.
 */
package app.home2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.kimi.tv.s702.R;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.Utils;
import com.models.live.datas.Chal;
import com.models.live.datas.Kind;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.renbevia.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import app.dialog.DecodeModeDialog;
import app.dialog.ExitDialog;
import app.dialog.PhoneViewDialog;
import app.dialog.ViewModeDialog;
import app.dialog.VoiceSetDialog;
import app.home.RowTitlePresenter;
import app.home.VodMovieAdapter;
import app.live.LiveHelper;
import app.vod.VodQuery;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import testsupport.AppDriver;

/**
 * The home page from the program's start: a paid device logs in against the server
 * stand-in and MainActivity hands over to HomePageEx.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class HomePageExTest {
    /**
     * tearDown stops this driver after each test, so every test must start it again through open
     * or openWithChannels before touching home or activity.
     */
    private final AppDriver app = new AppDriver();
    private MainActivity activity;
    private HomePageEx home;

    @Before
    public void setUp() {
        // The application shadow keeps every broadcast sent so far; without clearing it, sent
        // could match an action left over from an earlier test.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
    }

    @After
    public void tearDown() throws InterruptedException {
        app.stop();
    }

    /** Runs the main looper and its clock (the row loads are delayed) until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 3000 times, 10 ms each, so about 30 s of both wall time and looper time,
        // and stops early once the condition holds; the final assert fails the test if it never
        // does.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) settle(10);
        assertTrue(condition.getAsBoolean());
    }

    private static void settle(int ms) throws InterruptedException {
        // The real sleep gives background threads time to work, and then the paused main looper is
        // advanced by the same span so posts delayed by up to that long run.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void open() throws InterruptedException {
        app.paid();
        activity = app.start(true);
        home = app.page(HomePageEx.class);
        // The page counts as ready once the recommendations have loaded and the bottom row sits
        // last among moviesGrid's rows.
        await(() -> home.loadedRecommendations && last(rows()) == home.bottomRowData);
    }

    /** Opens the home page of a device whose favourite and watched channels are saved. */
    private void openWithChannels() throws InterruptedException {
        app.paid();
        activity = app.start(true);
        // The two lists are saved after start but before the page is fetched; the live tests
        // expect two favourite names and one watched name from them.
        AppAdapter.getInstance().saveObj("FAV-LIST", new ArrayList<>(List.of("City News", "Sport Live")));
        AppAdapter.getInstance().saveObj("HIS-LIST", new ArrayList<>(List.of("News One")));
        home = app.page(HomePageEx.class);
        // Waits on the channel total rather than on the bottom row, because the live tests need
        // channels loaded before the live kind is selected.
        await(() -> home.loadedRecommendations && LiveHelper.chalTotal > 0);
    }

    /**
     * Linear search by name; an unknown name throws an AssertionError carrying that name, so a
     * missing kind fails at once instead of selecting a wrong position.
     */
    private int kind(String name) {
        for (int i = 0; i < home.kindsRowAdapter.size(); i++) {
            if (((VodKind) home.kindsRowAdapter.get(i)).getName().equals(name)) return i;
        }
        throw new AssertionError(name);
    }

    private void select(String kindName) throws InterruptedException {
        int position = kind(kindName);
        home.kindsGrid.setSelectedPosition(position);
        // A kind with layout type 4 is ready once its first row no longer holds a VodMovie; any
        // other kind is ready once lastLoadedPosition reaches the chosen index. Both also need the
        // hide animation to be finished and the bottom row to be present.
        boolean live = ((VodKind) home.kindsRowAdapter.get(position)).getContentLayoutType() == 4;
        await(() -> home.hideAnimator == null && rowFor(home.bottomRowData) >= 0
                && (live ? !(row(0).getAdapter().get(0) instanceof VodMovie) : home.lastLoadedPosition == position));
        // An extra 300 ms lets the row views bind after the data is in place, so later view
        // lookups find holders.
        settle(300);
    }

    private ObjectAdapter rows() {
        try {
            // ItemBridgeAdapter keeps its source adapter in the private field mAdapter, which is
            // read here by reflection. When the grid has no adapter yet, an empty
            // ArrayObjectAdapter is returned, so size checks see zero instead of a null.
            Field adapter = ItemBridgeAdapter.class.getDeclaredField("mAdapter");
            adapter.setAccessible(true);
            Object rows = home.moviesGrid.getAdapter() == null ? null : adapter.get(home.moviesGrid.getAdapter());
            return rows == null ? new ArrayObjectAdapter() : (ObjectAdapter) rows;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object last(ObjectAdapter rows) {
        // Returns null for an empty adapter, so callers can compare the last row without checking
        // the size first.
        return rows.size() == 0 ? null : rows.get(rows.size() - 1);
    }

    private ListRow row(int i) {
        return (ListRow) rows().get(i);
    }

    /**
     * Matches either the row object itself by identity, as for bottomRowData, or a ListRow whose
     * header name equals the given title, as for "Watched". Returns the first match or -1, so rows
     * whose position varies can be found by title.
     */
    private int rowFor(Object rowOrTitle) {
        for (int i = 0; i < rows().size(); i++) {
            Object row = rows().get(i);
            if (row == rowOrTitle || row instanceof ListRow && ((ListRow) row).getHeaderItem() != null
                    && ((ListRow) row).getHeaderItem().getName().equals(rowOrTitle)) return i;
        }
        return -1;
    }

    private Presenter presenterOf(int i) {
        // Asks the row's adapter for the presenter of its first item, so the row must not be
        // empty.
        return row(i).getAdapter().getPresenter(row(i).getAdapter().get(0));
    }

    /** Selects row and its item (as focus does), and returns the item's view. */
    private View card(int row, int item) throws InterruptedException {
        // Each selection is followed by a 100 ms settle so that first the row and then its card
        // are laid out; findViewHolderForAdapterPosition returns null for positions that are not
        // bound.
        home.moviesGrid.setSelectedPosition(row);
        settle(100);
        ListRowPresenter.ViewHolder rowHolder = rowHolder(row);
        rowHolder.getGridView().setSelectedPosition(item);
        settle(100);
        return ((ItemBridgeAdapter.ViewHolder) rowHolder.getGridView().findViewHolderForAdapterPosition(item)).getViewHolder().view;
    }

    private ListRowPresenter.ViewHolder rowHolder(int row) {
        ItemBridgeAdapter.ViewHolder holder = (ItemBridgeAdapter.ViewHolder) home.moviesGrid.findViewHolderForAdapterPosition(row);
        // The grid's bridge holder wraps the row presenter's holder, and getRowViewHolder unwraps
        // it to reach the inner card grid and the header.
        return (ListRowPresenter.ViewHolder) ((RowPresenter) holder.getPresenter()).getRowViewHolder(holder.getViewHolder());
    }

    private static boolean sent(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) return true;
        }
        return false;
    }

    private static void press(View view, int keyCode, int flags) {
        // Focus comes first so the view handles the key itself. Only ACTION_DOWN is sent; flags
        // carries FLAG_LONG_PRESS in the long-press test.
        view.requestFocus();
        view.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, 0, 0, 0, flags));
    }

    @Test
    public void movingAlongTheKindsLoadsThatKindsRowsWithCounterAndBackground() throws InterruptedException {
        open();
        select("电影"); // layout type 2: 6 posters, then 4 wider cards
        assertSame(home.posterPresenter, presenterOf(0));
        assertEquals(6, row(0).getAdapter().size());
        assertSame(home.widerMoviePresenter, presenterOf(1));
        assertEquals(4, row(1).getAdapter().size());
        assertTrue(row(2).getAdapter().get(0) instanceof VodKind); // the child kinds
        // Builds the query the page uses for the 电影 recommendation topic and reads its first 10
        // titles: the first 6 fill the poster row, and the 7th (index 6) opens the wider row,
        // since 6 + 4 = 10.
        VodQuery query = home.createQuery();
        query.topicName = "推荐";
        query.topicId = "电影";
        List<VodMovie> recommended = VodTagDBMgr.Ins().queryMovies(query.buildQuery(), 0, 10);
        assertEquals(recommended.get(0).getVodId(), ((VodMovie) row(0).getAdapter().get(0)).getVodId());
        assertEquals(recommended.get(6).getVodId(), ((VodMovie) row(1).getAdapter().get(0)).getVodId());
        int newReleases = rowFor("New releases");
        // The titled rows come after the first three rows, in the order Hot picks, New releases,
        // Latest updates.
        assertTrue(rowFor("Hot picks") > 2 && newReleases > rowFor("Hot picks") && rowFor("Latest updates") > newReleases);
        assertEquals(rows().size() - 1, rowFor(home.bottomRowData));

        // Selecting the third card (index 2) must make the row title read "3/" plus the row size,
        // a one-based counter.
        card(newReleases, 2);
        RowTitlePresenter.RowTitleViewHolder title = (RowTitlePresenter.RowTitleViewHolder) rowHolder(newReleases).getHeaderViewHolder();
        assertEquals("3/" + row(newReleases).getAdapter().size(), title.titleView.getText().toString());
        assertEquals(View.VISIBLE, home.backgroundImage.getVisibility());
        assertNotNull(home.glideTarget); // the card's poster gives the background's colours
    }

    @Test
    public void layoutTypesPickTheRecommendationRows() throws InterruptedException {
        // open leaves the home kind selected, so its rows are checked before any select.
        open();
        // the home kind (type 1): 2 widest cards, then two rows of 4, from the home series
        assertSame(home.movieCardPresenter, presenterOf(0));
        assertEquals(2, row(0).getAdapter().size());
        assertSame(home.widerMoviePresenter, presenterOf(2));
        select("综艺"); // type 3: 2 widest cards, then 6 portrait cards
        assertSame(home.movieCardPresenter, presenterOf(0));
        assertSame(home.historyMoviePresenter, presenterOf(1));
        // Layout type 3 also sets moviesGrid's top margin to 0.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) home.moviesGrid.getLayoutParams()).topMargin);
    }

    @Test
    public void selectionsWithin150MsLoadOnlyTheLastKind() throws InterruptedException {
        open();
        // Two selections with no settle in between: pendingLoad holds the task queued by the
        // first, and the second replaces it.
        home.kindsGrid.setSelectedPosition(kind("电影"));
        RowLoadTask first = home.pendingLoad;
        home.kindsGrid.setSelectedPosition(kind("动漫"));
        first.run(); // a load queued for a kind already left does nothing
        home.pendingLoad.run(); // nor one that runs before the selection has settled
        // Neither of the two direct runs set currentKind; only the delayed run after the last
        // selection loads the kind.
        assertNull(home.currentKind);
        await(() -> home.lastLoadedPosition == kind("动漫"));
        assertEquals("动漫", home.currentKind.getName());
    }

    @Test
    public void cacheUpdateReloadsTheShownRows() throws InterruptedException {
        open(); // the recommendations preload ended: the home kind's rows end with the bottom row
        AppConfig.getInstance().homeDataLoaded = false; // within 3 s of it, an update reloads the rows
        VodQuery query = home.createQuery();
        query.topicName = "推荐";
        query.topicId = "电影";
        // The stored 电影 recommendations are cleared, so the reloaded first row is expected to hold
        // a title whose query key contains 电视剧.
        VodTagDBMgr.Ins().clearMoviesDatas(query.buildQuery());
        // The broadcast is limited to the app's own package.
        activity.sendBroadcast(new Intent("action.op.home.cache.updated").setPackage(activity.getPackageName()));
        await(() -> rows().size() > 0 && row(0).getAdapter().size() > 0
                && ((VodMovie) row(0).getAdapter().get(0)).getQueryKey().contains("电视剧"));
    }

    @Test
    public void okOnTheLiveKindOpensLiveTv() throws InterruptedException {
        open();
        // Clicking the first kind must send no live broadcast, so the broadcast seen afterwards
        // comes from the 直播 kind alone.
        home.kindsGrid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertFalse(sent("action.op.live"));
        home.kindsGrid.findViewHolderForAdapterPosition(kind("直播")).itemView.performClick();
        assertTrue(sent("action.op.live"));
    }

    @Test
    public void okOnATitleMarksItWithTheKind() throws InterruptedException {
        open();
        select("动漫");
        VodMovie movie = (VodMovie) row(0).getAdapter().get(1);
        // The remark is emptied first, so the assert shows that the click itself wrote the kind
        // name into it.
        movie.setReMarks("");
        card(0, 1).performClick();
        assertEquals("动漫", movie.getReMarks()); // then the detail page opens (MovieDetailsFragment)
    }

    @Test
    public void watchedRowCardsShowOnlyTheirOwnTitlesProgress() throws InterruptedException {
        open();
        // a device that has watched 16 titles of the kind, every third one to a saved position
        List<VodMovie> watched = new ArrayList<>();
        for (String kind : new String[]{"电影", "电视剧"}) {
            VodQuery query = home.createQuery();
            query.topicName = "推荐";
            query.topicId = kind;
            // Two kinds with 8 titles each give the 16 watched entries.
            watched.addAll(VodTagDBMgr.Ins().queryMovies(query.buildQuery(), 0, 8));
        }
        for (int i = 0; i < watched.size(); i++) {
            VodMovie movie = watched.get(i);
            String reMarks = movie.getReMarks();
            // Each title is stored in history under 电影, with a position only when i % 3 == 0. For
            // i from 0 to 15 that is six titles, for example i = 3 gives 00:13. The in-memory
            // object is then restored, so only the stored copy carries these values.
            movie.setReMarks("电影");
            movie.setExDesc(i % 3 == 0 ? "00:" + (10 + i) : null);
            VodTagDBMgr.Ins().insertHistoryMovie(movie);
            movie.setReMarks(reMarks);
            movie.setExDesc(null);
        }
        select("电影");
        int row = rowFor("Watched");
        assertEquals(16, row(row).getAdapter().size());
        // moving along the row binds the cards again to other titles
        for (int item = 0; item < 16; item++) {
            card(row, item);
            HorizontalGridView cards = rowHolder(row).getGridView();
            for (int i = 0; i < cards.getChildCount(); i++) {
                ItemBridgeAdapter.ViewHolder holder = (ItemBridgeAdapter.ViewHolder) cards.getChildViewHolder(cards.getChildAt(i));
                TextView desc = ((VodMovieAdapter.VodMovieViewHolder) holder.getViewHolder()).descText;
                String exDesc = ((VodMovie) holder.getItem()).getExDesc();
                // A card whose title has no saved position must show nothing or hide its
                // description, and one with a position must show "Watched to" plus that position,
                // so a rebound card never keeps another title's text.
                assertEquals(exDesc == null ? "" : "Watched to " + exDesc, desc.getVisibility() == View.VISIBLE ? desc.getText().toString() : "");
            }
        }
    }

    @Test
    public void liveKindShowsWatchedFavouriteListAndHotChannelRows() throws InterruptedException {
        openWithChannels();
        // The hot channel data is written to a file before the live kind is selected; its one area
        // is expected to give the News kind and the City News channel with its icon path.
        Utils.saveDataToSD(activity, "hotChals.json", "{\"areas\":[{\"area\":\"News\",\"channels\":"
                + "[{\"channel_name\":\"City News\",\"hd_icon\":\"/logo/hot.png\"}]}]}");
        select("直播");
        // The watched row comes first and holds the one name saved in HIS-LIST.
        assertEquals(0, rowFor("Watched channels"));
        assertEquals("News One", ((Chal) row(0).getAdapter().get(0)).getName());
        assertEquals(2, row(rowFor("Favourite channels")).getAdapter().size());
        ListRow list = row(rowFor("Channel list"));
        // The channel list starts with a Catch-up TV entry, followed by the areas.
        assertEquals("Catch-up TV", ((Kind) list.getAdapter().get(0)).getName());
        assertEquals("News", ((Kind) list.getAdapter().get(1)).getName());
        ListRow hot = row(rowFor("Hot channels"));
        assertEquals("City News", ((Chal) hot.getAdapter().get(0)).getName());
        assertEquals("/logo/hot.png", home.hotChalPresenter.iconMap.get("City News"));
        assertSame(home.bottomRowData, last(rows()));
    }

    @Test
    public void catchUpCardStartsCatchUpTv() throws InterruptedException {
        open();
        select("直播");
        card(rowFor("Channel list"), 0).performClick();
        assertTrue(sent("action.op.playback"));
    }

    @Test
    public void longPressOnAFavouriteOrWatchedChannelAndConfirmRemovesIt() throws InterruptedException {
        openWithChannels();
        select("直播");
        // A long DPAD_CENTER press on the first favourite opens the delete dialog, and its confirm
        // view removes that channel.
        press(card(rowFor("Favourite channels"), 0), KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.FLAG_LONG_PRESS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete_dialog_sure_v).performClick();
        await(() -> rowFor("Favourite channels") >= 0 && row(rowFor("Favourite channels")).getAdapter().size() == 1);
        // City News is gone from the saved list, which leaves only Sport Live.
        assertEquals(List.of("Sport Live"), AppAdapter.getInstance().getObj("FAV-LIST"));
        assertFalse(dialog.isShowing());

        press(card(rowFor("Watched channels"), 0), KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.FLAG_LONG_PRESS);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_sure_v).performClick();
        // Removing the only watched channel drops the whole row, so rowFor returns -1.
        await(() -> rowFor("Watched channels") < 0);
        assertEquals(List.of(), AppAdapter.getInstance().getObj("HIS-LIST"));
    }

    @Test
    public void upOpensTheMenuDownClosesItAndItsItemsAct() throws InterruptedException {
        open();
        View kindView = home.kindsGrid.findViewHolderForAdapterPosition(0).itemView;
        // UP on a kind opens the popup menu, which holds nine cards.
        press(kindView, KeyEvent.KEYCODE_DPAD_UP, 0);
        await(() -> home.popupMenu.popupWindow.isShowing());
        ViewGroup cards = (ViewGroup) home.popupMenu.popupWindow.getContentView();
        assertEquals(9, cards.getChildCount());
        // DOWN on a menu card closes the popup and brings kindsGrid back to a translation of 0.
        press(cards.getChildAt(3), KeyEvent.KEYCODE_DPAD_DOWN, 0);
        await(() -> !home.popupMenu.popupWindow.isShowing() && home.kindsGrid.getTranslationY() == 0);

        press(kindView, KeyEvent.KEYCODE_DPAD_UP, 0);
        await(() -> home.popupMenu.popupWindow.isShowing());
        // The first card opens LoginErrorFragment, which app.page must find as the current page.
        cards.getChildAt(0).performClick(); // device info
        app.page(LoginErrorFragment.class);
    }

    @Test
    public void menuItemsOpenTheirDialogsSearchAndClearTheCache() throws InterruptedException {
        open();
        // Indexed by item - 4, so items 4 to 8 map to these entries. Item 5 has no dialog to
        // check; the wait after the loop needs some toast to have been shown.
        Class<?>[] dialogs = {VoiceSetDialog.class, null, DecodeModeDialog.class, ViewModeDialog.class, PhoneViewDialog.class};
        for (int item = 4; item <= 8; item++) {
            home.navigateTo(item);
            settle(100);
            if (dialogs[item - 4] != null) {
                assertTrue(dialogs[item - 4].isInstance(ShadowDialog.getLatestDialog()));
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
        await(() -> ShadowToast.getTextOfLatestToast() != null || ShadowToast.getLatestToast() != null);
        // Item 3 sends the search broadcast.
        home.navigateTo(3);
        assertTrue(sent("action.op.search"));
    }

    @Test
    public void bottomRowGoesBackToTopOrOpensSearch() throws InterruptedException {
        open();
        select("电影");
        int bottom = rowFor(home.bottomRowData);
        home.moviesGrid.setSelectedPosition(bottom);
        // The bottom row is awaited after being selected, since its holder exists only once it is
        // laid out.
        await(() -> home.moviesGrid.findViewHolderForAdapterPosition(bottom) != null);
        View bottomRow = home.moviesGrid.findViewHolderForAdapterPosition(bottom).itemView;
        bottomRow.findViewById(R.id.home_page_ex_row_data_bottom_v_search_bottom).performClick();
        assertTrue(sent("action.op.search"));
        // Back to top selects row 0 again and keeps the same kind selected in kindsGrid.
        bottomRow.findViewById(R.id.home_page_ex_row_data_bottom_v_back_top).performClick();
        settle(300);
        assertEquals(0, home.moviesGrid.getSelectedPosition());
        assertEquals(kind("电影"), home.kindsGrid.getSelectedPosition());
    }

    @Test
    public void backShowsTheExitDialogWhoseButtonsStayOrLeave() throws InterruptedException {
        open();
        activity.onBackPressed();
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());
        assertSame(home, app.current());

        activity.onBackPressed();
        // Every computation-scheduler task is dropped, so the exit's scheduled work never runs in
        // the test JVM. The reset in finally restores the default schedulers for later tests, even
        // when the wait fails.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.from(task -> { })); // no System.exit
        try {
            ((ExitDialog) ShadowDialog.getLatestDialog()).sureButton.performClick();
            // The confirm button must drive the activity through its destroy path, which
            // execDestroyed records.
            await(() -> activity.execDestroyed);
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
