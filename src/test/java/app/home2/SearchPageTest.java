/*
 * Drives the search page of a Robolectric-run main activity on a landscape TV-sized screen. Each
 * test gets there through openSearch, which starts a paid session, waits for the home page, opens
 * search and returns once the key grid has children. Keys are clicked in the key grid by the text
 * they show, using the row adapter of the current input mode, and awaitResults blocks after each
 * key until no search call is pending and the loading view is hidden. Assertions read the
 * fragment's own fields (input text, query, result adapter, root background) rather than the
 * pixels on screen.
 */
package app.home2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.VerticalGridView;

import com.prinolix.db.datas.VodMovie;
import com.renbevia.MainActivity;
import com.utils.AppMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.AppUtils;
import testsupport.AppDriver;

/**
 * The search page from the program's start: a paid device, then the in-app broadcast
 * action.op.search that the home and category pages send; keys are typed one at a time, each
 * search answered before the next key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class SearchPageTest {
    /**
     * One driver per test instance; JUnit builds a new instance for each test, so each test starts
     * its own program and stop tears it down.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void stop() throws InterruptedException {
        app.stop();
    }

    /**
     * Returns only once the key grid has at least one laid-out child, so callers can pick keys by
     * position at once.
     */
    private SearchFragment openSearch() throws InterruptedException {
        MainActivity activity = app.paid().start(true);
        app.page(HomePageEx.class); // the login hands over to the home page first
        AppUtils.openSearch(activity);
        SearchFragment page = app.page(SearchFragment.class);
        AppDriver.waitFor(() -> page.keyGrid.getChildCount() > 0);
        return page;
    }

    /**
     * Selecting the position makes the grid bring it into view, but its view holder exists only
     * once it is bound, hence the wait before reading the item view.
     */
    private static View itemAt(VerticalGridView grid, int position) throws InterruptedException {
        grid.setSelectedPosition(position);
        AppDriver.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the keys that show these texts. */
    private static void type(SearchFragment page, String... keys) throws InterruptedException {
        for (String key : keys) {
            // The row is chosen for each key from the current mode, so the same helper types
            // pinyin-row letters or zhuyin symbols; a text missing from the row gives index -1,
            // for which no view holder ever appears.
            ArrayObjectAdapter row = page.isPinyinMode ? page.pinyinRowAdapter : page.zhuyinRowAdapter;
            itemAt(page.keyGrid, row.indexOf(key)).performClick();
            awaitResults(page);
        }
    }

    /**
     * Both conditions are required: the call must be cleared and the loading view no longer shown.
     */
    private static void awaitResults(SearchFragment page) throws InterruptedException {
        AppDriver.waitFor(() -> page.searchCall == null && page.loadingView.getVisibility() != View.VISIBLE);
    }

    /** A remote key press on the focused view. */
    private static void press(SearchFragment page, int keyCode) {
        // A down and an up are sent through the activity, so the focused view sees a whole key
        // press as it would from a remote.
        page.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        page.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static List<String> titles(SearchFragment page) {
        List<String> titles = new ArrayList<>();
        // Each adapter item is cast to VodMovie, so any other item type in the results would throw
        // ClassCastException.
        for (int i = 0; i < page.resultAdapter.size(); i++) titles.add(((VodMovie) page.resultAdapter.get(i)).getTitle());
        return titles;
    }

    private static String text(SearchFragment page) {
        return page.searchInput.getText().toString();
    }

    @Test
    public void keysBackspaceClearSpaceAndInputTypeEditTheText() throws InterruptedException {
        SearchFragment page = openSearch();
        // The page opens in pinyin mode with A first; typing N, M, a space and 7 gives NM 7, and
        // backspace then removes only the 7, keeping the trailing space.
        assertEquals("A", ((TextView) itemAt(page.keyGrid, 0)).getText().toString());
        type(page, "N", "M");
        page.spaceButton.performClick();
        type(page, "7");
        assertEquals("NM 7", text(page));
        page.backButton.performClick();
        assertEquals("NM ", text(page));
        page.clearButton.performClick();
        assertEquals("", text(page));

        type(page, "A");
        // Switching input type also empties the text typed before it (the A) and puts ㄅ first in
        // the grid.
        page.inputTypeLayout.performClick();
        assertEquals("", text(page));
        assertEquals("ㄅ", ((TextView) itemAt(page.keyGrid, 0)).getText().toString());
        type(page, "ㄏ");
        assertEquals("ㄏ", text(page));
    }

    @Test
    public void typingSearchesTheServerAndDownNearTheEndLoadsTheNextPage() throws InterruptedException {
        SearchFragment page = openSearch();
        type(page, "N", "M");
        // The query NM finds one title; adding Q finds none, and an empty answer leaves the
        // adapter empty rather than keeping the old titles.
        assertEquals(List.of("Night Market"), titles(page));
        type(page, "Q");
        assertEquals(0, page.resultAdapter.size());

        page.clearButton.performClick();
        type(page, "E");
        // E fills a first page of 20 results. Down from position 9 leaves the page number at 1,
        // while down from position 17 asks for the next page, whose 4 titles bring the total to
        // 24.
        assertEquals(20, page.resultAdapter.size());
        itemAt(page.resultGrid, 9).requestFocus();
        press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, page.query.pageNo);
        itemAt(page.resultGrid, 17).requestFocus();
        press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        AppDriver.waitFor(() -> page.resultAdapter.size() == 24);
    }

    @Test
    public void okOnAResultOpensItsDetailPage() throws InterruptedException {
        SearchFragment page = openSearch();
        type(page, "N", "M");
        itemAt(page.resultGrid, 0).requestFocus();
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        // Before the detail page replaces it, the search page must have recorded the result grid
        // as its last focused view.
        assertSame(page.resultGrid, page.lastFocused);
        app.page(MovieDetailsFragment.class);
    }

    /** Waits for the fade from the background before, lets it end and returns the new background. */
    private static GradientDrawable fadedFrom(SearchFragment page, Drawable before) throws InterruptedException {
        // Only a fade whose first layer is the given drawable counts, so a fade left from an
        // earlier selection is not taken for the new one.
        AppDriver.waitFor(() -> page.rootView.getBackground() instanceof TransitionDrawable
                && ((TransitionDrawable) page.rootView.getBackground()).getDrawable(0) == before);
        TransitionDrawable fade = (TransitionDrawable) page.rootView.getBackground();
        // 300 ms of main-looper time lets the fade run out; afterwards the root background is the
        // fade's second layer itself, no longer the TransitionDrawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertSame(fade.getDrawable(1), page.rootView.getBackground());
        return (GradientDrawable) page.rootView.getBackground();
    }

    @Test
    public void backgroundFadesToTheSelectedPostersColours() throws InterruptedException {
        SearchFragment page = openSearch();
        Drawable initial = page.rootView.getBackground();
        type(page, "E");
        // the first result is selected with the results
        GradientDrawable first = fadedFrom(page, initial);
        // Selecting position 1, without focusing it, is enough to start the next fade, which must
        // begin from the first fade's end drawable.
        itemAt(page.resultGrid, 1);
        // the next selection fades on from there
        int[] colours = fadedFrom(page, first).getColors();
        // The colours must differ from the default gradient built with 102, yet the middle
        // colour's top byte, the alpha of an ARGB int, still equals 102; the unsigned shift reads
        // that byte as 0 to 255.
        assertFalse(Arrays.equals(AppMain.getDefGradientBg(102).getColors(), colours));
        assertEquals(102, colours[1] >>> 24);
    }

    @Test
    @Config(qualifiers = "zh-rTW-w960dp-h540dp-land-tvdpi")
    public void zhuyinKeysComeFirstWhenTheSystemLanguageIsTaiwanese() throws InterruptedException {
        // The qualifier sets the locale to zh-TW, so the page must open in zhuyin mode without any
        // click.
        SearchFragment page = openSearch();
        assertFalse(page.isPinyinMode);
        assertEquals("ㄅ", ((TextView) itemAt(page.keyGrid, 0)).getText().toString());
    }

    @Test
    public void chineseIsSearchedSimplifiedByNameAndZhuyinAsPinyinInitials() throws InterruptedException {
        SearchFragment page = openSearch();
        // Setting the text directly, without keys, still starts a search: traditional 紅燈籠 is sent
        // as simplified 红灯笼 with search type 1, a search by name.
        page.searchInput.setText("紅燈籠");
        awaitResults(page);
        assertEquals("红灯笼", page.query.searchValue);
        assertEquals(1, page.query.searchType);
        assertEquals(List.of("Red Lantern Road"), titles(page));

        page.inputTypeLayout.performClick();
        // In zhuyin mode the two symbols are sent as the pinyin initials hw with search type 2;
        // after a backspace one symbol remains, and that shorter query's results include Red
        // Lantern Road again.
        type(page, "ㄏ", "ㄨ");
        assertEquals("hw", page.query.searchValue);
        assertEquals(2, page.query.searchType);
        assertTrue(titles(page).isEmpty());
        page.backButton.performClick();
        awaitResults(page);
        assertTrue(titles(page).contains("Red Lantern Road"));
    }
}
