package app.home2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;

import com.bumptech.glide.Glide;
import com.datas.DetailsRvItem;
import com.kimi.tv.s702.R;
import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.HostUtil;
import com.linklib.utils.Utils;
import com.models.vod.views.FlowLayout;
import com.models.vod.views.medias.IjkVideoView;
import com.models.vod.views.medias.MediaPlayerService;
import com.models.vod.views.medias.RenderView;
import com.utils.AppMain;
import com.views.MSeekBar;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VODDetail;
import com.prinolix.db.datas.VODPlayUrl;
import com.prinolix.db.datas.VodMovie;
import com.widget.subtitle.widget.SimpleSubtitleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.config.AppConfig;
import ui.lifecycle.LifecycleFragment;
import app.util.AppUtils;
import app.util.BitmapUtils;
import app.home.RecommendPresenter;
import app.home.ChannelPresenter;
import app.home.FocusDispatcher;
import app.home.PagingPresenter;
import app.home.SelectorPresenter;
import imageload.ImageOptions;
import netspeed.NetSpeedSource;
import app.prefs.SubtitlePrefs;
import subtitleload.SubtitleSource;
import tags.TagClickListener;
import app.ui.UiTask;
import app.util.TipHelper;
import app.vod.FragmentObserver;
import app.vod.TimeFormatter;
import app.vod.TitleParser;
import app.vod.VodPrefs;
import app.vod.VodQuery;
import com.prinolix.utils.VodTagHelper;
import vodapi.FavoriteToggleSource;

/**
 * The static helpers below take the page as an argument so the nested listener and handler
 * classes, which keep their page in a plain field, can call them. Those nested classes read and
 * write the page's public fields directly, so a renamed or retyped field affects them as well as
 * the methods here.
 */
public final class MovieDetailsFragment extends LifecycleFragment {
    public static final int DEFAULT_FLAG = 0;
    public RelativeLayout speedPanel;
    public SeekBarListener seekBarListener;
    public RelativeLayout decodePanel;
    public EpisodeItemListener episodeListener;
    public RelativeLayout aspectRatioPanel;
    public SpeedItemListener speedListener;
    public RelativeLayout subtitlePanel;
    public DecodeItemListener decodeListener;
    public RelativeLayout audioPanel;
    public AspectItemListener aspectListener;
    public RelativeLayout controlPanel;
    public AudioItemListener audioListener;
    public HorizontalGridView pagingGrid;
    public SubtitleItemListener subtitleListener;
    public VerticalGridView channelGrid;
    public PlaybackHandler playbackHandler;
    public VerticalGridView speedGrid;
    public VodPrefs playerSettings;
    public VerticalGridView decodeGrid;
    /**
     * speedIndex, decodeIndex, audioIndex, subtitleIndex and aspectIndex each hold the position of
     * the highlighted row in the matching settings adapter; the item listeners compare a click
     * with this value, set status 2 on the old row and 0 on the new one, and store the new
     * position.
     */
    public int speedIndex;
    public VerticalGridView aspectRatioGrid;
    public int decodeIndex;
    public VerticalGridView subtitleGrid;
    public int audioIndex;
    public VerticalGridView audioGrid;
    public int subtitleIndex;
    public MSeekBar seekBar;
    public int aspectIndex;
    public SimpleSubtitleView subtitleView;
    public TipHelper tipHelper;
    public VODDetail detail;
    public ArrayObjectAdapter episodeAdapter;
    public VODPlayUrl currentPlayUrl;
    public ItemBridgeAdapter episodeRowAdapter;
    public VodQuery requestConfig;
    /**
     * Loaded from the favorites table by loadMovieTags and flipped by the collect button; it picks
     * the collect icon and is written into resultBundle under KEY_FAV_ADD_DEL.
     */
    public boolean favorited;
    /**
     * Becomes true when handler message 0 hides the info panel, and is reset by onStart after a
     * restart; while it is true resetInfoTimer queues nothing, so the panel is not hidden a second
     * time.
     */
    public boolean infoHidden;
    public HorizontalGridView recommendGrid;
    /**
     * Set in loadPlayUrl when the chosen url has saved progress above zero; handler message 3
     * shows the resume toast if the player is prepared and then clears it, so the toast appears at
     * most once per load.
     */
    public boolean resumeFromProgress;
    public ArrayObjectAdapter recommendAdapter;
    /**
     * Guards bindInfoPanel and the background lookups in loadMovieTags so they run once per title;
     * a chosen recommendation resets it to false so the new title is bound again.
     */
    public boolean detailLoaded;
    public ScrollView scrollView;
    public IjkVideoView videoView;
    /**
     * Copied from restarted in onStart; onPlayerResumed reloads the play url once when this is set
     * and the detail is present, then clears it.
     */
    public boolean resumeOnStart;
    public LinearLayout recommendLayout;
    public ImageView backgroundImage;
    /**
     * True from onPrepared (through setPlayerReady) until releasePlayer, an error or the next
     * loadPlayUrl; seeking, progress saving, the control bar and play/pause keys all check it.
     */
    public boolean playerPrepared;
    public LambdaObserver loadTagDisposable;
    public ImageView collectImage;
    /**
     * Holds whether the token was expired when loadPlayUrl last ran; if so the player was not
     * started, and onPlayerResumed retries the load once a valid token is present.
     */
    public boolean tokenExpiredFlag;
    public LambdaObserver progressDisposable;
    public LinearLayout loadingLayout;
    /**
     * Stream length in milliseconds, read from the player when it is prepared and set to 0 when it
     * is not; it is the divisor in updateSeekProgress and the upper bound in savePlayProgress and
     * handler message 8.
     */
    public long duration;
    public LambdaObserver netSpeedDisposable;
    public LinearLayout fullButton;
    /**
     * Time of the last Back press on the video view that showed the exit toast; a second press
     * within 2000 ms of it is passed through.
     */
    public long lastBackPressTime;
    public LambdaObserver playUrlDisposable;
    public LinearLayout collectButton;
    public PagingPresenter pagingPresenter;
    public LambdaObserver detailDisposable;
    public LinearLayout backButton;
    public ChannelPresenter channelPresenter;
    public LambdaObserver subtitleDisposable;
    public LinearLayout optionLayout;
    public RecommendPresenter recommendPresenter;
    public LVCircularRing loadingRing;
    public SelectorPresenter speedSelector;
    public TextView speedText;
    public SelectorPresenter decodeSelector;
    public TextView scoreText;
    public SelectorPresenter aspectSelector;
    public TextView nameText;
    public SelectorPresenter audioSelector;
    public TextView introText;
    public SelectorPresenter subtitleSelector;
    public TextView typeText;
    public ArrayObjectAdapter speedAdapter;
    public TextView audioTagText;
    public ItemBridgeAdapter speedRowAdapter;
    public TextView dolbyTagText;
    public ArrayObjectAdapter decodeAdapter;
    public TextView resolutionTagText;
    public ItemBridgeAdapter decodeRowAdapter;
    public TextView subtitleTagText;
    public ArrayObjectAdapter aspectAdapter;
    public TextView optionNameText;
    public ItemBridgeAdapter aspectRowAdapter;
    public TextView titleText;
    public ArrayObjectAdapter audioAdapter;
    public TextView previousButton;
    public ItemBridgeAdapter audioRowAdapter;
    public TextView pauseButton;
    public ArrayObjectAdapter subtitleAdapter;
    public TextView nextButton;
    public ItemBridgeAdapter subtitleRowAdapter;
    public TextView settingButton;
    public PreparedListener preparedListener;
    public TextView currentTimeText;
    public InfoListener infoListener;
    public TextView totalTimeText;
    public CompletionListener completionListener;
    public FlowLayout castFlow;
    public ErrorListener errorListener;
    public RelativeLayout infoPanel;
    public ClickHandler clickHandler;
    public RelativeLayout settingPanel;
    public KeyHandler keyHandler;
    /**
     * Collects the favorite flag and the favorite movie written by loadMovieTags and the collect
     * button.
     */
    public Bundle resultBundle = new Bundle();
    /**
     * The full episode list from the detail; the episode grid shows only a page-sized slice of it,
     * so positions in that grid are offsets from the page start.
     */
    public List<VODPlayUrl> playUrls = new ArrayList<>();
    /**
     * The page whose slice is currently in episodeAdapter; handler message 1 and the paging
     * listener compare against it to skip reloading a page that is already shown.
     */
    public int currentPageIndex = 0;
    /**
     * The title on screen; its playPos is the zero-based episode index read and written across the
     * page, and a chosen recommendation replaces the whole object.
     */
    public VodMovie movie;

    public MovieDetailsFragment(VodMovie movie) {
        this.movie = movie;
    }

    /**
     * Queues message 0, which hides the info panel after 5000 ms; key listeners call it on their
     * key events, so the panel's hide is re-queued while the user is navigating it.
     */
    public static void resetInfoTimer(MovieDetailsFragment fragment) {
        if (!fragment.infoHidden) {
            Utils.sendMsg(fragment.playbackHandler, 0, 5000L);
        }
    }

    /**
     * detailLoaded takes bindMovieInfo's result, so when the title is still empty nothing is
     * marked done and the later call from loadDetail, made after the detail has filled the title,
     * binds the panel again.
     */
    public static void bindInfoPanel(MovieDetailsFragment fragment, VodMovie vod) {
        if (!fragment.detailLoaded) {
            fragment.detailLoaded = fragment.bindMovieInfo();
            fragment.loadBackground(false);
            fragment.collectImage.setImageResource(fragment.favorited ? R.drawable.id_collect
                    : R.drawable.lean_vod_play_collect_src);

            // Builds the type line from year, area, language and class, each followed by a space;
            // for year 2019, empty area and language and class "Action,Drama" the text is "2019
            // Action/Drama".
            StringBuilder sb = new StringBuilder();
            sb.append(vod.getYear());
            sb.append(" ");

            String area = vod.getArea();
            if (!TextUtils.isEmpty(area)) {
                sb.append(area);
                sb.append(" ");
            }

            String lang = vod.getLang();
            if (!TextUtils.isEmpty(lang)) {
                sb.append(lang);
                sb.append(" ");
            }

            String vClass = vod.getVClass();
            if (!TextUtils.isEmpty(vClass)) {
                sb.append(vClass.replace(",", "/"));
            }

            fragment.typeText.setText(sb);
            // The tag views are only ever made visible here; the layout's own visibility stands
            // for titles that lack the feature.
            if (vod.haveAudio()) {
                fragment.audioTagText.setVisibility(View.VISIBLE);
            }

            if (vod.haveSubtitle()) {
                fragment.subtitleTagText.setVisibility(View.VISIBLE);
            }

            if (vod.haveDolby()) {
                fragment.dolbyTagText.setVisibility(View.VISIBLE);
            }

            // Any resolution other than "-1" shows the tag with that text.
            String resolution = vod.resolution();
            if (!resolution.equals("-1")) {
                fragment.resolutionTagText.setVisibility(View.VISIBLE);
                fragment.resolutionTagText.setText(resolution);
            }
        }
    }

    /**
     * Disposes the previous subtitle subscription first so two loads never deliver into the same
     * view; the source gets the saved subtitle choice for this vodId, the episode number and the
     * request headers, runs on an IO thread and hands its result to OptionsLoader on the main
     * thread, while errors go to QuietErrorConsumer.
     */
    public static void loadSubtitle(MovieDetailsFragment fragment) {
        LambdaObserver disposable = fragment.subtitleDisposable;
        if (disposable != null) {
            DisposableHelper.dispose(disposable);
            fragment.subtitleDisposable = null;
        }

        Context context = fragment.getContext();
        int vodId = fragment.movie.getVodId();
        String subtitle = SubtitlePrefs.getInstance().getSubtitle(vodId);
        // playPos is zero-based, so playPos 0 asks for episode 1.
        int episode = fragment.movie.getPlayPos() + 1;
        Map<String, String> headers = AppConfig.getInstance().getHeaders(context, false);
        SubtitleSource source = new SubtitleSource(subtitle, episode, vodId, context, headers);
        Observable observable = Observable.create(source).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        LambdaObserver observer = new LambdaObserver<>(new OptionsLoader(fragment), new QuietErrorConsumer(), Functions.EMPTY_ACTION, Functions.emptyConsumer());
        observable.subscribe(observer);
        fragment.subtitleDisposable = observer;
    }

    /**
     * With prepared false both times show zero and the bar resets to the start; with true it shows
     * the player's position and length. It also clears dragging so handler messages 6 and 7 resume
     * their work.
     */
    public static void updateControlBar(MovieDetailsFragment fragment, boolean prepared) {
        int currentPosition;
        int total;
        if (prepared) {
            currentPosition = fragment.videoView.getCurrentPosition();
            total = fragment.videoView.getDuration();
        } else {
            currentPosition = 0;
            total = 0;
        }

        fragment.subtitleView.setVisibility(View.GONE);
        // Times arrive in milliseconds; 5400000 becomes 5400 seconds for the formatter.
        fragment.totalTimeText.setText("/" + TimeFormatter.formatDuration(total / 1000));
        fragment.seekBarListener.dragging = false;
        fragment.updateSeekProgress(currentPosition);
        fragment.setPlayPauseText(prepared);
    }

