package app.home2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.test.platform.app.InstrumentationRegistry;

import com.kimi.tv.s702.R;
import com.linklib.listeners.OnAdapterItemListener;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodMovie;
import com.renbevia.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import app.util.AppUtils;
import io.reactivex.rxjava3.disposables.Disposable;
import testsupport.AppDriver;

/**
 * The favourites and history page from the program's start: a paid device with
 * titles in the user database, then the in-app broadcast action.op.history or action.op.fav that
 * the home popup and the personal centre send. History title Hi is the stand-in's title 100+i,
 * favourite Fi its title 200+i.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class FavHistoryPageTest {
    private final AppDriver app = new AppDriver();
    private MainActivity activity;

    @After
    public void stop() throws InterruptedException {
        app.stop();
    }

    private static VodMovie movie(int vodId, String title, String exDesc) {
        VodMovie movie = new VodMovie();
        movie.setVodId(vodId);
        movie.setTitle(title);
        movie.setExDesc(exDesc);
        movie.setQueryKey("list");
        return movie;
    }

    /**
     * Starts the program with history titles H1..Hn (watched to 00:0i:00, H1 newest) and
     * favourites F1..Fn (added 2026-01-0i, the highest newest), then sends the action.
     */
    private FavHistoryFragment open(String action, int history, int favourites) throws InterruptedException {
        activity = app.paid().start(true);
        app.page(HomePageEx.class); // the login hands over to the home page first
        VodTagDBMgr db = VodTagDBMgr.Ins();
        for (int i = history; i > 0; i--) db.insertHistoryMovie(movie(100 + i, "H" + i, "00:0" + i + ":00"));
        for (int i = 1; i <= favourites; i++) {
            VodMovie favourite = movie(200 + i, "F" + i, "2026-01-0" + i);
            favourite.setInsertTs(1000 + i);
            db.insertFavMovie(favourite);
        }
        AppUtils.sendAction(activity, action);
        FavHistoryFragment page = app.page(FavHistoryFragment.class);
        loaded(page);
        return page;
    }

    private static void loaded(FavHistoryFragment page) throws InterruptedException {
        AppDriver.waitFor(() -> page.loadSubscription != null && page.loadSubscription.isDisposed());
    }

    /**
     * Waits for the page's background work (a delete) to end before the main looper
     * runs again, then lets the grid catch up.
     */
    private static void settled(Supplier<Disposable> work) throws InterruptedException {
        for (int i = 0; i < 1000 && (work.get() == null || !work.get().isDisposed()); i++) Thread.sleep(10);
        assertTrue(work.get().isDisposed());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> titles(FavHistoryFragment page) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < page.leanbackAdapter.size(); i++) titles.add(((VodMovie) page.leanbackAdapter.get(i)).getTitle());
        return titles;
    }

    private static List<String> titles(List<VodMovie> movies) {
        List<String> titles = new ArrayList<>();
        for (VodMovie movie : movies) titles.add(movie.getTitle());
        return titles;
    }

    private static View card(FavHistoryFragment page, int position) throws InterruptedException {
        AppDriver.waitFor(() -> page.gridView.findViewHolderForAdapterPosition(position) != null);
        return page.gridView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** A remote key press; an arrow that no view takes moves the focus, as the window's input does. */
    private void press(int keyCode) {
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                ? View.FOCUS_DOWN : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = activity.getWindow().getDecorView().findFocus();
        View next = handled || direction == 0 ? null : focused.focusSearch(direction);
        if (next != null) next.requestFocus(direction);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void tabsShowHistoryAndFavouritesWithTheirPositionsInFiveColumns() throws InterruptedException {
        FavHistoryFragment page = open("action.op.history", 7, 2);
        assertTrue(page.historyTab.hasFocus());
        assertEquals(List.of("H1", "H2", "H3", "H4", "H5", "H6", "H7"), titles(page));
        View first = card(page, 0), sixth = card(page, 5);
        assertEquals("H1", text(first, R.id.fav_history_page_item_title));
        assertEquals("Watched to 00:01:00", text(first, R.id.fav_history_page_item_pos));
        // the sixth card starts the second row
        assertEquals(first.getLeft(), sixth.getLeft());
        assertTrue(sixth.getTop() > first.getBottom());

        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(page.collectTab.hasFocus());
        loaded(page);
        assertEquals(List.of("F2", "F1"), titles(page));
        assertEquals("Added 2026-01-02", text(card(page, 0), R.id.fav_history_page_item_pos));
        AppDriver.waitFor(() -> page.gridView.getChildCount() == 2);

        press(KeyEvent.KEYCODE_DPAD_UP);
        loaded(page);
        assertEquals(7, page.leanbackAdapter.size());

        // the favourites broadcast opens the page on its second tab
        AppUtils.sendAction(activity, "action.op.fav");
        AppDriver.waitFor(() -> app.current() != page);
        FavHistoryFragment favourites = app.page(FavHistoryFragment.class);
        loaded(favourites);
        assertTrue(favourites.collectTab.hasFocus());
        assertEquals(List.of("F2", "F1"), titles(favourites));
    }

    @Test
    public void okOnACardReachesItsDetailPage() throws InterruptedException {
        FavHistoryFragment page = open("action.op.history", 3, 0);
        List<Integer> clicked = new ArrayList<>();
        page.gridHelper.addListener(new OnAdapterItemListener() {
            public void onItemClick(View v, int position) {
                clicked.add(position);
            }

            public void onItemLongClick(View v, int position) {
            }

            public void onItemKeyCode(View v, int keyCode, KeyEvent event, int position) {
            }

            public void onItemSelected(View v, int position) {
            }
        });
        card(page, 2).requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(List.of(2), clicked);
        assertEquals("H3", ((VodMovie) page.leanbackAdapter.get(2)).getTitle());
        assertSame(page, app.current());
        app.page(MovieDetailsFragment.class);
    }

    @Test
    public void longOkDeletesTheCardAndItsHistoryRowOnly() throws InterruptedException {
        FavHistoryFragment page = open("action.op.history", 3, 3);
        card(page, 1).requestFocus();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        settled(() -> page.longClickSubscription);
        assertEquals(List.of("H1", "H3"), titles(page));
        AppDriver.waitFor(() -> page.gridView.getChildCount() == 2);
        assertEquals(List.of("H1", "H3"), titles(VodTagDBMgr.Ins().queryHistoryMovies()));
        assertEquals(List.of("F3", "F2", "F1"), titles(VodTagDBMgr.Ins().queryFavMovies()));
        assertSame(page, app.current());
    }

    /** OK on a card opens its title's detail page, which plays it. */
    private MovieDetailsFragment openCard(FavHistoryFragment page, int position) throws InterruptedException {
        card(page, position).requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        MovieDetailsFragment detail = app.page(MovieDetailsFragment.class);
        AppDriver.waitFor(() -> detail.playerPrepared && detail.videoView.isPlaying());
        return detail;
    }

    /** The favourite button by keys; waits for its database write and the result it hands back. */
    private void toggleFavourite(MovieDetailsFragment detail, boolean add) throws InterruptedException {
        detail.collectButton.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        AppDriver.waitFor(() -> detail.resultBundle.containsKey("KEY_FAV_MOVIE") && detail.resultBundle.getBoolean("KEY_FAV_ADD_DEL") == add);
    }

    /** The real Back, pressed until the page below shows again (the detail page closes its panels first). */
    private void back(FavHistoryFragment page) throws InterruptedException {
        for (int i = 0; i < 3 && app.current() != page; i++) {
            press(KeyEvent.KEYCODE_BACK);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(page, app.current());
    }

    @Test
    public void backFromADetailPageTakesItsFavouriteAndHistoryChangesToTheListWithoutReload() throws InterruptedException {
        FavHistoryFragment page = open("action.op.fav", 4, 3);
        ArrayObjectAdapter shown = page.leanbackAdapter;
        // un-favouriting F2 on its detail page takes its card away
        toggleFavourite(openCard(page, 1), false);
        back(page);
        AppDriver.waitFor(() -> titles(page).equals(List.of("F3", "F1")));
        assertSame(shown, page.leanbackAdapter);

        // H2 watched further and favourited from the history tab moves to its top with its new position
        press(KeyEvent.KEYCODE_DPAD_LEFT); // F1 on the second card, then the active tab
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_UP);
        loaded(page);
        ArrayObjectAdapter history = page.leanbackAdapter;
        assertEquals(List.of("F2", "H1", "H2", "H3", "H4"), titles(page)); // F2 was watched
        MovieDetailsFragment detail = openCard(page, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        toggleFavourite(detail, true);
        back(page);
        AppDriver.waitFor(() -> titles(page).equals(List.of("H2", "F2", "H1", "H3", "H4")));
        assertSame(history, page.leanbackAdapter);
        assertEquals("Watched to 00:00:05", text(card(page, 0), R.id.fav_history_page_item_pos));
        // LEFT to the tab keeps the list (the database order would put F2 first), DOWN shows the favourite
        for (int i = 0; i < 5 && !page.historyTab.hasFocus(); i++) press(KeyEvent.KEYCODE_DPAD_LEFT);
        loaded(page);
        assertSame(history, page.leanbackAdapter);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        loaded(page);
        assertEquals(List.of("H2", "F3", "F1"), titles(page));
    }

    @Test
    public void aTitleWatchedFromTheHomePageIsListedOnceOnTheHistoryTabOpenedFromTheHomeMenu() throws InterruptedException {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV remote
        activity = app.paid().start(true);
        HomePageEx home = app.page(HomePageEx.class);
        View decor = activity.getWindow().getDecorView();
        AppDriver.waitFor(() -> home.loadedRecommendations);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the rows reload with the bottom row
        AppDriver.waitFor(() -> home.loadDisposable.isDisposed() && home.moviesGrid.getChildCount() > 0 && home.kindsGrid.hasFocus());
        AppDriver.press(decor, KeyEvent.KEYCODE_DPAD_DOWN); // the first title card
        AppDriver.press(decor, KeyEvent.KEYCODE_DPAD_CENTER);
        MovieDetailsFragment detail = app.page(MovieDetailsFragment.class);
        AppDriver.waitFor(() -> detail.playerPrepared && detail.videoView.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (int i = 0; i < 3 && app.current() != home; i++) AppDriver.press(decor, KeyEvent.KEYCODE_BACK);
        assertSame(home, app.current());
        AppDriver.waitFor(() -> detail.resultBundle.containsKey("KEY_HISTORY_MOVIE")); // its history saved and handed on

        // the menu (UP from the kinds) and its second card, History
        AppDriver.waitFor(() -> home.kindsGrid.hasFocus());
        AppDriver.press(decor, KeyEvent.KEYCODE_DPAD_UP);
        AppDriver.waitFor(() -> home.popupMenu.popupWindow.isShowing());
        ViewGroup cards = (ViewGroup) home.popupMenu.popupWindow.getContentView();
        for (int i = 0; i < 8 && !cards.getChildAt(1).hasFocus(); i++) AppDriver.press(cards, KeyEvent.KEYCODE_DPAD_RIGHT);
        AppDriver.press(cards, KeyEvent.KEYCODE_DPAD_CENTER);
        FavHistoryFragment page = app.page(FavHistoryFragment.class);
        loaded(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(detail.movie.getTitle()), titles(page));
        assertEquals("Watched to 00:00:05", text(card(page, 0), R.id.fav_history_page_item_pos));
    }

    @Test
    public void anEmptyListShowsNoCards() throws InterruptedException {
        FavHistoryFragment page = open("action.op.history", 0, 1);
        assertEquals(0, page.leanbackAdapter.size());
        assertEquals(0, page.gridView.getChildCount());
        assertTrue(page.historyTab.hasFocus());

        press(KeyEvent.KEYCODE_DPAD_DOWN);
        loaded(page);
        AppDriver.waitFor(() -> page.gridView.getChildCount() == 1);
        // back on the empty tab its empty list replaces the favourite
        press(KeyEvent.KEYCODE_DPAD_UP);
        loaded(page);
        assertEquals(0, page.leanbackAdapter.size());
        AppDriver.waitFor(() -> page.gridView.getChildCount() == 0);
    }
}
