/*
 * Runs the live TV screen around one static selection held in LiveHelper (kinds, channelsByKind,
 * kindIndex, chalIndex, currentChal). onCreate inflates the player and its overlays and loads the
 * channels off the main thread. onChannelsLoaded fixes the selection, and playCurrent plays it,
 * saves it, fills the channel bar and asks for the programme guide. Background work reports back
 * through MessageHandler under the MSG_ numbers, and the static helpers take the page as an
 * argument, so outside callers reach its state through them. While an overlay (lists, menu or
 * time-shift bar) is visible it takes the keys; otherwise onKeyDown maps the remote's keys to
 * channel actions.
 */
package com.models.live;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kimi.tv.s702.R;
import com.linklib.data.UsrInfo;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.HostUtil;
import com.linklib.utils.Utils;
import com.models.live.datas.Chal;
import com.models.live.datas.EpgObj;
import com.models.live.datas.Kind;
import com.models.live.datas.PlayBackData;
import com.models.live.datas.SamedayEpgBean;
import com.models.live.views.TimeShiftView;
import com.models.vod.base.BaseActivity;
import com.models.vod.db.gens.PlayBackDataDao;
import com.models.vod.views.medias.IjkVideoView;
import com.prinolix.db.cls.VodTagDBMgr;
import com.utils.AppMain;
import com.voiceprj.datas.CmdDatas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import app.adapter.FavAdapter;
import app.adapter.FoldEpgAdapter;
import app.adapter.KindAdapter;
import app.adapter.ScrollAdapter;
import app.config.AppConfig;
import app.databinding.BaseListBinding;
import app.databinding.BasePlayerBinding;
import app.databinding.LiveFragmentBinding;
import app.databinding.LiveLoadingBinding;
import app.databinding.LiveMenuBinding;
import app.databinding.LivePlayerBinding;
import app.databinding.TimeShiftBinding;
import app.live.ChalNumberSource;
import app.live.ChannelSource;
import app.live.LiveHelper;
import app.ui.UiTask;
import app.ui.actions.ChannelCallback;
import app.ui.actions.FocusUpdateTask;
import app.ui.actions.LivePageCallback;
import app.ui.actions.LivePageClickListener;
import app.ui.actions.LivePageListener;
import app.ui.actions.LivePageTask;
import app.ui.actions.ViewUpdateTask;
import app.util.AppUtils;
import app.vod.VodPrefs;
import app.vod.task.VoiceHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import mediaranges.TimeRange;
import mediasources.RangedMediaSource;
import netspeed.NetSpeedSource;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Live TV: the channel of the last (or the given) kind and channel plays full screen with its bar
 * (channels before and after, the programme on air and the next one, the loading speed). OK shows
 * the lists (kinds, channels, the folded programme guide of the focused channel), UP and DOWN
 * switch channels, digits pick a channel by number, MENU opens the menu (favourites, voice,
 * decoding, account), LEFT and RIGHT the time-shift bar (OK on it plays from the time it shows),
 * SEARCH speaks a channel or a command.
 * Started with the extras "selected_channel" (Chal), "selected_area" (Kind) or
 * "extra.action.op.data" (voice commands, CmdDatas, carried out once the channels are loaded).
 */
public class LivePage extends BaseActivity {
    /** The message handler of the page shown last. */
    public static Handler mHandler;

    /**
     * These numbers double as Handler what codes. The loaders use them too: the web-page loader
     * answers with MSG_PLAY_URL, and the guide loader with MSG_EPG_LOADED or MSG_EPG_FAILED. Each
     * value must therefore stay distinct, because Utils.sendMsg drops a pending message of the
     * same what.
     */
    public static final int MSG_EPG_FAILED = 1;
    public static final int MSG_NUMBER_DONE = 2;
    public static final int MSG_HIDE_BAR = 3;
    public static final int MSG_KIND_FOCUSED = 4;
    public static final int MSG_MINUTE = 5;
    public static final int MSG_REFRESH_LISTS = 6;
    public static final int MSG_TOGGLE_LIST = 7;
    public static final int MSG_PLAY_URL = 12;
    public static final int MSG_EPG_LOADED = 13;
    public static final int MSG_PLAY = 16;
    /** The time-shift bar reaches back this far from now. */
    public static final long TIME_SHIFT_MS = 3600_000L;

