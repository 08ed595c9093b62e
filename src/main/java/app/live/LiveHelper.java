/*
 * Holds live-TV channel data in static fields and runs the background jobs that fill and use it.
 * loadChannels parses channel JSON through ChannelLoader into kinds and per-kind channel lists and
 * keeps an unfiltered copy. filterHiddenChannels rebuilds the visible lists from that copy, and
 * restoreSelection then turns the saved kind and channel names into indices. Runnables refill the
 * playback table, fetch and group programme-guide data by day, and resolve a stream URL from a
 * manifest page; EpgLoader and M3u8Loader report back to a Handler with LivePage message codes.
 * Future fields let a new job cancel the one it replaces.
 */
package app.live;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.collection.ArrayMap;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.kimi.tv.s702.R;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;
import com.models.live.LivePage;
import com.models.live.datas.Chal;
import com.models.live.datas.EpgObj;
import com.models.live.datas.Kind;
import com.models.live.datas.SamedayEpgBean;
import com.utils.AppMain;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Future;

import com.prinolix.db.cls.VodTagDBMgr;
import app.config.AppConfig;

/**
 * Instances come from SingletonHolder.instance, but the channel data and selection indices are
 * static, so every instance sees the same values.
 */
public final class LiveHelper
{
    /**
     * Kind list whose positions kindIndex and savedKindIndex refer to; it is replaced on each
     * successful load.
     */
    public static ArrayList<Kind> kinds;
    /**
     * Visible channels per kind name; filterHiddenChannels replaces these lists, which
     * allChannelsByKind is used to rebuild.
     */
    public static ArrayMap<String, ArrayList<Chal>> channelsByKind;
    /**
     * Unfiltered lists per kind name, copied from channelsByKind before filtering and used as the
     * source on every refilter.
     */
    public static ArrayMap<String, ArrayList<Chal>> allChannelsByKind;

    /**
     * Handles of submitted tasks; reloadPlayBacks and cancelTasks cancel them with interruption
     * before dropping the reference.
     */
    public Future<?> fetchFuture, deleteFuture, epgFuture;
    public M3u8Loader m3u8Loader;

    /**
     * Selection state: chalIndex is the position inside the current kind's visible list, chalCount
     * that list's size, chalTotal the count reported by the loader; restoreSelection sets the
     * indices and counts.
     */
    public static Chal currentChal = null;
    public static int chalIndex = 0;
    public static int chalTotal = 0;
    public static int chalCount = 0;
    public static int counter = 0;
    public static int kindIndex = 0;
    public static int savedKindIndex = 0;
    public static int extraCount = 0;

    /**
     * The instance is built when SingletonHolder is first touched, by class initialisation, so it
     * is created once.
     */
    public static final class SingletonHolder {
        public static final LiveHelper instance = new LiveHelper();
    }

    /**
     * A null view is ignored, and focus is requested only when the view is also being made
     * focusable.
     */
    public static final void setViewFocus(View v, boolean focusable, boolean requestFocus) {
        if (v == null)
            return;

        v.setFocusable(focusable);

        if (focusable && requestFocus)
            v.requestFocus();
    }

    /**
     * The running sync is interrupted before a new one is submitted, so deleteFuture always tracks
     * the latest job.
     */
    public final void reloadPlayBacks() {
        if (deleteFuture != null) {
            deleteFuture.cancel(true);
            deleteFuture = null;
        }

        deleteFuture = AppConfig.getInstance().submit(new PlayBackSyncTask());
    }

