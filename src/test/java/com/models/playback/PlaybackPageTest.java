/*
 * Drives the catch-up page end to end. AppDriver starts a paid MainActivity, AppUtils.openPlayback
 * makes it start PlaybackPage, and the page is built by hand and waited on until its programme
 * list is loaded. Tests then click kinds, channels, days and programmes, and let the main looper's
 * clock run while ExoPlayer plays on its own thread. They check the lists, the player's media item
 * and position, full screen, the controls and Back. PlaybackPage keeps its last play record in a
 * static field, so setup clears it by reflection, and teardown destroys every built page before
 * stopping the app.
 */
package com.models.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.kimi.tv.s702.R;
import com.linklib.data.UsrInfo;
import com.linklib.utils.HostUtil;
import com.renbevia.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.config.AppConfig;
import app.util.AppUtils;
import playbackadapters.EpgAdapter;
import playbackadapters.EpgViewHolder;
import playbackdata.Epg;
import playbackdata.Kind;
import testsupport.AppDriver;

/**
 * Catch-up TV from the program's start: a paid device, then action.op.playback as the home pages
 * send it, MainActivity's receiver starting the page, against the server stand-in (its catch-up
 * list: News (News One, City News), Movies, Sports; the real ExoPlayer plays its HLS catch-up).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class PlaybackPageTest {
    private final AppDriver app = new AppDriver();
    /**
     * Every page built by openPage. Tests that end a page early remove it here, so stop does not
     * end it twice.
     */
    private final List<ActivityController<PlaybackPage>> pages = new ArrayList<>();

    @Before
    public void forgetLastPlayback() throws Exception {
        // the record of the last playback is static: it outlives a page, so also a test
        Field record = PlaybackPage.class.getDeclaredField("lastPlayRecord");
        record.setAccessible(true);
        // The target is null because the field is static.
        record.set(null, null);
    }

    @After
    public void stop() throws InterruptedException {
        for (ActivityController<PlaybackPage> page : pages) page.pause().stop().destroy();
        app.stop();
    }

    private MainActivity startProgram() throws InterruptedException {
        MainActivity main = app.paid().start(true);
        // Waits for the configuration to load before anything is broadcast.
        AppDriver.waitFor(() -> AppConfig.getInstance().isReady());
        return main;
    }

    /** Sends action.op.playback and builds the activity MainActivity starts for it. */
    private PlaybackPage openPage(MainActivity main) throws InterruptedException {
        // Broadcasts action.op.playback; idle lets MainActivity's receiver start the page.
        AppUtils.openPlayback(main);
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaybackPage.class.getName(), started.getComponent().getClassName());
        // setup runs the page up to resumed and visible.
        ActivityController<PlaybackPage> page = Robolectric.buildActivity(PlaybackPage.class, started).setup();
        pages.add(page);
        PlaybackPage pb = page.get();
        // The first channel's programme list loads asynchronously, and epgs stays null until it
        // arrives.
        AppDriver.waitFor(() -> PlaybackPage.getEpgAdapter(pb).epgs != null);
        return pb;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for ms of the (fake) clock while the player's thread keeps up. */
    private static void play(long ms) throws InterruptedException {
        // Each step sleeps 5 ms of real time and moves the looper 100 ms, so 3000 ms takes 30
        // steps. The sleep lets the player thread progress.
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Waits for the player to be ready, letting the (fake) clock run in small steps meanwhile. */
    private static void waitReady(ExoPlayer player) throws InterruptedException {
        // At most 2000 steps of 10 ms of looper time; the assertion reports a timeout.
        for (int i = 0; i < 2000 && player.getPlaybackState() != Player.STATE_READY; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(Player.STATE_READY, player.getPlaybackState());
    }

    private static View row(ListView list, int position) throws InterruptedException {
        // setSelection brings the row into view. Children are indexed from the first visible
        // position, so that offset is subtracted.
        list.setSelection(position);
        AppDriver.waitFor(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void clickRow(ListView list, int position) throws InterruptedException {
        // Runs the list's item click listener as OK on the row does; idle delivers what the
        // listener posts.
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    /** OK on a day of the day row, then waits for its programmes. */
    private static void clickDay(PlaybackPage pb, int day) throws InterruptedException {
        // Position 0 is today and position n is n days back, as dayRowIsTodayAndTheSixDaysBefore
        // checks.
        AppDriver.waitFor(() -> PlaybackPage.getWeekRootView(pb).findViewHolderForAdapterPosition(day) != null);
        PlaybackPage.getWeekRootView(pb).findViewHolderForAdapterPosition(day).itemView.performClick();
        // The spinner hides once the day's programmes have arrived.
        AppDriver.waitFor(() -> PlaybackPage.getLoadSpinView(pb).getVisibility() == View.GONE);
    }

    private static String dayCode(int daysBack) {
        Calendar day = Calendar.getInstance();
        // A negative add moves back in time, and Calendar carries it across month ends.
        day.add(Calendar.DAY_OF_MONTH, -daysBack);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    private static String date(Epg epg) {
        // startTime holds seconds as a string, turned into milliseconds for Date. It is formatted
        // in the default time zone, like dayCode.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(epg.startTime) * 1000));
    }

    private static KeyEvent down(int keyCode) {
        // Only the down half of a key press.
        return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
    }

    /** Yesterday's programme 1 of News One, played; OK again makes it full screen. */
    private PlaybackPage playFullScreen() throws InterruptedException {
        PlaybackPage pb = openPage(startProgram());
        // The first click on programme 1 plays it; the second click on the same row, once it is
        // ready, goes full screen.
        clickDay(pb, 1);
        clickRow(PlaybackPage.getEpgList(pb), 1);
        ExoPlayer player = PlaybackPage.getPlayer(pb);
        waitReady(player);
        clickRow(PlaybackPage.getEpgList(pb), 1);
        assertTrue(PlaybackPage.isFullScreen(pb));
        return pb;
    }

    @Test
    public void opensWithKindsChannelsDaysAndTodaysPastProgrammesAndWarnsOffline() throws InterruptedException {
        MainActivity main = startProgram();
        // Both mobile and Wi-Fi report disconnected before the page opens, so it warns with
        // live_netbad yet still fills its lists.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false,
                    NetworkInfo.State.DISCONNECTED));
        }
        PlaybackPage pb = openPage(main);
        assertEquals(pb.getString(R.string.live_netbad), ShadowToast.getTextOfLatestToast());

        ListView kinds = PlaybackPage.getKindList(pb);
        List<String> kindNames = new ArrayList<>();
        // Kinds are compared by their code.
        for (int i = 0; i < kinds.getCount(); i++) kindNames.add(((Kind) kinds.getItemAtPosition(i)).code);
        assertEquals(List.of("News", "Movies", "Sports"), kindNames);
        ListView channels = PlaybackPage.getChalList(pb);
        assertEquals(2, channels.getCount());
        // The first channel is current by default.
        assertEquals("News One", PlaybackPage.getChalAdapter(pb).currentChannel.name);
        assertEquals("City News", channels.getItemAtPosition(1).toString());
        // Seven days, with today selected.
        assertEquals(7, PlaybackPage.getWeekAdapter(pb).getItemCount());
        assertEquals(0, PlaybackPage.getWeekAdapter(pb).selectedIndex);
        // today's programmes of News One that have ended, the ones catch-up can play
        EpgAdapter epgs = PlaybackPage.getEpgAdapter(pb);
        long now = System.currentTimeMillis() / 1000;
        // Only today's programmes that have ended are listed: each one ends at or before now.
        for (int i = 0; i < epgs.count; i++) {
            Epg epg = (Epg) epgs.getItem(i);
            assertEquals(dayCode(0), date(epg));
            assertTrue(Long.parseLong(epg.endTime) <= now);
        }
        // The loading animation is hidden once the lists are filled.
        assertEquals(View.GONE, PlaybackPage.getLoadAnimView(pb).getVisibility());
    }

    @Test
    public void pickingAChannelAndADayLoadsThatDaysProgrammes() throws InterruptedException {
        PlaybackPage pb = openPage(startProgram());
        // Picks City News.
        clickRow(PlaybackPage.getChalList(pb), 1);
        assertEquals("City News", PlaybackPage.getChalAdapter(pb).currentChannel.name);
        clickDay(pb, 2);
        EpgAdapter epgs = PlaybackPage.getEpgAdapter(pb);
        assertEquals(2, PlaybackPage.getWeekAdapter(pb).selectedIndex);
        // the stand-in's City News cycle, from midnight of the day two days back
        assertEquals(List.of("City Desk", "Traffic and Weather", "Interview Hour", "City Desk"),
                List.of(((Epg) epgs.getItem(0)).title, ((Epg) epgs.getItem(1)).title,
                        ((Epg) epgs.getItem(2)).title, ((Epg) epgs.getItem(3)).title));
        // The first and last entries both fall on the chosen day.
        assertEquals(dayCode(2), date((Epg) epgs.getItem(0)));
        assertEquals(dayCode(2), date((Epg) epgs.getItem(epgs.count - 1)));
    }

    @Test
    public void dayRowIsTodayAndTheSixDaysBefore() throws InterruptedException {
        PlaybackPage pb = openPage(startProgram());
        // The days run backwards from today, and the first one is labelled playback_today.
        for (int i = 0; i < 7; i++) {
            assertEquals(dayCode(i), PlaybackPage.getWeekAdapter(pb).days.get(i).code);
        }
        assertEquals(pb.getString(R.string.playback_today), PlaybackPage.getWeekAdapter(pb).days.get(0).name);
    }

    @Test
    public void okPlaysThePastProgrammeOfItsWindowAndOkAgainGoesFullScreen() throws InterruptedException {
        PlaybackPage pb = openPage(startProgram());
        clickDay(pb, 1);
        ListView epgList = PlaybackPage.getEpgList(pb);
        clickRow(epgList, 1);
        // The holder of the clicked row is kept as its view's tag.
        Epg epg = (Epg) epgList.getItemAtPosition(1);
        EpgViewHolder holder = (EpgViewHolder) row(epgList, 1).getTag();
        // The playing row's title gains the hint that OK again goes full screen.
        assertTrue(holder.nameText.getText().toString().endsWith(epg.title + " (OK again: full screen)"));
        assertEquals(epg, PlaybackPage.getEpgAdapter(pb).playingEpg);

        ExoPlayer player = PlaybackPage.getPlayer(pb);
        // The catch-up url joins the data host, the channel's dvr path and the programme's start
        // and end in seconds.
        assertEquals(HostUtil.Ins().getCurDataHost() + "/dvr/news1/playback.m3u8?start=" + epg.startTime + "&end=" + epg.endTime,
                player.getCurrentMediaItem().localConfiguration.uri.toString());
        waitReady(player);
        // The duration in ms is (end - start) seconds times 1000; for example, a 1800 s programme
        // gives 1800000.
        assertEquals((Long.parseLong(epg.endTime) - Long.parseLong(epg.startTime)) * 1000, player.getDuration());
        // The bar shows the channel, the playing programme and the next one in the list.
        assertEquals("News One", ((TextView) pb.findViewById(R.id.tv_back_current_channel)).getText().toString());
        assertEquals(epg.title, PlaybackPage.getTvBackCurrentTv(pb).getText().toString());
        assertEquals(((Epg) epgList.getItemAtPosition(2)).title, PlaybackPage.getTvBackNextTv(pb).getText().toString());

        // OK on the playing row again goes full screen, hides the lists and focuses the video.
        clickRow(epgList, 1);
        assertTrue(PlaybackPage.isFullScreen(pb));
        assertEquals(View.INVISIBLE, PlaybackPage.getUiRootView(pb).getVisibility());
        assertTrue(PlaybackPage.getVideoPlayer(pb).hasFocus());
    }

    @Test
    public void expiredTokenBlocksPlayback() throws InterruptedException {
        PlaybackPage pb = openPage(startProgram());
        clickDay(pb, 1);
        // The token is kept but set to have expired 1 s ago.
        UsrInfo.Ins().setToken(UsrInfo.Ins().getUsrTOKEN(), System.currentTimeMillis() - 1000);
        clickRow(PlaybackPage.getEpgList(pb), 0);
        ExoPlayer player = PlaybackPage.getPlayer(pb);
        // Nothing is queued: the player stays idle and no play record is written.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertEquals(0, player.getMediaItemCount());
        assertNull(PlaybackPage.getLastPlayRecord());
    }

    @Test
    public void fullScreenControlsShowTitleProgressPlayPauseSeekAndHideAfterTenSeconds() throws Exception {
        PlaybackPage pb = playFullScreen();
        Epg epg = PlaybackPage.getEpgAdapter(pb).playingEpg;
        // A click on the video shows the controls.
        PlaybackPage.getVideoPlayer(pb).performClick();
        View control = PlaybackPage.getControlRootV(pb);
        assertEquals(View.VISIBLE, control.getVisibility());
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd HH:mm"), time = new SimpleDateFormat("HH:mm");
        // The title line is channel, programme and time range: the start with its date, the end
        // with the time only.
        assertEquals("News One - " + epg.title + " - (" + day.format(new Date(Long.parseLong(epg.startTime) * 1000)) + "-"
                + time.format(new Date(Long.parseLong(epg.endTime) * 1000)) + ")",
                ((TextView) pb.findViewById(R.id.name)).getText().toString());

        ExoPlayer player = PlaybackPage.getPlayer(pb);
        play(3000);
        // 3 s of clock is checked against only 2 s of position.
        assertTrue(player.getCurrentPosition() >= 2000);
        // Only the first 7 characters are compared, since the position moves on between the two
        // reads.
        assertEquals(PlaybackPage.formatDuration(player.getCurrentPosition()).substring(0, 7),
                ((TextView) pb.findViewById(R.id.current_time)).getText().toString().substring(0, 7));
        // total_time shows the duration after a slash.
        assertEquals("/" + PlaybackPage.formatDuration(player.getDuration()),
                ((TextView) pb.findViewById(R.id.total_time)).getText().toString());

        TextView button = PlaybackPage.getControlBtn(pb);
        // The button toggles playWhenReady, and its label names the action it will take next.
        button.performClick();
        assertFalse(player.getPlayWhenReady());
        assertEquals(pb.getString(R.string.play), button.getText().toString());
        button.performClick();
        assertTrue(player.getPlayWhenReady());
        assertEquals(pb.getString(R.string.pause), button.getText().toString());

        long before = player.getCurrentPosition();
        // RIGHT on the seek bar jumps at least 10 s forward.
        PlaybackPage.getControlSeekBar(pb).dispatchKeyEvent(down(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(player.getCurrentPosition() >= before + 10000);

        // The controls hide 10 s after the last key: still shown after 9 s, gone after 10.5 s,
        // with focus back on the video.
        play(9000);
        assertEquals(View.VISIBLE, control.getVisibility());
        play(1500);
        assertEquals(View.GONE, control.getVisibility());
        assertTrue(PlaybackPage.getVideoPlayer(pb).hasFocus());
    }

    @Test
    public void backHidesControlsThenLeavesFullScreenThenTwoBacksLeaveThePage() throws Exception {
        PlaybackPage pb = playFullScreen();
        PlaybackPage.getVideoPlayer(pb).performClick();
        // The first Back is consumed and hides the controls, and full screen stays.
        assertTrue(pb.dispatchKeyEvent(down(KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, PlaybackPage.getControlRootV(pb).getVisibility());
        assertTrue(PlaybackPage.isFullScreen(pb));

        // The second Back leaves full screen and shows the lists again.
        pb.dispatchKeyEvent(down(KeyEvent.KEYCODE_BACK));
        assertFalse(PlaybackPage.isFullScreen(pb));
        assertEquals(View.VISIBLE, PlaybackPage.getUiRootView(pb).getVisibility());
        // idle runs the posted request that gives focus back to the programme list.
        idle();
        assertTrue(PlaybackPage.getEpgList(pb).hasFocus());

        // The third Back only shows a warning toast.
        pb.dispatchKeyEvent(down(KeyEvent.KEYCODE_BACK));
        assertFalse(pb.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
        // a second Back more than 2 s later only warns again; one within 2 s leaves
        Thread.sleep(2100);
        pb.dispatchKeyEvent(down(KeyEvent.KEYCODE_BACK));
        assertFalse(pb.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        pb.dispatchKeyEvent(down(KeyEvent.KEYCODE_BACK));
        assertTrue(pb.isFinishing());
        // every other key stays on the page
        assertTrue(pb.onKeyDown(KeyEvent.KEYCODE_MENU, down(KeyEvent.KEYCODE_MENU)));
    }

    @Test
    public void reopeningRestoresKindChannelDayAndProgramme() throws InterruptedException {
        MainActivity main = startProgram();
        PlaybackPage pb = openPage(main);
        // Selecting kind 1 loads its channels, with Cinema Max first.
        PlaybackPage.getKindList(pb).setSelection(1);
        AppDriver.waitFor(() -> "Cinema Max".equals(String.valueOf(PlaybackPage.getChalList(pb).getItemAtPosition(0))));
        clickRow(PlaybackPage.getChalList(pb), 0);
        clickDay(pb, 1);
        clickRow(PlaybackPage.getEpgList(pb), 2);
        Epg played = PlaybackPage.getEpgAdapter(pb).playingEpg;
        // The first page is destroyed before reopening, so only static state can carry the choices
        // over.
        pages.remove(0).pause().stop().destroy();

        PlaybackPage again = openPage(main);
        // Restoring is asynchronous, so the checks wait until it ends.
        AppDriver.waitFor(() -> !PlaybackPage.isRestoringPlay(again));
        assertEquals(1, PlaybackPage.getKindIndex(again));
        assertEquals("Cinema Max", PlaybackPage.getChalAdapter(again).currentChannel.name);
        assertEquals(1, PlaybackPage.getWeekAdapter(again).selectedIndex);
        EpgAdapter epgs = PlaybackPage.getEpgAdapter(again);
        // The same programme is selected again at its position on yesterday's list.
        assertEquals(2, epgs.selectedIndex);
        assertEquals(played, epgs.getItem(2));
        assertEquals(dayCode(1), date(played));
    }

    /** Plays yesterday's programme 1 of News One on pb, once ready. */
    private static ExoPlayer playProgramme(PlaybackPage pb) throws InterruptedException {
        clickDay(pb, 1);
        clickRow(PlaybackPage.getEpgList(pb), 1);
        waitReady(PlaybackPage.getPlayer(pb));
        return PlaybackPage.getPlayer(pb);
    }

    /** The shown position follows the playing programme (refreshed every second). */
    private static void assertProgressShown(PlaybackPage pb) throws InterruptedException {
        // 4 s of clock must bring at least 3 s of position.
        play(4000);
        assertTrue(PlaybackPage.getPlayer(pb).getCurrentPosition() >= 3000);
        String shown = ((TextView) pb.findViewById(R.id.current_time)).getText().toString();
        // The shown text must not be below the formatted two seconds, so the display has moved
        // with playback.
        assertTrue(shown, shown.compareTo(PlaybackPage.formatDuration(2000)) >= 0);
    }

    @Test
    public void aPageLeftWhileItIsOpenedAgainStopsAndGoesWithoutStoppingTheNewOne() throws InterruptedException {
        MainActivity main = startProgram();
        openPage(main);
        pages.get(0).pause(); // Back twice: it finishes, and stops and goes once the next page shows
        // A second page opens while the first is only paused.
        PlaybackPage pb = openPage(main);
        playProgramme(pb);
        // The old page stops and is destroyed only now, while the new one plays, and the new
        // player must keep running.
        pages.remove(0).stop().destroy();
        assertProgressShown(pb);
    }

    @Test
    public void aPageOpenedOverAnotherAndLeftLeavesTheFirstOneWorking() throws InterruptedException {
        MainActivity main = startProgram();
        PlaybackPage below = openPage(main);
        // The first page goes to the background, as when another activity covers it.
        pages.get(0).pause().stop();
        openPage(main);
        // The top page is torn down completely and the first is brought back to the front.
        pages.remove(1).pause().stop().destroy();
        pages.get(0).start().resume();
        playProgramme(below);
        assertProgressShown(below);
    }

    @Test
    public void stoppedPageReplaysOnceWhenTheNextTokenComes() throws Exception {
        PlaybackPage pb = playFullScreen();
        ExoPlayer player = PlaybackPage.getPlayer(pb);
        play(5000);
        assertTrue(player.getCurrentPosition() >= 4000);
        ActivityController<PlaybackPage> page = pages.get(0);
        // Stopping and restarting keeps the same page alive.
        page.pause().stop();
        page.start().resume();
        // reloadAccount brings a new token. The page, stopped earlier, replays the programme from
        // its start, so the position falls below 1 s.
        AppConfig.getInstance().reloadAccount(pb, false);
        AppDriver.waitFor(() -> player.getCurrentPosition() < 1000);
    }
}
