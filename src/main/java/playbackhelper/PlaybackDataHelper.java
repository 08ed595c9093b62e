package playbackhelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.example.MkcpPlayer.network.NetworkModule;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kimi.tv.s702.R;
import com.linklib.utils.HostUtil;
import com.linklib.utils.JsonHelper;
import com.linklib.utils.OKHttpUtils;
import com.models.live.datas.PlayBackData;
import com.utils.AppMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.config.AppConfig;
import playbackdata.Channel;
import playbackdata.Epg;
import playbackdata.Kind;
import playbackdata.WeekDay;

/**
 * The catch-up data of the page: the channel list ("1-1-8", grouped by category into
 * AppMain.kindKeys/kindVals; channels holds the first category's), the last seven days (today
 * first) and each channel's programmes of a day from the EPG, handed to the OnEpgListeners on the
 * main thread. Past days' programme lists are kept in epgMap.
 */
public class PlaybackDataHelper {

    /** Receives a channel's programmes of a day, on the main thread. */
    public interface OnEpgListener {
        void onEpgLoaded(String channelId, String dayCode, SparseArray<Epg> epgs);
    }

    public static final int WEEK_DAYS = 7;
    public boolean loaded;
    public ArrayList<OnEpgListener> listeners;
    public SparseArray<Channel> channels;
    public SparseArray<WeekDay> weekDays;
    public SimpleArrayMap<String, SparseArray<Epg>> epgMap = new SimpleArrayMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public synchronized void addOnEpgListener(OnEpgListener listener) {
        if (listeners != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void delOnEpgListener(OnEpgListener listener) {
        if (listeners != null) listeners.remove(listener);
    }

    public static String getUserAgent(Context context) {
        return Util.getUserAgent(context, context.getString(R.string.app_name));
    }

    /**
     * Media requests over HTTP, each carrying the headers last pushed into NetworkModule's
     * interceptor (user id and token), counted by the bandwidth meter.
     */
    public static DataSource.Factory buildDataSourceFactory(Context context, DefaultBandwidthMeter bandwidthMeter) {
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory().setUserAgent(getUserAgent(context));
        return new DefaultDataSourceFactory(context, bandwidthMeter, () -> http
                .setDefaultRequestProperties(NetworkModule.INSTANCE.getHeadersInterceptor().getHeaders())
                .createDataSource());
    }

    /**
     * Loads the catch-up list from the server (blocking: off the main thread). Only a list with at
     * least one channel sets loaded.
     */
    public void loadChannels() {
        JsonArray items = JsonHelper.getAsArray(JsonHelper.getAsObject(AppConfig.getInstance().getDataStr("1-1-8")), "data");
        if (items == null || items.size() == 0) return;
        ArrayList<Kind> kinds = new ArrayList<>();
        ArrayMap<String, ArrayList<Channel>> kindChannels = new ArrayMap<>();
        for (JsonElement item : items) {
            PlayBackData data = new Gson().fromJson(item, PlayBackData.class);
            ArrayList<Channel> list = kindChannels.get(data.getCategory());
            if (list == null) {
                Kind kind = new Kind();
                kind.code = data.getCategory();
                kinds.add(kind);
                list = new ArrayList<>();
                kindChannels.put(kind.code, list);
            }
            Channel channel = new Channel();
            channel.id = data.getChannelId();
            channel.name = data.getName();
            channel.playUrl = data.getUrl();
            list.add(channel);
        }
        SparseArray<Channel> first = new SparseArray<>();
        for (Channel channel : kindChannels.get(kinds.get(0).code)) first.put(first.size(), channel);
        AppMain.kindKeys = kinds;
        AppMain.kindVals = kindChannels;
        channels = first;
        weekDays = lastDays();
        loaded = true;
    }

    /** Today and the six days before it; code is the EPG day key, yyyy-MM-dd. */
    private static SparseArray<WeekDay> lastDays() {
        SimpleDateFormat codeFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat nameFormat = new SimpleDateFormat("EEE MM-dd");
        Calendar day = Calendar.getInstance();
        SparseArray<WeekDay> days = new SparseArray<>();
        for (int i = 0; i < WEEK_DAYS; i++) {
            WeekDay weekDay = new WeekDay();
            weekDay.code = codeFormat.format(day.getTime());
            weekDay.name = i == 0 ? AppMain.res().getString(R.string.playback_today) : nameFormat.format(day.getTime());
            days.put(i, weekDay);
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return days;
    }

    /**
     * Loads the programmes of channelId on dayCode that have ended, the ones that can be played
     * back (blocking: off the main thread), and hands them to the listeners. A failed load hands
     * on an empty list.
     */
    public void loadEpg(String channelId, String dayCode) {
        String key = channelId + "/" + dayCode;
        SparseArray<Epg> epgs;
        synchronized (this) {
            epgs = epgMap == null ? null : epgMap.get(key);
        }
        if (epgs == null) {
            epgs = new SparseArray<>();
            String url = String.format("%s/dvr/mt9txb8x/epg/%s/%s.json", HostUtil.Ins().getCurDataHost(), channelId, dayCode);
            JsonObject answer = JsonHelper.getAsObject(OKHttpUtils.getIns().getUrlStr(url,
                    AppConfig.getInstance().getHeaders(AppMain.ctx(), false)));
            JsonArray items = JsonHelper.getAsArray(answer, "data");
            long now = System.currentTimeMillis() / 1000;
            for (int i = 0; items != null && i < items.size(); i++) {
                JsonObject item = items.get(i).getAsJsonObject();
                if (item.get("endTimestamp").getAsLong() > now) break;
                Epg epg = new Epg();
                epg.title = JsonHelper.getAsString(item, "title");
                epg.startTime = JsonHelper.getAsString(item, "playTimestamp");
                epg.endTime = JsonHelper.getAsString(item, "endTimestamp");
                epgs.put(i, epg);
            }
            if (answer != null && dayCode.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0) {
                synchronized (this) {
                    if (epgMap != null) epgMap.put(key, epgs);
                }
            }
        }
        SparseArray<Epg> loadedEpgs = epgs;
        mainHandler.post(() -> {
            ArrayList<OnEpgListener> current;
            synchronized (this) {
                if (listeners == null) return;
                current = new ArrayList<>(listeners);
            }
            for (OnEpgListener listener : current) listener.onEpgLoaded(channelId, dayCode, loadedEpgs);
        });
    }
}
