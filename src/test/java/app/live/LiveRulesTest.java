/*
 * Tests the live-TV rules directly on the LiveHelper singleton, its static fields and the classes
 * it uses, without starting an activity. Tests put in place the state they read (kind and channel
 * indexes, the per-kind channel map, the live page's static handler, a cached guide) and record
 * the messages posted to main-looper handlers, idling the looper to deliver them. The channel
 * search is run through an RxJava Observable and read with blockingFirst.
 */
package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.kimi.tv.s702.R;
import com.linklib.utils.AppAdapter;
import com.models.live.KindChangeConsumer;
import com.models.live.LivePage;
import com.models.live.datas.Chal;
import com.models.live.datas.EpgObj;
import com.models.live.datas.SamedayEpgBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.rxjava3.core.Observable;

/**
 * The rules live TV rests on: the kind change after a number, the programme guide's split by
 * day, and the channel search.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LiveHelper helper = LiveHelper.SingletonHolder.instance;

    private static Chal chal(String number, String name, boolean hide) {
        // Name and search name are set to the same text, so the search test matches on the shown
        // name.
        Chal chal = new Chal();
        chal.setNumber(number);
        chal.setName(name);
        chal.setSearchName(name);
        chal.setHide(hide);
        return chal;
    }

    private static List<String> names(List<Chal> chals) {
        List<String> names = new ArrayList<>();
        for (Chal chal : chals) names.add(chal.getName());
        return names;
    }

    /** The channel list JSON of kinds News (N1, N2 hidden) and Music (M1 hidden). */
    private void loadChannels() {
        assertTrue(helper.loadChannels(context, "{\"data\":[{\"kind\":\"News\",\"channels\":[{\"number\":1,\"name\":\"N1\"},"
                + "{\"number\":2,\"name\":\"N2\",\"hide\":true}]},{\"kind\":\"Music\",\"channels\":[{\"number\":3,\"name\":\"M1\",\"hide\":true}]}]}"));
    }

    @Test
    public void aNumberSwitchGoesToAllChannelsAndKeepsThePreviousKind() {
        loadChannels();
        // Start on kind 1 with News stored as current, so the switch has a previous kind to keep.
        LiveHelper.kindIndex = 1;
        AppAdapter.getInstance().saveStr("CUR-KIND", "News");
        List<Integer> messages = new ArrayList<>();
        // The live page's static handler is replaced to record message codes, and set back to null
        // at the end so no later code posts to it.
        LivePage.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        // Switching to kind 0, all channels, resets the channel index to 0, moves News into
        // PREV-KIND and makes CUR-KIND the all-channels label.
        new KindChangeConsumer().accept(0);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, LiveHelper.kindIndex);
        assertEquals(0, LiveHelper.chalIndex);
        assertEquals("News", AppAdapter.getInstance().getStr("PREV-KIND"));
        assertEquals(context.getString(R.string.live_all_tv), AppAdapter.getInstance().getStr("CUR-KIND"));
        assertEquals(List.of(6, 16), messages); // the lists, then the play
        LivePage.mHandler = null;
    }

    @Test
    public void theGuideKeepsTheStartedProgrammesGroupedByDayInOrder() {
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        // Both values are in seconds since the epoch; today is the local midnight, where the split
        // between days falls.
        long today = midnight.getTimeInMillis() / 1000, now = System.currentTimeMillis() / 1000;
        // yesterday 23:00, today 00:01, now's programme and one still to come
        long[] starts = {today - 3600, today + 60, now - 30, now + 3600};
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = 0; i < starts.length; i++) {
            // Each programme lasts 60 seconds from its start, with ids and titles P0 to P3 in
            // start order.
            json.append(i > 0 ? "," : "").append(String.format(Locale.ROOT, "{\"foreId\":\"p%d\",\"title\":\"P%d\","
                    + "\"playTimestamp\":%d,\"endTimestamp\":%d}", i, i, starts[i], starts[i] + 60));
        }
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        FileCache.save("ch_list.txt", date, json.append("]}").toString()); // the day's cache: no request
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, since the looper recycles the original once
                // handling returns.
                messages.add(Message.obtain(msg));
            }
        };
        // The loader runs inline and idling delivers its result: message 13 whose bundle holds the
        // list of days under load_datas.
        helper.new EpgLoader(context, "ch", date, handler).run();
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, messages.get(0).what);
        ArrayList<SamedayEpgBean> days = ((Bundle) messages.get(0).obj).getParcelableArrayList("load_datas");
        List<List<String>> titles = new ArrayList<>();
        for (SamedayEpgBean day : days) {
            titles.add(new ArrayList<>());
            for (EpgObj epg : day.getEpgList()) titles.get(titles.size() - 1).add(epg.getTitle());
        }
        // P3 starts an hour from now and is left out; P0 forms yesterday's group and P1, P2
        // today's, each group in start order.
        assertEquals(List.of(List.of("P0"), List.of("P1", "P2")), titles);
    }

    @Test
    public void searchFindsSimplifiedOrTraditionalNamesInNumberOrder() {
        ArrayList<Chal> all = new ArrayList<>(List.of(chal("12", "鳳凰衛視", false), chal("3", "凤凰资讯", false),
                chal("5", "新闻台", false)));
        LiveHelper.kinds = new ArrayList<>();
        // Only the all-channels list is filled, and that is the list the search reads.
        LiveHelper.channelsByKind = new androidx.collection.ArrayMap<>();
        LiveHelper.channelsByKind.put(context.getString(R.string.live_all_tv), all);
        // 凤凰 matches both simplified 凤凰资讯 and traditional 鳳凰衛視, and 3 before 12 is numeric order:
        // as strings 12 would sort first, and the input also lists 12 first. A query matching
        // nothing still emits, as an empty list.
        assertEquals(List.of("凤凰资讯", "鳳凰衛視"), names(Observable.create(new ChalSearchSource("凤凰")).blockingFirst()));
        assertEquals(List.of(), names(Observable.create(new ChalSearchSource("体育")).blockingFirst()));
    }
}