    /**
     * The shared helper also holds the running loader tasks (m3u8Loader, epgFuture), which
     * playCurrent and loadEpg replace and cancel.
     */
    public final LiveHelper helper = LiveHelper.SingletonHolder.instance;
    /**
     * Collects the channel load, the voice commands and the number look-ups, so that execExDestroy
     * can dispose them all at once.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public MessageHandler handler;
    public LivePlayerBinding playerBinding;
    public LiveFragmentBinding listLayoutBinding;
    public LiveMenuBinding menuLayoutBinding;
    public TimeShiftBinding timeShiftBinding;
    public TimeShiftView timeShiftView;
    public KindAdapter kindAdapter;
    public FavAdapter chalAdapter;
    public ScrollAdapter favAdapter;
    public FoldEpgAdapter foldEpgAdapter;
    public VoiceHelper voiceHelper;
    public PlayStateListener playStateListener;
    /**
     * The network-speed feed shown under the loading cover. It is non-null only between
     * showLoading and hideLoading, so at most one subscription runs.
     */
    public Disposable speedFeed;
    /** True while the live stream plays (not paused). */
    public boolean isLive;
    /** The kind whose channels the channel list shows, -1 for a search's channels. */
    public int listKindIndex;
    /** The row of the channel list that has (or last had) the focus. */
    public int focusedChalIndex;
    /** The channel whose programme guide was asked for last. */
    public Chal epgChal;
    /** The programme on air on the channel playing. */
    public EpgObj onAir;
    /**
     * The digits typed on the remote, kept until MSG_NUMBER_DONE passes them to startNumPlayTask
     * and empties the buffer.
     */
    public final StringBuilder numberInput = new StringBuilder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // utilcode (SPUtils, the guide's cache) starts from its provider in a merged manifest,
        // which this build does not make
        com.blankj.utilcode.util.Utils.init(getApplication());
        // The player layout is inflated first, and the root's children at that moment become
        // LivePlayerBinding's views. The overlays are added afterwards, so they stay out of that
        // binding and draw above the player in the order added.
        setContentView(R.layout.live_page);
        FrameLayout root = findViewById(R.id.live_page_root);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.live_player, root, true);
        View[] roots = new View[root.getChildCount()];
        for (int i = 0; i < roots.length; i++) roots[i] = root.getChildAt(i);
        playerBinding = new LivePlayerBinding(roots);
        listLayoutBinding = new LiveFragmentBinding(addLayout(root, R.layout.live_fragment));
        menuLayoutBinding = new LiveMenuBinding(addLayout(root, R.layout.live_menu));
        View timeShift = addLayout(root, R.layout.time_shift);
        timeShiftBinding = new TimeShiftBinding(timeShift);
        timeShiftView = timeShift.findViewById(R.id.live_time_shift_v);
        // The loading layout is added last, so it draws over the lists, the menu and the
        // time-shift bar.
        playerBinding.loadingView = new LiveLoadingBinding(addLayout(root, R.layout.live_loading));

        handler = new MessageHandler(this);
        // The static handler points at this page; execExDestroy clears it only while it still
        // points here.
        mHandler = handler;
        // One LivePageCallback with number 0 serves all three roles of the channel list and also
        // the menu's favourites list; the guide and the kinds get callbacks with their own
        // numbers.
        LivePageCallback chalCallback = new LivePageCallback(this, 0);
        kindAdapter = new KindAdapter(ChannelCallback.instance0, new LivePageCallback(this, 5));
        chalAdapter = new FavAdapter(chalCallback, chalCallback, chalCallback);
        favAdapter = new ScrollAdapter(chalCallback);
        foldEpgAdapter = new FoldEpgAdapter(new LivePageCallback(this, 2), new LivePageCallback(this, 4));
        setList(listLayoutBinding.liveKindList, kindAdapter);
        setList(listLayoutBinding.liveChalList, chalAdapter);
        setList(listLayoutBinding.recyclerView, foldEpgAdapter);
        setList(menuLayoutBinding.liveMenuFavLs, favAdapter);

        IjkVideoView video = playerBinding.ijkVideoView;
        playStateListener = new PlayStateListener(this);
        video.setOnPreparedListener(playStateListener);
        video.setOnInfoListener(playStateListener);
        video.setOnErrorListener(playStateListener);
        playerBinding.playerLayout.setOnClickListener(new LivePageClickListener(this, 0));
        playerBinding.pause.setOnClickListener(new LivePageClickListener(this, 1));
        View.OnClickListener menuListener = this::onMenuClick;
        for (View item : new View[]{menuLayoutBinding.liveMenuFav, menuLayoutBinding.liveMenuVoice,
                menuLayoutBinding.liveTextHard, menuLayoutBinding.liveTextSoft}) {
            item.setOnClickListener(menuListener);
        }
        timeShiftView.setOnKeyListener(timeShiftView);
        // The label shows the minutes back from now. For example, progress 2,400,000 ms gives
        // (3,600,000 - 2,400,000) / 60000 = 20 minutes.
        timeShiftView.setOnProgChange(progMs -> ((TextView) timeShift.findViewById(R.id.live_play_tips)).setText(
                getString(R.string.live_page_time_shift, (long) (TIME_SHIFT_MS - progMs) / 60000)));
        voiceHelper = new VoiceHelper(this, new LivePageListener(this));
        helper.reloadPlayBacks(); // the catch-up channels ("1-1-8"), which the time-shift bar plays

        // The cover shows no channel name while the channels load. It comes down either in
        // onChannelsLoaded on failure or once the first channel plays.
        showLoading(null);
        // ChannelSource runs on an io thread and its result arrives on the main thread; errors go
        // to AppUtils instead of crashing the stream.
        disposables.add(Observable.create(new ChannelSource(this)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::onChannelsLoaded, new AppUtils()));
    }

    /**
     * Inflates with the parent only for layout parameters, then adds the view, so the caller gets
     * the layout's own root view rather than the parent.
     */
    private static View addLayout(ViewGroup root, int layout) {
        View view = LayoutInflater.from(root.getContext()).inflate(layout, root, false);
        root.addView(view);
        return view;
    }

    private void setList(RecyclerView list, RecyclerView.Adapter<?> adapter) {
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    /** Restores the last kind and channel (or takes the given one) and plays it. */
    public void onChannelsLoaded(Boolean loaded) {
        // With no channels there is nothing to play, so the cover comes down and a message takes
        // its place.
        if (!loaded) {
            hideLoading();
            playerBinding.infoText.setText(R.string.live_page_no_channels);
            playerBinding.infoText.setVisibility(View.VISIBLE);
            return;
        }
        // The saved selection is restored first, and the intent's extras below override it.
        helper.restoreSelection();
        Chal chal = getIntent().getParcelableExtra("selected_channel");
        Kind area = getIntent().getParcelableExtra("selected_area");
        // A given channel is looked for in kind 0, the list startNumPlayTask treats as all
        // channels, and it wins over a given kind. A given kind starts at its first channel.
        if (chal != null && chalsOf(0).contains(chal)) {
            LiveHelper.kindIndex = 0;
            LiveHelper.chalIndex = chalsOf(0).indexOf(chal);
        } else if (area != null && LiveHelper.kinds.contains(area)) {
            LiveHelper.kindIndex = LiveHelper.kinds.indexOf(area);
            LiveHelper.chalIndex = 0;
        }
        // Keeps the lists' kind in step with the kind that is about to play.
        LiveHelper.savedKindIndex = LiveHelper.kindIndex;
        playCurrent();
        // Voice commands run only after playCurrent, so they act on loaded channels; entries that
        // are not CmdDatas are skipped.
        ArrayList<?> commands = getIntent().getParcelableArrayListExtra("extra.action.op.data");
        for (int i = 0; commands != null && i < commands.size(); i++) {
            if (commands.get(i) instanceof CmdDatas) runCommand((CmdDatas) commands.get(i));
        }
    }

    /** The visible channels of the kind at index, an empty list for none. */
    public static ArrayList<Chal> chalsOf(int index) {
        // Returns the map's own list, not a copy, so saveChal's reorders show through it. An
        // out-of-range index or a kind without an entry gives a fresh empty list.
        if (LiveHelper.kinds == null || index < 0 || index >= LiveHelper.kinds.size()) return new ArrayList<>();
        ArrayList<Chal> chals = LiveHelper.channelsByKind.get(LiveHelper.kinds.get(index).getName());
        return chals == null ? new ArrayList<>() : chals;
    }

    /** Plays the channel at LiveHelper.chalIndex of the kind at LiveHelper.kindIndex. */
    public void playCurrent() {
        ArrayList<Chal> chals = chalsOf(LiveHelper.kindIndex);
        if (chals.isEmpty()) { // a kind whose channels are all hidden: the lists show it empty
            hideLoading();
            showList(true);
            return;
        }
        // An index outside the list falls back to the first channel; for example, index 7 in a
        // kind of 5 channels becomes 0.
        if (LiveHelper.chalIndex < 0 || LiveHelper.chalIndex >= chals.size()) LiveHelper.chalIndex = 0;
        Chal chal = chals.get(LiveHelper.chalIndex);
        LiveHelper.currentChal = chal;
        LiveHelper.chalCount = chals.size();
        AppAdapter prefs = AppAdapter.getInstance();
        // Both values are saved by name, not by index.
        prefs.saveStr("CUR-KIND", LiveHelper.kinds.get(LiveHelper.kindIndex).getName());
        prefs.saveStr("CUR-CHAL", chal.getName());
        // Puts the channel at the top of the saved history names and of the history group's list
        // in channelsByKind.
        saveChal("HIS-LIST", R.string.hist_tv, chal, true);
        LiveHelper.chalIndex = chals.indexOf(chal); // moved to the top when the history plays
        showBar(chals);
        showLoading(chal);
        // Cancels the previous channel's loaders before this channel's loaders start.
        helper.cancelTasks();
        // The channel's URL is joined to the data host, which stays empty until the account answer
        // supplies it.
        String url = AppMain.makeDirectPlaybackUrl(chal.getUrl(), HostUtil.Ins().getCurDataHost());
        if ("page".equals(chal.getType())) {
            // a web page: the 720p stream of its HLS playlist comes back as message 12
            helper.m3u8Loader = new LiveHelper.M3u8Loader(url, handler);
            AppConfig.getInstance().execute(helper.m3u8Loader);
        } else {
            // Every other type is played straight from its URL.
            playUrl(url);
        }
        // Every channel switch also asks for that channel's guide, which fills in the now and next
        // lines of the bar.
        loadEpg(chal);
    }

    /**
     * Marks the page as live. playTimeShift resets the flag right after calling this, which is how
     * time-shifted playback is told apart.
     */
    public void playUrl(String url) {
        playerBinding.ijkVideoView.setVideoPath(url);
        playerBinding.ijkVideoView.start();
        isLive = true;
    }

    /** Puts chal first in the saved name list key (or takes it out) and in the group of that name. */
    public void saveChal(String key, int group, Chal chal, boolean add) {
        // For example, saved names [A, B, C] with chal B become [B, A, C] when adding and [A, C]
        // when removing; a name never appears twice.
        ArrayList<String> names = new ArrayList<>();
        Object saved = AppAdapter.getInstance().getObj(key);
        // Anything other than a list saved under the key is ignored, and the list then starts
        // empty.
        if (saved instanceof ArrayList) names.addAll((ArrayList<String>) saved);
        names.remove(chal.getName());
        if (add) names.add(0, chal.getName());
        AppAdapter.getInstance().saveObj(key, names);
        // The group is found by the text of the string resource; when no such kind exists, only
        // the saved names change.
        ArrayList<Chal> chals = LiveHelper.channelsByKind.get(getString(group));
        if (chals == null) return;
        chals.remove(chal);
        if (add) chals.add(0, chal);
    }

    /** The channel bar: the channels before and after, the channel's number, name and logo. */
    private void showBar(ArrayList<Chal> chals) {
        BasePlayerBinding b = playerBinding;
        int size = chals.size();
        // Neighbours wrap around. With 5 channels, index 0 shows 4 before it and 1 after it, and
        // index 4 shows 0 after it; a single channel is its own neighbour.
        Chal pre = chals.get((LiveHelper.chalIndex + size - 1) % size);
        Chal next = chals.get((LiveHelper.chalIndex + 1) % size);
        Chal chal = LiveHelper.currentChal;
        b.liveBottomChannelPreNoV.setText(pre.getNumber());
        b.liveBottomChannelPreNameV.setText(pre.getName());
        b.liveBottomChannelNoV.setText(chal.getNumber());
        b.liveBottomChannelNameV.setText(chal.getName());
        b.liveBottomChannelNextNoV.setText(next.getNumber());
        b.liveBottomChannelNextNameV.setText(next.getName());
        // The now and next lines stay empty until onEpgLoaded fills them for this channel.
        b.liveBottomNowChanV.setText("");
        b.liveBottomNextProgramTextV.setText("");
        b.name.setText(chal.getName());
        Glide.with(this).load(AppMain.makeDirectPlaybackUrl(chal.getLogoUrl(), HostUtil.Ins().getCurDataHost()))
                .into(b.chalIcon);
        b.bottomLayout.setVisibility(View.VISIBLE);
        b.controlLayout.setVisibility(View.VISIBLE);
        // The bar hides 5 s after the latest switch, because sendMsg replaces a pending hide
        // message.
        Utils.sendMsg(handler, MSG_HIDE_BAR, 5000L);
    }

    private void showLoading(Chal chal) {
        BasePlayerBinding b = playerBinding;
        b.loadingLayout.setVisibility(View.VISIBLE);
        b.liveLoadText.setText(chal == null ? "" : getString(R.string.live_page_loading, chal.getName()));
        b.spin.startAnim();
        getLoadAnimV(this).setVisibility(View.VISIBLE);
        getLoadAnimDrawable(this).start();
        // A feed already running from an earlier showLoading (for example after a buffering start)
        // is kept rather than doubled.
        if (speedFeed == null) {
            speedFeed = Observable.create(new NetSpeedSource()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(b.liveBufferSpeed::setText, new AppUtils());
        }
    }

    public void hideLoading() {
        playerBinding.loadingLayout.setVisibility(View.GONE);
        playerBinding.spin.stopAnim();
        handler.post(new UiTask(playStateListener.hideLoading, 4));
        // Clearing the field lets the next showLoading start a new feed.
        if (speedFeed != null) speedFeed.dispose();
        speedFeed = null;
    }

    /** Asks for today's programme guide of chal (message 13, or 1 on failure). */
    public void loadEpg(Chal chal) {
        epgChal = chal;
        // Only the latest guide request is kept; the previous one is cancelled before the new one
        // is submitted.
        if (helper.epgFuture != null) helper.epgFuture.cancel(true);
        // Today is formatted in the device's time zone, and Locale.ENGLISH keeps the digits ASCII.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // The loader answers on the handler, so onEpgLoaded always runs on the main thread.
        helper.epgFuture = AppConfig.getInstance().submit(helper.new EpgLoader(AppMain.ctx(), chal.getId(), today, handler));
    }

    /** Shows the programme guide of epgChal: the folded list, and now/next for the channel playing. */
    public void onEpgLoaded(ArrayList<SamedayEpgBean> days) {
        ArrayList<EpgObj> latest = new ArrayList<>();
        // Only the last day's entries are used, in reversed order. For example, programmes at
        // 06:00, 09:00 and 12:00 list as 12:00, 09:00, 06:00, and the 12:00 entry is then taken as
        // on air. A failed or empty load empties the folded list.
        if (days != null && !days.isEmpty()) latest.addAll(days.get(days.size() - 1).getEpgList());
        Collections.reverse(latest);
        foldEpgAdapter.setList(latest);
        // A guide loaded for a focused row that is not the channel playing only fills the folded
        // list; the bar and progress keep the playing channel's data.
        if (epgChal == null || !epgChal.equals(LiveHelper.currentChal) || latest.isEmpty()) return;
        EpgObj now = latest.get(0);
        playerBinding.liveBottomNowChanV.setText(getString(R.string.live_page_programme, now.getShowPlayTime(), now.getTitle()));
        // The next programme is the stored guide entry whose key equals the current one's end
        // timestamp; it is blank when there is none.
        EpgObj next = now.getEndTimestamp() == null ? null : VodTagDBMgr.Ins().daoSession.epgObjDao.load(now.getEndTimestamp());
        playerBinding.liveBottomNextProgramTextV.setText(next == null ? ""
                : getString(R.string.live_page_programme, next.getShowPlayTime(), next.getTitle()));
        onAir = now;
        updateProgress(this);
        // Each successful load for the channel playing schedules the next minute's reload, which
        // keeps the on-air programme current.
        Utils.sendMsg(handler, MSG_MINUTE, 60000L);
    }

    /** Runs a spoken command as LivePageCallback reads it: a channel search, a switch or a key. */
    public void runCommand(CmdDatas datas) {
        // LivePageCallback 0 turns the command into a stream of results, and LivePageCallback 1
        // handles each result on the main thread.
        disposables.add(Observable.just(datas).flatMap(new LivePageCallback(this, 0))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LivePageCallback(this, 1), new AppUtils()));
    }

    /** Switches to the channel numbered number (0 to 9999) among all channels. */
    public void startNumPlayTask(String number) {
        // The number is searched in kind 0's channels on an io thread. A failure shows "no such
        // number", and MSG_HIDE_BAR hides that text and the bar after 3 s.
        disposables.add(Observable.create(new ChalNumberSource(number, chalsOf(0))).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new KindChangeConsumer(), error -> {
                    playerBinding.infoText.setText(getString(R.string.live_page_no_number, number));
                    playerBinding.infoText.setVisibility(View.VISIBLE);
                    Utils.sendMsg(handler, MSG_HIDE_BAR, 3000L);
                }));
    }

    /** Shows a search's channels in the channel list, the first focused. */
    public void showRecommendList(ArrayList<Chal> chals) {
        if (chals == null || chals.isEmpty()) {
            Toast.makeText(this, R.string.live_page_no_match, Toast.LENGTH_SHORT).show();
            return;
        }
        showList(true);
        // The value -1 marks a search result; playChalRow then plays the chosen row within kind 0.
        listKindIndex = -1;
        chalAdapter.setData(chals, 0);
        // Posted so that focusing runs after the list has laid out its new data.
        listLayoutBinding.liveChalList.post(new LivePageTask(this, 8));
    }

    /** Loads the programme guide of the focused channel row. */
    public void refreshEpgList() {
        // A focus index beyond the current rows, as after the list shrinks, loads nothing.
        if (focusedChalIndex >= 0 && focusedChalIndex < chalAdapter.getCount()) loadEpg(chalAdapter.getItem(focusedChalIndex));
    }

    public Handler getMessageHandler() {
        return handler;
    }

    public boolean isShowing(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Shows or hides the lists, showing the kind and channel playing. */
    public void showList(boolean show) {
        listLayoutBinding.rootLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) return;
        kindAdapter.refreshItems(LiveHelper.kinds);
        // The lists open on the kind playing, whatever kind was browsed before.
        LiveHelper.savedKindIndex = LiveHelper.kindIndex;
        refreshChalList(this);
        // The kind and channel rows are focused in posted tasks, after the lists have been laid
        // out with the refreshed data.
        listLayoutBinding.liveKindList.post(new LivePageTask(this, 4));
        listLayoutBinding.liveChalList.post(new LivePageTask(this, 7));
    }

    public void showMenu(boolean show) {
        LiveMenuBinding menu = menuLayoutBinding;
        menu.rootLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) return;
        // The favourites button offers to remove the channel when it is already a favourite and to
        // add it otherwise; without a favourites kind, chalsOf(-1) is empty.
        boolean fav = chalsOf(favIndex()).contains(LiveHelper.currentChal);
        menu.liveMenuFav.setText(fav ? R.string.live_page_fav_remove : R.string.live_page_fav_add);
        boolean hard = new VodPrefs(this).isUsingMediaCodec();
        menu.liveTextHard.setSelected(hard);
        menu.liveTextSoft.setSelected(!hard);
        menu.liveTextPay.setText(UsrInfo.Ins().isNeedPay() ? R.string.live_page_need_pay : R.string.live_page_paid);
        menu.liveNumUsr.setText(getString(R.string.live_page_usr, UsrInfo.Ins().getUsrID()));
        menu.liveNowMenuVer.setText(getString(R.string.live_page_ver, Utils.getVerName(this)));
        ArrayList<Chal> favs = chalsOf(favIndex());
        // A channel that is not among the favourites gives index -1, which becomes row 0.
        favAdapter.setData(favs, Math.max(0, favs.indexOf(LiveHelper.currentChal)));
        menu.menuFocusView = menu.liveMenuFav;
        menu.liveMenuFavLs.post(new UiTask(favAdapter, 6));
        menu.rootLayout.post(new LivePageTask(this, 2));
    }

    /** The index of the favourites group among the kinds. */
    public int favIndex() {
        // A Kind carrying only the favourites' name is matched with indexOf, so Kind.equals
        // decides the match. The result is -1 when there are no kinds or no such group.
        Kind kind = new Kind();
        kind.setName(getString(R.string.sc_tv));
        return LiveHelper.kinds == null ? -1 : LiveHelper.kinds.indexOf(kind);
    }

    public void onMenuClick(View v) {
        Chal chal = LiveHelper.currentChal;
        if (v == menuLayoutBinding.liveMenuFav && chal != null) {
            boolean fav = chalsOf(favIndex()).contains(chal);
            // Adding or removing flips the current state, and showMenu(true) then redraws the
            // button's label and the favourites list.
            saveChal("FAV-LIST", R.string.sc_tv, chal, !fav);
            showMenu(true);
        } else if (v == menuLayoutBinding.liveMenuVoice) {
            showMenu(false);
            toggleVoice();
        } else if (v == menuLayoutBinding.liveTextHard || v == menuLayoutBinding.liveTextSoft) {
            // All three decoder preferences take the same value, and the channel is then started
            // again after they change.
            boolean hard = v == menuLayoutBinding.liveTextHard;
            VodPrefs prefs = new VodPrefs(this);
            prefs.setUsingMediaCodec(hard);
            prefs.setMediaCodecAutoRotate(hard);
            prefs.setMediaCodecHandleResolutionChange(hard);
            showMenu(false);
            playCurrent();
        }
    }

    /** Starts listening for a channel or a command, or stops listening. */
    public void toggleVoice() {
        // Listening is only possible while the voice helper is available; otherwise a toast
        // explains why.
        if (!voiceHelper.available) {
            Toast.makeText(this, R.string.live_page_no_voice, Toast.LENGTH_SHORT).show();
        } else if (voiceHelper.listening) {
            voiceHelper.recognizer.stopListening();
            voiceHelper.reset();
        } else {
            // The loading view stays up while the recogniser listens.
            getBinding(this).loadingView.show(true);
            voiceHelper.start();
        }
    }

    public void showTimeShift() {
        View panel = timeShiftBinding.getRoot();
        panel.setVisibility(View.VISIBLE);
        ((TextView) panel.findViewById(R.id.live_chal_name)).setText(LiveHelper.currentChal == null ? "" : LiveHelper.currentChal.getName());
        ((TextView) panel.findViewById(R.id.live_play_tips)).setText("");
        panel.findViewById(R.id.live_no_data).setVisibility(View.GONE);
        // The bar spans one hour and starts at its right end, meaning now; 3,600,000 fits in an
        // int.
        timeShiftView.setDuration(TIME_SHIFT_MS);
        timeShiftView.setCurPosition((int) TIME_SHIFT_MS);
        // The bar takes the focus, so its own key listener receives LEFT and RIGHT from now on.
        Utils.changeViewFocus(timeShiftView, true, true);
    }

    /**
     * OK on the time-shift bar: the channel from the time shown to now through its catch-up range
     * (PLAY_BACK_DATA), or live again at 0 min back; a channel without catch-up stays live.
     */
    public void playTimeShift() {
        View panel = timeShiftBinding.getRoot();
        // The offset is in seconds. For example, progress 1,800,000 ms gives (3,600,000 -
        // 1,800,000) / 1000 = 1800 s, which is 30 minutes back.
        long back = (long) (TIME_SHIFT_MS - timeShiftView.getProgMs()) / 1000;
        // Only the channel's first catch-up entry is used. onKeyDown only reaches this code with a
        // channel playing, so currentChal is not null here.
        PlayBackData data = VodTagDBMgr.Ins().daoSession.playBackDataDao.queryBuilder()
                .where(PlayBackDataDao.Properties.ChannelId.eq(LiveHelper.currentChal.getId())).limit(1).unique();
        // With no catch-up for this channel the panel stays open with a notice, and the stream is
        // left as it was.
        if (back > 0 && data == null) {
            TextView noData = panel.findViewById(R.id.live_no_data);
            noData.setText(R.string.live_page_no_catch_up);
            noData.setVisibility(View.VISIBLE);
            return;
        }
        panel.setVisibility(View.GONE);
        // Zero minutes back goes live again. The channel only restarts if it was not already live,
        // for example after a pause, an error or a time-shift.
        if (back == 0) {
            if (!isLive) playCurrent();
            return;
        }
        // The range runs from now minus back to now, in epoch seconds. With back 1800 and now
        // 5000, the range is "3200" to "5000".
        long now = System.currentTimeMillis() / 1000;
        TimeRange range = new TimeRange();
        range.start = String.valueOf(now - back);
        range.end = String.valueOf(now);
        showLoading(LiveHelper.currentChal);
        // The request headers are set before the path, so they go with this catch-up request.
        playerBinding.ijkVideoView.headers = AppConfig.getInstance().getHeaders(this, false);
        playUrl(RangedMediaSource.withRange(Uri.parse(AppMain.makeDirectPlaybackUrl(data.getUrl(), HostUtil.Ins().getCurDataHost())), range).toString());
        // Runs after playUrl, which sets isLive to true, so the flag ends up marking time-shifted
        // playback.
        isLive = false;
    }

    /** Moves to the channel step places away in the kind playing. */
    public void switchChal(int step) {
        // Steps wrap within the kind. With 10 channels, index 0 and step -1 give (0 - 1 + 10) % 10
        // = 9.
        int size = chalsOf(LiveHelper.kindIndex).size();
        if (size == 0) return;
        LiveHelper.chalIndex = (LiveHelper.chalIndex + step + size) % size;
        playCurrent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until a channel has played, the page takes no keys of its own.
        if (LiveHelper.currentChal == null) return event != null && super.onKeyDown(keyCode, event);
        boolean close = keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU;
        View timeShift = timeShiftBinding.getRoot();
        // While an overlay shows it has the keys: OK on the time-shift bar plays, BACK or MENU
        // closes every overlay, and other keys go to the default handling (for example, moving the
        // focus in the lists).
        if (isShowing(listLayoutBinding.rootLayout) || isShowing(menuLayoutBinding.rootLayout) || isShowing(timeShift)) {
            if (isShowing(timeShift) && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                playTimeShift();
                return true;
            }
            if (close) {
                showList(false);
                showMenu(false);
                timeShift.setVisibility(View.GONE);
                return true;
            }
            return event != null && super.onKeyDown(keyCode, event);
        }
        // Each digit restarts a 3 s wait; typing 1 and 2, then pausing, asks for channel "12".
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            numberInput.append(keyCode - KeyEvent.KEYCODE_0);
            playerBinding.infoText.setText(numberInput);
            playerBinding.infoText.setVisibility(View.VISIBLE);
            // The fourth digit ends the entry at once.
            Utils.sendMsg(handler, MSG_NUMBER_DONE, numberInput.length() >= 4 ? 0L : 3000L);
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                switchChal(-1);
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                switchChal(1);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // The lists open or close through the handler, so the toggle runs after the key
                // event has finished.
                Utils.sendMsg(handler, MSG_TOGGLE_LIST);
                return true;
            case KeyEvent.KEYCODE_MENU:
                showMenu(true);
                return true;
            // LEFT and RIGHT open the time-shift bar rather than switching channels.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                showTimeShift();
                return true;
            case KeyEvent.KEYCODE_SEARCH:
            case 217:
                toggleVoice();
                return true;
        }
        return event != null && super.onKeyDown(keyCode, event);
    }

    @Override
    public void execExDestroy() {
        // Disposing and removing every pending message stops results and timers from reaching
        // views that are being torn down.
        disposables.dispose();
        if (speedFeed != null) speedFeed.dispose();
        helper.cancelTasks();
        handler.removeCallbacksAndMessages(null);
        // A newer page may already have replaced the static handler, and it is then left in place.
        if (mHandler == handler) mHandler = null;
        if (playerBinding.ijkVideoView.mediaPlayer != null) playerBinding.ijkVideoView.mediaPlayer.release();
        if (voiceHelper.recognizer != null) voiceHelper.recognizer.destroy();
    }

    /** Focus moved to the channel row index: its programme guide loads once the focus rests. */
    public static void handleFocusChange(LivePage page, View v, int index, boolean hasFocus) {
        // Only a gained focus on a real row counts.
        if (!hasFocus || index < 0) return;
        page.focusedChalIndex = index;
        page.chalAdapter.position = index;
        // The delay restarts with each focus move, so scrolling quickly across rows loads the
        // guide only for the row where the focus stops for 300 ms.
        v.removeCallbacks(page.epgTask);
        v.postDelayed(page.epgTask, 300L);
    }

    /**
     * Created along with the page, so the task is ready before any row can take the focus.
     */
    public final Runnable epgTask = new LivePageTask(this, 3);

    /** OK on a row of the folded guide plays the channel it belongs to. */
    public static void playFoldedEpg(LivePage page, int position) {
        // The guide row's position is not used; what counts is the row of the channel whose guide
        // is shown, and nothing plays when that channel is not in the current list.
        int index = page.chalAdapter.chals.indexOf(page.epgChal);
        if (index >= 0) playChalRow(page, index);
    }

    /** OK on a channel row (of the lists, or of the menu's favourites) plays it. */
    public static void playChalRow(LivePage page, int position) {
        // While the menu is open, the row belongs to the menu's favourites list and plays within
        // the favourites kind.
        boolean menu = page.isShowing(page.menuLayoutBinding.rootLayout);
        FavAdapter adapter = menu ? page.favAdapter : page.chalAdapter;
        if (position < 0 || position >= adapter.getCount()) return;
        Chal chal = adapter.getItem(position);
        int kind = menu ? page.favIndex() : page.listKindIndex;
        // A search list (-1) or a missing favourites kind falls back to kind 0.
        if (kind < 0) kind = 0;
        LiveHelper.kindIndex = kind;
        // A channel missing from that kind plays the kind's first channel instead.
        LiveHelper.chalIndex = Math.max(0, chalsOf(kind).indexOf(chal));
        page.showList(false);
        page.showMenu(false);
        page.playCurrent();
    }

    public static void onEpgKey(LivePage page, int position, int keyCode) {
        // LEFT from the guide returns the focus to the channel row whose guide it shows.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) page.focusChalRow(page.focusedChalIndex);
    }

    public static void onKindKey(LivePage page, int position, int keyCode) {
        // RIGHT from the kinds enters the channel list at its current row, but only when the list
        // has channels.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && page.chalAdapter.getCount() > 0) page.focusChalRow(page.chalAdapter.position);
    }

    public static void onChalKey(LivePage page, int position, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // LEFT from a channel row focuses the kind it belongs to.
            refreshKindSelection(page);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // RIGHT marks the on-air programme again and then focuses the guide's first visible
            // row; nothing is focused while the guide is empty.
            refreshFoldEpgHolder(page);
            View row = page.listLayoutBinding.recyclerView.getChildAt(0);
            if (row != null) row.requestFocus();
        }
    }

    public void focusChalRow(int position) {
        // The adapter's position is set first, so both tasks below work on the new row.
        chalAdapter.position = position;
        new UiTask(chalAdapter, 5).run();
        listLayoutBinding.liveChalList.post(new ViewUpdateTask(chalAdapter, position, 1));
    }

    /** Pauses or resumes the stream, once it is prepared. */
    public static void togglePlayIfReady(LivePage page) {
        IjkVideoView video = page.playerBinding.ijkVideoView;
        // Before the stream is prepared, the button does nothing.
        if (!video.isInPlaybackState()) return;
        if (video.isPlaying()) video.pause();
        else video.start();
        // The label reads the state after the toggle, so it shows what the player is now doing.
        page.playerBinding.pause.setText(video.isPlaying() ? R.string.live_page_playing : R.string.live_page_paused);
    }

    /** A recognised phrase: a channel number switches, other text searches the channels. */
    public static void onVoiceResult(LivePage page, String result) {
        CmdDatas datas = new CmdDatas();
        // A type 1 command carries the spoken text as its single argument, and runCommand then
        // treats it as a number or a search.
        datas.type = 1;
        datas.args = new String[]{result};
        page.runCommand(datas);
    }

    public static BasePlayerBinding getBinding(LivePage page) {
        return page.playerBinding;
    }

    public static BaseListBinding getListLayoutBinding(LivePage page) {
        return page.listLayoutBinding;
    }

    public static FoldEpgAdapter getFoldEpgAdapter(LivePage page) {
        return page.foldEpgAdapter;
    }

    public static AnimationDrawable getLoadAnimDrawable(LivePage page) {
        return (AnimationDrawable) page.playerBinding.homeLoginPageLoadAnimV.getDrawable();
    }

    public static View getLoadAnimV(LivePage page) {
        return page.playerBinding.homeLoginPageLoadAnimV;
    }

    /** Marks the programme on air in the folded guide again (its top row). */
    public static void refreshFoldEpgHolder(LivePage page) {
        new UiTask(page.handler, 3).run();
    }

    /** The control bar's progress: the programme on air, from its start to its end. */
    public static void updateProgress(LivePage page) {
        BasePlayerBinding b = page.playerBinding;
        EpgObj now = page.onAir;
        if (now == null || now.getEndTimestamp() == null) return;
        // Timestamps are in seconds, like currentTimeMillis / 1000. For example, a programme from
        // 1000 to 4600 gives a maximum of 3600, and at second 2800 the progress is 1800, half way.
        long length = now.getEndTimestamp() - now.getPlayTimestamp();
        b.seekBar.setMax((int) length);
        b.seekBar.setProgress((int) (System.currentTimeMillis() / 1000 - now.getPlayTimestamp()));
        b.currentTime.setText(now.getShowPlayTime());
        b.totalTime.setText(now.getShowEndTime());
    }

    /** Focuses the kind row of the kind shown. */
    public static void refreshKindSelection(LivePage page) {
        RecyclerView list = page.listLayoutBinding.liveKindList;
        // The holder only exists once the row is laid out, so right after scrolling it can be
        // null, and the kind then goes unfocused.
        list.scrollToPosition(LiveHelper.savedKindIndex);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(LiveHelper.savedKindIndex);
        if (holder != null) Utils.changeViewFocus(holder.itemView, true, true);
    }

    public static void resetChalListTop(LivePage page) {
        page.listLayoutBinding.liveChalList.scrollToPosition(0);
    }

    /** Shows the channels of the kind focused last (LiveHelper.savedKindIndex). */
    public static void refreshChalList(LivePage page) {
        // The channel list now belongs to the kind focused last, which playChalRow uses when a row
        // is chosen.
        page.listKindIndex = LiveHelper.savedKindIndex;
        page.listLayoutBinding.liveNoData.setVisibility(View.GONE);
        BaseListBinding list = page.listLayoutBinding;
        new FocusUpdateTask(list.liveChalLayout, LiveHelper.savedKindIndex, page.chalAdapter, list.liveChalLayout,
                list.liveNoData).run();
        // The playing channel's row is preselected only when the list shows the kind playing;
        // otherwise the adapter keeps its position.
        if (LiveHelper.savedKindIndex == LiveHelper.kindIndex) page.chalAdapter.position = LiveHelper.chalIndex;
    }

    public static void refreshChalToCurrent(LivePage page) {
        if (page.listKindIndex == LiveHelper.kindIndex) page.focusChalRow(LiveHelper.chalIndex);
    }

    public static void resetChalToFirst(LivePage page) {
        page.focusChalRow(0);
    }

    public static void refreshListFocus(LivePage page) {
        // With no channels in the list, the focus goes to the kind row instead.
        if (page.chalAdapter.getCount() > 0) page.focusChalRow(page.chalAdapter.position);
        else refreshKindSelection(page);
    }

    /** The page's messages (see the MSG_ numbers). */
    public static final class MessageHandler extends Handler {
        public final LivePage page;

        public MessageHandler(LivePage page) {
            // Bound to the main looper, so every message handled here may touch views.
            super(Looper.getMainLooper());
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EPG_FAILED:
                    // A failed guide load goes through the same path as an empty one and clears
                    // the guide list.
                    page.onEpgLoaded(null);
                    break;
                case MSG_NUMBER_DONE:
                    // The digits are copied to a string before the buffer is emptied, so the
                    // look-up keeps them.
                    page.startNumPlayTask(page.numberInput.toString());
                    page.numberInput.setLength(0);
                    break;
                case MSG_HIDE_BAR:
                    page.playerBinding.bottomLayout.setVisibility(View.GONE);
                    page.playerBinding.controlLayout.setVisibility(View.GONE);
                    page.playerBinding.infoText.setVisibility(View.GONE);
                    break;
                case MSG_KIND_FOCUSED:
                    refreshChalList(page);
                    break;
                case MSG_MINUTE:
                    // the programme on air may have changed: its guide again, its row marked anew
                    post(new UiTask(this, 3));
                    // While the lists are open the reload is skipped, so it does not replace the
                    // guide of the focused row. Since only onEpgLoaded schedules the next minute,
                    // this pauses the cycle until the playing channel's guide loads again.
                    if (!page.isShowing(page.listLayoutBinding.rootLayout)) page.loadEpg(LiveHelper.currentChal);
                    break;
                case MSG_REFRESH_LISTS:
                    // Puts the lists back on the kind playing; their rows are only refreshed while
                    // the lists are visible.
                    LiveHelper.savedKindIndex = LiveHelper.kindIndex;
                    if (page.isShowing(page.listLayoutBinding.rootLayout)) {
                        page.listLayoutBinding.liveKindList.post(new UiTask(page.kindAdapter, 2));
                        page.listLayoutBinding.liveChalList.post(new LivePageTask(page, 6));
                    }
                    break;
                case MSG_TOGGLE_LIST:
                    page.showList(!page.isShowing(page.listLayoutBinding.rootLayout));
                    break;
                case MSG_PLAY_URL:
                    page.playUrl((String) msg.obj);
                    break;
                case MSG_EPG_LOADED:
                    // The guide loader's result arrives as a Bundle carrying the days under
                    // "load_datas".
                    page.onEpgLoaded(((Bundle) msg.obj).getParcelableArrayList("load_datas"));
                    break;
                case MSG_PLAY:
                    page.playCurrent();
                    break;
            }
        }
    }

    /** The player's events: the loading cover goes once the stream plays or has buffered. */
    public static final class PlayStateListener implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener,
            IMediaPlayer.OnErrorListener {
        public final LivePage page;
        public final HideLoadingConsumer hideLoading = new HideLoadingConsumer();

        public PlayStateListener(LivePage page) {
            this.page = page;
        }

        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Playback starts as soon as the stream is prepared, and the cover comes down.
            page.playerBinding.ijkVideoView.start();
            hideLoading.accept(true);
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // A buffering start brings back the cover and its speed feed, and the end of buffering
            // takes them away again.
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) page.showLoading(LiveHelper.currentChal);
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) hideLoading.accept(true);
            return true;
        }

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            page.hideLoading();
            // After an error the page no longer counts as live, so OK at zero minutes on the
            // time-shift bar restarts the channel.
            page.isLive = false;
            page.playerBinding.infoText.setText(R.string.live_page_play_error);
            page.playerBinding.infoText.setVisibility(View.VISIBLE);
            return true;
        }

        /** Hides the loading cover (its animation goes through UiTask 4). */
        public final class HideLoadingConsumer implements Consumer<Object> {
            /**
             * Keeps the enclosing listener, so that the consumer can reach the page.
             */
            public final PlayStateListener outer = PlayStateListener.this;

            @Override
            public void accept(Object ignored) {
                // The value passed in is ignored; any call hides the cover, so the consumer works
                // both from the listener and as an Rx consumer.
                outer.page.hideLoading();
            }
        }
    }
}
