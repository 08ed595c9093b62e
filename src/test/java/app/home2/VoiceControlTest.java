/*
 * Exercises voice control end to end on a Robolectric-run main activity. start optionally
 * registers a package that answers the platform's recognition service intent, launches a paid
 * session and waits for the app config to be ready. Each spoken input goes through say, which
 * presses the search key so the program starts a recognizer, then hands that newest shadow
 * recognizer a results bundle holding one string. Tests then check where the program went (the
 * voice result page, one of its own pages, another app's activity or a broadcast) or how the
 * detail page's player reacted. The shadow recognizer keeps static state, so stop resets it after
 * every test.
 */
package app.home2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.kimi.tv.s702.R;
import com.linklib.utils.AppAdapter;
import com.prinolix.db.datas.VodMovie;
import com.renbevia.MainActivity;
import com.voiceprj.datas.CmdDatas;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.dialog.VoiceSetDialog;
import app.vod.task.VoiceHelper;
import testsupport.AppDriver;

/**
 * Voice control from the program's start: a paid device whose recognizer is the
 * host's (Robolectric's ShadowSpeechRecognizer, which delivers the text a test gives it); the
 * voice key is pressed, then the recognizer answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
public class VoiceControlTest {
    private final AppDriver app = new AppDriver();
    /**
     * Set by start; every helper that sends keys or checks started activities reads it, so start
     * must run first in each test.
     */
    private MainActivity activity;

    @After
    public void stop() throws InterruptedException {
        app.stop();
        // ShadowSpeechRecognizer holds its latest recognizer statically; without the reset, the
        // next test's recognizer() could hand back this test's instance.
        ShadowSpeechRecognizer.reset();
    }

    private static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** Starts the paid program, with a speech recognition service installed or not. */
    private void start(boolean recognizer) throws Exception {
        // With no service answering RecognitionService.SERVICE_INTERFACE, the platform reports
        // recognition as unavailable, which the test without a recognizer relies on.
        if (recognizer) {
            ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
            packages().addServiceIfNotPresent(service);
            packages().addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        }
        activity = app.paid().start(true);
        // Keys are only pressed after the config reports ready.
        AppDriver.waitFor(() -> AppConfig.getInstance().isReady());
    }

    /** A key press of the remote, to the focused view first. */
    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Idling the main looper after the up event runs whatever the key handling posted, so
        // assertions right after a press see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowSpeechRecognizer recognizer() {
        // Refers to the most recently created recognizer, so it only makes sense after a press has
        // made the program create one.
        return Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    /** The voice key, then the recognizer hears text. */
    private void say(String text) {
        // The press comes first so that recognizer() returns the recognizer this press set
        // listening; the results list then holds one candidate, exactly the given text.
        press(KeyEvent.KEYCODE_SEARCH);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(text)));
        recognizer().triggerOnResults(results);
    }

    private static Intent broadcast(String action) {
        // Scans every broadcast sent so far and returns the first with that action, or null if
        // none; later broadcasts of the same action are not reached.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) return intent;
        }
        return null;
    }

    private static VoiceResultFragment loaded(VoiceResultFragment page) throws InterruptedException {
        // A page counts as loaded once no request is in flight and at least one filter tab has
        // been built.
        AppDriver.waitFor(() -> page.pendingRequest == null && page.filterLayout.getChildCount() > 0);
        return page;
    }

    private static List<String> tabs(VoiceResultFragment page) {
        List<String> texts = new ArrayList<>();
        // Every child of the filter layout is cast to TextView, and the labels come out in layout
        // order.
        for (int i = 0; i < page.filterLayout.getChildCount(); i++) {
            texts.add(((TextView) page.filterLayout.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void theVoiceKeysStartAndStopListening() throws Exception {
        start(true);
        VoiceHelper helper = MainActivity.getVoiceHelper(activity);
        press(KeyEvent.KEYCODE_SEARCH);
        // The search key starts listening with a recognize-speech intent; key code 217 then
        // toggles listening off and on, and a no-match error ends it as well.
        assertTrue(helper.listening);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer().getLastRecognizerIntent().getAction());
        press(217);
        assertFalse(helper.listening);
        press(217);
        assertTrue(helper.listening);
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertFalse(helper.listening);
    }

    @Test
    public void withoutARecognizerTheVoiceKeySaysSo() throws Exception {
        start(false);
        press(KeyEvent.KEYCODE_SEARCH);
        // Without a recognizer the key only shows this toast, and listening never starts.
        assertEquals("语音识别不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.getVoiceHelper(activity).listening);
    }

    @Test
    public void aSpokenCommandIsCarriedOutOnTheScreenItConcerns() throws Exception {
        ComponentName tube = new ComponentName("com.example.tube", "com.example.tube.Main");
        // An activity with this label and a launcher filter makes the app an installed, launchable
        // one that the open command can find by its spoken name.
        packages().addActivityIfNotPresent(tube).nonLocalizedLabel = "YouTube";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages().addIntentFilterForActivity(tube, launcher);
        start(true);

        say("我想看紅燈籠路"); // a search, traditional characters, matched by their pinyin
        VoiceResultFragment page = loaded(app.page(VoiceResultFragment.class));
        // The heard traditional text is shown in simplified form, and the first result is the
        // title matched by it.
        assertEquals("红灯笼路", page.screenResultsView.getText().toString());
        assertEquals("Red Lantern Road", page.movies.get(0).getTitle());
        say("Wong Kit"); // a search on the results page searches again there
        // The second search refills the results on this page (two titles) instead of opening a new
        // page, so the current page stays the same fragment.
        AppDriver.waitFor(() -> page.pendingRequest == null && page.movies.size() == 2);
        assertEquals(page, app.current());

        say("打开收藏"); // one of the program's own pages
        assertEquals(2, app.page(FavHistoryFragment.class).tabType); // favourites
        say("打开YouTube"); // an installed app
        // Robolectric records started activities instead of running them; peek waits without
        // taking the intent, and get then takes it to read the package.
        AppDriver.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.example.tube", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        say("切换到十五台"); // live TV gets the channel; the live page is not in this build
        // The live command travels as an in-app broadcast carrying a list of CmdDatas; its first
        // entry has type 4 and the arguments SWITCH and 15, the spoken channel number as digits.
        AppDriver.waitFor(() -> broadcast("action.op.live") != null);
        CmdDatas command = (CmdDatas) broadcast("action.op.live").getParcelableArrayListExtra("extra.action.op.data").get(0);
        assertEquals(4, command.type);
        assertEquals(List.of("SWITCH", "15"), List.of(command.args));
    }

    @Test
    public void playerCommandsActOnTheTitlePlayingInTheDetailPage() throws Exception {
        start(true);
        say("Sky Whale");
        VoiceResultFragment results = loaded(app.page(VoiceResultFragment.class));
        // Down then OK from the loaded results opens a title's detail page; the wait needs both
        // the prepared flag and actual playback before commands are spoken.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        MovieDetailsFragment page = app.page(MovieDetailsFragment.class);
        AppDriver.waitFor(() -> page.playerPrepared && page.videoView.isPlaying());

        say("暂停");
        AppDriver.waitFor(() -> !page.videoView.isPlaying());
        say("开始播放");
        AppDriver.waitFor(() -> page.videoView.isPlaying());
        say("快进5分钟");
        // Fast forward by 5 minutes must reach 300000 ms; going back 1 minute 30 seconds, 90000
        // ms, must then bring the position under that mark, so the position alone shows both seeks
        // were applied.
        AppDriver.waitFor(() -> page.videoView.getCurrentPosition() >= 300000);
        say("快退1分钟30秒");
        AppDriver.waitFor(() -> page.videoView.getCurrentPosition() < 300000);
        say("全屏");
        // Full screen shows as the info panel gone; next and previous episode then move the play
        // position from 0 to 1 and back to 0.
        AppDriver.waitFor(() -> page.infoPanel.getVisibility() == View.GONE);
        say("下一集");
        AppDriver.waitFor(() -> page.movie.getPlayPos() == 1);
        say("上一集");
        AppDriver.waitFor(() -> page.movie.getPlayPos() == 0);
        say("退出");
        // Exit returns to the very results page the title was opened from.
        assertEquals(results, app.page(VoiceResultFragment.class));
    }

    @Test
    public void aSpokenSearchShowsEveryResultPageWithKindTabs() throws Exception {
        start(true);
        say("A");
        VoiceResultFragment page = loaded(app.page(VoiceResultFragment.class));
        assertEquals("A", page.screenResultsView.getText().toString());
        // 21 titles in three pages of 10
        assertEquals(21, page.movies.size());
        assertEquals(List.of("All(21)", "Movies(6)", "Series(5)", "Variety(3)", "Anime(4)", "Kids(3)"), tabs(page));
        assertEquals(21, page.presenterAdapter.size());
        assertEquals("1/21", page.videoCountView.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        View first = page.videoGrid.getChildAt(0);
        // Items 0 and 4 share a top while item 5 sits lower, so one row holds five items.
        assertEquals(first.getTop(), page.videoGrid.getChildAt(4).getTop());
        assertTrue(page.videoGrid.getChildAt(5).getTop() > first.getTop()); // five columns

        page.filterLayout.getChildAt(0).requestFocus();
        // Right from All both selects and focuses Movies, and its 6 titles show at once; clicking
        // Series shows its 5 titles only after a frame, each with type id 2.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(6, page.presenterAdapter.size());
        assertTrue(page.filterLayout.getChildAt(1).isSelected() && page.filterLayout.getChildAt(1).isFocused());
        page.filterLayout.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the grid's next frame
        assertEquals(5, page.presenterAdapter.size());
        for (int i = 0; i < 5; i++) assertEquals("2", ((VodMovie) page.presenterAdapter.get(i)).getTypeId());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // Down from the tabs moves focus into the grid's first child.
        assertTrue(page.videoGrid.getChildAt(0).hasFocus());

        press(KeyEvent.KEYCODE_DPAD_CENTER); // OK: the title's detail page
        MovieDetailsFragment detail = app.page(MovieDetailsFragment.class);
        // The detail page's movie equals the first item of the filtered list.
        assertEquals(page.presenterAdapter.get(0), detail.movie);
    }

    @Test
    public void theVoiceLanguageChosenInTheHomeMenuIsTheRecognizersLanguage() throws Exception {
        start(true);
        HomePageEx home = app.page(HomePageEx.class);
        // Home menu entry 4 opens the voice setting dialog; option 2 stores yue-Hant-HK under the
        // key named by the voice_extra_language string and closes the dialog.
        home.navigateTo(4);
        shadowOf(Looper.getMainLooper()).idle();
        VoiceSetDialog dialog = (VoiceSetDialog) ShadowDialog.getLatestDialog();
        dialog.optionLayouts[2].performClick();
        assertEquals("yue-Hant-HK", AppAdapter.getInstance().getStr(activity.getString(R.string.voice_extra_language)));
        assertFalse(dialog.isShowing());

        press(KeyEvent.KEYCODE_SEARCH);
        // The next listen passes the stored tag to the recognizer as the intent's EXTRA_LANGUAGE.
        assertEquals("yue-Hant-HK", recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }
}
