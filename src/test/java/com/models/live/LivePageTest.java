/*
 * Drives the live TV page end to end under Robolectric. AppDriver starts a paid MainActivity, the
 * test broadcasts action.op.live, and the LivePage that MainActivity asks to start is built by
 * hand and waited on until a channel plays. Each test then steers it with remote keys, voice
 * messages or commands, and checks LiveHelper's static channel state, the player's uri and the
 * bars and lists on screen. LiveHelper, the user token and AppConfig are shared statics, so setup
 * clears them before every test, and teardown destroys each built page before stopping the app.
 * Waiting turns the main looper's clock in small steps until a condition holds.
 */
package com.models.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.linklib.data.UsrInfo;
import com.linklib.utils.AppAdapter;
import com.models.live.datas.Chal;
import com.models.live.datas.EpgObj;
import com.models.live.datas.Kind;
import com.prinolix.db.datas.VodKind;
import com.renbevia.MainActivity;
import com.voiceprj.datas.CmdDatas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.AppConfig;
import app.home2.HomePageEx;
import app.live.ChannelSource;
import app.live.LiveHelper;
import app.vod.VodPrefs;
import app.vod.task.CacheStorage;
import io.reactivex.rxjava3.core.Observable;
import testsupport.AppDriver;

/**
 * Live TV from the program's start: a paid device, then action.op.live as the home pages send it,
 * MainActivity's receiver starting the page, against the server stand-in (its "1-1-4" list: News
 * (News One 1, City News 2), Movies (Cinema Max 3), Sports (Sport Live 4), Kids (Kids Corner 5),
 * Music (Music Box 6, hidden), Web (Tube Live 7, a web page); a programme guide per channel and day).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class LivePageTest {
    /**
     * Starts the program for each test and is stopped in stop, after the pages.
     */
    private final AppDriver app = new AppDriver();
    /**
     * Every page built by build, so stop can take each one through pause, stop and destroy.
     */
    private final List<ActivityController<LivePage>> pages = new ArrayList<>();

    @Before
    public void forgetChannels() {
        // the channel list is static: an earlier test's
        LiveHelper.chalTotal = 0;
        LiveHelper.kinds = null;
        LiveHelper.channelsByKind = null;
        LiveHelper.currentChal = null;
        UsrInfo.Ins().setToken(null, 0); // an earlier test's: the stand-in has forgotten it
        AppConfig.getInstance().homeDataLoaded = false; // the home page's data, loaded by an earlier test
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV: keys move the focus
    }

    @After
    public void stop() throws InterruptedException {
        // Pages go through their full lifecycle first, then the app stops, so no page outlives the
        // program it runs in.
        for (ActivityController<LivePage> page : pages) page.pause().stop().destroy();
        app.stop();
    }

    private MainActivity startProgram() throws InterruptedException {
        // start(true) launches MainActivity on a paid account. Waiting for isReady keeps tests
        // from broadcasting before the configuration is loaded.
        MainActivity main = app.paid().start(true);
        await(() -> AppConfig.getInstance().isReady());
        return main;
    }

    /** Sends action.op.live (with extras) and builds the page MainActivity starts, once it plays. */
    private LivePage openPage(MainActivity main, Intent action) throws InterruptedException {
        // setPackage keeps the broadcast inside this app, where MainActivity's receiver takes it;
        // idle then delivers it.
        main.sendBroadcast(action.setAction("action.op.live").setPackage(main.getPackageName()));
        idle();
        // Robolectric does not launch started activities by itself, so the Intent MainActivity
        // started is read from its shadow and built here.
        LivePage page = build(shadowOf(main).getNextStartedActivity());
        waitPlaying(page, null);
        return page;
    }

    private LivePage openPage() throws InterruptedException {
        return openPage(startProgram(), new Intent());
    }

    private LivePage build(Intent started) throws InterruptedException {
        // Fails at once if MainActivity started some other activity.
        assertEquals(LivePage.class.getName(), started.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the page is on screen before any key is
        // pressed.
        ActivityController<LivePage> controller = Robolectric.buildActivity(LivePage.class, started).setup();
        pages.add(controller);
        LivePage page = controller.get();
        return page;
    }

    /** Waits until the channel named name (any, for null) plays, the loading cover gone. */
    private static void waitPlaying(LivePage page, String name) throws InterruptedException {
        // All conditions must hold together: a current channel, the wanted name, the video view
        // playing and the loading cover gone. A null name accepts any channel.
        await(() -> LiveHelper.currentChal != null && (name == null || name.equals(LiveHelper.currentChal.getName()))
                && page.playerBinding.ijkVideoView.isPlaying() && page.playerBinding.loadingLayout.getVisibility() == View.GONE);
    }

    /** Runs the main looper and its clock (delayed focus work, messages) until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 3000 steps, each sleeping 10 ms of real time for background threads and moving the
        // looper 10 ms, about 30 s in all. The final assertTrue reports a timeout.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        // Runs only the messages already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the key on the remote: the window's view tree, then the activity, then focus moves. */
    private static void press(Activity page, int keyCode) {
        AppDriver.press(page.getWindow().getDecorView(), keyCode);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static View row(RecyclerView list, int position) throws InterruptedException {
        // A row exists only once the RecyclerView has laid it out, so this waits before reading
        // its itemView.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(List<Chal> chals) {
        List<String> names = new ArrayList<>();
        for (Chal chal : chals) names.add(chal.getName());
        return names;
    }

    private static int kind(String name) {
        // The kind's index in LiveHelper.kinds, which is also the position of its row in the kind
        // list. An unknown name fails the test.
        for (int i = 0; i < LiveHelper.kinds.size(); i++) if (LiveHelper.kinds.get(i).getName().equals(name)) return i;
        throw new AssertionError(name);
    }

    @Test
    public void opensOnTheFirstChannelAndPlaysItWithItsBarProgrammesAndSpeed() throws InterruptedException {
        LivePage page = openPage();
        assertEquals("News One", LiveHelper.currentChal.getName());
        // The stream path of the first channel in the list.
        assertTrue(page.playerBinding.ijkVideoView.uri.toString().endsWith("/d/live/news1/index.m3u8"));
        assertEquals("News One", text(page.playerBinding.liveBottomChannelNameV));
        // The previous name wraps round: before the first channel comes the last visible one, Tube
        // Live (7).
        assertEquals("Tube Live", text(page.playerBinding.liveBottomChannelPreNameV));
        assertEquals("City News", text(page.playerBinding.liveBottomChannelNextNameV));
        assertTrue(text(page.playerBinding.liveBufferSpeed).endsWith("B/S"));
        // The programme text appears only after the guide loads, so it is awaited.
        await(() -> !text(page.playerBinding.liveBottomNowChanV).isEmpty());
        // the programme on air, and the one after it
        long now = System.currentTimeMillis() / 1000;
        // Guide timestamps are in seconds, hence now is divided by 1000; the programme on air must
        // span it.
        assertTrue(page.onAir.getPlayTimestamp() <= now && now < page.onAir.getEndTimestamp());
        assertTrue(text(page.playerBinding.liveBottomNowChanV).endsWith(page.onAir.getTitle()));
        assertFalse(text(page.playerBinding.liveBottomNextProgramTextV).isEmpty());
        // Playing a channel records its name in the history list stored under HIS-LIST.
        assertEquals(List.of("News One"), AppAdapter.getInstance().getObj("HIS-LIST"));
    }

    @Test
    public void aWatchedChannelCardOfTheHomePageOpensThatChannel() throws InterruptedException {
        MainActivity main = app.paid().start(true);
        // The history is saved before the home page loads, so its watched-channels row starts with
        // Sport Live.
        AppAdapter.getInstance().saveObj("HIS-LIST", new ArrayList<>(List.of("Sport Live")));
        HomePageEx home = liveTv();
        await(() -> card(home, 0) != null && card(home, 0).getItem() instanceof Chal); // the watched channels
        // The click makes MainActivity start LivePage, which is then built the same way openPage
        // does it.
        card(home, 0).getViewHolder().view.performClick();
        waitPlaying(build(shadowOf(main).getNextStartedActivity()), "Sport Live");
    }

    @Test
    public void theHomeCardOfAKindWhoseChannelsAreAllHiddenShowsItEmptyThenAnotherKindPlays() throws InterruptedException {
        MainActivity main = app.paid().start(true);
        HomePageEx home = liveTv();
        // the channel list row: catch-up, News, Movies, Sports, Kids, Music
        await(() -> card(home, 5) != null && card(home, 5).getItem() instanceof Kind);
        // Music's only channel is hidden, so its kind card leads to an empty channel list.
        assertEquals("Music", ((Kind) card(home, 5).getItem()).getName());
        assertTrue(card(home, 5).getViewHolder().view.requestFocus());
        // The key goes through MainActivity's window, the same path as a remote control.
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        LivePage page = build(shadowOf(main).getNextStartedActivity());
        // Nothing plays, so waitPlaying cannot be used; the empty-list notice is awaited instead.
        await(() -> page.listLayoutBinding.liveNoData.isShown());
        // Focus stays on the Music row, and the loading cover is hidden even though no channel
        // plays.
        assertTrue(row(page.listLayoutBinding.liveKindList, kind("Music")).isFocused());
        assertEquals(View.GONE, page.playerBinding.loadingLayout.getVisibility());
        press(page, KeyEvent.KEYCODE_DPAD_UP); // Kids
        // Kids has one visible channel.
        await(() -> page.chalAdapter.getCount() == 1);
        // RIGHT moves focus from the kind list into the channel list, and CENTER plays the focused
        // channel.
        press(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        waitPlaying(page, "Kids Corner");
    }

    /** Opens the home page's Live TV kind (layout type 4). */
    private HomePageEx liveTv() throws InterruptedException {
        HomePageEx home = app.page(HomePageEx.class);
        // Also waits for channels, since the live kind's row shows channel and kind cards.
        await(() -> home.kindsRowAdapter != null && home.kindsRowAdapter.size() > 0 && LiveHelper.chalTotal > 0);
        for (int i = 0; i < home.kindsRowAdapter.size(); i++) {
            // Selects every kind whose layout type is 4; if there were several, the last one would
            // win.
            if (((VodKind) home.kindsRowAdapter.get(i)).getContentLayoutType() == 4) home.kindsGrid.setSelectedPosition(i);
        }
        return home;
    }

    private static ItemBridgeAdapter.ViewHolder card(HomePageEx home, int position) {
        // Reads only the first row of moviesGrid. It returns null while that row is not yet bound
        // or is not a list row, so callers poll.
        ItemBridgeAdapter.ViewHolder row = (ItemBridgeAdapter.ViewHolder) home.moviesGrid.findViewHolderForAdapterPosition(0);
        if (row == null || !(row.getPresenter() instanceof ListRowPresenter)) return null;
        // Reaches the row's card grid through its presenter to find the card at position.
        ListRowPresenter.ViewHolder cards = (ListRowPresenter.ViewHolder) ((RowPresenter) row.getPresenter()).getRowViewHolder(row.getViewHolder());
        return (ItemBridgeAdapter.ViewHolder) cards.getGridView().findViewHolderForAdapterPosition(position);
    }

    @Test
    public void loadsTheServersListLeavesHiddenChannelsOutAndRestoresTheLastKindAndChannel() throws InterruptedException {
        MainActivity main = startProgram();
        // The saved names of the last kind and channel, which the page reads when it opens.
        AppAdapter.getInstance().saveStr("CUR-KIND", "Sports");
        AppAdapter.getInstance().saveStr("CUR-CHAL", "Sport Live");
        LivePage page = openPage(main, new Intent());
        assertEquals("Sport Live", LiveHelper.currentChal.getName());
        assertEquals(kind("Sports"), LiveHelper.kindIndex);
        // Kind index 0 lists the visible channels of every kind in number order (1, 2, 3, 4, 5,
        // 7), so Music Box is missing.
        assertEquals(List.of("News One", "City News", "Cinema Max", "Sport Live", "Kids Corner", "Tube Live"),
                names(LivePage.chalsOf(0)));
        assertTrue(LivePage.chalsOf(kind("Music")).isEmpty());
        // The cached live.json keeps the full list, hidden channel included; only the page's lists
        // leave it out.
        assertTrue(CacheStorage.readText(CacheStorage.getFile(page, "live.json")).contains("Music Box"));
    }

    @Test
    public void channelsComeFromTheCacheFirstThenTheServersListReplacesIt() throws Exception {
        MainActivity main = startProgram();
        // A cached list unlike the server's, so the test can tell which source is shown.
        CacheStorage.write(CacheStorage.getFile(main, "live.json"), "{\"data\":[{\"kind\":\"Old\",\"channels\":"
                + "[{\"id\":\"old1\",\"number\":9,\"name\":\"Old One\",\"url\":\"/live/old1/index.m3u8\"}]}]}");
        // Cleared, as at a fresh start, before ChannelSource runs.
        LiveHelper.chalTotal = 0;
        synchronized (UsrInfo.Ins()) { // holds the server's list back (its request needs the user's token)
            // ChannelSource emits true once the cached list is in place, and inside the lock
            // nothing can replace it yet.
            assertTrue(Observable.create(new ChannelSource(main)).blockingFirst());
            // Old One as the only channel shows that the cache was served first.
            assertEquals(List.of("Old One"), names(LivePage.chalsOf(0)));
        }
        // reloaded in the background, and cached
        await(() -> LiveHelper.channelsByKind.containsKey("News")
                && CacheStorage.readText(CacheStorage.getFile(main, "live.json")).contains("News One"));
    }

    @Test
    public void withoutNetworkTheSavedChannelsPlay() throws InterruptedException {
        MainActivity main = startProgram();
        // String.valueOf lets the check run even if readText gives null before the file exists.
        await(() -> LiveHelper.chalTotal > 0 && String.valueOf(CacheStorage.readText(CacheStorage.getFile(main, "live.json"))).contains("News One"));
        // a later start with no channels loaded, offline: no network, no account server
        LiveHelper.chalTotal = 0;
        // No active network for the page's checks.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Nothing is expected to listen on port 1 of the loopback address, so requests to the
        // account server fail.
        AppConfig.getInstance().linkConfig.setInnerHost("http://127.0.0.1:1");
        try {
            openPage(main, new Intent());
            // The channels come from the live.json written by the first load.
            assertEquals("News One", LiveHelper.currentChal.getName());
        } finally { // the host is taken once per process: later tests need the stand-in's
            AppConfig.getInstance().linkConfig.setInnerHost(System.getProperty("vod.innerHost"));
        }
    }

    @Test
    public void theListsShowTheFocusedChannelsGuideOfTodayNewestFirst() throws InterruptedException {
        LivePage page = openPage();
        // OK while playing opens the lists.
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, page.listLayoutBinding.rootLayout.getVisibility());
        row(page.listLayoutBinding.liveChalList, 1).requestFocus(); // City News
        // The guide follows the focused channel, not the playing one, and it loads asynchronously.
        await(() -> "City News".equals(page.epgChal.getName()) && page.foldEpgAdapter.getItemCount() > 0);
        List<EpgObj> epgs = new ArrayList<>();
        for (int i = 0; i < page.foldEpgAdapter.getItemCount(); i++) epgs.add(page.foldEpgAdapter.getItem(i));
        long now = System.currentTimeMillis() / 1000;
        // The first entry has not ended, so it is the programme on air.
        assertTrue(now < epgs.get(0).getEndTimestamp());
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        for (int i = 0; i < epgs.size(); i++) {
            // Every entry has started, falls today and starts before the entry above it, so the
            // list runs newest first.
            assertTrue(epgs.get(i).getPlayTimestamp() <= now);
            assertEquals(today, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(epgs.get(i).getPlayTimestamp() * 1000)));
            if (i > 0) assertTrue(epgs.get(i).getPlayTimestamp() < epgs.get(i - 1).getPlayTimestamp());
        }
        assertTrue(row(page.listLayoutBinding.recyclerView, 0).isSelected()); // on air
        // Clicking the programme on air plays its channel live and closes the lists.
        row(page.listLayoutBinding.recyclerView, 0).performClick();
        waitPlaying(page, "City News");
        assertEquals(View.GONE, page.listLayoutBinding.rootLayout.getVisibility());
    }

    @Test
    public void aWebPageChannelPlaysThe720pStreamOfItsPlaylist() throws InterruptedException {
        LivePage page = openPage();
        // Key 7 begins number entry for Tube Live's channel number.
        press(page, KeyEvent.KEYCODE_7);
        // Number entry takes effect only after a pause, so the clock is moved 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitPlaying(page, "Tube Live");
        String uri = page.playerBinding.ijkVideoView.uri.toString();
        // The web page channel plays the 720p variant of its playlist over https.
        assertTrue(uri, uri.startsWith("https://") && uri.endsWith("/d/live/tube1/720p.m3u8"));
    }

    @Test
    public void numbersSwitchChannelsAndAnUnknownNumberSaysSo() throws InterruptedException {
        LivePage page = openPage();
        press(page, KeyEvent.KEYCODE_3);
        // Digits are shown in infoText as they are typed, before the channel switches.
        assertEquals("3", text(page.playerBinding.infoText));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitPlaying(page, "Cinema Max");
        press(page, KeyEvent.KEYCODE_DPAD_UP); // UP is the channel before
        waitPlaying(page, "City News");
        // 4 then 2 make 42, a number no channel has.
        for (int key : new int[]{KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_2}) press(page, key);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The unknown number is reported and the current channel is kept.
        await(() -> text(page.playerBinding.infoText).equals("No channel numbered 42"));
        assertEquals("City News", LiveHelper.currentChal.getName());
    }

    @Test
    public void theKindListChangesTheChannelList() throws InterruptedException {
        LivePage page = openPage();
        // Opens the lists.
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        // Focusing a kind row is enough to refresh the channel list; no click is needed.
        row(page.listLayoutBinding.liveKindList, kind("Sports")).requestFocus();
        await(() -> page.chalAdapter.getCount() == 1 && "Sport Live".equals(page.chalAdapter.getItem(0).getName()));
        row(page.listLayoutBinding.liveKindList, kind("Music")).requestFocus(); // its only channel is hidden
        // An empty kind shows liveNoData instead of rows.
        await(() -> page.chalAdapter.getCount() == 0 && page.listLayoutBinding.liveNoData.isShown());
        row(page.listLayoutBinding.liveKindList, kind("Sports")).requestFocus();
        // Playing from the list also saves its kind under CUR-KIND, the key the page restores
        // from.
        row(page.listLayoutBinding.liveChalList, 0).performClick();
        waitPlaying(page, "Sport Live");
        assertEquals("Sports", AppAdapter.getInstance().getStr("CUR-KIND"));
    }

    @Test
    public void voiceSearchesChannelsAndSwitchesAndCommandsComeWithTheAction() throws InterruptedException {
        MainActivity main = startProgram();
        // A voice UP handed in with the action, as a home page passes on a parsed command.
        CmdDatas up = new CmdDatas();
        up.type = 4;
        up.args = new String[]{"UP"};
        LivePage page = openPage(main, new Intent().putParcelableArrayListExtra("extra.action.op.data", new ArrayList<>(List.of(up))));
        waitPlaying(page, "Tube Live"); // the channel before the first
        page.voiceHelper.listener.onMessage("NEWS"); // the recogniser's result
        // A search opens the lists with only the matching channels; NEWS finds News One and City
        // News, so case does not matter.
        await(() -> page.listLayoutBinding.rootLayout.isShown() && page.chalAdapter.getCount() == 2);
        assertEquals(List.of("News One", "City News"), names(page.chalAdapter.chals));
        // Back closes the lists before the next message.
        press(page, KeyEvent.KEYCODE_BACK);
        page.voiceHelper.listener.onMessage("四"); // a spoken number
        // 四 selects channel 4, Sport Live.
        waitPlaying(page, "Sport Live");
        CmdDatas down = new CmdDatas(); // 下一个台, as the home page's voice hands it on
        down.type = 4;
        down.args = new String[]{"DOWN"};
        // Another broadcast starts a new page. Its DOWN moves on from the channel LiveHelper still
        // holds, Sport Live, to Kids Corner.
        LivePage next = openPage(main, new Intent().putParcelableArrayListExtra("extra.action.op.data", new ArrayList<>(List.of(down))));
        waitPlaying(next, "Kids Corner"); // the channel after
    }

    @Test
    public void theTimeShiftBarShowsAndMoves() throws InterruptedException {
        LivePage page = openPage();
        // RIGHT while playing opens the time-shift bar with focus on it.
        press(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        View panel = page.timeShiftBinding.getRoot();
        assertTrue(panel.isShown() && page.timeShiftView.isFocused());
        assertEquals("News One", text(panel.findViewById(com.kimi.tv.s702.R.id.live_chal_name)));
        press(page, KeyEvent.KEYCODE_DPAD_RIGHT); // already at now
        // At now, the progress equals TIME_SHIFT_MS, the full span, and it does not go past it.
        assertEquals(LivePage.TIME_SHIFT_MS, (long) page.timeShiftView.getProgMs());
        // Each LEFT steps back 60000 ms: two presses give TIME_SHIFT_MS - 120000.
        press(page, KeyEvent.KEYCODE_DPAD_LEFT);
        press(page, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(LivePage.TIME_SHIFT_MS - 120_000, (long) page.timeShiftView.getProgMs());
        assertEquals("2 min back", text(panel.findViewById(com.kimi.tv.s702.R.id.live_play_tips)));
        // Lays the bar out and draws it into a 400 by 48 bitmap, so its drawing code runs; the
        // test only needs it not to throw.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(400, 48, android.graphics.Bitmap.Config.ARGB_8888);
        page.timeShiftView.layout(0, 0, 400, 48);
        page.timeShiftView.draw(new android.graphics.Canvas(bitmap));
        // Back hides the panel.
        press(page, KeyEvent.KEYCODE_BACK);
        assertFalse(panel.isShown());
    }

    @Test
    public void okOnTheTimeShiftBarPlaysTheCatchUpRangeAndAChannelWithoutCatchUpStaysLive() throws InterruptedException {
        LivePage page = openPage(); // News One has catch-up
        // The first LEFT only opens the bar, as RIGHT did in the test above; the next two step
        // back 2 min.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT}) press(page, key);
        press(page, KeyEvent.KEYCODE_DPAD_CENTER); // 2 min back
        waitPlaying(page, "News One");
        // The catch-up uri carries start and end in seconds; their difference is the 120 s chosen.
        Matcher range = Pattern.compile(".*/d/dvr/news1/playback\\.m3u8\\?start=(\\d+)&end=(\\d+)")
                .matcher(page.playerBinding.ijkVideoView.uri.toString());
        assertTrue(range.matches());
        assertEquals(120, Long.parseLong(range.group(2)) - Long.parseLong(range.group(1)));
        // isLive is false while catch-up plays.
        assertFalse(page.isLive);
        CmdDatas up = new CmdDatas();
        up.type = 4;
        up.args = new String[]{"UP"};
        page.runCommand(up); // voice UP as the page runs a command it is handed: only while live
        idle();
        // UP was ignored: the same channel, and still its dvr stream.
        assertEquals("News One", LiveHelper.currentChal.getName());
        assertTrue(page.playerBinding.ijkVideoView.uri.toString().contains("/dvr/news1/"));
        press(page, KeyEvent.KEYCODE_5); // Kids Corner, no catch-up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitPlaying(page, "Kids Corner");
        // Switching channel by number goes back to live.
        assertTrue(page.isLive);
        // On Kids Corner the same steps show the no-catch-up notice and leave the live stream
        // playing.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER}) press(page, key);
        TextView noData = page.timeShiftBinding.getRoot().findViewById(com.kimi.tv.s702.R.id.live_no_data);
        assertTrue(noData.isShown());
        assertEquals("No catch-up for this channel", text(noData));
        assertTrue(page.isLive && page.playerBinding.ijkVideoView.uri.toString().endsWith("/d/live/kids1/index.m3u8"));
    }

    @Test
    public void theMenuKeepsFavouritesAndSwitchesTheDecoding() throws InterruptedException {
        LivePage page = openPage();
        // MENU opens the menu with focus on the favourite entry.
        press(page, KeyEvent.KEYCODE_MENU);
        assertTrue(page.menuLayoutBinding.liveMenuFav.isFocused());
        page.menuLayoutBinding.liveMenuFav.performClick();
        // Favourites are stored as channel names under FAV-LIST.
        assertEquals(List.of("News One"), AppAdapter.getInstance().getObj("FAV-LIST"));
        assertEquals(1, page.favAdapter.getCount());
        // The entry's label switches once the channel is a favourite.
        assertEquals("Remove from favourites", text(page.menuLayoutBinding.liveMenuFav));
        // Choosing soft decoding turns MediaCodec off in VodPrefs, closes the menu and restarts
        // playback of the same channel.
        page.menuLayoutBinding.liveTextSoft.performClick();
        assertFalse(new VodPrefs(RuntimeEnvironment.getApplication()).isUsingMediaCodec());
        assertFalse(page.menuLayoutBinding.rootLayout.isShown());
        waitPlaying(page, "News One");
    }
}