    /**
     * Clears the playback table first so that storePlayBacks, which inserts only into an empty
     * table, refills it from the stored data string; any failure is printed and the task ends.
     */
    public static final class PlayBackSyncTask implements Runnable {
        @Override public final void run() {
            try {
                VodTagDBMgr.getInstance().daoSession.playBackDataDao.deleteAll();
                storePlayBacks(AppConfig.getInstance().getDataStr("1-1-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the JSON with Gson and inserts each entry after converting its name to Traditional
     * Chinese (Taiwan) with OpenCC.
     */
    public static void storePlayBacks(final String result) {
        // 回放
        com.models.live.datas.PlayBackBean playBacks = new Gson().fromJson(result, com.models.live.datas.PlayBackBean.class);

        // count the playback entries already stored
        long count = VodTagDBMgr.getInstance().daoSession.playBackDataDao.queryBuilder().count();

        // Rows already present mean nothing is inserted, so a second call does not duplicate
        // entries.
        if ((int) count <= 0) {
            for (int i = 0; i < playBacks.getData().size(); i++)
            {
                // The converted name is written back into the bean, so the inserted row carries
                // it.
                final String name = ChineseConverter.convert(playBacks.getData().get(i).getName(), ConversionType.S2TW, AppMain.ctx());
                playBacks.getData().get(i).setName(name);
                VodTagDBMgr dbMgr = VodTagDBMgr.getInstance();
                com.models.live.datas.PlayBackData data = playBacks.getData().get(i);
                try {
                    // A failed insert is logged and the loop continues with the next entry.
                    dbMgr.daoSession.playBackDataDao.insert(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false for empty JSON or any exception, and true only when the loader counted at
     * least one channel.
     */
    public final boolean loadChannels(Context context, String json) {
        if (TextUtils.isEmpty(json))
            return false;

        try {
            final ChannelLoader loader = new ChannelLoader();

            loader.load(context, json);

            kinds = loader.kinds;
            channelsByKind = loader.chalMap;
            chalTotal = loader.chalTotal;
            extraCount = loader.extraCount;
            // Each list is copied, so later filtering puts new lists into channelsByKind and
            // leaves the stored copies unchanged.
            allChannelsByKind = new ArrayMap<>();

            if (channelsByKind != null) {
                for (String key : channelsByKind.keySet()) {
                    allChannelsByKind.put(key, new ArrayList<>(channelsByKind.get(key)));
                }
            }

            // Must run after the copy above, because it reads allChannelsByKind.
            filterHiddenChannels();

            return chalTotal > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * For every kind except the four special ones and those with a true entry in the show/hide
     * map, the visible list becomes the channels whose isHide is false; skipped kinds keep
     * whatever list channelsByKind already holds. Example: a kind with 5 channels, 2 of them
     * hidden, gets a visible list of 3.
     */
    public final void filterHiddenChannels()
    {
        if (channelsByKind == null || allChannelsByKind == null)
            return;

        final ArrayMap<String, Boolean> hides = getShowHideMap();

        for (String key : allChannelsByKind.keySet())
        {
            // Names of the special kinds come from string resources; they are looked up again on
            // each key but do not change.
            final String liveAll = AppMain.ctx().getString(R.string.live_all_tv);
            final String scTv = AppMain.ctx().getString(R.string.sc_tv);
            final String histTv = AppMain.ctx().getString(R.string.hist_tv);
            final String decoder = AppMain.ctx().getString(R.string.live_decoder);

            if (key.equals(liveAll) || key.equals(scTv) || key.equals(histTv) || key.equals(decoder))
                continue;

            if (hides.containsKey(key) && hides.get(key).booleanValue())
                continue;

            final ArrayList<Chal> allChals = allChannelsByKind.get(key);
            final ArrayList<Chal> showChals = new ArrayList<>();

            for (Chal c : allChals)
            {
                if (!c.isHide())
                    showChals.add(c);
            }

            channelsByKind.put(key, showChals);
        }
    }

    /**
     * Reads the stored object under "SHOW-HIDE-CHANNELS"; anything that is not an ArrayMap, or any
     * exception, yields an empty map, so callers never get null.
     */
    public final ArrayMap<String, Boolean> getShowHideMap()
    {
        ArrayMap<String, Boolean> map = new ArrayMap<>();

        try {
            Object saved = AppAdapter.getInstance().getObj("SHOW-HIDE-CHANNELS");

            if (saved instanceof ArrayMap) {
                map = (ArrayMap)saved;
            }
        } catch(Exception e) {
        }

        return map == null ? new ArrayMap<>() : map;
    }

    /**
     * Interrupts the guide task and clears the url and handler of the playlist loader; fetchFuture
     * and deleteFuture are not touched here.
     */
    public final void cancelTasks() {
        if (epgFuture != null) {
            epgFuture.cancel(true);
            epgFuture = null;
        }

        if (m3u8Loader != null) {
            m3u8Loader.clearRefs();
            m3u8Loader = null;
        }
    }

    /**
     * Inner class, so each loader keeps a reference to its LiveHelper. It sends MSG_EPG_LOADED
     * with the day groups under "load_datas", or MSG_EPG_FAILED on any exception; empty data sends
     * neither.
     */
    public final class EpgLoader implements Runnable
    {
        public Context context;
        public String channelId;
        public String date;
        public Handler handler;

        public EpgLoader(Context context, String channelId, String date, Handler handler) {
            this.context = context;
            this.channelId = channelId;
            this.date = date;
            this.handler = handler;
        }

        /**
         * The handler is left set here, unlike in M3u8Loader.clearRefs.
         */
        public final void clearRefs() {
            context = null;
            channelId = null;
            date = null;
        }

        @Override public final void run() {
            try {
                VodTagDBMgr dbMgr = VodTagDBMgr.getInstance();
                String epgUrl = null, datas = null, dataKey = null;

                // The cache key depends only on the channel, while the date is passed to
                // FileCache.save alongside the data.
                dataKey = String.format("%s_list.txt", channelId);

                if (FileCache.hasCache(dataKey))
                {
                    // Cached text is read from the SharedPreferences file named by the key, field
                    // "datas", with an empty string when absent.
                    datas = SPUtils.getInstance(String.format("%s_list.txt", channelId)).getString("datas", "");
                }
                else
                {
                    epgUrl = String.format("%s/dvr/mt9txb8x/epg/%s/%s.json",
                            HostUtil.Ins().getCurDataHost(), channelId, date);
                    datas = OKHttpUtils.getIns().getJsonUrlStr(epgUrl,
                            AppConfig.getInstance().getHeaders(AppMain.ctx(), false), null);

                    FileCache.save(dataKey, date, datas);
                }

                if (!TextUtils.isEmpty(datas))
                {
                    EpgParser parser = new EpgParser(channelId);
                    parser.parse(datas);
                    SparseArray<EpgObj> epgs = parser.epgs;

                    final String FORMAT_INPUT = "yyyy-MM-dd";
                    ArrayList<EpgObj> items = new ArrayList<>();
                    SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_INPUT, Locale.ENGLISH);
                    ArrayList<SamedayEpgBean> days = new ArrayList<>();

                    // SparseArray values come out in ascending key order, and that is the order in
                    // which they are saved and grouped.
                    for (int i = 0, len = epgs.size(); i < len; i++) {
                        items.add(epgs.valueAt(i));
                    }

                    dbMgr.saveEpgs(items);

                    // group programmes that have already started by day
                    for (EpgObj epgObj : items) {
                        // Times are compared in seconds; getPlayTimestamp is in seconds too, as
                        // the multiplication by 1000 for Date shows. A programme stamped
                        // 1700000000 is kept once the clock reaches that second.
                        long timestamp = (System.currentTimeMillis() / 1000);
                        if (timestamp >= epgObj.getPlayTimestamp()) {
                            SamedayEpgBean dayEpg = new SamedayEpgBean();
                            dayEpg.setSameDay(formatter.format(new Date(epgObj.getPlayTimestamp() * 1000)));
                            // contains and indexOf use SamedayEpgBean.equals, so entries join an
                            // existing day group only as that method decides; groups stay in
                            // first-seen order.
                            if (days.contains(dayEpg)) {
                                days.get(days.indexOf(dayEpg)).addEpg(epgObj);
                            } else {
                                dayEpg.addEpg(epgObj);
                                days.add(dayEpg);
                            }
                        }
                    }

                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("load_datas", days);
                    Utils.sendMsg(handler, bundle, LivePage.MSG_EPG_LOADED);
                }

                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.sendMsg(handler, LivePage.MSG_EPG_FAILED);
            } finally {
                clearRefs();
            }
        }
    }

    // Loads the HLS master playlist and picks the 720p stream, else the last one listed
    public static final class M3u8Loader implements Runnable {
        public String url;
        public Handler handler;

        public M3u8Loader(String url, Handler handler) {
            this.url = url;
            this.handler = handler;
        }

        public final void clearRefs() {
            url = null;
            handler = null;
        }

        /**
         * Fetches the page with up to four attempts (retry 0 to 3) and returns without sending any
         * message if all of them come back empty.
         */
        @Override public final void run() {
            String body = null;
            int retry = 0;

            try {
                do {
                    body = OKHttpUtils.getIns().getUrlStr(url);

                    if (!TextUtils.isEmpty(body)) {
                        break;
                    } else
                        retry++;
                } while (retry <= 3);

                if (TextUtils.isEmpty(body))
                    return;

                int start = body.indexOf("hlsManifestUrl");
                int end = body.indexOf("m3u8", start) + 4;
                int index = 0;

                // The slice runs from the "hlsManifestUrl" key to the end of the first "m3u8" after it in
                // the page. If the page lacks either, substring throws.
                String hlsManifestUrl = body.substring(start, end);
                // Keeps the text from the first "https" and strips every backslash, turning
                // JSON-escaped slashes such as "https:\/\/" into plain ones.
                start = hlsManifestUrl.indexOf("https");
                hlsManifestUrl = hlsManifestUrl.substring(start).replaceAll("\\\\", "");

                MLog.d("LiveHelper", "playListStr = " + hlsManifestUrl);

                body = null;

                // the retries left over from the first request are shared with this one
                do {
                    body = OKHttpUtils.getIns().getUrlStr(hlsManifestUrl);

                    if (!TextUtils.isEmpty(body)) {
                        break;
                    }
                } while (retry++ < 3);

                Utils.saveDataToSD(AppMain.ctx(), "youtube.m3u8", body);

                // Each #EXT-X-STREAM-INF line sets value and hasVal, and only the next line, if it
                // is non-empty, is taken as that variant's URI; any other line, including a blank
                // one, resets the pair.
                String[] lines = body.split("\n");
                boolean hasVal = false;
                String value = null, videoUrl = null;
                int len = lines.length;
                ArrayList<String> resolutions = new ArrayList<>(len);
                ArrayList<String> uris = new ArrayList<String>(len);

                for (int i = 0; i < len; i++) {
                    String item = lines[i];

                    if (!TextUtils.isEmpty(item)) {
                        end = item.length();

                        if (item.startsWith("#EXT-X-STREAM-INF")) {
                            // 11 is the length of "RESOLUTION=". For a tag ending
                            // "RESOLUTION=1280x720,CODECS=..." the value becomes "1280x720".
                            // A tag without RESOLUTION leaves start at 10 and sets no value.
                            start = item.indexOf("RESOLUTION=") + 11;

                            if (start > 10 && start < end) {
                                String resolution = item.substring(start);
                                int idx = resolution.indexOf(",");

                                if (idx < resolution.length())
                                    value = (idx < 0 ? resolution : resolution.substring(0, idx)).trim();
                            }

                            hasVal = true;
                            continue;
                        }

                        if (!hasVal || TextUtils.isEmpty(value))
                            continue;

                        resolutions.add(value);
                        uris.add(item.trim());

                        // A value such as "1280x720" matches, and the loop stops at the first such
                        // variant.
                        if (value.endsWith("720")) {
                            videoUrl = item.trim();
                            break;
                        }
                    }

                    hasVal = false;
                    value = null;
                }

                // Falls back to the last URI collected; with three variants and none at 720,
                // uris.get(2) is chosen, and with none at all the manifest URL itself is sent.
                if (TextUtils.isEmpty(videoUrl)) {
                    index = uris.size();
                    videoUrl = index > 0 ? uris.get(index - 1) : hlsManifestUrl;
                }

                Utils.sendMsg(handler, videoUrl, LivePage.MSG_PLAY_URL);
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {

                clearRefs();
            }
        }
    }

    /**
     * Does nothing until channels are loaded. Kind and Chal objects carrying only a saved name are
     * matched with indexOf, so the lookup depends on their equals methods; any exception leaves
     * whatever fields were already set.
     */
    public final void restoreSelection() {
        if (chalTotal <= 0 || kinds == null || kinds.isEmpty() || channelsByKind == null)
            return;

        try {
            String kindName = AppAdapter.getInstance().getStr("CUR-KIND");
            Kind kind = new Kind();

            kind.setName(kindName);
            LiveHelper.kindIndex = kinds.indexOf(kind);

            ArrayList<Chal> chals = channelsByKind.get(kindName);

            // A saved kind that is found but has an empty visible list falls back to kind 0. A
            // kind that is missing from kinds or from the channel map also resets to 0.
            if (LiveHelper.kindIndex >= 0 && chals != null) {
                LiveHelper.chalCount = chals.size();

                if (LiveHelper.chalCount <= 0) {
                    kindName = kinds.get(LiveHelper.kindIndex = 0).getName();
                    chals = channelsByKind.get(kindName);
                    LiveHelper.chalCount = chals == null ? 0 : chals.size();
                }
            } else {
                LiveHelper.kindIndex = 0;
                kind = kinds.get(LiveHelper.kindIndex);
                chals = channelsByKind.get(kind.getName());
                LiveHelper.chalCount = chals == null ? 0 : chals.size();
            }

            Chal chal = new Chal();
            chal.setName(AppAdapter.getInstance().getStr("CUR-CHAL"));
            chalIndex = chals == null ? -1 : chals.indexOf(chal);

            // An unmatched channel name selects the first channel of the chosen kind.
            if (chalIndex < 0)
                LiveHelper.chalIndex = 0;

            LiveHelper.savedKindIndex = kindIndex;
        } catch(Exception e) {
        }
    }
}
