package app.home2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.VerticalGridView;

import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.helpers.KindHelper;
import com.renbevia.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.home.LeanMenuPresenter;
import testsupport.AppDriver;

/**
 * The category page from MainActivity's start on a paid device, opened as the home page
 * opens it, against the server stand-in's catalogue; then the query and paging rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MoviesPageTest {
    private static final List<String> MOVIES = List.of("Harbor Lights", "Iron Comet", "Night Market",
            "Paper Moon Café", "Snow Ridge", "Red Lantern Road", "Tokyo Drift Line", "The Quiet Orbit",
            "Seoul Runner", "Laughing Bay", "Castle of Glass", "Wild Frontier");
    private final AppDriver app = new AppDriver();

    @After
    public void stop() throws InterruptedException {
        app.stop();
    }

    private static VodKind kind(List<VodKind> kinds, String name) {
        for (VodKind k : kinds) if (k.getName().equals(name)) return k;
        throw new AssertionError(name);
    }

    /**
     * Starts the program and opens the page for a first-level kind (and a child kind, as a home
     * row item does) the way HomePageEx does: new MoviesFragment, changeFragmentAnim.
     */
    private MoviesFragment open(String kindName, String childName) throws InterruptedException {
        MainActivity activity = app.paid().start(true);
        app.page(HomePageEx.class);
        VodKind second = childName == null ? null : kind(KindHelper.Ins().getCKinds(kindName), childName);
        activity.changeFragmentAnim(new MoviesFragment(kind(KindHelper.Ins().getPKinds(), kindName), second));
        MoviesFragment page = app.page(MoviesFragment.class);
        // the TV's window has the input focus, so keys go through the view tree as on a device
        activity.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        loaded(page);
        return page;
    }

    /** Waits until the grid shows the answer of the last request. */
    private static void loaded(MoviesFragment page) throws InterruptedException {
        AppDriver.waitFor(() -> page.movieScanDisposable == null && page.leanVideoList.getAdapter() != null
                && page.spinView.getVisibility() != View.VISIBLE && page.classSpinView.getVisibility() != View.VISIBLE);
    }

    private static List<String> titles(MoviesFragment page) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < page.videoAdapter.size(); i++) list.add(((VodMovie) page.videoAdapter.get(i)).getTitle());
        return list;
    }

    private static List<String> names(ObjectAdapter adapter) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < adapter.size(); i++) list.add(((VodKind) adapter.get(i)).getUiName());
        return list;
    }

    private static View item(VerticalGridView grid, int position) throws InterruptedException {
        AppDriver.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Focuses the view and presses the key on the remote. */
    private static void press(View view, int keyCode) {
        assertTrue(view.requestFocus());
        view.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses OK on the chip with this text in a row of the filter menu. */
    private static void pick(MoviesFragment page, int row, String text) throws InterruptedException {
        AppDriver.waitFor(() -> page.leanMenuList.findViewHolderForAdapterPosition(row) != null);
        LeanMenuPresenter.RowHolder holder = (LeanMenuPresenter.RowHolder)
                ((ItemBridgeAdapter.ViewHolder) page.leanMenuList.findViewHolderForAdapterPosition(row)).getViewHolder();
        View chip = null;
        for (int i = 0; i < holder.kindList.getChildCount(); i++) {
            View c = holder.kindList.getChildAt(i);
            if (((TextView) c).getText().toString().equals(text)) chip = c;
        }
        press(chip, KeyEvent.KEYCODE_DPAD_CENTER);
        loaded(page);
    }

    @Test
    public void kindsGridCounterAndNextPageOnDown() throws InterruptedException {
        MoviesFragment page = open("电影", null);
        List<String> kindNames = new ArrayList<>();
        for (VodKind k : KindHelper.Ins().getPKinds()) kindNames.add(k.getUiName());
        assertEquals(kindNames, names(page.firstKindAdapter));
        assertEquals("Movies", page.currentFirstName.getText().toString());
        assertEquals(List.of("New releases", "USA", "Britain", "Hong Kong", "China", "Japan", "Korea", "France"),
                names(page.secondKindAdapter));
        // the first page of the kind's titles, five to a row, and the counter of the selected one
        assertEquals(MOVIES.subList(0, 10), titles(page));
        assertEquals(item(page.leanVideoList, 0).getTop(), item(page.leanVideoList, 4).getTop());
        assertTrue(item(page.leanVideoList, 5).getTop() > item(page.leanVideoList, 4).getTop());
        assertEquals("1/12", page.videoCountText.getText().toString());
        assertEquals("New releases", page.screenResults.getText().toString());
        // the background cross-fades to the colours of the selected title's poster
        AppDriver.waitFor(() -> page.backgroundImage.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(page.backgroundImage.getDrawable() instanceof GradientDrawable);

        // DOWN on the last loaded row asks for the next page
        press(item(page.leanVideoList, 7), KeyEvent.KEYCODE_DPAD_DOWN);
        loaded(page);
        assertEquals(MOVIES, titles(page));

        // DOWN in the second-level kinds selects the next one, and the grid shows its titles
        press(item(page.secondKindList, 2), KeyEvent.KEYCODE_DPAD_DOWN);
        loaded(page);
        assertEquals(List.of("Night Market", "Laughing Bay"), titles(page));
        assertEquals("Hong Kong", page.screenResults.getText().toString());
        AppDriver.waitFor(() -> "1/2".equals(page.videoCountText.getText().toString()));

        // DOWN in the first-level kinds moves to the next kind, with its own kinds and titles
        press(item(page.firstKindList, 0), KeyEvent.KEYCODE_DPAD_DOWN);
        AppDriver.waitFor(() -> page.secondKindAdapter.size() == 6);
        loaded(page);
        assertEquals("Series", page.currentFirstName.getText().toString());
        assertEquals(List.of("New releases", "USA", "Britain", "Hong Kong", "Taiwan", "Korea"), names(page.secondKindAdapter));
        assertEquals(8, page.videoAdapter.size());
        assertEquals("Blue District", titles(page).get(0));
    }

    @Test
    public void filterMenuPicksReloadTheGrid() throws InterruptedException {
        MoviesFragment page = open("电影", null);
        press(page.filterLayout, KeyEvent.KEYCODE_DPAD_CENTER);
        loaded(page);
        assertEquals(View.VISIBLE, page.leanMenuList.getVisibility());
        assertEquals(List.of("Area", "Language", "Year", "Type"), names(page.selectedKinds.size(), page));
        assertEquals(MOVIES.subList(0, 10), titles(page));

        pick(page, 0, "Hong Kong");
        assertEquals(List.of("Night Market", "Laughing Bay"), titles(page));
        // "earlier" is every year before the nine it lists
        pick(page, 2, "Earlier");
        assertEquals(List.of("Laughing Bay"), titles(page));
        assertEquals("Hong Kong·Earlier", page.screenResults.getText().toString());
        // no title of them is Korean: the grid stays empty, without counter or spinner
        pick(page, 1, "Korean");
        assertEquals(List.of(), titles(page));
        assertEquals("", page.videoCountText.getText().toString());
        assertEquals("Hong Kong·Korean·Earlier", page.screenResults.getText().toString());
    }

    private static List<String> names(int rows, MoviesFragment page) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < rows; i++) list.add(((VodKind) ((ObjectAdapter) page.leanMenuAdapter.get(i)).get(0)).getUiName());
        return list;
    }

    @Test
    public void searchButtonOpensSearch() throws InterruptedException {
        MoviesFragment page = open("电影", null);
        press(page.searchLayout, KeyEvent.KEYCODE_DPAD_CENTER);
        app.page(SearchFragment.class);
    }

    @Test
    public void okOnATitleOpensItsDetails() throws InterruptedException {
        MoviesFragment page = open("电影", null);
        press(item(page.leanVideoList, 2), KeyEvent.KEYCODE_DPAD_CENTER);
        // the title is marked with the kind it was opened from, as the detail page stores it
        assertEquals("电影", ((VodMovie) page.videoAdapter.get(2)).getReMarks());
        assertSame(page.leanVideoList, page.lastClickedView);
    }

    @Test
    public void queryTakesTheKindsFilterAndAPickedTypeReplacesTheParentClass() throws InterruptedException {
        // Netflix is a class filter of its own (type_class Netflix), over films and series
        MoviesFragment page = open("Netflix", null);
        assertEquals(List.of("Netflix"), page.queryParams.values.get("type_class"));
        assertEquals(List.of("Harbor Lights", "Seoul Runner", "Blue District", "Hidden Tide"), titles(page));
        press(page.filterLayout, KeyEvent.KEYCODE_DPAD_CENTER);
        loaded(page);
        // its type "Movies" is the class Netflix电影 plus the films' type id, instead of the parent's class
        pick(page, 3, "Movies");
        assertEquals(List.of("Netflix电影"), page.queryParams.values.get("type_class"));
        assertEquals(List.of("1"), page.queryParams.values.get("type_id"));
        assertEquals(List.of("Harbor Lights", "Seoul Runner"), titles(page));
    }

    @Test
    public void childKindFromAHomeRowIsPreselectedInTheFilterMenu() throws InterruptedException {
        MoviesFragment page = open("电影", "喜剧");
        AppDriver.waitFor(() -> page.queryParams.values.get("type_class") != null);
        loaded(page);
        assertEquals(View.VISIBLE, page.leanMenuList.getVisibility());
        assertEquals(List.of("喜剧"), page.queryParams.values.get("type_class"));
        assertEquals(List.of("Paper Moon Café", "Laughing Bay"), titles(page));
        // the type row shows the child kind chosen, with the focus on it
        View focused = page.requireActivity().getWindow().getDecorView().findFocus();
        assertEquals("Comedy", ((TextView) focused).getText().toString());
        assertSame(page.leanMenuList, focused.getParent().getParent());
    }

    @Test
    public void downPagesOnlyFromTheLastRowsAndNotPastTheLastPage() throws InterruptedException {
        MoviesFragment page = open("电视剧", null);
        assertEquals(8, page.videoAdapter.size());
        assertEquals(2, page.pageCount.get());
        // DOWN in the first row shows the selection summary instead
        press(item(page.leanVideoList, 2), KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, page.screenResultsRoot.getVisibility());
        assertEquals(View.GONE, page.leanMenuList.getVisibility());
        // DOWN in the last row of the only page asks for nothing
        press(item(page.leanVideoList, 6), KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(null, page.movieScanDisposable);
        assertEquals(View.GONE, page.spinView.getVisibility());
        assertEquals(1, page.queryParams.pageNo);
        assertEquals(8, page.videoAdapter.size());
    }
}