    /**
     * Stores the length on readiness and records it on the current url, then restarts a
     * subscription built from OptionsLoader on a new thread whose items reach RefreshConsumer on
     * the main thread; the old one is disposed so only one runs.
     */
    public static void setPlayerReady(MovieDetailsFragment fragment, boolean ready) {
        fragment.playerPrepared = ready;
        if (ready) {
            // getDuration returns an int widened into the long field, then narrowed again for
            // setPlayTotalProgress.
            long total = fragment.duration = fragment.videoView.getDuration();
            fragment.currentPlayUrl.setPlayTotalProgress((int) total);
            LambdaObserver disposable = fragment.progressDisposable;
            if (disposable != null) {
                DisposableHelper.dispose(disposable);
                fragment.progressDisposable = null;
            }

            Observable observable = Observable.create(new OptionsLoader(fragment)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
            LambdaObserver observer = new LambdaObserver<>(new RefreshConsumer(fragment), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            observable.subscribe(observer);
            fragment.progressDisposable = observer;
        } else {
            fragment.duration = 0L;
        }
    }

    /**
     * Shows the spinner only when it is not already visible, and starts the network-speed feed
     * only when none is active, so repeated buffering starts do not stack subscriptions.
     */
    public static void showLoading(MovieDetailsFragment fragment) {
        if (fragment.loadingLayout.getVisibility() != View.VISIBLE) {
            fragment.loadingLayout.setVisibility(View.VISIBLE);
            fragment.loadingRing.startAnim();
        }

        LambdaObserver disposable = fragment.netSpeedDisposable;
        if (disposable == null || disposable.isDisposed()) {
            Observable observable = Observable.create(new NetSpeedSource()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            LambdaObserver observer = new LambdaObserver<>(new NetSpeedConsumer(fragment), new QuietErrorConsumer(), Functions.EMPTY_ACTION, Functions.emptyConsumer());
            observable.subscribe(observer);
            fragment.netSpeedDisposable = observer;
        }
    }

    /**
     * Disposing the speed feed here is what lets the next showLoading start a fresh one.
     */
    public static void hideLoading(MovieDetailsFragment fragment) {
        if (fragment.loadingLayout.getVisibility() == View.VISIBLE) {
            fragment.loadingRing.stopAnim();
            fragment.loadingLayout.setVisibility(View.GONE);
        }

        LambdaObserver disposable = fragment.netSpeedDisposable;
        if (disposable != null) {
            DisposableHelper.dispose(disposable);
            fragment.netSpeedDisposable = null;
        }
    }

    /**
     * playPos is zero-based and getPlayUrlNum is a count, hence the plus one: with 12 episodes,
     * playPos 11 is the last. Missing detail or movie reports false.
     */
    public static boolean isLastEpisode(MovieDetailsFragment fragment) {
        VODDetail detail = fragment.detail;
        return detail != null && fragment.movie != null && detail.getPlayUrlNum() == fragment.movie.getPlayPos() + 1;
    }

    /**
     * Loads the ijk native libraries, then builds presenters, adapters and listeners before any
     * view exists so onCreateView can wire them. Each listener keeps a reference to this page that
     * onViewRelease clears later.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        playerSettings = new VodPrefs(context);
        tipHelper = new TipHelper(12);

        VodQuery query = new VodQuery();
        // requestConfig is passed to scanVODTagDetail by loadDetail.
        requestConfig = query;
        query.uiPage = "MovieDetailsPage";
        query.method = "1-1-33";
        query.loaded = true;
        query.replaceOnAdd = true;

        pagingPresenter = new PagingPresenter(context);
        refreshPagingPresenter = pagingPresenter;
        channelPresenter = new ChannelPresenter(context);
        recommendPresenter = new RecommendPresenter(context);
        preparedListener = new PreparedListener(this);
        infoListener = new InfoListener(this);
        errorListener = new ErrorListener(this);
        completionListener = new CompletionListener(this);
        clickHandler = new ClickHandler(this);
        keyHandler = new KeyHandler(this);
        playbackHandler = new PlaybackHandler(this);
        PagingItemListener pagingListener = new PagingItemListener(this);
        episodeListener = new EpisodeItemListener(this);
        pagingPresenter.addListener(pagingListener);
        channelPresenter.addListener(episodeListener);
        seekBarListener = new SeekBarListener(this);
        speedSelector = new SelectorPresenter(context);
        decodeSelector = new SelectorPresenter(context);
        aspectSelector = new SelectorPresenter(context);
        subtitleSelector = new SelectorPresenter(context);
        audioSelector = new SelectorPresenter(context);
        speedRowAdapter = new ItemBridgeAdapter();
        decodeRowAdapter = new ItemBridgeAdapter();
        aspectRowAdapter = new ItemBridgeAdapter();
        subtitleRowAdapter = new ItemBridgeAdapter();
        audioRowAdapter = new ItemBridgeAdapter();
        speedListener = new SpeedItemListener(this);
        speedSelector.addListener(speedListener);
        decodeListener = new DecodeItemListener(this);
        decodeSelector.addListener(decodeListener);
        aspectListener = new AspectItemListener(this);
        aspectSelector.addListener(aspectListener);
        audioListener = new AudioItemListener(this);
        audioSelector.addListener(audioListener);
        subtitleListener = new SubtitleItemListener(this);
        subtitleSelector.addListener(subtitleListener);
    }

    /**
     * Normalizes several separators, among them " / ", "/", the two escaped punctuation marks and
     * "|", into commas, splits, trims and drops empty parts, stopping once limit tags are
     * collected; limit 0 or less means no cap. "A / B|C" becomes "A,B,C" and yields [A, B, C], or
     * [A, B] with limit 2. Null or empty input returns an empty list.
     */
    public final List<String> splitTags(String raw, int limit) {
        List<String> tags = new ArrayList<>();
        if (TextUtils.isEmpty(raw)) {
            return tags;
        }

        String normalized = raw
                .replace(" / ", "/")
                .replace("/", ",")
                .replace("\uff0c", ",")
                .replace("\u3001", ",")
                .replace("|", ",");

        String[] parts = normalized.split(",");
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            String value = part.trim();
            if (value.isEmpty()) {
                continue;
            }
            tags.add(value);
            if (limit > 0 && tags.size() >= limit) {
                break;
            }
        }

        // nothing separated by punctuation: fall back to whitespace
        if (tags.isEmpty()) {
            // Any character that is not a separator or whitespace yields a tag in the first pass,
            // so this pass runs only when raw holds nothing else: "/" turns into ",", which splits
            // into no parts, and the whitespace split then returns ["/"].
            String fallback = raw.trim();
            for (String token : fallback.split("\\s+")) {
                if (TextUtils.isEmpty(token)) {
                    continue;
                }
                String value = token.trim();
                if (value.isEmpty()) {
                    continue;
                }
                tags.add(value);
                if (limit > 0 && tags.size() >= limit) {
                    break;
                }
            }
        }

        return tags;
    }

    /**
     * The inflation and wiring inside the null check happen once per retained root view, while the
     * steps after it run on every call: tag loading, a new recommendation adapter and its key
     * listener.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = (ViewGroup) inflater.inflate(R.layout.movie_details_page_layout, container, false);
            videoView = rootView.findViewById(R.id.vod_ijkPlayView);
            backgroundImage = rootView.findViewById(R.id.backGround_img);
            loadingLayout = rootView.findViewById(R.id.load_root);
            loadingRing = rootView.findViewById(R.id.spin);
            speedText = rootView.findViewById(R.id.tv_speed);
            infoPanel = rootView.findViewById(R.id.info_root);
            nameText = rootView.findViewById(R.id.video_name);
            scoreText = rootView.findViewById(R.id.video_score);
            typeText = rootView.findViewById(R.id.video_type);
            castFlow = rootView.findViewById(R.id.video_director_actor);
            introText = rootView.findViewById(R.id.video_introduction);
            audioTagText = rootView.findViewById(R.id.audio_tag);
            subtitleTagText = rootView.findViewById(R.id.subtitle_tag);
            dolbyTagText = rootView.findViewById(R.id.dolby_tag);
            resolutionTagText = rootView.findViewById(R.id.resolution_tag);
            fullButton = rootView.findViewById(R.id.full);
            collectButton = rootView.findViewById(R.id.collect);
            collectImage = rootView.findViewById(R.id.collect_img);
            backButton = rootView.findViewById(R.id.back);
            pagingGrid = rootView.findViewById(R.id.paging);
            channelGrid = rootView.findViewById(R.id.channel);
            settingPanel = rootView.findViewById(R.id.set);
            optionNameText = rootView.findViewById(R.id.option_name);
            optionLayout = rootView.findViewById(R.id.option);
            speedPanel = rootView.findViewById(R.id.speed);
            decodePanel = rootView.findViewById(R.id.decode);
            aspectRatioPanel = rootView.findViewById(R.id.movie_details_page_aspect_ratio_v);
            subtitlePanel = rootView.findViewById(R.id.subtitle);
            audioPanel = rootView.findViewById(R.id.audio);
            speedGrid = rootView.findViewById(R.id.speed_grid);
            decodeGrid = rootView.findViewById(R.id.decode_grid);
            aspectRatioGrid = rootView.findViewById(R.id.movie_details_page_aspect_ratio_grid_v);
            subtitleGrid = rootView.findViewById(R.id.subtitle_grid);
            audioGrid = rootView.findViewById(R.id.audio_grid);
            controlPanel = rootView.findViewById(R.id.control);
            titleText = rootView.findViewById(R.id.name);
            seekBar = rootView.findViewById(R.id.seek_bar);
            previousButton = rootView.findViewById(R.id.previous);
            pauseButton = rootView.findViewById(R.id.pause);
            nextButton = rootView.findViewById(R.id.next);
            settingButton = rootView.findViewById(R.id.setting);
            currentTimeText = rootView.findViewById(R.id.current_time);
            totalTimeText = rootView.findViewById(R.id.total_time);
            subtitleView = rootView.findViewById(R.id.subtitle_view);
            recommendGrid = rootView.findViewById(R.id.recommendationRv);
            scrollView = rootView.findViewById(R.id.scroll);
            recommendLayout = rootView.findViewById(R.id.recommendationV);
            backSettingPanel = settingPanel;
            backSettingTitle = optionNameText;
            subtitleTargetView = subtitleView;
            firstSettingOption = speedPanel;

            // The five settings grids share one vertical spacing and each gets its own bridge
            // adapter created in onCreate.
            final Resources res = getResources();
            subtitleView.setBackupBackground(new ColorDrawable(Color.parseColor("#90000000")));
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            seekBar.addExLeftKey(KeyEvent.KEYCODE_MEDIA_REWIND);
            seekBar.addExRightKey(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
            channelGrid.setHorizontalSpacing(res.getInteger(R.integer.movie_details_page_channel_horizontal_space));
            pagingGrid.setHorizontalSpacing(res.getInteger(R.integer.movie_details_page_pading_horizontal_space));
            videoView.setOnPreparedListener(preparedListener);
            videoView.setOnInfoListener(infoListener);
            videoView.setOnErrorListener(errorListener);
            videoView.setOnCompletionListener(completionListener);
            collectButton.setOnClickListener(clickHandler);
            fullButton.setOnClickListener(clickHandler);
            backButton.setOnClickListener(clickHandler);
            previousButton.setOnClickListener(clickHandler);
            nextButton.setOnClickListener(clickHandler);
            pauseButton.setOnClickListener(clickHandler);
            settingButton.setOnClickListener(clickHandler);
            speedPanel.setOnClickListener(clickHandler);
            decodePanel.setOnClickListener(clickHandler);
            subtitlePanel.setOnClickListener(clickHandler);
            audioPanel.setOnClickListener(clickHandler);
            aspectRatioPanel.setOnClickListener(clickHandler);
            videoView.setOnKeyListener(keyHandler);
            collectButton.setOnKeyListener(keyHandler);
            fullButton.setOnKeyListener(keyHandler);
            backButton.setOnKeyListener(keyHandler);
            previousButton.setOnKeyListener(keyHandler);
            nextButton.setOnKeyListener(keyHandler);
            pauseButton.setOnKeyListener(keyHandler);
            settingButton.setOnKeyListener(keyHandler);
            seekBar.setOnKeyListener(keyHandler);
            loadingRing.setViewColor(getResources().getColor(R.color.movies_page_kind_item_f_text_color));
            final int verticalSpacing = (int) res.getDimension(R.dimen.movie_details_page_decode_v_marginT);
            speedGrid.setVerticalSpacing(verticalSpacing);
            decodeGrid.setVerticalSpacing(verticalSpacing);
            audioGrid.setVerticalSpacing(verticalSpacing);
            subtitleGrid.setVerticalSpacing(verticalSpacing);
            aspectRatioGrid.setVerticalSpacing(verticalSpacing);
            speedGrid.setAdapter(speedRowAdapter);
            decodeGrid.setAdapter(decodeRowAdapter);
            audioGrid.setAdapter(audioRowAdapter);
            subtitleGrid.setAdapter(subtitleRowAdapter);
            aspectRatioGrid.setAdapter(aspectRowAdapter);
        }

        // Runs on each view creation so history position and favorite state are read back before
        // the panel binds.
        loadMovieTags();
        channelGrid.setOnFocusChangeListener(new FocusDispatcher(this, 1));
        // A new adapter per view; loadRecommendations clears and fills it once the detail arrives
        // or the page restarts.
        recommendAdapter = new ArrayObjectAdapter(recommendPresenter);
        recommendPresenter.addItemListener(new OnAdapterItemListener() {
            // Center or Enter on a recommendation switches the page to that title; Up scrolls the
            // page back to the top.
            @Override
            public final void onItemKeyCode(View itemView, int keyCode, KeyEvent event, int position) {
                resetInfoTimer(MovieDetailsFragment.this);
                if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        VodMovie selected = (VodMovie) recommendAdapter.get(position);
                        selected.toString();
                        // The order matters: the old player is released, detail is cleared so
                        // loadDetail fetches again, and detailLoaded is cleared so bindInfoPanel
                        // and the tag lookups run for the new title.
                        releasePlayer();
                        movie = selected;
                        detail = null;
                        detailLoaded = false;
                        loadMovieTags();
                        loadDetail();
                        // The delayed load reads detail in its callback; when the detail arrives
                        // first, its own reloadPlayUrl cancels this pending load and starts one at
                        // once.
                        loadPlayUrl(5000L);
                    }
                } else {
                    // scroll back to the top
                    scrollView.smoothScrollTo(0, 0);
                }
            }

            @Override
            public final void onItemClick(View itemView, int position) {
            }

            @Override
            public final void onItemLongClick(View itemView, int position) {
            }

            @Override
            public final void onItemSelected(View itemView, int position) {
            }
        });

        ItemBridgeAdapter recommendRowAdapter = new ItemBridgeAdapter(recommendAdapter);
        recommendGrid.setAdapter(recommendRowAdapter);
        recommendGrid.setHorizontalSpacing(47);
        return rootView;
    }

    /**
     * Disposes any earlier run, then on a new thread reads the saved play position from history
     * and the favorite state from the favorites table for the current title. Both inner
     * observables are created without a scheduler, so they run to completion on that same thread
     * before resultBundle is written and the title is emitted to bindInfoPanel on the main thread.
     */
    public final void loadMovieTags() {
        LambdaObserver disposable = loadTagDisposable;
        if (disposable != null) {
            DisposableHelper.dispose(disposable);
            loadTagDisposable = null;
        }

        ObservableOnSubscribe source = new ObservableOnSubscribe<VodMovie>() {
            @Override
            public final void subscribe(ObservableEmitter<VodMovie> emitter) {
                if (movie != null && !detailLoaded) {
                    final Context context = getContext();
                    final VodMovie current = movie;

                    // read back the last play position from history
                    Consumer onHistory = new Consumer() {
                        @Override
                        public final void accept(Object history) {
                            int playPos = ((VodMovie) history).getPlayPos();
                            // A negative saved position is clamped: -1 becomes episode index 0.
                            movie.setPlayPos(playPos < 0 ? 0 : playPos);
                        }
                    };
                    Consumer onHistoryError = new Consumer() {
                        @Override
                        public final void accept(Object error) {
                            movie.setPlayPos(0);
                        }
                    };
                    Observable.create(new ObservableOnSubscribe<VodMovie>() {
                        @Override
                        public final void subscribe(ObservableEmitter<VodMovie> historyEmitter) {
                            // A missing history row becomes an error, which resets the play
                            // position to 0 through onHistoryError.
                            VodMovie history = VodTagDBMgr.Ins()
                                    .queryHistoryMovie(new VodQuery().historyQuery(context), current.getVodId());
                            if (!historyEmitter.isDisposed()) {
                                if (history != null) {
                                    historyEmitter.onNext(history);
                                    historyEmitter.onComplete();
                                } else {
                                    historyEmitter.onError(new Throwable());
                                }
                            }
                        }
                    }).subscribe(new LambdaObserver<>(onHistory, onHistoryError, Functions.EMPTY_ACTION, Functions.emptyConsumer()));

                    // read back the favorite state
                    final VodMovie favCurrent = movie;
                    Consumer onFavorite = new Consumer() {
                        @Override
                        public final void accept(Object favorite) {
                            favorited = true;
                        }
                    };
                    Consumer onFavoriteError = new Consumer() {
                        @Override
                        public final void accept(Object error) {
                            favorited = false;
                        }
                    };
                    Observable.create(new ObservableOnSubscribe<VodMovie>() {
                        @Override
                        public final void subscribe(ObservableEmitter<VodMovie> favEmitter) {
                            // A missing favorites row becomes an error, which sets favorited to
                            // false.
                            VodMovie favorite = VodTagDBMgr.Ins()
                                    .queryFavMovie(new VodQuery().favoriteQuery(context), favCurrent.getVodId());
                            if (!favEmitter.isDisposed()) {
                                if (favorite != null) {
                                    favEmitter.onNext(favorite);
                                    favEmitter.onComplete();
                                } else {
                                    favEmitter.onError(new Throwable());
                                }
                            }
                        }
                    }).subscribe(new LambdaObserver<>(onFavorite, onFavoriteError, Functions.EMPTY_ACTION, Functions.emptyConsumer()));

                    // Safe to read here because both lookups above ran synchronously on this
                    // thread and have already set favorited.
                    resultBundle.putBoolean("KEY_FAV_ADD_DEL", favorited);
                    if (!emitter.isDisposed()) {
                        // An untitled movie emits nothing, so bindInfoPanel waits for loadDetail,
                        // which copies the title from the detail first.
                        if (!TextUtils.isEmpty(movie.getTitle())) {
                            emitter.onNext(movie);
                        }
                        emitter.onComplete();
                    }
                    return;
                }

                // With no movie, or once the title is bound, the source completes without
                // emitting.
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }
        };

        Observable observable = Observable.create(source).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        Consumer onMovie = new Consumer() {
            @Override
            public final void accept(Object loaded) {
                bindInfoPanel(MovieDetailsFragment.this, (VodMovie) loaded);
            }
        };
        LambdaObserver observer = new LambdaObserver<>(onMovie, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        observable.subscribe(observer);
        loadTagDisposable = observer;
    }

    /**
     * Chooses a query key and fills the recommendation row from the local database on the calling
     * thread. When the movie's key contains either escaped marker or "VoiceResultPageEx", a fixed
     * JSON query is used in its place. getQueryKey must not return null here.
     */
    public final void loadRecommendations() {
        final String key = movie.getQueryKey();
        String queryKey;
        if (key.contains("\u5386\u53f2") || key.contains("\u6536\u85cf") || key.contains("VoiceResultPageEx")) {
            queryKey = "{\"topicId\":\"\u7535\u5f71\",\"method\":\"1-1-33\",\"topicName\":\"\u63a8\u8350\"}";
        } else {
            queryKey = key;
        }

        // The second argument is 0 or 1 at random and the third is 10.
        List<VodMovie> recommend = VodTagDBMgr.Ins().queryMovies(queryKey, new Random().nextInt(2), 10);
        // A restart or a new title's detail fills the row again, in place of what it showed.
        recommendAdapter.clear();
        // An empty result hides the whole recommendation row.
        if (!recommend.isEmpty()) {
            recommendAdapter.addAll(0, recommend);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chains saving history with scanning the play url for the current episode, waits delay
     * milliseconds and delivers on the main thread; cancelPlayUrlLoad first drops any earlier
     * pending load. Callers use 0 for an immediate reload, 5000 after a recommendation and 20000
     * for the retry after a stall or error.
     */
    public final void loadPlayUrl(long delay) {
        cancelPlayUrlLoad();
        Observable observable = VodTagHelper.getInstance().saveHistory(getContext(), movie).flatMap(new Function() {
            @Override
            public final Object apply(Object saved) {
                return VodTagHelper.getInstance().scanPlayUrl(movie);
            }
        }).delay(delay, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());

        Consumer onPlayUrl = new Consumer() {
            @Override
            public final void accept(Object result) {
                VODPlayUrl playUrl = (VODPlayUrl) result;
                // With 12 episodes: playPos 0 hides Previous, playPos 11 hides Next, and anything
                // between shows both; one episode or none hides both.
                int episodes = detail.getPlayUrlNum();
                if (1 >= episodes) {
                    previousButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                } else {
                    int curPlayPos = movie.getPlayPos();
                    if (curPlayPos == 0) {
                        previousButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.VISIBLE);
                    } else if (curPlayPos + 1 == episodes) {
                        previousButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.GONE);
                    } else {
                        previousButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                    }
                }

                // Marking the outgoing url as played over makes the savePlayProgress call below
                // treat its position as 0 and delete its cached progress instead of storing it,
                // provided the player was prepared.
                VODPlayUrl lastUrl = currentPlayUrl;
                if (lastUrl != null) {
                    lastUrl.setPlayOver(true);
                }

                // Pending progress saves (7) and control-bar shows (5) are dropped and the bar is
                // hidden (4) so none of them act on the stream being replaced.
                Utils.removeMsg(playbackHandler, 7);
                Utils.removeMsg(playbackHandler, 5);
                Utils.sendMsg(playbackHandler, 4);
                savePlayProgress();
                // updateControlBar runs while duration still holds the old length;
                // setPlayerReady(false) then zeroes it.
                updateControlBar(MovieDetailsFragment.this, false);
                setPlayerReady(MovieDetailsFragment.this, false);
                loadBackground(false);
                bindMovieInfo();
                showLoading(MovieDetailsFragment.this);
                // currentPlayUrl is swapped before releasePlayer, which clears playerPrepared, so
                // later saves act on the new url.
                currentPlayUrl = playUrl;
                releasePlayer();
                // An expired token leaves the player stopped; onPlayerResumed retries once a valid
                // token is present, for example after onSetup.
                if (!(tokenExpiredFlag = UsrInfo.Ins().tokenExpired())) {
                    // Saved progress is in milliseconds; seeking before start resumes at that
                    // point, and a positive value arms the resume toast.
                    final int progress = currentPlayUrl.getPlayProgress();
                    resumeFromProgress = progress > 0;
                    // The url from the scan is relative and is appended to the current host.
                    videoView.setVideoPath(String.format("%s%s", HostUtil.Ins().getCurVodHost(), currentPlayUrl.getUrl()));
                    videoView.seekTo(progress);
                    videoView.start();
                    // reload if playback has not started in time
                    delayLoadPlayUrl(MovieDetailsFragment.this);
                }
            }
        };
        Consumer onError = new Consumer() {
            @Override
            public final void accept(Object error) {
            }
        };
        LambdaObserver observer = new LambdaObserver<>(onPlayUrl, onError, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        observable.subscribe(observer);
        playUrlDisposable = observer;
    }

    /**
     * Returns false and binds nothing when the movie or its title is missing, true once the name,
     * episode title, score and cast chips are set. A multi-video title shows as title_episode, so
     * "Show" at playPos 2 reads "Show_3".
     */
    public final boolean bindMovieInfo() {
        final String title = movie == null ? null : movie.getTitle();
        if (!TextUtils.isEmpty(title)) {
            nameText.setText(title);
            int episode = movie.getPlayPos() + 1;
            if (movie.getVideoTotal() == 1) {
                titleText.setText(title);
            } else {
                titleText.setText(String.format("%s_%d", title, episode));
            }

            String score = movie.getScore();
            // A score of "0" is treated like no score and hidden.
            if (!TextUtils.isEmpty(score) && !score.equals("0")) {
                scoreText.setVisibility(View.VISIBLE);
                scoreText.setText(score);
            } else {
                scoreText.setVisibility(View.GONE);
            }

            VodMovie vod = movie;
            if (null != castFlow) {
                // Chips from a previous title are removed first; at most 2 directors and 5 actors
                // are shown, directors first.
                castFlow.removeAllViews();
                if (null == vod) {
                    castFlow.setVisibility(View.GONE);
                } else {
                    List<String> directorTags = splitTags(vod.getDirector(), 2);
                    List<String> actorTags = splitTags(vod.getActor(), 5);
                    if (directorTags.isEmpty() && actorTags.isEmpty()) {
                        castFlow.setVisibility(View.GONE);
                    } else {
                        final int tagHMargin = AppUtils.dpToPx(6.0F);
                        final int tagVMargin = AppUtils.dpToPx(4.0F);
                        final int paddingH = AppUtils.dpToPx(6.0F);
                        final int paddingV = AppUtils.dpToPx(3.0F);
                        for (String tag : directorTags) {
                            addCastChip(tag, true, tagHMargin, tagVMargin, paddingH, paddingV);
                        }
                        for (String tag : actorTags) {
                            addCastChip(tag, false, tagHMargin, tagVMargin, paddingH, paddingV);
                        }
                        castFlow.setVisibility(View.VISIBLE);
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * true hides the image, as when video rendering starts. Otherwise a title without a background
     * hides it, and the image is loaded only when it is not already visible, so repeated calls do
     * not reload it. getBgImg must not return null.
     */
    public final void loadBackground(boolean shouldHide) {
        if (shouldHide) {
            backgroundImage.setVisibility(View.GONE);
        } else if (movie.getBgImg().isEmpty()) {
            backgroundImage.setVisibility(View.GONE);
        } else if (backgroundImage.getVisibility() != View.VISIBLE) {
            backgroundImage.setVisibility(View.VISIBLE);
            Context context = getContext();
            String url = HostUtil.Ins().getCurVodHost() + movie.getBgImg();
            Glide.with(context).load(url)
                    .error(R.drawable.vod_background_default).apply(ImageOptions.DEFAULT).into(backgroundImage);
        }
    }

    /**
     * Pausing the page mutes the player rather than pausing it; onResume restores full volume.
     */
    @Override
    public final void onPause() {
        super.onPause();
        IMediaPlayer player = videoView.mediaPlayer;
        if (player != null) {
            player.setVolume(0.0F, 0.0F);
        }
    }

    /**
     * Does nothing unless the player is prepared with a current url. A played-over url, a negative
     * position or one at or past duration counts as 0, and 0 deletes the cached entry so the
     * episode later starts from the beginning; with duration 5400000, position 120000 is stored
     * while 5400000 is deleted.
     */
    public final void savePlayProgress() {
        if (null != currentPlayUrl && playerPrepared) {
            int position = videoView.getCurrentPosition();
            if (currentPlayUrl.isPlayOver() || position < 0 || position >= duration) {
                position = 0;
            }

            if (position == 0) {
                VodTagDBMgr.Ins().deleteCachePlayUrl(movie.getVodId(), currentPlayUrl.getUrl());
                return;
            }

            currentPlayUrl.setPlayProgress(position);
            currentPlayUrl.setPlayTotalProgress((int) duration);
            VodTagDBMgr.Ins().insertCachePlayUrl(currentPlayUrl);
        }
    }

    /**
     * Restores volume, refreshes headers and may reload the url through onPlayerResumed, then asks
     * for the detail, which does nothing once detail is set.
     */
    @Override
    public final void onResume() {
        super.onResume();
        IMediaPlayer player = videoView.mediaPlayer;
        if (player != null) {
            player.setVolume(1.0F, 1.0F);
        }

        onPlayerResumed();
        loadDetail();
    }

    /**
     * Disposes any earlier request, then fetches only while detail is null and the config is
     * ready. The mapper runs on an IO thread: it makes image urls absolute, trims the title,
     * builds page titles and fills an untitled movie from the detail; the consumer then builds the
     * episode grid on the main thread.
     */
    public final void loadDetail() {
        LambdaObserver disposable = detailDisposable;
        if (disposable != null) {
            DisposableHelper.dispose(disposable);
            detailDisposable = null;
        }

        if (detail == null && AppConfig.getInstance().isReady()) {
            Observable source = VodTagHelper.getInstance().scanVODTagDetail(AppConfig.getInstance(), getContext(), movie, requestConfig);
            Function mapper = new Function() {
                @Override
                public final Object apply(Object result) {
                    VODDetail vod = (VODDetail) result;
                    MovieDetailsFragment.this.getResources();
                    String httpBase = HostUtil.Ins().getCurVodHost();
                    vod.setImgUrl(VodTagHelper.getInstance().makeAbsUrl(httpBase, vod.getImgUrl()));
                    vod.setBgImgUrl(VodTagHelper.getInstance().makeAbsUrl(httpBase, vod.getBgImgUrl()));
                    String title = vod.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        // On a match the title becomes the last capture group of
                        // TitleParser.TITLE_PATTERN; otherwise it is kept.
                        Matcher matcher = TitleParser.TITLE_PATTERN.matcher(title);
                        if (matcher.find()) {
                            vod.setTitle(matcher.group(matcher.groupCount()));
                        }
                    }

                    List<String> pageTitles = new ArrayList<>();
                    int size = vod.getPlayUrlNum();
                    int pageSize;
                    // Type ids 4 to 7 use pages of 10 episodes, others pages of 20; the same rule
                    // appears wherever a page or column count is derived.
                    if (!movie.getTypeId().equals("4") && !movie.getTypeId().equals("5")
                            && !movie.getTypeId().equals("6") && !movie.getTypeId().equals("7")) {
                        pageSize = 20;
                    } else {
                        pageSize = 10;
                    }

                    // Rounds up: 45 episodes at 20 per page give 2 full pages plus a remainder, so
                    // 3 pages titled "1-20", "21-40" and "41-45"; with 41 episodes the last page
                    // holds one episode and is titled "41".
                    int pageCount = size / pageSize;
                    if (size % pageSize != 0) {
                        pageCount++;
                    }

                    for (int i = 0; i < pageCount; i++) {
                        int start = i * pageSize;
                        int end = Math.min(start + pageSize, size);
                        int first = start + 1;
                        if (first == end) {
                            pageTitles.add(String.valueOf(end));
                        } else {
                            pageTitles.add(String.format("%d-%d", first, end));
                        }
                    }

                    vod.setPageTitles(pageTitles);
                    // Only an untitled movie is filled from the detail, so fields already set on
                    // the movie are kept.
                    if (TextUtils.isEmpty(movie.getTitle())) {
                        movie.setTitle(vod.getTitle());
                        movie.setSrcTitle(vod.getTitle());
                        movie.setTypeId(vod.getTypeId());
                        movie.setVClass(vod.getvClass());
                        movie.setVVersion(vod.getvVserion());
                        movie.setLang(vod.getLanguage());
                        movie.setArea(vod.getArea());
                        movie.setImg(vod.getImgUrl());
                        movie.setBgImg(vod.getBgImgUrl());
                        movie.setHfImg(vod.getHfImg());
                        movie.setDirector(vod.getDirector());
                        movie.setActor(vod.getActor());
                        movie.setYear(vod.getYear());
                        movie.setScore(vod.getScore());
                        movie.setDesc(vod.getvDesc());
                        movie.setVideoNum(vod.getVideoNum());
                        movie.setVideoTotal(vod.getVideoTotal());
                    }

                    return vod;
                }
            };

            Observable observable = source.map(mapper).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            Consumer onDetail = new Consumer() {
                @Override
                public final void accept(Object result) {
                    VODDetail vod = (VODDetail) result;
                    detail = vod;
                    if (vod != null) {
                        String desc = detail.getContent();
                        if (!TextUtils.isEmpty(desc)) {
                            introText.setVisibility(View.VISIBLE);
                            introText.setText(desc);
                        } else {
                            introText.setVisibility(View.GONE);
                        }

                        playUrls = vod.getPlayUrls();
                        episodeAdapter = new ArrayObjectAdapter(channelPresenter);
                        episodeRowAdapter = new ItemBridgeAdapter(episodeAdapter);
                        ArrayObjectAdapter pagingAdapter = new ArrayObjectAdapter(pagingPresenter);
                        ItemBridgeAdapter pagingRowAdapter = new ItemBridgeAdapter(pagingAdapter);
                        pagingAdapter.addAll(0, vod.getPageTitles());
                        pagingGrid.setAdapter(pagingRowAdapter);

                        // The saved position falls back to 0 when negative or past the list; with
                        // 12 urls, playPos 15 shows the first page. movie's own playPos is not
                        // changed here.
                        int pos = movie.getPlayPos();
                        if (pos < 0) {
                            pos = 0;
                        }

                        if (pos >= playUrls.size()) {
                            pos = 0;
                        }

                        int pageSize;
                        if (!movie.getTypeId().equals("4") && !movie.getTypeId().equals("5")
                                && !movie.getTypeId().equals("6") && !movie.getTypeId().equals("7")) {
                            pageSize = 20;
                        } else {
                            pageSize = 10;
                        }

                        // With pages of 20, pos 23 gives page 1 covering indexes 20 to 39, cut
                        // short at the list size.
                        int pageIndex = pos / pageSize;
                        int start = pageIndex * pageSize;
                        int end = Math.min(pageSize + start, playUrls.size());
                        episodeAdapter.clear();
                        episodeAdapter.addAll(0, playUrls.subList(start, end));

                        // Columns per row: 10 for pages of 20 and 5 for pages of 10, so a page is
                        // two rows; EpisodeItemListener uses the same rule to find the first and
                        // last rows.
                        int spanCount = !movie.getTypeId().equals("4") && !movie.getTypeId().equals("5")
                                && !movie.getTypeId().equals("6") && !movie.getTypeId().equals("7") ? 10 : 5;
                        ChannelPresenter presenter = channelPresenter;
                        VerticalGridView grid = channelGrid;
                        ItemBridgeAdapter rowAdapter = episodeRowAdapter;
                        // configure the episode grid only once
                        if (!presenter.gridConfigured) {
                            // The flag lives on the presenter, so spacing, focus zoom and column
                            // count are set by the first detail shown and kept for later titles.
                            presenter.gridConfigured = true;
                            grid.setVerticalSpacing(10);
                            grid.setHorizontalSpacing(10);
                            FocusHighlightHelper.setupBrowseItemFocusHighlight(rowAdapter, presenter.focusZoomIndex, presenter.focusDimmer);
                            grid.setNumColumns(spanCount);
                        }

                        channelGrid.setAdapter(episodeRowAdapter);
                        if (pos < playUrls.size()) {
                            channelPresenter.selectedIndex = playUrls.get(pos).getUrlIndex();
                        }

                        refreshEpisodeSelection();
                        // The paging grid gets the page index and the episode grid the offset
                        // within that page, 23 - 20 = 3 in the example above.
                        pagingPresenter.selectPosition(pagingGrid, pageIndex);
                        channelPresenter.selectPosition(channelGrid, pos - start);
                        // The paging grid is made visible here only for details with several play
                        // urls; its layout visibility stands otherwise.
                        if (detail.isMultiPlayUrls()) {
                            pagingGrid.setVisibility(View.VISIBLE);
                        }

                        scrollView.smoothScrollTo(0, 0);
                        loadRecommendations();
                    }

                    // Playback starts for movie's current episode once the detail is stored, since
                    // loadPlayUrl's callback reads detail.
                    reloadPlayUrl();
                    bindInfoPanel(MovieDetailsFragment.this, movie);
                }
            };
            Consumer onError = new Consumer() {
                @Override
                public final void accept(Object error) {
                }
            };
            LambdaObserver observer = new LambdaObserver<>(onDetail, onError, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            observable.subscribe(observer);
            detailDisposable = observer;
        }
    }

    /**
     * playerPrepared is cleared first so handler messages and key actions stop touching the
     * player. When a player exists it is stopped, released, dropped from the view with both states
     * set to idle, and audio focus is given up; MediaPlayerService.clearPlayer runs whenever the
     * view exists.
     */
    public final void releasePlayer() {
        playerPrepared = false;
        IjkVideoView view = videoView;
        if (view != null) {
            IMediaPlayer player = view.mediaPlayer;
            if (player != null) {
                player.stop();
                view.mediaPlayer.release();
                view.mediaPlayer = null;
                view.currentState = IjkVideoView.STATE_IDLE;
                view.targetState = IjkVideoView.STATE_IDLE;
                ((AudioManager) view.appContext.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
            }

            MediaPlayerService.clearPlayer();
        }
    }

    /**
     * restarted is set by onStopped and stays true, so every start after the first shows the info
     * panel and refreshes recommendations. resumeOnStart is set before super.onStart so the
     * following onResume reloads the play url that onPageDestroy released.
     */
    @Override
    public final void onStart() {
        if (restarted) {
            infoHidden = false;
            loadRecommendations();
            Utils.sendMsg(playbackHandler, 1);
        }

        resumeOnStart = restarted;
        super.onStart();
    }

    /**
     * Disposing the subscription also drops a delayed retry that has not fired yet.
     */
    public final void cancelPlayUrlLoad() {
        LambdaObserver disposable = playUrlDisposable;
        if (disposable != null) {
            DisposableHelper.dispose(disposable);
            playUrlDisposable = null;
        }
    }

    /**
     * Wraps around: with 12 episodes, next from index 11 goes to 0 and previous from 0 goes to 11.
     * With one episode both land on the current index and selectEpisode does nothing.
     */
    public final void playAdjacent(boolean previous) {
        VodMovie vod = movie;
        if (vod != null && detail != null) {
            int episode = vod.getPlayPos();
            int nextEpisode = (previous ? -1 : 1) + episode;
            int total = detail.getPlayUrlNum();
            if (nextEpisode < 0) {
                nextEpisode = total - 1;
            } else if (nextEpisode >= total) {
                nextEpisode = 0;
            }

            selectEpisode(nextEpisode);
        }
    }

    /**
     * Toggles on the player's actual state rather than on the button label, then sets the label to
     * match.
     */
    public final void togglePlayPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            setPlayPauseText(false);
        } else {
            videoView.start();
            setPlayPauseText(true);
        }
    }

    /**
     * Picking the episode already playing does nothing; otherwise the new index is stored, the
     * grid highlight moves and the url reloads at once, saving history with the new position.
     */
    public final void selectEpisode(int pos) {
        if (pos != movie.getPlayPos()) {
            movie.setPlayPos(pos);
            refreshEpisodeSelection();
            reloadPlayUrl();
        }
    }

    /**
     * Sets the presenter's selected index to the absolute episode index, redraws the episode row
     * and marks the page holding it: pos 23 with pages of 20 selects page 1, redrawn through a
     * task posted to the paging grid.
     */
    public final void refreshEpisodeSelection() {
        if (channelPresenter != null) {
            VodMovie vod = movie;
            if (vod != null && playUrls != null) {
                int pos = vod.getPlayPos();
                if (pos >= 0 && pos < playUrls.size()) {
                    channelPresenter.selectedIndex = pos;
                    if (episodeRowAdapter != null) {
                        episodeRowAdapter.notifyDataSetChanged();
                    }

                    if (pagingPresenter != null && playUrls != null) {
                        int page = pos / (!movie.getTypeId().equals("4") && !movie.getTypeId().equals("5")
                                && !movie.getTypeId().equals("6") && !movie.getTypeId().equals("7") ? 20 : 10);
                        pagingPresenter.selectedPosition = page;
                        View view = pagingGrid;
                        if (view != null) {
                            view.post(new RowRefreshTask(this, 1));
                        }
                    }
                }
            }
        }
    }

    /**
     * Scales a millisecond position onto the bar: max 1000, position 60000 and duration 5400000
     * give 11, since 11.11 is truncated. With duration 0 and position 0 the float division yields
     * NaN, which casts to 0.
     */
    public final void updateSeekProgress(float position) {
        int progress = (int) (seekBar.getMax() * position / duration);
        seekBar.setProgress(progress);
        seekBar.setSecondaryProgress(progress);
        currentTimeText.setText(TimeFormatter.formatDuration((int) (position / 1000.0F)));
    }

    /**
     * Runs when the view goes away: messages are cleared and the handler and item listeners lose
     * their page reference, so late player or key callbacks find null and return. The tag load is
     * disposed and the five selectors are released.
     */
    public final void onViewRelease() {
        FragmentObserver.getInstance().unregister(this);
        PlaybackHandler handler = playbackHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.fragment = null;
            playbackHandler = null;
        }

        LambdaObserver disposable = loadTagDisposable;
        if (disposable != null) {
            DisposableHelper.dispose(disposable);
            loadTagDisposable = null;
        }

        if (null != speedSelector) {
            speedSelector.release();
            speedSelector = null;
        }

        if (null != decodeSelector) {
            decodeSelector.release();
            decodeSelector = null;
        }

        if (null != aspectSelector) {
            aspectSelector.release();
            aspectSelector = null;
        }

        if (null != audioSelector) {
            audioSelector.release();
            audioSelector = null;
        }

        if (null != subtitleSelector) {
            subtitleSelector.release();
            subtitleSelector = null;
        }

        if (null != speedListener) {
            speedListener.fragment = null;
            speedListener = null;
        }

        if (null != decodeListener) {
            decodeListener.fragment = null;
            decodeListener = null;
        }

        if (null != aspectListener) {
            aspectListener.fragment = null;
            aspectListener = null;
        }

        if (null != audioListener) {
            audioListener.fragment = null;
            audioListener = null;
        }

        if (null != subtitleListener) {
            subtitleListener.fragment = null;
            subtitleListener = null;
        }

        if (null != seekBarListener) {
            seekBarListener.fragment = null;
            seekBarListener = null;
        }

        if (null != preparedListener) {
            preparedListener.fragment = null;
            preparedListener = null;
        }

        if (null != infoListener) {
            infoListener.fragment = null;
            infoListener = null;
        }

        if (null != errorListener) {
            errorListener.fragment = null;
            errorListener = null;
        }

        if (null != completionListener) {
            completionListener.fragment = null;
            completionListener = null;
        }
    }

    /**
     * Called from onStopped. Order matters: handler messages and tips go first, progress is saved
     * while playerPrepared still holds, the loaders are disposed and the player is released, and
     * then the history with its final progress is written and the result bundle is handed back.
     */
    public final void onPageDestroy() {
        Handler handler = playbackHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        TipHelper tips = tipHelper;
        if (tips != null) {
            tips.dismiss();
            tips.release();
        }

        // Must come before releasePlayer, which clears playerPrepared, and savePlayProgress does
        // nothing without it.
        savePlayProgress();
        // The subscription is dropped but detail is kept, so a restart skips the fetch and
        // onPlayerResumed reloads only the play url.
        LambdaObserver detailTask = detailDisposable;
        if (detailTask != null) {
            DisposableHelper.dispose(detailTask);
            detailDisposable = null;
        }

        LambdaObserver subtitleTask = subtitleDisposable;
        if (subtitleTask != null) {
            DisposableHelper.dispose(subtitleTask);
            subtitleDisposable = null;
        }

        // A pending play-url load (a retry) and the stream's option and speed feeds end with the
        // player; the restart reloads the play url, which starts them again.
        cancelPlayUrlLoad();
        if (progressDisposable != null) {
            DisposableHelper.dispose(progressDisposable);
            progressDisposable = null;
        }
        hideLoading(this);

        releasePlayer();
        // The manager is taken now, while the page still has its host: Back has already removed the
        // page when it stops, and the bundle below comes later on an IO thread.
        FragmentManager manager = getHost() != null ? getParentFragmentManager() : null;
        Observable observable = VodTagHelper.getInstance().scanPlayUrl(movie).flatMap(new Function() {
            @Override
            public final Object apply(Object result) {
                VODPlayUrl playUrl = (VODPlayUrl) result;
                // The scanned url's saved progress becomes the history's progress and its text, so
                // 754000 ms is formatted from 754 seconds.
                movie.setPlayProgress(playUrl.getPlayProgress());
                movie.setExDesc(TimeFormatter.formatDuration(playUrl.getPlayProgress() / 1000));
                Observable saved = VodTagHelper.getInstance().saveHistory(getContext(), movie);
                return saved.map(new HistoryBundleMapper(new FragmentRef(MovieDetailsFragment.this)));
            }
        });

        // hand the favorite/history result back to the caller
        Consumer onResult = new Consumer() {
            @Override
            public final void accept(Object result) {
                Bundle bundle = (Bundle) result;
                // The manager hands it to the page below once that page is started.
                if (manager != null) {
                    manager.setFragmentResult("KEY_CALLBACK_FAV_HISTORY", bundle);
                }
            }
        };
        Consumer onError = new Consumer() {
            @Override
            public final void accept(Object error) {
            }
        };
        observable.subscribe(new LambdaObserver<>(onResult, onError, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    /**
     * Acts only with a ready config and a valid token. The headers go onto the view, and when a
     * player exists they are pushed into it and the view's copy is cleared. The url is reloaded
     * once after a restart or after a load that an expired token stopped, provided the detail is
     * present.
     */
    public final void onPlayerResumed() {
        UsrInfo.Ins().tokenExpired();
        if (AppConfig.getInstance().isReady() && !UsrInfo.Ins().tokenExpired()) {
            IjkVideoView view = videoView;
            if (view != null) {
                Map<String, String> headers = AppConfig.getInstance().getHeaders(getContext(), false);
                view.headers = headers;
                IMediaPlayer player = view.mediaPlayer;
                if (player != null && headers != null) {
                    player.updateHeader(headers);
                    view.headers = null;
                }

                // Both flags are cleared before reloading so a later resume does not reload again.
                if (detail != null && (resumeOnStart || tokenExpiredFlag)) {
                    resumeOnStart = false;
                    tokenExpiredFlag = false;
                    reloadPlayUrl();
                }
            }
        }
    }

    /**
     * Empty tags are skipped, as is any call while the page has no context or no cast view.
     * Director chips use a different background; chips are focusable so the D-pad reaches them
     * from the buttons below, Down from a chip goes to the full button, and a click passes the tag
     * to TagClickListener.
     */
    public final void addCastChip(String tag, boolean director, int marginH, int marginV, int paddingH, int paddingV) {
        if (!TextUtils.isEmpty(tag) && getContext() != null && castFlow != null) {
            TextView chip = new TextView(getContext());
            chip.setText(tag);
            chip.setTextColor(getResources().getColorStateList(R.color.lean_vod_play_text_color_selector));
            chip.setTypeface(Typeface.DEFAULT_BOLD);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_PT, 16.0F);
            chip.setSingleLine(true);
            chip.setEllipsize(TextUtils.TruncateAt.END);
            chip.setGravity(Gravity.CENTER_VERTICAL);
            chip.setPadding(paddingH, paddingV, paddingH, paddingV);
            chip.setBackgroundResource(director ? R.drawable.lean_vod_play_selector1 : R.drawable.lean_vod_play_selector);
            chip.setFocusable(true);
            chip.setFocusableInTouchMode(true);
            chip.setClickable(true);
            chip.setNextFocusDownId(R.id.full);
            chip.setOnClickListener(new TagClickListener(this, tag, 2));

            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            // Only right and vertical margins are set, so chips in a row are separated by the
            // right margin alone.
            params.leftMargin = 0;
            params.rightMargin = marginH;
            params.topMargin = marginV;
            params.bottomMargin = marginV;

            castFlow.addView(chip, params);
        }
    }

    /**
     * Waits 20 seconds; loadPlayUrl first cancels any pending load, so only the latest retry stays
     * queued.
     */
    public static void delayLoadPlayUrl(MovieDetailsFragment fragment) {
        fragment.loadPlayUrl(20000L);
    }

    public final void setPlayPauseText(boolean playing) {
        pauseButton.setText(playing ? R.string.pause : R.string.play);
    }

    /**
     * A zero delay after cancelling any pending load, used when the episode or decoder changes and
     * when the detail arrives.
     */
    public final void reloadPlayUrl() {
        loadPlayUrl(0L);
    }

    /**
     * Created in onCreate on the main thread, so its messages run there. Codes: 0 hides the info
     * panel, 1 shows it on the current episode, 3 shows the resume toast, 4 hides the control bar,
     * 5 shows it, 6 refreshes the seek bar, 7 saves progress, 8 seeks, 9 shows settings and 10
     * hides them.
     */
    public static final class PlaybackHandler extends Handler {
        public MovieDetailsFragment fragment;

        public PlaybackHandler(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * A null page means onViewRelease has run; queued messages are then ignored.
         */
        @Override
        public final void handleMessage(Message msg) {
            MovieDetailsFragment vodPlay = fragment;
            if (vodPlay == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    // hide the info panel
                    vodPlay.infoHidden = true;
                    // Hiding the panel is also the point where a pending resume toast is shown.
                    Utils.sendMsg(this, 3);
                    if (vodPlay.infoPanel.getVisibility() == View.VISIBLE) {
                        vodPlay.infoPanel.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // show the info panel on the current episode
                    if (vodPlay.infoPanel.getVisibility() != View.VISIBLE) {
                        // Loads the page holding the current episode when another page is shown,
                        // then selects it and moves focus: playPos 23 with pages of 20 gives page
                        // 1 and item 3.
                        vodPlay.infoPanel.setVisibility(View.VISIBLE);
                        int playPos = vodPlay.movie.getPlayPos();
                        int pageSize;
                        if (!vodPlay.movie.getTypeId().equals("4") && !vodPlay.movie.getTypeId().equals("5")
                                && !vodPlay.movie.getTypeId().equals("6") && !vodPlay.movie.getTypeId().equals("7")) {
                            pageSize = 20;
                        } else {
                            pageSize = 10;
                        }

                        int pageIndex = playPos / pageSize;
                        int remainder = playPos % pageSize;
                        if (pageIndex != vodPlay.currentPageIndex) {
                            int start = pageIndex * pageSize;
                            int end = Math.min(pageSize + start, vodPlay.playUrls.size());
                            vodPlay.episodeAdapter.clear();
                            vodPlay.episodeAdapter.addAll(0, vodPlay.playUrls.subList(start, end));
                            vodPlay.currentPageIndex = pageIndex;
                        }

                        vodPlay.refreshEpisodeSelection();
                        vodPlay.pagingPresenter.selectPosition(vodPlay.pagingGrid, pageIndex);
                        vodPlay.channelPresenter.selectPosition(vodPlay.channelGrid, remainder);
                        vodPlay.channelGrid.post(new FocusTask(this, remainder, 0));
                    }
                    break;
                case 3:
                    // resumeFromProgress is cleared whether or not the toast shows, so a resumed
                    // start toasts at most once.
                    if (vodPlay.resumeFromProgress && vodPlay.playerPrepared) {
                        Toast.makeText(vodPlay.getContext(), vodPlay.getString(R.string.prompt_c), Toast.LENGTH_SHORT).show();
                    }

                    vodPlay.resumeFromProgress = false;
                    break;
                case 4:
                    // hide the control bar
                    vodPlay.controlPanel.setVisibility(View.GONE);
                    Utils.removeMsg(this, 6);
                    break;
                case 5:
                    // show the control bar
                    if (vodPlay.playerPrepared) {
                        // arg1 is passed to FocusTask for the seek bar; arrow and seek keys send
                        // 0, play/pause sends 1. The bar hides itself after 10 seconds, and
                        // message 6 starts the per-second refresh.
                        vodPlay.controlPanel.setVisibility(View.VISIBLE);
                        int selectPos = msg.arg1;
                        vodPlay.seekBar.post(new FocusTask(this, selectPos, 1));
                        Utils.sendMsg(this, 4, 10000L);
                        Utils.sendMsg(this, 6);
                    }
                    break;
                case 6:
                    // refresh the seek bar every second
                    if (!vodPlay.seekBarListener.dragging && vodPlay.playerPrepared && vodPlay.controlPanel.isShown()) {
                        // Reschedules itself every second while nothing is dragging, the player is
                        // prepared and the bar is on screen; once one of these fails the chain
                        // stops until message 5 or the end of buffering sends it again.
                        vodPlay.updateSeekProgress(vodPlay.videoView.getCurrentPosition());
                        sendEmptyMessageDelayed(6, 1000L);
                    }
                    break;
                case 7:
                    // save the play progress periodically
                    if (!vodPlay.seekBarListener.dragging && vodPlay.playerPrepared && vodPlay.videoView.isPlaying()) {
                        // Reschedules itself every 10 seconds while the url is not played over, so
                        // the saved position stays at most about ten seconds behind.
                        VODPlayUrl url = vodPlay.currentPlayUrl;
                        if (url != null && !url.isPlayOver()) {
                            vodPlay.savePlayProgress();
                            Utils.sendMsg(this, 7, 10000L);
                        }
                    }
                    break;
                case 8: {
                    // seek to msg.arg1
                    int progressTime = msg.arg1;
                    // A target at or past the end moves to the next episode unless this is the
                    // last one; the last episode backs off 10 seconds instead, so with duration
                    // 5400000 a seek to 5400000 lands at 5390000. A target of 0 is sent as 1.
                    long target = progressTime;
                    if (target >= vodPlay.duration) {
                        if (!isLastEpisode(vodPlay)) {
                            VODPlayUrl url = vodPlay.currentPlayUrl;
                            if (url != null) {
                                url.setPlayOver(true);
                            }

                            vodPlay.playAdjacent(false);
                            return;
                        }

                        progressTime = (int) (target - 10000L);
                    }

                    int seekPos = progressTime == 0 ? 1 : progressTime;
                    vodPlay.videoView.seekTo(seekPos);
                    if (!vodPlay.videoView.isPlaying()) {
                        vodPlay.videoView.start();
                        vodPlay.setPlayPauseText(true);
                    }
                    break;
                }
                case 9:
                    // show the settings panel
                    if (vodPlay.settingPanel.getVisibility() != View.VISIBLE) {
                        // The subtitle option appears only when the detail has subtitles, the
                        // audio option only when the audio adapter holds rows.
                        vodPlay.subtitlePanel.setVisibility(vodPlay.detail != null && vodPlay.detail.isHaveSub() ? View.VISIBLE : View.GONE);
                        vodPlay.audioPanel.setVisibility(vodPlay.audioRowAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                        vodPlay.settingPanel.setVisibility(View.VISIBLE);
                        vodPlay.settingPanel.post(new UiTask(this, 16));
                    }
                    break;
                case 10:
                    // Hides the settings panel if it is showing.
                    if (vodPlay.settingPanel.getVisibility() == View.VISIBLE) {
                        vodPlay.settingPanel.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * dragging is set during user seeks and pauses handler messages 6 and 7; updateControlBar and
     * the end of buffering clear it.
     */
    public static final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public boolean dragging;
        public MovieDetailsFragment fragment;

        public SeekBarListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Ignores programmatic changes and any change before the player is prepared. The progress
         * maps to milliseconds in long arithmetic, since 5400000 × 1000 overflows an int: progress
         * 500 of 1000 over 5400000 ms gives 2700000. The actual seek is queued one second later as
         * message 8.
         */
        @Override
        public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            MovieDetailsFragment vodPlay = fragment;
            if (vodPlay != null && fromUser) {
                if (!vodPlay.playerPrepared) {
                    return;
                }

                dragging = fromUser;
                long seekPos = vodPlay.duration * progress / bar.getMax();
                int position = (int) seekPos;
                // Cancelling the pending hide keeps the control bar up while the user drags.
                Utils.removeMsg(fragment.playbackHandler, 4);
                fragment.currentTimeText.setText(TimeFormatter.formatDuration(position / 1000));
                Utils.sendMsgArg1(fragment.playbackHandler, position, 8, 1000L);
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public final void onStopTrackingTouch(SeekBar bar) {
        }
    }

    /**
     * Shared by the video view, the buttons and the seek bar; it tells them apart by view id.
     */
    public static final class KeyHandler implements View.OnKeyListener {
        public MovieDetailsFragment fragment;

        public KeyHandler(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Only key-down events are handled. Each one re-queues the info-panel hide and, if the
         * control bar shows, its hide in 5 seconds; most branches return false so the view's own
         * handling still runs.
         */
        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            MovieDetailsFragment vodPlay = fragment;
            if (vodPlay == null) {
                return false;
            }

            resetInfoTimer(vodPlay);
            View panel = vodPlay.controlPanel;
            if (panel != null && panel.isShown()) {
                Utils.sendMsg(vodPlay.playbackHandler, 4, 5000L);
            }

            int id = v.getId();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // press back twice to leave the player
                    if (R.id.vod_ijkPlayView == id) {
                        // A press at t=0 shows the exit toast and is consumed; another at t=1500
                        // passes through so Back proceeds; one at t=2500 shows the toast again.
                        long now = System.currentTimeMillis();
                        if (now - vodPlay.lastBackPressTime >= 2000L) {
                            vodPlay.lastBackPressTime = now;
                            AppMain.showToast(vodPlay.getContext(), R.layout.movies_details_page_exit_tips_layout,
                                    Gravity.BOTTOM, 0, AppUtils.dpToPx(30.0F), 0);
                            return true;
                        }
                    }
                    return false;
                case KeyEvent.KEYCODE_MENU:
                    // Menu hides the control bar and opens settings, and still returns false.
                    Utils.sendMsg(vodPlay.playbackHandler, 4);
                    Utils.sendMsg(vodPlay.playbackHandler, 9);
                    return false;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the full, collect or back button focuses the first visible,
                    // focusable cast chip and consumes the key; if there is none, focus moves as
                    // usual.
                    if (R.id.full == id || R.id.collect == id || R.id.back == id) {
                        View flow = vodPlay.castFlow;
                        boolean focused = false;
                        if (flow != null && flow.getVisibility() == View.VISIBLE) {
                            int childCount = vodPlay.castFlow.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View child = vodPlay.castFlow.getChildAt(i);
                                if (child != null && child.getVisibility() == View.VISIBLE && child.isFocusable()) {
                                    child.requestFocus();
                                    focused = true;
                                    break;
                                }
                            }
                        }

                        if (focused) {
                            return true;
                        }
                    }

                    if (R.id.vod_ijkPlayView == id) {
                        // On the video view, Up or Down cancels the pending hide and shows the
                        // info panel.
                        Utils.removeMsg(vodPlay.playbackHandler, 0);
                        Utils.sendMsg(vodPlay.playbackHandler, 1);
                    }
                    return false;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (R.id.vod_ijkPlayView == id) {
                        Utils.removeMsg(vodPlay.playbackHandler, 0);
                        Utils.sendMsg(vodPlay.playbackHandler, 1);
                    }
                    return false;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    if (R.id.vod_ijkPlayView == id) {
                        // Seek-type keys on the video view cancel the bar's pending hide and show
                        // it with focus argument 0.
                        Utils.removeMsg(vodPlay.playbackHandler, 4);
                        Utils.sendMsgArg1(vodPlay.playbackHandler, 0, 5);
                    }
                    return false;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (R.id.vod_ijkPlayView == id) {
                        // Play/pause does nothing until the player is prepared; afterwards it
                        // toggles and shows the control bar with focus argument 1.
                        if (!vodPlay.playerPrepared) {
                            return false;
                        }

                        vodPlay.togglePlayPause();
                        Utils.sendMsgArg1(vodPlay.playbackHandler, 1, 5);
                    }
                    return false;
                default:
                    return false;
            }
        }
    }

    public static final class ClickHandler implements View.OnClickListener {
        public MovieDetailsFragment fragment;

        public ClickHandler(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Dispatches by view id; the aspect-ratio panel is matched by the view instance instead.
         */
        @Override
        public final void onClick(View v) {
            if (fragment == null) {
                return;
            }

            int id = v.getId();
            if (R.id.collect == id) {
                MovieDetailsFragment vodPlay = fragment;
                // The state and icon flip at once, and the favorites change runs on a new thread;
                // its mapper stamps the insert date as yyyy-MM-dd, updates the favorites table and
                // writes the flag and the favorite movie into resultBundle.
                vodPlay.favorited = !vodPlay.favorited;
                vodPlay.collectImage.setImageResource(vodPlay.favorited ? R.drawable.id_collect
                        : R.drawable.lean_vod_play_collect_src);
                Context context = fragment.getContext();
                VodMovie vod = fragment.movie;
                boolean add = fragment.favorited;
                FavoriteToggleSource source = new FavoriteToggleSource(add, vod, context);
                Observable observable = Observable.create(source);
                Function mapper = new Function() {
                    @Override
                    public final Object apply(Object result) {
                        VodMovie favorite = (VodMovie) result;
                        favorite.setExDesc(new SimpleDateFormat("yyyy-MM-dd").format(favorite.getInsertTs()));
                        VodTagDBMgr.Ins().updateFavMovies(favorite);
                        MovieDetailsFragment owner = ClickHandler.this.fragment;
                        owner.resultBundle.putBoolean("KEY_FAV_ADD_DEL", owner.favorited);
                        ClickHandler.this.fragment.resultBundle.putParcelable("KEY_FAV_MOVIE", BitmapUtils.toParcelable(favorite));
                        return favorite;
                    }
                };
                observable.map(mapper).subscribeOn(Schedulers.newThread()).subscribe();
            } else if (R.id.full == id) {
                View panel = fragment.infoPanel;
                // Toggles the info panel between visible and gone.
                panel.setVisibility(panel.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
            } else if (R.id.back == id) {
                AppUtils.sendAction(fragment.getContext(), "action.op.back");
            } else if (R.id.pause == id) {
                fragment.togglePlayPause();
            } else if (R.id.previous == id) {
                fragment.playAdjacent(true);
            } else if (R.id.next == id) {
                fragment.playAdjacent(false);
            } else if (R.id.setting == id) {
                Utils.sendMsg(fragment.playbackHandler, 4);
                Utils.sendMsg(fragment.playbackHandler, 9);
            } else if (R.id.speed == id) {
                Utils.sendMsg(fragment.playbackHandler, 4);
                // Each settings option hides the control bar, stores the grid it opens on the
                // settings panel's tag and the option view on the option layout's tag, hides the
                // option list, extends the title with the option name and highlights the stored
                // index.
                fragment.settingPanel.setTag(fragment.speedGrid);
                fragment.optionLayout.setTag(v);
                fragment.optionLayout.setVisibility(View.GONE);
                Resources res = fragment.getResources();
                CharSequence option = fragment.optionNameText.getText();
                String speed = res.getString(R.string.speed);
                fragment.optionNameText.setText(res.getString(R.string.movie_details_page_set_title_fmt, option, speed));
                fragment.speedGrid.setVisibility(View.VISIBLE);
                fragment.speedSelector.select(fragment.speedGrid, fragment.speedIndex);
            } else if (R.id.decode == id) {
                Utils.sendMsg(fragment.playbackHandler, 4);
                fragment.settingPanel.setTag(fragment.decodeGrid);
                fragment.optionLayout.setTag(v);
                fragment.optionLayout.setVisibility(View.GONE);
                Resources res = fragment.getResources();
                CharSequence option = fragment.optionNameText.getText();
                String decode = res.getString(R.string.decode);
                fragment.optionNameText.setText(res.getString(R.string.movie_details_page_set_title_fmt, option, decode));
                fragment.decodeGrid.setVisibility(View.VISIBLE);
                fragment.decodeSelector.select(fragment.decodeGrid, fragment.decodeIndex);
            } else if (fragment.aspectRatioPanel == v) {
                Utils.sendMsg(fragment.playbackHandler, 4);
                fragment.settingPanel.setTag(fragment.aspectRatioGrid);
                fragment.optionLayout.setTag(v);
                fragment.optionLayout.setVisibility(View.GONE);
                Resources res = fragment.getResources();
                CharSequence option = fragment.optionNameText.getText();
                String aspect = res.getString(R.string.aspect_ratio);
                fragment.optionNameText.setText(res.getString(R.string.movie_details_page_set_title_fmt, option, aspect));
                fragment.aspectRatioGrid.setVisibility(View.VISIBLE);
                fragment.aspectSelector.select(fragment.aspectRatioGrid, fragment.aspectIndex);
            } else if (R.id.subtitle == id) {
                Utils.sendMsg(fragment.playbackHandler, 4);
                fragment.settingPanel.setTag(fragment.subtitleGrid);
                fragment.optionLayout.setTag(v);
                fragment.optionLayout.setVisibility(View.GONE);
                Resources res = fragment.getResources();
                CharSequence option = fragment.optionNameText.getText();
                String subtitle = res.getString(R.string.set_subtitle);
                fragment.optionNameText.setText(res.getString(R.string.movie_details_page_set_title_fmt, option, subtitle));
                fragment.subtitleGrid.setVisibility(View.VISIBLE);
                fragment.subtitleSelector.select(fragment.subtitleGrid, fragment.subtitleIndex);
            } else if (R.id.audio == id) {
                Utils.sendMsg(fragment.playbackHandler, 4);
                fragment.settingPanel.setTag(fragment.audioGrid);
                fragment.optionLayout.setTag(v);
                fragment.optionLayout.setVisibility(View.GONE);
                Resources res = fragment.getResources();
                CharSequence option = fragment.optionNameText.getText();
                String audio = res.getString(R.string.set_audio);
                fragment.optionNameText.setText(res.getString(R.string.movie_details_page_set_title_fmt, option, audio));
                fragment.audioGrid.setVisibility(View.VISIBLE);
                fragment.audioSelector.select(fragment.audioGrid, fragment.audioIndex);
            }
        }
    }

    /**
     * Status 2 marks the row being left and 0 the chosen one. The index checks against the adapter
     * size guard against a stored index past a shorter list.
     */
    public static final class SubtitleItemListener implements OnAdapterItemListener {
        public MovieDetailsFragment fragment;

        public SubtitleItemListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemClick(View itemView, int position) {
            MovieDetailsFragment vodPlay = fragment;
            if (vodPlay != null) {
                int from = vodPlay.subtitleIndex;
                if (from != position) {
                    if (from < vodPlay.subtitleAdapter.size()) {
                        ((DetailsRvItem) vodPlay.subtitleAdapter.get(vodPlay.subtitleIndex)).setStatus(2);
                        vodPlay.subtitleRowAdapter.notifyItemChanged(vodPlay.subtitleIndex);
                    }

                    if (position < vodPlay.subtitleAdapter.size()) {
                        DetailsRvItem item = (DetailsRvItem) vodPlay.subtitleAdapter.get(position);
                        item.setStatus(0);
                        vodPlay.subtitleRowAdapter.notifyItemChanged(position);
                        vodPlay.subtitleIndex = position;
                        String subtitle = item.getVal();
                        // The choice is saved per vodId before loading, because loadSubtitle reads
                        // it back from SubtitlePrefs.
                        SubtitlePrefs.getInstance().setSubtitle(vodPlay.movie.getVodId(), subtitle);
                        if (position == 0) {
                            // the first entry turns subtitles off
                            View holder = vodPlay.subtitleView;
                            if (holder != null) {
                                // Hides the subtitle view, clears its subtitle and removes pending
                                // refreshes from its engine's handler.
                                holder.setVisibility(View.GONE);
                                vodPlay.subtitleView.setSubtitle(null);
                                Handler handler = vodPlay.subtitleView.engine.handler;
                                if (handler != null) {
                                    handler.removeMessages(SimpleSubtitleView.MSG_REFRESH);
                                }
                            }
                        } else {
                            loadSubtitle(vodPlay);
                        }
                    }
                }
            }
        }

        @Override
        public final void onItemKeyCode(View itemView, int keyCode, KeyEvent event, int position) {
        }

        @Override
        public final void onItemLongClick(View itemView, int position) {
        }

        @Override
        public final void onItemSelected(View itemView, int position) {
        }
    }

    /**
     * The row value is parsed as an int track index and selected on the ijk player when the view's
     * player can be had as one; audioIndex moves only when the position is in range.
     */
    public static final class AudioItemListener implements OnAdapterItemListener {
        public MovieDetailsFragment fragment;

        public AudioItemListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemClick(View itemView, int position) {
            MovieDetailsFragment vodPlay = fragment;
            if (vodPlay != null) {
                int from = vodPlay.audioIndex;
                if (from != position) {
                    if (from < vodPlay.audioAdapter.size()) {
                        ((DetailsRvItem) vodPlay.audioAdapter.get(vodPlay.audioIndex)).setStatus(2);
                        vodPlay.audioRowAdapter.notifyItemChanged(vodPlay.audioIndex);
                    }

                    if (position < vodPlay.audioAdapter.size()) {
                        DetailsRvItem item = (DetailsRvItem) vodPlay.audioAdapter.get(position);
                        item.setStatus(0);
                        vodPlay.audioRowAdapter.notifyItemChanged(position);
                        IjkVideoView view = vodPlay.videoView;
                        int track = Integer.parseInt(item.getVal());
                        IjkMediaPlayer ijk = BitmapUtils.toIjkPlayer(view.mediaPlayer);
                        if (ijk != null) {
                            ijk.selectTrack(track);
                        }

                        vodPlay.audioIndex = position;
                    }
                }
            }
        }

        @Override
        public final void onItemKeyCode(View itemView, int keyCode, KeyEvent event, int position) {
        }

        @Override
        public final void onItemLongClick(View itemView, int position) {
        }

        @Override
        public final void onItemSelected(View itemView, int position) {
        }
    }

    /**
     * The row value is an aspect-ratio code; a new code is written to preferences under
     * pref_key_aspect_ratio, stored on the view and applied to the render view if there is one.
     */
    public static final class AspectItemListener implements OnAdapterItemListener {
        public MovieDetailsFragment fragment;

        public AspectItemListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemClick(View itemView, int position) {
            MovieDetailsFragment vodPlay = fragment;
            if (vodPlay != null) {
                int from = vodPlay.aspectIndex;
                if (from != position) {
                    if (from < vodPlay.aspectAdapter.size()) {
                        ((DetailsRvItem) vodPlay.aspectAdapter.get(vodPlay.aspectIndex)).setStatus(2);
                        vodPlay.aspectRowAdapter.notifyItemChanged(vodPlay.aspectIndex);
                    }

                    if (position < vodPlay.aspectAdapter.size()) {
                        DetailsRvItem item = (DetailsRvItem) vodPlay.aspectAdapter.get(position);
                        item.setStatus(0);
                        vodPlay.aspectRowAdapter.notifyItemChanged(position);
                        IjkVideoView view = vodPlay.videoView;
                        int ratio = Integer.parseInt(item.getVal());
                        if (view.currentAspectRatio != ratio) {
                            VodPrefs prefs = view.settings;
                            String key = prefs.context.getString(R.string.pref_key_aspect_ratio);
                            prefs.preferences.edit().putInt(key, ratio).apply();
                            view.currentAspectRatio = ratio;
                            RenderView renderView = view.renderView;
                            if (renderView != null) {
                                renderView.setAspectRatio(ratio);
                            }
                        }
                    }

                    vodPlay.aspectIndex = position;
                }
            }
        }

        @Override
        public final void onItemKeyCode(View itemView, int keyCode, KeyEvent event, int position) {
        }

        @Override
        public final void onItemLongClick(View itemView, int position) {
        }

        @Override
        public final void onItemSelected(View itemView, int position) {
        }
    }

    /**
     * The row value is parsed with Boolean.parseBoolean, so only "true" in any case enables
     * MediaCodec; the same flag drives auto-rotate and resolution-change handling.
     */
    public static final class DecodeItemListener implements OnAdapterItemListener {
        public MovieDetailsFragment fragment;

        public DecodeItemListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemClick(View itemView, int position) {
            MovieDetailsFragment vodPlay = fragment;
            if (vodPlay != null) {
                int from = vodPlay.decodeIndex;
                if (from != position) {
                    if (from < vodPlay.decodeAdapter.size()) {
                        ((DetailsRvItem) vodPlay.decodeAdapter.get(vodPlay.decodeIndex)).setStatus(2);
                        vodPlay.decodeRowAdapter.notifyItemChanged(vodPlay.decodeIndex);
                    }

                    if (position < vodPlay.decodeAdapter.size()) {
                        DetailsRvItem item = (DetailsRvItem) vodPlay.decodeAdapter.get(position);
                        item.setStatus(0);
                        vodPlay.decodeRowAdapter.notifyItemChanged(position);
                        IjkVideoView view = vodPlay.videoView;
                        boolean useMediaCodec = Boolean.parseBoolean(item.getVal());
                        VodPrefs prefs = view.settings;
                        if (prefs != null) {
                            prefs.setUsingMediaCodec(useMediaCodec);
                            view.settings.setUsingMediaCodecAutoRotate(useMediaCodec);
                            view.settings.setMediaCodecHandleResolutionChange(useMediaCodec);
                        }

                        // The new decoder settings need a new player: progress is saved while the
                        // player is still prepared, then the player is released and the url
                        // reloaded at once.
                        vodPlay.savePlayProgress();
                        vodPlay.releasePlayer();
                        vodPlay.reloadPlayUrl();
                    }

                    vodPlay.decodeIndex = position;
                }
            }
        }

        @Override
        public final void onItemKeyCode(View itemView, int keyCode, KeyEvent event, int position) {
        }

        @Override
        public final void onItemLongClick(View itemView, int position) {
        }

        @Override
        public final void onItemSelected(View itemView, int position) {
        }
    }

    /**
     * The row value is parsed as a float and passed to the video view as the playback speed.
     */
    public static final class SpeedItemListener implements OnAdapterItemListener {
        public MovieDetailsFragment fragment;

        public SpeedItemListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemClick(View itemView, int position) {
            MovieDetailsFragment vodPlay = fragment;
            if (vodPlay != null) {
                int from = vodPlay.speedIndex;
                if (from != position) {
                    if (from < vodPlay.speedAdapter.size()) {
                        ((DetailsRvItem) vodPlay.speedAdapter.get(vodPlay.speedIndex)).setStatus(2);
                        vodPlay.speedRowAdapter.notifyItemChanged(vodPlay.speedIndex);
                    }

                    if (position < vodPlay.speedAdapter.size()) {
                        DetailsRvItem item = (DetailsRvItem) vodPlay.speedAdapter.get(position);
                        item.setStatus(0);
                        vodPlay.speedRowAdapter.notifyItemChanged(position);
                        vodPlay.videoView.setSpeed(Float.parseFloat(item.getVal()));
                    }

                    vodPlay.speedIndex = position;
                }
            }
        }

        @Override
        public final void onItemKeyCode(View itemView, int keyCode, KeyEvent event, int position) {
        }

        @Override
        public final void onItemLongClick(View itemView, int position) {
        }

        @Override
        public final void onItemSelected(View itemView, int position) {
        }
    }

    /**
     * lastKeyTime holds the last edge press that showed the tip, for the double-press wrap.
     */
    public static final class EpisodeItemListener implements OnAdapterItemListener {
        public long lastKeyTime;
        public MovieDetailsFragment fragment;

        public EpisodeItemListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * The absolute episode is page × page size + position: page 1, position 4 with pages of 20
         * gives index 24.
         */
        @Override
        public final void onItemClick(View itemView, int position) {
            MovieDetailsFragment vodPlay = fragment;
            if (vodPlay == null) {
                return;
            }

            int episode = vodPlay.pagingGrid.getSelectedPosition() * (!fragment.movie.getTypeId().equals("4")
                    && !fragment.movie.getTypeId().equals("5") && !fragment.movie.getTypeId().equals("6")
                    && !fragment.movie.getTypeId().equals("7") ? 20 : 10) + position;
            fragment.selectEpisode(episode);
        }

        /**
         * Rows follow the column rule: with 20 items and 10 columns, positions 0 to 9 are the
         * first row and 10 to 19 the last.
         */
        @Override
        public final void onItemKeyCode(View itemView, int keyCode, KeyEvent event, int position) {
            MovieDetailsFragment vodPlay = fragment;
            if (vodPlay == null) {
                return;
            }

            resetInfoTimer(vodPlay);
            int count = vodPlay.episodeAdapter.size();
            int page = vodPlay.pagingGrid.getSelectedPosition();
            int spanCount;
            if (!vodPlay.movie.getTypeId().equals("4") && !vodPlay.movie.getTypeId().equals("5")
                    && !vodPlay.movie.getTypeId().equals("6") && !vodPlay.movie.getTypeId().equals("7")) {
                spanCount = 10;
            } else {
                spanCount = 5;
            }

            boolean firstRow = position < spanCount;
            boolean lastRow = position >= count - spanCount;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Details with one play url have no paging row, so Up goes straight to the
                    // full button.
                    if (!vodPlay.detail.isMultiPlayUrls()) {
                        vodPlay.fullButton.requestFocus();
                        return;
                    }

                    if (firstRow) {
                        vodPlay.pagingPresenter.selectPosition(vodPlay.pagingGrid, page);
                        vodPlay.currentPageIndex = page;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from the last row scrolls to the recommendations and focuses them when
                    // visible, and the key is treated as handled either way.
                    if (lastRow) {
                        if (vodPlay.recommendLayout.getVisibility() == View.VISIBLE) {
                            vodPlay.scrollView.smoothScrollTo(0, vodPlay.channelGrid.getBottom());
                            vodPlay.recommendGrid.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                            vodPlay.recommendGrid.requestFocus();
                        }
                        return;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    ItemBridgeAdapter adapter = (ItemBridgeAdapter) vodPlay.channelGrid.getAdapter();
                    if (adapter == null) {
                        return;
                    }

                    // second press within 2s on the first item wraps to the last one
                    if (position == 0) {
                        // A first press at the edge shows the tip; a second within 2000 ms jumps
                        // to the other end and resets the timer so a third press starts over.
                        long now = System.currentTimeMillis();
                        if (now - lastKeyTime < 2000L) {
                            vodPlay.channelPresenter.selectPosition(vodPlay.channelGrid, adapter.getItemCount() - 1);
                            lastKeyTime = 0L;
                            return;
                        }

                        vodPlay.tipHelper.show(itemView);
                        lastKeyTime = now;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    ItemBridgeAdapter adapter = (ItemBridgeAdapter) vodPlay.channelGrid.getAdapter();
                    if (adapter == null) {
                        return;
                    }

                    // second press within 2s on the last item wraps to the first one
                    if (position == adapter.getItemCount() - 1) {
                        long now = System.currentTimeMillis();
                        if (now - lastKeyTime < 2000L) {
                            vodPlay.channelPresenter.selectPosition(vodPlay.channelGrid, 0);
                            lastKeyTime = 0L;
                            return;
                        }

                        vodPlay.tipHelper.show(itemView);
                        lastKeyTime = now;
                    }
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public final void onItemLongClick(View itemView, int position) {
        }

        @Override
        public final void onItemSelected(View itemView, int position) {
        }
    }

    /**
     * Left on the first page or Right on the last shows a tip and wraps on a second press within
     * 2000 ms, just like the episode grid.
     */
    public static final class PagingItemListener implements OnAdapterItemListener {
        public long lastKeyTime;
        public MovieDetailsFragment fragment;

        public PagingItemListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemKeyCode(View itemView, int keyCode, KeyEvent event, int position) {
            MovieDetailsFragment vodPlay = fragment;
            if (vodPlay == null) {
                return;
            }

            resetInfoTimer(vodPlay);
            if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    ItemBridgeAdapter adapter = (ItemBridgeAdapter) vodPlay.pagingGrid.getAdapter();
                    if (adapter == null) {
                        return;
                    }

                    if (position == adapter.getItemCount() - 1) {
                        long now = System.currentTimeMillis();
                        if (now - lastKeyTime < 2000L) {
                            vodPlay.pagingPresenter.selectPosition(vodPlay.pagingGrid, 0);
                            lastKeyTime = 0L;
                            return;
                        }

                        vodPlay.tipHelper.show(itemView);
                        lastKeyTime = now;
                    }
                }
            } else {
                ItemBridgeAdapter adapter = (ItemBridgeAdapter) vodPlay.pagingGrid.getAdapter();
                if (adapter == null) {
                    return;
                }

                if (position == 0) {
                    long now = System.currentTimeMillis();
                    if (now - lastKeyTime < 2000L) {
                        vodPlay.pagingPresenter.selectPosition(vodPlay.pagingGrid, adapter.getItemCount() - 1);
                        lastKeyTime = 0L;
                        return;
                    }

                    vodPlay.tipHelper.show(itemView);
                    lastKeyTime = now;
                }
            }
        }

        /**
         * Selecting a page swaps the episode adapter to that page's slice: page 2 with pages of 10
         * shows indexes 20 up to 30, capped at the list size.
         */
        @Override
        public final void onItemSelected(View itemView, int position) {
            MovieDetailsFragment vodPlay = fragment;
            if (vodPlay == null) {
                return;
            }

            if (vodPlay.currentPageIndex != position) {
                int pageSize;
                if (!vodPlay.movie.getTypeId().equals("4") && !vodPlay.movie.getTypeId().equals("5")
                        && !vodPlay.movie.getTypeId().equals("6") && !vodPlay.movie.getTypeId().equals("7")) {
                    pageSize = 20;
                } else {
                    pageSize = 10;
                }

                int start = position * pageSize;
                int end = Math.min(pageSize + start, vodPlay.playUrls.size());
                vodPlay.episodeAdapter.clear();
                vodPlay.episodeAdapter.addAll(0, vodPlay.playUrls.subList(start, end));
                vodPlay.currentPageIndex = position;
            }
        }

        @Override
        public final void onItemClick(View itemView, int position) {
        }

        @Override
        public final void onItemLongClick(View itemView, int position) {
        }
    }

    /**
     * Marks the url as played over so progress saves stop for it.
     */
    public static final class CompletionListener implements IMediaPlayer.OnCompletionListener {
        public MovieDetailsFragment fragment;

        public CompletionListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onCompletion(IMediaPlayer player) {
            MovieDetailsFragment vodPlay = fragment;
            if (vodPlay == null) {
                return;
            }

            VODPlayUrl url = vodPlay.currentPlayUrl;
            if (url != null) {
                url.setPlayOver(true);
            }

            // After the last episode, playPos returns to 0 and history is saved on a new thread,
            // so the title later reopens at the first episode, and the page asks to go back.
            if (isLastEpisode(vodPlay)) {
                vodPlay.movie.setPlayPos(0);
                VodTagHelper.getInstance().saveHistory(vodPlay.getContext(), vodPlay.movie).subscribeOn(Schedulers.newThread()).subscribe();
                AppUtils.sendAction(vodPlay.getContext(), "action.op.back");
                return;
            }

            vodPlay.playAdjacent(false);
        }
    }

    public static final class ErrorListener implements IMediaPlayer.OnErrorListener {
        public MovieDetailsFragment fragment;

        public ErrorListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Playback is marked unprepared and the url reloads after 20 seconds.
         */
        @Override
        public final boolean onError(IMediaPlayer player, int what, int extra) {
            MovieDetailsFragment vodPlay = fragment;
            if (vodPlay == null) {
                return false;
            }

            vodPlay.playerPrepared = false;
            vodPlay.loadPlayUrl(20000L);
            return false;
        }
    }

    public static final class InfoListener implements IMediaPlayer.OnInfoListener {
        public MovieDetailsFragment fragment;

        public InfoListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Rendering start hides the backdrop and queues the info-panel hide. Buffering start stops
         * the seek refresh, shows the spinner and queues a reload in 20 seconds; buffering end
         * cancels that reload, clears dragging, hides the spinner, re-queues the bar's hide if it
         * shows and restarts the seek refresh and progress saves.
         */
        @Override
        public final boolean onInfo(IMediaPlayer player, int what, int extra) {
            MovieDetailsFragment vodPlay = fragment;
            if (vodPlay == null) {
                return false;
            }

            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    vodPlay.loadBackground(true);
                    resetInfoTimer(vodPlay);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Utils.removeMsg(vodPlay.playbackHandler, 6);
                    showLoading(vodPlay);
                    delayLoadPlayUrl(vodPlay);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    vodPlay.cancelPlayUrlLoad();
                    vodPlay.seekBarListener.dragging = false;
                    hideLoading(vodPlay);
                    View panel = vodPlay.controlPanel;
                    if (panel != null && panel.isShown()) {
                        Utils.sendMsg(vodPlay.playbackHandler, 4, 5000L);
                    }

                    Utils.sendMsg(vodPlay.playbackHandler, 6);
                    Utils.sendMsg(vodPlay.playbackHandler, 7);
                    break;
                default:
                    break;
            }

            return false;
        }
    }

    public static final class PreparedListener implements IMediaPlayer.OnPreparedListener {
        public MovieDetailsFragment fragment;

        public PreparedListener(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Cancels the pending retry and hides the spinner, then marks the player ready, fills the
         * control bar, gives the subtitle engine the player and starts the ten-second progress
         * saves.
         */
        @Override
        public final void onPrepared(IMediaPlayer mp) {
            MovieDetailsFragment vodPlay = fragment;
            if (vodPlay == null) {
                return;
            }

            vodPlay.cancelPlayUrlLoad();
            hideLoading(vodPlay);

            // make sure the first audio track is the selected one
            ITrackInfo[] infos = vodPlay.videoView.getTrackInfo();
            // Finds the first audio track in the track list and selects it if another is active:
            // with tracks [video, audio, audio] and track 2 selected, track 1 is selected and
            // audioIndex returns to 0.
            IjkMediaPlayer ijk = BitmapUtils.toIjkPlayer(vodPlay.videoView.mediaPlayer);
            int track = -1;
            int selected = ijk == null ? -1 : ijk.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    track = i;
                    break;
                }
            }

            if (track >= 0 && selected != track) {
                IjkMediaPlayer player = BitmapUtils.toIjkPlayer(vodPlay.videoView.mediaPlayer);
                if (player != null) {
                    player.selectTrack(track);
                }

                vodPlay.audioIndex = 0;
            }

            setPlayerReady(vodPlay, true);
            updateControlBar(vodPlay, true);
            vodPlay.subtitleView.engine.mediaPlayer = mp;
            Utils.sendMsg(vodPlay.playbackHandler, 7);
            // With the info panel hidden the resume toast shows now; otherwise it waits for
            // message 0 to hide the panel.
            if (vodPlay.infoPanel.getVisibility() != View.VISIBLE) {
                Utils.sendMsg(vodPlay.playbackHandler, 3);
            }
        }
    }

    /*
     * Names the page's other callers use: MainActivity's back handling (backSettingPanel, the settings
     * panel; backSettingTitle, its title), OptionsLoader (subtitleTargetView, the subtitle view), UiTask
     * 16 (firstSettingOption, the first settings option), RowRefreshTask (refreshPagingPresenter) and
     * HistoryBundleMapper (FragmentRef).
     */
    public RelativeLayout backSettingPanel;
    public TextView backSettingTitle;
    public SimpleSubtitleView subtitleTargetView;
    public RelativeLayout firstSettingOption;
    public PagingPresenter refreshPagingPresenter;
    /** Set once the page has been stopped, so the next start shows the panel and reloads. */
    public boolean restarted;

    /**
     * Delegates to loadSubtitle.
     */
    public static void applySubtitle(MovieDetailsFragment fragment) {
        loadSubtitle(fragment);
    }

    /** Leaving or covering the page saves the progress and history and lets the player go. */
    @Override
    public final void onStopped() {
        // Set before the teardown so the next onStart shows the panel and refreshes
        // recommendations, and the following resume reloads the play url.
        restarted = true;
        onPageDestroy();
    }

    @Override
    public final void onViewDestroyed() {
        // Delegates to onViewRelease.
        onViewRelease();
    }

    /** A new token: the player gets the new headers. */
    @Override
    public final void onSetup() {
        // Delegates to onPlayerResumed.
        onPlayerResumed();
    }

    public static final class FragmentRef {
        public final MovieDetailsFragment fragment;

        public FragmentRef(MovieDetailsFragment fragment) {
            this.fragment = fragment;
        }
    }
}
