/*
 * Drives the title detail and player page end to end under Robolectric. Each test starts the app
 * through AppDriver, runs the catalogue search the search page runs, and opens
 * MovieDetailsFragment with changeFragmentAnim. It then waits until the wanted episode is prepared
 * and playing. The helpers share the activity field that search sets, so search, or open by title,
 * must run before open, press or choose. Time moves by idling the main looper, while the retry
 * tests swap RxJava's computation scheduler for a TestScheduler that stop resets. Assertions read
 * the page's fields, the database through VodTagDBMgr, and the preferences.
 */
package app.home2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.kimi.tv.s702.R;
import com.linklib.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VODPlayUrl;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.utils.VodTagHelper;
import com.renbevia.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import app.prefs.SubtitlePrefs;
import app.util.BitmapUtils;
import app.vod.VodPrefs;
import app.vod.VodQuery;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import tags.TagClickListener;
import testsupport.AppDriver;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The title detail and player page from the program's start: a paid device, the stand-in server,
 * the page opened the way the search page opens it. Sky Whale (401): type 4, 12 episodes of 24
 * minutes, audio ja and en; Ten Minute Heist (208): type 2, 20 episodes of 3 minutes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class MovieDetailsFragmentTest {
    /**
     * A JUnit instance is made per test, so each test gets its own driver and app.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * Null until search runs; press, choose and open all dereference it.
     */
    private MainActivity activity;

    @After
    public void stop() throws InterruptedException {
        // Removes the TestScheduler handler that the retry tests install, so later tests get the
        // normal computation scheduler again.
        RxJavaPlugins.reset();
        driver.stop();
    }

    /** The paid program's search results for text, found as the search page finds them. */
    private List<VodMovie> search(String text) throws InterruptedException {
        activity = driver.paid().start(true);
        driver.page(HomePageEx.class); // the login hands over to the home page first
        VodQuery query = new VodQuery();
        // Clears any earlier state before the search page's fields are set one by one.
        query.reset();
        query.uiPage = "SearchPage";
        query.method = "1-1-33";
        query.count = 40;
        query.scanType = 1;
        query.searchValue = text;
        query.changed = true;
        query.searchType = 1;
        query.sortOrder = 2;
        // blockingFirst holds the test thread until scanMovies emits its first list; a failed scan
        // throws here.
        return new VodTagHelper().scanMovies(AppConfig.getInstance(), activity, query).blockingFirst();
    }

    /**
     * Calling equals on the wanted title lets a movie with a null title be skipped without a
     * NullPointerException; a miss fails the test with the title as message.
     */
    private static VodMovie titled(List<VodMovie> movies, String title) {
        for (VodMovie movie : movies) {
            if (title.equals(movie.getTitle())) return movie;
        }
        throw new AssertionError(title);
    }

    /** Opens the page as SearchFragment does and waits until episode (1-based) is prepared. */
    private MovieDetailsFragment open(VodMovie movie, int episode) throws InterruptedException {
        ((BaseActivity) activity).changeFragmentAnim(new MovieDetailsFragment(movie));
        return playing(driver.page(MovieDetailsFragment.class), episode);
    }

    private MovieDetailsFragment open(String title, int episode) throws InterruptedException {
        return open(titled(search(title), title), episode);
    }

    private static MovieDetailsFragment playing(MovieDetailsFragment page, int episode) throws InterruptedException {
        // The slash before the episode keeps episode 1 from matching a URL ending
        // "/11/master.m3u8", so playing(page, 1) waits for episode 1 itself.
        AppDriver.waitFor(() -> page.playerPrepared && page.currentPlayUrl.getUrl().endsWith("/" + episode + "/master.m3u8")
                && page.videoView.isPlaying() && page.speedRowAdapter.getItemCount() > 0); // the options shown
        return page;
    }

    private static void idleFor(long ms) {
        // Runs every main-looper task due within ms and moves Robolectric's clock, which drives
        // the page's timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A key press as the remote sends it, to the focused view first. */
    private void press(int keyCode) {
        // Both halves of the press go through the activity, then idle runs whatever the key
        // handling posted before the test asserts.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickRow(androidx.leanback.widget.BaseGridView grid, int position) {
        // Idling first lets the grid lay out; before that the holder can be null and performClick
        // would throw.
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a settings list, picks a row and goes back to the options with Back. */
    private void choose(View option, androidx.leanback.widget.BaseGridView grid, int position) {
        // Order matters: the option opens its list, the row is clicked, then Back returns from the
        // list to the options.
        option.performClick();
        clickRow(grid, position);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static VODPlayUrl saved(int vodId, int episode) {
        // Progress is keyed by vod id and path, e.g. saved(401, 1) looks up
        // "/media/401/1/master.m3u8"; null means none is stored.
        return VodTagDBMgr.Ins().queryCachePlayUrl(vodId, "/media/" + vodId + "/" + episode + "/master.m3u8");
    }

    @Test
    public void showsTheDetailFromTheServerAndPlaysFromTheSavedProgress() throws InterruptedException {
        List<VodMovie> found = search("a");
        VodMovie movie = titled(found, "Sky Whale");
        // History and favourite rows are written with play position 1, the zero-based index of
        // episode 2. The in-memory movie is then set back to 0, so only the database can make the
        // page start on episode 2.
        movie.setPlayPos(1);
        VodTagDBMgr.Ins().insertHistoryMovie(movie);
        VodTagDBMgr.Ins().insertFavMovie(movie);
        movie.setPlayPos(0);
        // A saved progress of 600000 ms, ten minutes, on episode 2, whose duration of 1440000 ms
        // is the 24-minute episode.
        VODPlayUrl progress = new VODPlayUrl(null, "/media/401/2/master.m3u8", null, null, null, 1, 600000, 1440000, 401, 2);
        VodTagDBMgr.Ins().insertCachePlayUrl(progress);

        MovieDetailsFragment page = open(movie, 2);
        assertEquals("Sky Whale", page.nameText.getText().toString());
        assertEquals("8.3", page.scoreText.getText().toString());
        assertEquals("2024 JP 日语 冒险/奇幻", page.typeText.getText().toString());
        List<String> chips = new ArrayList<>();
        for (int i = 0; i < page.castFlow.getChildCount(); i++) chips.add(((TextView) page.castFlow.getChildAt(i)).getText().toString());
        assertEquals(List.of("Aoi Kudo", "Rin Sato"), chips);
        assertTrue(page.introText.getText().toString().startsWith("Sky Whale (2024)"));
        assertEquals("1080P", page.resolutionTagText.getText().toString());
        for (View tag : new View[]{page.audioTagText, page.subtitleTagText, page.resolutionTagText}) assertTrue(tag.isShown());
        // Twelve episodes give two pages here, ten on the first and two on the second.
        assertEquals(List.of("1-10", "11-12"), page.detail.getPageTitles());
        assertEquals(View.VISIBLE, page.pagingGrid.getVisibility());
        assertEquals(10, page.episodeAdapter.size());
        // The recommendations are the other found titles, at most ten; the minus one leaves out
        // Sky Whale itself.
        assertEquals(Math.min(10, found.size() - 1), page.recommendAdapter.size());
        // favourite state and last episode from the database
        assertTrue(page.favorited);
        assertEquals(R.drawable.id_collect, shadowOf(page.collectImage.getDrawable()).getCreatedFromResId());
        assertEquals("Sky Whale_2", page.titleText.getText().toString());
        // The selected index is zero-based, so 1 is episode 2, as the title text "Sky Whale_2"
        // shows.
        assertEquals(1, page.channelPresenter.selectedIndex);
        // The position is read only once loading is gone, so the seek to the saved 600000 ms has
        // been applied.
        AppDriver.waitFor(() -> !page.loadingLayout.isShown());
        assertTrue(page.videoView.getCurrentPosition() >= 600000);
        assertEquals(1440000, page.duration);
        // Opening the page leaves the stored last episode at index 1.
        assertEquals(1, VodTagDBMgr.Ins().queryHistoryMovie(VodTagDBMgr.Ins().historyKey(), 401).getPlayPos());
    }

    @Test
    public void aTitleTheServerLacksShowsNoDetailAndPlaysNothing() throws InterruptedException {
        search("a");
        VodMovie missing = new VodMovie();
        // Id 999 is not in the server's catalogue, so the detail request finds nothing.
        missing.setVodId(999);
        missing.setTitle("Gone");
        ((BaseActivity) activity).changeFragmentAnim(new MovieDetailsFragment(missing));
        MovieDetailsFragment page = driver.page(MovieDetailsFragment.class);
        // A disposed detail request means it has finished; only then are the null detail and
        // missing player meaningful.
        AppDriver.waitFor(() -> page.detailDisposable != null && page.detailDisposable.isDisposed());
        assertNull(page.detail);
        assertNull(page.videoView.mediaPlayer);
        assertEquals("Gone", page.nameText.getText().toString());
        // the menu opens the settings all the same
        page.videoView.requestFocus();
        press(KeyEvent.KEYCODE_MENU);
        assertTrue(page.settingPanel.isShown());
    }

    @Test
    public void okOnARecommendationPlaysThatTitleWithItsOwnRecommendations() throws InterruptedException {
        MovieDetailsFragment page = open(titled(search("a"), "Sky Whale"), 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The holder at position 1 gets the focus, so OK goes to that recommendation.
        VodMovie picked = (VodMovie) page.recommendAdapter.get(1);
        page.recommendGrid.findViewHolderForAdapterPosition(1).itemView.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The same fragment reloads in place with the picked title, so page.movie becomes the very
        // object from the adapter.
        AppDriver.waitFor(() -> page.detail != null && page.detail.getVodId() == picked.getVodId());
        assertSame(picked, page.movie);
        assertTrue(page.recommendAdapter.size() <= 10);
    }

    @Test
    public void playPausePreviousNextAndPickingAPageAndAnEpisode() throws InterruptedException {
        MovieDetailsFragment page = open("Sky Whale", 1);
        page.pauseButton.performClick();
        assertFalse(page.videoView.isPlaying());
        assertEquals(activity.getString(R.string.play), page.pauseButton.getText().toString());
        page.pauseButton.performClick();
        assertTrue(page.videoView.isPlaying());
        // On the first episode the previous button is hidden.
        assertEquals(View.GONE, page.previousButton.getVisibility());

        page.nextButton.performClick();
        playing(page, 2);
        assertEquals(View.VISIBLE, page.previousButton.getVisibility());
        page.previousButton.performClick();
        playing(page, 1);

        // focusing the second page shows its episodes; the first of them is episode 11
        shadowOf(Looper.getMainLooper()).idle();
        page.pagingGrid.getChildAt(1).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, page.episodeAdapter.size());
        clickRow(page.channelGrid, 0);
        playing(page, 11);
        // Play positions are zero-based: episode 11 is stored as 10.
        assertEquals(10, page.movie.getPlayPos());
    }

    @Test
    public void previousAndNextWrapAtTheEndsAndAGridEdgeWrapsOnASecondPress() throws InterruptedException {
        MovieDetailsFragment page = open("Sky Whale", 1);
        // Previous from episode 1 wraps to the last episode, 12, and next from 12 wraps to 1.
        page.playAdjacent(true);
        playing(page, 12);
        page.playAdjacent(false);
        playing(page, 1);

        shadowOf(Looper.getMainLooper()).idle();
        View first = page.channelGrid.findViewHolderForAdapterPosition(0).itemView;
        first.requestFocus();
        // The first LEFT at the grid's edge keeps the selection at 0; the second LEFT wraps it to
        // 9, the last episode of the ten on this page.
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, page.channelGrid.getSelectedPosition());
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, page.channelGrid.getSelectedPosition());
    }

    @Test
    public void leftOnTheVideoShowsTheBarAndTheSeekBarSeeks() throws InterruptedException {
        MovieDetailsFragment page = open("Sky Whale", 1);
        page.videoView.requestFocus();
        // LEFT on the video opens the control bar and moves the focus to the seek bar.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(page.controlPanel.isShown());
        assertTrue(page.seekBar.isFocused());
        // RIGHT and fast forward each step the bar by one, so the progress reads 2.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(2, page.seekBar.getProgress());
        idleFor(1000);
        // The bar is in percent: 2% of 1440000 ms is 28800 ms.
        AppDriver.waitFor(() -> !page.loadingLayout.isShown() && page.videoView.getCurrentPosition() >= 28800);

        // Calls the listener as if the user dragged to 50, which is 720000 ms, half of the
        // episode.
        page.seekBarListener.onProgressChanged(page.seekBar, 50, true);
        // After 900 ms the seek has not happened yet; only after 1000 ms in total does the
        // position reach 720000.
        idleFor(900);
        assertTrue(page.videoView.getCurrentPosition() < 720000);
        idleFor(100);
        AppDriver.waitFor(() -> !page.loadingLayout.isShown() && page.videoView.getCurrentPosition() >= 720000);
    }

    @Test
    public void seekingPastTheEndPlaysTheNextEpisodeOrStopsTenSecondsBeforeTheEndOfTheLast() throws InterruptedException {
        MovieDetailsFragment page = open("Sky Whale", 1);
        // Ten seconds of playing store the first progress row for episode 1.
        idleFor(10000);
        assertNotNull(saved(401, 1));
        // Posts message 8 with the episode's duration as arg1 to the page's handler, a seek to the
        // very end.
        Utils.sendMsgArg1(page.playbackHandler, (int) page.duration, 8);
        playing(page, 2);
        // the episode seeked past is over: its progress is deleted, not kept
        assertNull(saved(401, 1));

        // selectEpisode is zero-based, so 11 starts episode 12, the last.
        page.selectEpisode(11);
        playing(page, 12);
        Utils.sendMsgArg1(page.playbackHandler, (int) page.duration, 8);
        // On the last episode the seek stops ten seconds short: 1440000 - 10000 = 1430000 ms, and
        // 1430000 / 100 = 14300.
        AppDriver.waitFor(() -> !page.loadingLayout.isShown() && page.videoView.getCurrentPosition() / 100 == 14300);
        // The stored episode stays 11, the zero-based index of episode 12.
        assertEquals(11, page.movie.getPlayPos());
    }

    @Test
    public void panelsHideOnTheirTimersAndBackClosesThemBeforeLeaving() throws InterruptedException {
        MovieDetailsFragment page = open("Sky Whale", 1);
        assertTrue(page.infoPanel.isShown());
        // The info panel hides itself five seconds after it is shown.
        idleFor(5000);
        assertFalse(page.infoPanel.isShown());
        page.videoView.requestFocus();
        // UP on the video shows the info panel again, and Back hides it without leaving the page.
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(page.infoPanel.isShown());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.infoPanel.isShown());

        page.videoView.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(page.controlPanel.isShown());
        // The control bar hides itself after ten seconds.
        idleFor(10000);
        assertFalse(page.controlPanel.isShown());
        page.videoView.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.controlPanel.isShown());

        page.videoView.requestFocus();
        // A first Back on the video only shows a toast and keeps the page; a second Back leaves
        // for the home page.
        press(KeyEvent.KEYCODE_BACK);
        assertNotNull(ShadowToast.getLatestToast());
        assertSame(page, driver.current());
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(driver.current() instanceof HomePageEx);
    }

    @Test
    public void theBackButtonSendsBackWhichLeavesForThePageBefore() throws InterruptedException {
        MovieDetailsFragment page = open("Sky Whale", 1);
        // The back button must pop exactly one entry off the back stack.
        int screens = activity.getSupportFragmentManager().getBackStackEntryCount();
        page.backButton.performClick(); // action.op.back, which MainActivity's receiver takes
        driver.page(HomePageEx.class);
        assertEquals(screens - 1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void theFavouriteButtonAddsAndRemovesTheTitle() throws InterruptedException {
        MovieDetailsFragment page = open("Sky Whale", 1);
        String key = VodTagDBMgr.Ins().favoriteKey();
        // The favourite table starts empty in this test.
        assertFalse(page.favorited);
        page.collectButton.performClick();
        // The icon turns to the collected one at once, before the database write completes.
        assertEquals(R.drawable.id_collect, shadowOf(page.collectImage.getDrawable()).getCreatedFromResId());
        // the result for the page below is written after the database, on the same thread
        AppDriver.waitFor(() -> VodTagDBMgr.Ins().queryFavMovie(key, 401) != null && page.resultBundle.getBoolean("KEY_FAV_ADD_DEL"));
        page.collectButton.performClick();
        // A second click deletes the row and sets the result flag back to false.
        AppDriver.waitFor(() -> VodTagDBMgr.Ins().queryFavMovie(key, 401) == null && !page.resultBundle.getBoolean("KEY_FAV_ADD_DEL"));
    }

    @Test
    public void menuOpensTheSettingsAndEachChoiceTakesEffect() throws InterruptedException {
        MovieDetailsFragment page = open("Sky Whale", 1);
        page.videoView.requestFocus();
        press(KeyEvent.KEYCODE_MENU);
        assertTrue(page.settingPanel.isShown());
        // Menu opens the settings with the speed option focused.
        assertTrue(page.speedPanel.isFocused());
        // Six speed rows, and two audio rows, one for each track of the title (ja and en).
        assertEquals(6, page.speedRowAdapter.getItemCount());
        assertEquals(2, page.audioRowAdapter.getItemCount());

        page.speedPanel.performClick();
        // After speed row 5 is picked, ten seconds of clock move the position by 20000 ms, within
        // 50 ms, so that row plays at double speed.
        clickRow(page.speedGrid, 5);
        int before = page.videoView.getCurrentPosition();
        idleFor(10000);
        assertEquals(before + 20000, page.videoView.getCurrentPosition(), 50);
        // Back closes the open list first, then the panel
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.optionLayout.isShown());
        assertFalse(page.speedGrid.isShown());
        assertEquals(activity.getString(R.string.setting), page.optionNameText.getText().toString());

        choose(page.aspectRatioPanel, page.aspectRatioGrid, 2);
        // Aspect ratio row 2 is saved as 4 and the same value goes to the render view.
        assertEquals(4, new VodPrefs(activity).prefs.getInt(activity.getString(R.string.pref_key_aspect_ratio), 0));
        assertEquals(4, page.videoView.renderView.aspectRatio);

        // Audio row 1 selects the player track numbered 2.
        choose(page.audioPanel, page.audioGrid, 1);
        assertEquals(2, BitmapUtils.toIjkPlayer(page.videoView.mediaPlayer).getSelectedTrack(2));

        // Subtitle row 3 is "en", and the choice is stored for vod id 401.
        choose(page.subtitlePanel, page.subtitleGrid, 3);
        assertEquals("en", SubtitlePrefs.getInstance().getSubtitle(401));
        // Once shown, the subtitle cue at index 1 carries the English text.
        AppDriver.waitFor(() -> page.subtitleView.isShown() && page.subtitleView.engine.cues != null
                && page.subtitleView.engine.cues.get(1).text.equals("[en] Sky Whale, episode 1, minute 5"));

        // Kept so the wait below can tell the decoder change has built a new player.
        IMediaPlayer old = page.videoView.mediaPlayer;
        choose(page.decodePanel, page.decodeGrid, 1);
        // Decode row 1 turns MediaCodec off in the preferences.
        assertFalse(new VodPrefs(activity).isUsingMediaCodec());
        AppDriver.waitFor(() -> page.videoView.mediaPlayer != old);
        // The new player plays episode 1 again.
        playing(page, 1);
        // choose already closed the list, so this Back closes the whole settings panel.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.settingPanel.isShown());
    }

    @Test
    public void aCastChipSearchesForThatPerson() throws InterruptedException {
        MovieDetailsFragment page = open("Sky Whale", 1);
        // UP from the full-screen button moves the focus to the first cast chip.
        page.fullButton.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_UP);
        View chip = page.castFlow.getChildAt(0);
        assertTrue(chip.isFocused());
        // The chip's listener holds the cast name and the page it was made on.
        TagClickListener listener = (TagClickListener) shadowOf(chip).getOnClickListener();
        assertEquals("Aoi Kudo", listener.tag);
        assertSame(page, listener.fragment);
        // the voice results page searches for the person
        chip.performClick();
        VoiceResultFragment results = driver.page(VoiceResultFragment.class);
        // The results page has finished its request when pendingRequest is null, and the person's
        // search finds one title.
        AppDriver.waitFor(() -> results.pendingRequest == null && results.movies.size() == 1);
        assertEquals("Aoi Kudo", results.screenResultsView.getText().toString());
        assertEquals("Sky Whale", results.movies.get(0).getTitle());
    }

    @Test
    public void progressIsSavedEveryTenSecondsAndTheTitleResumesWithATip() throws InterruptedException {
        VodMovie movie = titled(search("Sky Whale"), "Sky Whale");
        MovieDetailsFragment page = open(movie, 1);
        idleFor(10000);
        // Progress is saved every ten seconds, within 50 ms: 10000, then 20000.
        assertEquals(10000, saved(401, 1).getPlayProgress(), 50);
        idleFor(10000);
        assertEquals(20000, saved(401, 1).getPlayProgress(), 50);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(driver.current() instanceof HomePageEx);
        // Leaving stores the progress in the history row; 20000 / 100 = 200.
        AppDriver.waitFor(() -> VodTagDBMgr.Ins().queryHistoryMovie(VodTagDBMgr.Ins().historyKey(), 401).getPlayProgress() / 100 == 200);

        MovieDetailsFragment again = open(movie, 1);
        AppDriver.waitFor(() -> !again.loadingLayout.isShown());
        // The page reopens at the saved 20000 ms, not at the start.
        assertTrue(again.videoView.getCurrentPosition() >= 20000);
        // Five seconds after the resume the page shows its tip as a toast.
        idleFor(5000);
        assertEquals(activity.getString(R.string.prompt_c), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEndedEpisodePlaysTheNextAndTheLastLeavesThePage() throws InterruptedException {
        VodMovie movie = titled(search("Heist"), "Ten Minute Heist");
        // Index 18 is episode 19, so the page opens there.
        movie.setPlayPos(18);
        VodTagDBMgr.Ins().insertHistoryMovie(movie);
        MovieDetailsFragment page = open(movie, 19);
        // This title's twenty episodes fit on one page.
        assertEquals(List.of("1-20"), page.detail.getPageTitles());
        assertEquals(20, page.episodeAdapter.size());
        // 180000 ms is one three-minute episode, so episode 19 ends and 20 starts.
        idleFor(180000);
        playing(page, 20);
        // When episode 20, the last, ends, the page leaves for the home page and the stored
        // episode goes back to 0.
        idleFor(180000);
        AppDriver.waitFor(() -> driver.current() instanceof HomePageEx);
        assertEquals(0, VodTagDBMgr.Ins().queryHistoryMovie(VodTagDBMgr.Ins().historyKey(), 208).getPlayPos());
    }

    @Test
    public void aFailingStreamShowsTheSpeedAndIsRetriedTwentySecondsLater() throws InterruptedException {
        MovieDetailsFragment page = open("Sky Whale", 1);
        TestScheduler clock = new TestScheduler();
        // Installed after open, so the page opened on the normal scheduler; from here the delayed
        // retry runs only when the test moves this clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        IMediaPlayer failing = page.videoView.mediaPlayer;
        // With the server reset, the seek below cannot load and the player fails.
        AppDriver.server.reset();
        page.videoView.seekTo(300000);
        // While the failing seek loads, the page shows the download speed in B/S.
        AppDriver.waitFor(() -> page.loadingLayout.isShown() && page.speedText.getText().toString().endsWith("B/S"));
        AppDriver.waitFor(() -> !page.playerPrepared);
        // Gives the failure handling time to schedule its delayed retry before the clock is moved.
        Thread.sleep(200);
        // After 19 seconds the failed player is still in place, so the retry is not yet due.
        clock.advanceTimeBy(19, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(failing, page.videoView.mediaPlayer);
        // Each poll moves the clock one more second until a new player replaces the failed one.
        AppDriver.waitFor(() -> {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return page.videoView.mediaPlayer != failing && page.videoView.mediaPlayer != null;
        });
        assertTrue(page.loadingLayout.isShown());
    }

    @Test
    public void aRetryDueWhileTheHomeScreenIsShownStartsNothingAndTheReturnLoadsAgain() throws InterruptedException {
        MovieDetailsFragment page = open("Sky Whale", 1);
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        AppDriver.server.reset();
        page.videoView.seekTo(300000);
        AppDriver.waitFor(() -> !page.playerPrepared);
        Thread.sleep(200);
        driver.controller.pause().stop(); // the Home key
        // The retry falls due while the activity is stopped: no player is made and the loading
        // view is gone.
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.videoView.mediaPlayer);
        assertEquals(View.GONE, page.loadingLayout.getVisibility());

        driver.controller.start().resume(); // its retry, unpaid, stays on the test clock
        // After the return, each poll moves the clock 100 ms until a new player loads with the
        // loading view shown.
        AppDriver.waitFor(() -> {
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            return page.videoView.mediaPlayer != null && page.loadingLayout.isShown();
        });
    }
}
