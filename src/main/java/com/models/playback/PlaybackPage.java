/*
 * Runs a catch-up playback screen: lists of categories, channels and programmes, a horizontal day
 * strip, and an ExoPlayer view that can go full screen with a small control bar. onCreate builds
 * the data helper, the media data-source factory, the listener objects and the adapters.
 * setupAdapters then fills the lists and restores the static last play record. Choosing a day
 * submits an EpgRequest, and choosing a programme calls startPlayback, which starts an
 * AcceleratedPlayTask thread or prepares a RangedMediaSource bounded by the programme's times. The
 * static myHandler is shared by all page instances, and its page field decides which page may use
 * or clear it.
 */
package com.models.playback;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.manager.AppManagerBase;
import app.util.AppUtils;
import app.vod.task.CacheUtils;

import com.example.MkcpPlayer.network.NetworkModule;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.kimi.tv.s702.R;
import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.linklib.data.UsrInfo;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.utils.AppMain;
import com.views.MSeekBar;

import clickhooks.ClickHook;

import extractorproviders.ExtractorProvider;

import hooks.IndexedHook;

import httpclients.ProxyClient;

import httpsources.ProxyDataSourceFactory;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import keyhooks.KeyHook;

import mediacache.CacheProvider;

import mediaranges.TimeRange;

import mediasources.RangedMediaSource;

import playbackadapters.ChannelAdapter;
import playbackadapters.ChannelViewHolder;
import playbackadapters.EpgAdapter;
import playbackadapters.EpgViewHolder;
import playbackadapters.KindAdapter;
import playbackadapters.KindViewHolder;
import playbackadapters.WeekAdapter;

import playbackdata.Channel;
import playbackdata.Epg;
import playbackdata.WeekDay;

import playbackhelper.AutoHideControlTask;
import playbackhelper.PlaybackDataHelper;

import playbackui.AcceleratedPlayTask;
import playbackui.AdapterItemListener;
import playbackui.ClickListener;
import playbackui.EpgListener;
import playbackui.ExActListener;
import playbackui.ItemClickListener;
import playbackui.ItemSelectedListener;
import playbackui.KeyListener;
import playbackui.PageTask;
import playbackui.PlayRecord;
import playbackui.PlaybackHandler;

import playbackhelper.EpgRequest;

import playerlisteners.PlayerStateListener;

import sourceproviders.DataSourceProvider;

/**
 * Activity for the playback screen. It also listens for focus changes on the video view, the pause
 * button and the seek bar so it can restart the control bar's auto-hide timer.
 */
public class PlaybackPage extends BaseActivity implements
		View.OnFocusChangeListener {

	private static final String TAG = "PlaybackPage";
	/**
	 * Static, so it outlives any one page. onCreate always installs a new one for this page, and
	 * onStart does so when another page has taken it or it was cleared. updateProgress and
	 * execExStop act on it only while its page is this instance.
	 */
	public static PlaybackHandler myHandler;

    private FrameLayout uiRootV;
	private int selDateIndex;
	private PlayerView videoPlayer;

	/**
	 * Copies the kind index and the selected indexes of the channel, week and EPG adapters into
	 * the static lastPlayRecord, creating it on first use. setupAdapters, even on a later page
	 * instance, reads it back to restore the selection. A null chal saves nothing.
	 */
	public final void saveLastPlayRecord(Channel chal, Epg epg) {
		if (chal != null) {
			if (lastPlayRecord == null) {
				lastPlayRecord = new PlayRecord();
			}
			lastPlayRecord.kindIndex = kindIndex;
			lastPlayRecord.chalIndex = chalAdapter.selectedIndex;
			lastPlayRecord.weekIndex = weekAdapter.selectedIndex;
			lastPlayRecord.epgIndex = epgAdapter.selectedIndex;

			SparseArray days = weekAdapter.days;
			if (days != null &&
					lastPlayRecord.weekIndex < weekAdapter.count
					) {
				WeekDay day = (WeekDay) days.get(lastPlayRecord.weekIndex);
			}
		}
	}

	/**
	 * Sets fullScreen first because onKeyDown's BACK branch reads it to undo this. INVISIBLE keeps
	 * the UI root's layout space, while the two lists are hidden through AppUtils.
	 */
	public void fullScreenVideo() {
		fullScreen = true;
		AppUtils.hideView(chalList);
		AppUtils.hideView(epgList);
		uiRootV.setVisibility(View.INVISIBLE);
		AppUtils.showView(videoPlayer, true);
	}
	//***--各种参数

	private ListView kindList = null;
	private TextView tv_back_next_tv;
	private TextView tv_back_current_channel;
	private TextView tv_back_current_tv;
	private ListView epgList = null;
	/**
	 * Decides the BACK branch in onKeyDown: leave full screen, or step toward exiting the page.
	 */
	private boolean fullScreen = false;
	private RecyclerView weekRootV;

	//数据Helper
	private PlaybackDataHelper helper;

	//适配器AdapterS
	private int kindIndex;//科类
	/**
	 * Holder of the highlighted category row. It is replaced only when the row's view exists, so
	 * it can be left over from an earlier selection.
	 */
	private KindViewHolder kindLastView;
	private KindAdapter kindAdapter;

	private ListView chalList;//频道
	private int chalIndex;
	private ChannelViewHolder chalLastView;
	private ChannelAdapter chalAdapter;//频道

	private WeekAdapter weekAdapter;//星期 适配器

	private String selTitle = "";
	private String selOrder = "";

	private LVCircularRing loadSpinV;
	private AnimationDrawable loadAnimDrawable;
	private ImageView loadAnimV;

	/**
	 * Holder of the EPG row currently marked as playing. selText keeps that row's text from before
	 * the "click again" wording was applied, so onEpgItemClick can put it back when another row is
	 * chosen.
	 */
	private EpgViewHolder selHolder; //前一个别选择的持有者
	private String selText; //原有EpgName
	/**
	 * When true, onEpgItemClick drops selHolder instead of restoring its old text, then clears the
	 * flag.
	 */
	private boolean updateEpg;
	private EpgAdapter epgAdapter;
	private ClickListener mOnClickListener;
	private KeyListener mOnKeyListener;
	private ExActListener mOnExActListener;
	private EpgListener mOnEpgListener;
	private AdapterItemListener mOnAdapterItemListener;

	/**
	 * While set, clicking the programme that is already playing restarts it instead of going full
	 * screen. startPlayback clears it after preparing a direct source.
	 */
	private boolean inErrorState; //播放出错
	private boolean isPlaying; // 是否正在播放
	private int mPositionWhenPaused = -1;
	private View selView;
	private RelativeLayout controlRootV;
	private TextView controlName;
	private TextView controlBtn;
	private MSeekBar controlSeekBar;
	private TextView controlCurrentTime;
	private TextView controlTotalTime;

	/**
	 * Ten seconds, in milliseconds. It is used for both the control-bar and UI auto-hide posts.
	 */
	private static final long AUTO_HIDE_TIME = 10 * 1000;
	/**
	 * Set to false at the start of every startPlayback call, even when the token check then stops
	 * playback. Other classes read it through getFirstPlay.
	 */
	private Boolean firstPlay = true;//是否首次播放
    /**
     * Created while the page is constructed, so it posts to that thread's looper. It runs
     * autoHideUIRunnable after onKeyDown leaves full screen.
     */
    private Handler autoHideUIHandler = new Handler();
    private Runnable autoHideUIRunnable = new PageTask(this, 2);

	/**
	 * Any focus change, gained or lost, on the pause button or seek bar restarts the countdown.
	 * Removing the pending post first keeps at most one auto-hide queued. Focus changes on the
	 * video view are only logged.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		MLog.d(TAG, String.format("onFocusChange %s hasFocus %b", v, hasFocus));

		if (v == this.controlBtn ||
				v == this.controlSeekBar
				) {
			autoHideControlHandler.removeCallbacks(autoHideControlRunnable);
			autoHideControlHandler.postDelayed(
            		autoHideControlRunnable,
                    AUTO_HIDE_TIME
                    );
		}
	}

	public static ChannelAdapter getChalAdapter(PlaybackPage pb)
	{
		return pb.chalAdapter;
	}

	/**
	 * Integer division splits the milliseconds. For example, 3 725 000 ms gives 1 hour, a
	 * remainder of 125 000 gives 2 minutes, and 5 000 gives 5 seconds, so the result is
	 * "01:02:05". Hours do not wrap, so 360 000 000 ms gives "100:00:00".
	 */
	public static String formatDuration(long millis) {
		return String.format("%02d:%02d:%02d",
				(int) (millis / (1000 * 60 * 60)),
				(int) ((millis % (1000 * 60 * 60)) / (1000 * 60)),
				(int) (((millis% (1000 * 60 * 60)) % (1000 * 60)) / 1000)
				);
	}

	/**
	 * Updates the seek bar as a percentage and the time labels, then posts the next tick one
	 * second later through the shared handler. When the duration is not positive, as with an
	 * unknown duration, the method returns before posting, so the one-second loop stops until
	 * something starts it again. It needs a non-null player.
	 */
	public final void updateProgress() {
		// the shared handler is a later page's, or none after destroy: this page's loop ends here
		if (myHandler == null || myHandler.page != this)
			return;
		long currentPosition = player.getCurrentPosition();
		long duration = player.getDuration();
		if (duration <= 0)
			return;
		// Multiplying before dividing keeps precision: 90 000 × 100 / 360 000 gives 25, while
		// dividing first would give 0. The int cast is applied to the finished percentage.
		controlSeekBar.setProgress(
				(int) (currentPosition * 100 / duration)
				);
		String currentText = formatDuration(currentPosition);
		String totalText = formatDuration(duration);
		controlCurrentTime.setText(currentText);
		controlTotalTime.setText(
				new StringBuilder().append("/").append(totalText)
				);

		// Reposting is what keeps the loop alive. execExStop removes every pending message on this
		// handler, and that ends it.
		myHandler.postDelayed(
        		new PageTask(
        				this,
                        6
                ),
        		1000
                );
	}

	/**
	 * Kept separate from myHandler, so execExStop's removeCallbacksAndMessages on the shared
	 * handler does not touch the control-bar auto-hide.
	 */
	private Handler autoHideControlHandler = new Handler();

	private Runnable autoHideControlRunnable = new AutoHideControlTask(this);

	/**
	 * Cancels any pending auto-hide on every call. Only when the bar is GONE does it show the bar,
	 * allow focus into its children, set the title and post a new auto-hide. When the bar is
	 * already visible, the pending auto-hide is cancelled and not posted again. It needs
	 * currentChannel and playingEpg to be non-null.
	 */
	public static void showControl(PlaybackPage pb)
	{
		pb.autoHideControlHandler.removeCallbacks(pb.autoHideControlRunnable);
		if (pb.controlRootV.getVisibility() == View.GONE) {
			pb.controlRootV.setVisibility(View.VISIBLE);
			pb.controlRootV.setDescendantFocusability(
					RelativeLayout.FOCUS_AFTER_DESCENDANTS
					);
			// Produces "<channel> - <programme> - (<yyyy.MM.dd HH:mm>-<HH:mm>)". formatEpgTime
			// parses both times as numbers, so a non-numeric time throws here.
			pb.controlName.setText(
					pb.chalAdapter.currentChannel.name +
					" - " +
					pb.epgAdapter.playingEpg.title +
					" - " +
					"(" +
					PlaybackPage.formatEpgTime(
							pb.epgAdapter.playingEpg.startTime,
                			pb.epgAdapter.playingEpg.endTime
							) +
					")"
					);
			AppUtils.showView(pb.controlRootV, true);
			pb.autoHideControlHandler.postDelayed(
            		pb.autoHideControlRunnable,
                    AUTO_HIDE_TIME
                    );
		}
	}

	/**
	 * 防误点,退出提示
	 */
	private long exitTime = 0;

	/**
	 * Any key that reaches the activity is consumed except the volume keys. Because of that, the
	 * default back handling never runs, and finish() in the double-press branch is the only way
	 * this method closes the page.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// 交由系统处理
			return false;
		case KeyEvent.KEYCODE_BACK:
			// In full screen, the first BACK hides a visible control bar and blocks focus inside
			// it. Only a BACK with the bar already hidden leaves full screen.
			if (fullScreen) {
				if (controlRootV.getVisibility() == View.VISIBLE) {
					controlRootV.setVisibility(View.GONE);
					controlRootV.setDescendantFocusability(
							RelativeLayout.FOCUS_BLOCK_DESCENDANTS
							);
					AppUtils.showView(videoPlayer, true);
					return true;
				}
				// Leaving full screen turns off the player's controller and its focus, shows the
				// UI root again and reopens focus in the day strip. It posts a task on the strip,
				// then schedules the UI auto-hide after ten seconds.
				fullScreen = false;
				videoPlayer.setUseController(false);
				videoPlayer.setDescendantFocusability(
						PlayerView.FOCUS_BLOCK_DESCENDANTS
						);
				uiRootV.setVisibility(View.VISIBLE);
				weekRootV.setDescendantFocusability(
						RecyclerView.FOCUS_AFTER_DESCENDANTS
						);
				weekRootV.post(
                		new PageTask(
                				this,
                                1
                        )
                		);
				autoHideUIHandler.postDelayed(
                		autoHideUIRunnable,
                        AUTO_HIDE_TIME
                        );
				return true;
			} else {
				// Double-press guard. For example, with the exit tip shown at t = 10 000, a BACK
				// at 11 500 is 1 500 ms later, which is within 2 000, so the page finishes. A BACK
				// at 12 500 is 2 500 ms later, so the tip is shown again and the time resets.
				// exitTime starts at 0, so the first press always shows the tip.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					AppMain.showToast(
                    		PlaybackPage.this,
                            R.layout.movies_details_page_exit_tips_layout,
                            Gravity.BOTTOM,
                            0,
                            AppUtils.toPixels(30),
                            0
                            );
					exitTime = System.currentTimeMillis();
					return true;
				} else {
					finish();
				}
			}
		}
		return true; // always true
	}

	/**
	 * 防误点,退出提示 <====
	 */
	//***--各种参数 <====

    private static DefaultBandwidthMeter BANDWIDTH_METER;
	/**
	 * Shared by the whole process and accepts cookies only from the server that set them. onCreate
	 * installs it as the default CookieHandler when it is not already the default.
	 */
	private static final CookieManager DEFAULT_COOKIE_MANAGER;
	static {
		DEFAULT_COOKIE_MANAGER = new CookieManager();
		DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
	}

	private DefaultTrackSelector trackSelector;
	private ExoPlayer player;
	private DataSource.Factory mediaDataSourceFactory;
	private EventLogger eventLogger;
	private boolean shouldAutoPlay;
	/**
	 * resumeWindow -1 together with resumePosition C.TIME_UNSET means there is no resume point.
	 * startPlayback seeks only when resumeWindow is not -1.
	 */
	private int resumeWindow;
	private long resumePosition;

	public final void resetResumeState()
	{
		resumeWindow = -1;
		resumePosition = C.TIME_UNSET;
	}

	/**
	 * Needs a non-null player. The position is clamped to at least 0. execExDestroy calls this
	 * before releasing the player.
	 */
	public final void saveResumeState()
	{
		resumeWindow = player.getCurrentMediaItemIndex();
		resumePosition = Math.max(
				0, player.getContentPosition()
				);
	}

	//***--视频播放
	public final RangedMediaSource buildMediaSource(
			Uri uri,
            PlaybackHandler handler,
            MediaSourceEventListener eventListener,
            String start,
            String end
            ) {
		// Wraps the URI in a RangedMediaSource limited to the programme's start and end strings.
		// Reads come through mediaDataSourceFactory, which onCreate sets, so this must not run
		// before onCreate.
		DataSourceProvider dataSources = new DataSourceProvider(12, mediaDataSourceFactory);
		ExtractorProvider extractors = new ExtractorProvider(12);
		TimeRange range
				= new TimeRange();
		range.start = start;
		range.end = end;

		return new RangedMediaSource(
				uri,
				dataSources,
				extractors,
				handler,
				eventListener,
                range
		);
	}

	/**
	 * Creates the player only when none exists, so the calls from both onStart and onResume still
	 * produce a single instance. It uses adaptive track selection with the default renderers and
	 * load control, attaches PlayerStateListener and an EventLogger, and binds the player to the
	 * view. lastSeenTrackGroupArray is cleared along with the new selector.
	 */
	public final void initPlayer() {
		if (player == null) {
			AdaptiveTrackSelection.Factory adaptiveFactory = new AdaptiveTrackSelection.Factory(
                    );
			trackSelector = new DefaultTrackSelector(this, adaptiveFactory);
			lastSeenTrackGroupArray = null;

			// Renderers
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);

			// Create a player instance.
			player = new ExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();

			player.addListener(new PlayerStateListener(this, 1));

			eventLogger = new EventLogger(trackSelector);
			player.addAnalyticsListener(eventLogger);

			// shouldAutoPlay is true from onCreate. execExDestroy copies the released player's
			// playWhenReady into it, so a player built later keeps that choice.
			player.setPlayWhenReady(shouldAutoPlay);

			videoPlayer.setPlayer(player);
		}
	}

	/**
	 * Copied from execStoped in onStart. onPrepareRequest consumes it once to start the remembered
	 * programme again.
	 */
	private boolean needRePlay;

	@Override
	public final void onStart() {
        // Read before super.onStart() runs.
        needRePlay = execStoped;

        super.onStart();
		// a page opened over this one has taken the shared handler, or cleared it when it closed
		if (myHandler == null || myHandler.page != this) {
			myHandler = new PlaybackHandler();
			myHandler.page = this;
		}

		// Above API 23 the player is built here. onResume builds it at API 23 and below, and
		// whenever the player is still null.
		if (Util.SDK_INT > 23) {
			initPlayer();
		}

		// Re-registers the two listeners that execExStop unregisters.
		AppManagerBase appManager = AppConfig.getInstance();
		appManager.addActListener(mOnExActListener);
		helper.addOnEpgListener(mOnEpgListener);
	}

	@Override
	public final void onResume() {
		if (mPositionWhenPaused >= 0) {
            mPositionWhenPaused = -1;
		}
		if ((Util.SDK_INT <= 23 ||
				player == null
				)) {
			initPlayer();
		}

		super.onResume();
	}

	private boolean restoringPlay = false;
	/**
	 * Static, so a record saved by one page instance is restored by the next one in setupAdapters.
	 * Only saveLastPlayRecord writes it.
	 */
	private static PlayRecord lastPlayRecord;

	/**
	 * Attaches the adapters and loads the helper's channels, with the first one selected, and the
	 * week days. Each list gets a task posted to run after the current UI work. If a last play
	 * record exists, it sets restoringPlay and restores the category, channel and day, checking
	 * each index, then requests that day's EPG. Otherwise it requests the EPG for day 0.
	 */
	public static void setupAdapters(PlaybackPage pb) {
		pb.kindList.setAdapter(pb.kindAdapter);
        pb.kindList.post(new PageTask(
        		pb,
				3
				));

		pb.chalAdapter.setChannels(pb.helper.channels);
		pb.chalAdapter.select(0);
		pb.chalList.post(new PageTask(
                pb,
                4
        ));

		pb.weekAdapter.days = pb.helper.weekDays;
		// With no week days the count is 0, which makes updateWeekRecords skip every request.
		pb.weekAdapter.count = (pb.helper.weekDays == null ? 0 : pb.helper.weekDays.size());
		pb.weekRootV.post(new PageTask(
                pb,
                5
        ));

		if (lastPlayRecord != null) {
			pb.restoringPlay = true;

			int kindKeyIndex = lastPlayRecord.kindIndex;
			// An index outside AppMain.kindKeys leaves kindIndex and the helper's channel list
			// unchanged.
			if (kindKeyIndex >= 0 &&
					kindKeyIndex < AppMain.kindKeys.size()) {
                pb.kindIndex = lastPlayRecord.kindIndex;

                String kindKeyCode = AppMain.kindKeys.get(
                        pb.kindIndex
                ).code;

                ArrayList kindChannels = AppMain.kindVals.get(
                        kindKeyCode
                );
                if (kindChannels != null) {
                    // Re-keys the category's list as a SparseArray with keys 0 to n-1, the form
                    // setChannels takes.
                    SparseArray<Channel> chals = new SparseArray<>();
                    for (int i = 0; i < kindChannels.size(); i++) {
                        Channel chal = (Channel) kindChannels.get(i);
                        chals.put(i, chal);
                    }

                    pb.chalAdapter.setChannels(chals);
                    pb.kindList.post(new PageTask(
                            pb,
                            7
                    ));
                }
			}

			int chalIndex = lastPlayRecord.chalIndex;
			// Checked against chalAdapter.count after the channel list may have been replaced
			// above, so the index is tested against the restored category's channels.
			if (chalIndex >= 0 &&
					chalIndex < pb.chalAdapter.count) {
                pb.chalIndex = chalIndex;
                pb.chalAdapter.select(chalIndex);
                pb.chalList.post(new PageTask(
                        pb,
                        0
                ));
			}

			// The week index is not range-checked here. updateWeekRecords skips the request for an
			// index at or past the count, and SparseArray.get returns null for a negative key,
			// which is skipped as well.
			pb.weekAdapter.selectedIndex = lastPlayRecord.weekIndex;
			pb.weekAdapter.focusIndex = pb.weekAdapter.selectedIndex;
			pb.weekAdapter.selectItem(pb.weekAdapter.selectedIndex);
			pb.updateWeekRecords(lastPlayRecord.weekIndex);
		} else {
            pb.updateWeekRecords(0);
		}
	}

	public static void resetKindSelection(PlaybackPage pb)
	{
		pb.kindList.setSelection(0);
		// null while the row is not laid out: nothing is highlighted, as in restoreKindSelection
		if (pb.kindList.getChildAt(pb.kindIndex) == null) return;
		// getChildAt counts the laid-out child views, so kindIndex names a row counted from the
		// first visible one.
		pb.kindLastView = (KindViewHolder) pb.kindList.getChildAt(pb.kindIndex).getTag();
		pb.kindLastView.itemRoot.setBackgroundResource(R.drawable.kind_item_activte_bg);
	}

	/**
	 * getChildAt returns null when the row is not laid out yet. In that case nothing is
	 * highlighted and kindLastView keeps its old value.
	 */
	public static void restoreKindSelection(PlaybackPage pb)
	{
		// Scrolls to kindIndex first, then looks for that row among the laid-out children.
		pb.kindList.setSelection(pb.kindIndex);
		View kindV = pb.kindList.getChildAt(pb.kindIndex);
		if (kindV != null) {
			pb.kindLastView = (KindViewHolder) kindV.getTag();
			pb.kindLastView.itemRoot.setBackgroundResource(R.drawable.kind_item_activte_bg);
		}
	}

	public static void restoreChalSelection(PlaybackPage pb)
	{
		pb.chalList.setSelection(pb.chalIndex);
		View chalV = pb.chalList.getChildAt(pb.chalIndex);
		if (chalV != null) {
			pb.chalLastView = (ChannelViewHolder) chalV.getTag();
			pb.chalLastView.itemRoot.setBackgroundResource(R.drawable.kind_item_activte_bg);
		}
	}

	/**
	 * Makes the channel list focusable and focused, then scrolls to row 0. The holder at chalIndex
	 * is recorded but, unlike in restoreChalSelection, not highlighted.
	 */
	public static void focusChalList(PlaybackPage pb)
	{
		pb.chalList.setFocusableInTouchMode(true);
		pb.chalList.setFocusable(true);
		pb.chalList.requestFocus();
		pb.chalList.setSelection(0);
		// null while the row is not laid out: chalLastView stays, as in restoreChalSelection
		if (pb.chalList.getChildAt(pb.chalIndex) == null) return;
		pb.chalLastView = (ChannelViewHolder) pb.chalList.getChildAt(pb.chalIndex).getTag();
	}

	/**
	 * Ends the restoring phase that setupAdapters starts when a last play record exists.
	 */
	public static void clearRestoringPlay(PlaybackPage pb)
	{
		pb.restoringPlay = false;
	}

	/**
	 * Removes every pending message on the shared handler, including the one-second progress loop.
	 * It also unregisters the two listeners that onStart registers again.
	 * The handler of a page opened after this one (it takes the shared field) is left alone.
	 */
	@Override
	public final void execExStop()
	{
		// Stops the loading animation that onCreate may have started.
		loadAnimDrawable.stop();

		Handler handler = PlaybackPage.myHandler;
		if (handler != null && PlaybackPage.myHandler.page == this) {
			handler.removeCallbacksAndMessages(null);
		}

		AppManagerBase acts = AppConfig.getInstance();
		acts.delActListener(mOnExActListener);
		helper.delOnEpgListener(mOnEpgListener);
	}

	@Override
	public final void execExDestroy()
	{
		// Empties each helper collection and nulls it on the helper, then drops this page's
		// reference to the helper.
		PlaybackDataHelper oldHelper = helper;
		if (oldHelper != null) {
			ArrayList listeners = oldHelper.listeners;
			if (listeners != null) {
				listeners.clear();
				oldHelper.listeners = null;
			}
			SparseArray channels = oldHelper.channels;
			if (channels != null) {
				channels.clear();
				oldHelper.channels = null;
			}
			SparseArray weekDays = oldHelper.weekDays;
			if (weekDays != null) {
				weekDays.clear();
				oldHelper.weekDays = null;
			}
			SimpleArrayMap epgMap = oldHelper.epgMap;
			if (epgMap != null) {
				epgMap.clear();
				oldHelper.epgMap = null;
			}
			helper = null;
		}

		// myHandler is static and shared by all page instances. Clearing it here stops later sends
		// through Utils.sendMsg from reaching this page.
		// A page opened after this one has put its own handler there, which stays.
		PlaybackHandler handler = PlaybackPage.myHandler;
		if (handler != null && handler.page == this) {
            handler.page = null;
            PlaybackPage.myHandler = null;
		}

		// Each listener keeps a page reference. Nulling it detaches this activity from any
		// component that still holds the listener.
		if (mOnExActListener != null) {
            mOnExActListener.page = null;
            mOnExActListener = null;
		}

		if (mOnEpgListener != null) {
            mOnEpgListener.page = null;
            mOnEpgListener = null;
		}

		if (mOnKeyListener != null) {
            mOnKeyListener.page = null;
            mOnKeyListener = null;
		}

		if (mOnClickListener != null) {
            mOnClickListener.page = null;
            mOnClickListener = null;
		}

		if (mOnAdapterItemListener != null) {
            mOnAdapterItemListener.page = null;
            mOnAdapterItemListener = null;
		}

		// playWhenReady and the resume point are saved before release. A player built again on
		// this instance keeps the play state, and startPlayback seeks to the saved point.
		if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();

			saveResumeState();

            player.release();

			player = null;
			trackSelector = null;
			eventLogger = null;
		}
	}

	private int userDays;
	private TrackGroupArray lastSeenTrackGroupArray;

	/**
	 * Order matters here. The helper and its listener list exist before mOnEpgListener registers
	 * with it, the resume state is reset before any playback, and the data-source factory is
	 * chosen before any media source is built. The adapters exist before mOnExActListener.onAct
	 * runs at the end.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		helper = new PlaybackDataHelper();
		helper.loaded = false;
		helper.listeners = new ArrayList<>();
		// New pages start with autoplay on and no resume point.
		shouldAutoPlay = true;
		resetResumeState();
		BANDWIDTH_METER = DefaultBandwidthMeter.getSingletonInstance(this);

		// With acceleration on, network reads go through ProxyDataSourceFactory on the playback
		// proxy client, using the helper's user agent and the shared media cache.
		// DefaultDataSourceFactory hands network URIs to that factory. Otherwise the helper builds
		// the factory.
		if (AppMain.isPlaybackAccelerationEnabled()) {
			Context context = AppMain.ctx();
			ProxyClient playbackProxyClient = NetworkModule.INSTANCE.getPlaybackProxyClient();
			String userAgent = PlaybackDataHelper.getUserAgent(context);
			ProxyDataSourceFactory proxyFactory =
					new ProxyDataSourceFactory(playbackProxyClient, userAgent, BANDWIDTH_METER);
			proxyFactory.cache = CacheProvider.get(context);
			mediaDataSourceFactory = new DefaultDataSourceFactory(context, BANDWIDTH_METER, proxyFactory);
		} else {
			mediaDataSourceFactory =
					PlaybackDataHelper.buildDataSourceFactory(AppMain.ctx(), BANDWIDTH_METER);
		}
		
		CookieHandler currentHandler = CookieHandler.getDefault();
		if (currentHandler != DEFAULT_COOKIE_MANAGER) {
			CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
		}
		setContentView(R.layout.playback_page_layout);
		Window window = getWindow();
		View decorView = window.getDecorView();
		int black = getResources().getColor(R.color.black);
		decorView.setBackgroundColor(black);

		CacheUtils
				.deleteDir(getCacheDir());
		CacheUtils
				.deleteDir(getFilesDir());

		// Always replaces the shared handler, so an earlier page instance now finds a handler that
		// is not its own and leaves it alone.
		myHandler = new PlaybackHandler();
		myHandler.page = PlaybackPage.this;

		AppManagerBase appManager = AppConfig.getInstance();
		mOnExActListener = new ExActListener();
		mOnExActListener.page = this;
		appManager.addActListener(
				mOnExActListener
                );

		mOnEpgListener = new EpgListener();
		mOnEpgListener.page = this;
		helper.addOnEpgListener(
            	mOnEpgListener
				);

		mOnClickListener = new ClickListener();
		mOnClickListener.page = this;

		mOnKeyListener = new KeyListener();
		mOnKeyListener.page = this;

		weekRootV = (RecyclerView) findViewById(R.id.week_root_v);
		uiRootV = (FrameLayout) findViewById(R.id.ui_root_v);
		videoPlayer = (PlayerView) findViewById(R.id.tv_back_video);
		videoPlayer.setOnKeyListener(mOnKeyListener);
		// Focus changes on the video view only reach the logging line in onFocusChange.
		videoPlayer.setOnFocusChangeListener(this);
		videoPlayer.setOnClickListener(
				mOnClickListener
				);
		// The player's own controller stays off outside full screen. onKeyDown turns it off again
		// when leaving full screen.
		videoPlayer.setUseController(false);

		mOnAdapterItemListener = new AdapterItemListener();
		mOnAdapterItemListener.page = this;
		// The week adapter gets its click, focus and key hooks, each pointing back to it as owner.
		// Its focus and selection markers start at -1, meaning nothing is chosen.
		weekAdapter = new WeekAdapter();
		weekAdapter.lastFocusIndex = -1;
		weekAdapter.lastSelectIndex = -1;
		ClickHook clickHook = new ClickHook(14);
		clickHook.owner = weekAdapter;
		weekAdapter.clickHook = clickHook;
		IndexedHook focusHook = new IndexedHook(6);
		focusHook.owner = weekAdapter;
		weekAdapter.focusHook = focusHook;
		KeyHook keyHook = new KeyHook(26);
		keyHook.owner = weekAdapter;
		weekAdapter.keyHook = keyHook;
		weekAdapter.focusIndex = -1;
		weekRootV.setLayoutManager(
				new LinearLayoutManager(
						this, LinearLayoutManager.HORIZONTAL, false
						)
				);
		weekRootV.setAdapter(weekAdapter);
		weekAdapter.setOnAdapterItemListener(
				mOnAdapterItemListener
				);

		loadAnimV = findViewById(
                R.id.home_login_page_load_anim_v
        );
		loadAnimDrawable
				= (AnimationDrawable) loadAnimV.getDrawable();

		loadSpinV = findViewById(R.id.spin_buffering);
		loadSpinV.setViewColor(
				getResources().getColor(
						R.color.movies_page_kind_item_f_text_color
						)
				);

		// The loading animation starts only if its view is visible when the layout is set.
		if (loadAnimV.getVisibility() == View.VISIBLE) {
			loadAnimDrawable.start();
		}
		
		tv_back_current_channel = (TextView) findViewById(R.id.tv_back_current_channel);
		tv_back_current_tv = (TextView) findViewById(R.id.tv_back_current_tv);// 正在播放
		tv_back_next_tv = (TextView) findViewById(R.id.tv_back_next_tv);// 即将播放
		chalList = (ListView) findViewById(R.id.tv_back_list);

		kindList = (ListView) findViewById(R.id.kind_list); // 科别列表

		kindList.setOnKeyListener(new KeyHook(this));
		kindList.setOnItemClickListener(
                new ItemClickListener(this, 2)
        );
		kindList.setOnItemSelectedListener(
				new ItemSelectedListener(this, 0)
        );

		chalList.setOnItemClickListener(
				new ItemClickListener(this, 0)
        );
		chalList.setOnItemSelectedListener(
				new ItemSelectedListener(this, 1)
        );

		chalList.setOnKeyListener(mOnKeyListener);

		epgList = (ListView) findViewById(R.id.tv_back_videos); // 节目列表
		epgList.setOnKeyListener(mOnKeyListener);
		epgList.setOnItemClickListener(
				new ItemClickListener(this, 1)
        );
		epgList.setOnItemSelectedListener(
				new ItemSelectedListener(this, 2)
        );

        // Only warns with a short toast. Setup continues either way.
        Boolean networkAvailable = isNetworkAvailable(
                AppMain.ctx()
        );
		if (!networkAvailable) {
			String msg = getString(R.string.live_netbad);
			Toast.makeText(AppMain.ctx(), msg, Toast.LENGTH_SHORT).show();
		}

		kindAdapter = new KindAdapter();
		chalAdapter = new ChannelAdapter();
		chalAdapter.page = this;
		epgAdapter = new EpgAdapter();
		epgAdapter.inflater = LayoutInflater.from(AppMain.ctx());
		epgAdapter.textBuilder = new StringBuilder();
		// The EPG adapter keeps a link to the channel adapter.
		epgAdapter.channelAdapter = chalAdapter;

		epgList.setAdapter(epgAdapter);
		chalList.setAdapter(chalAdapter);

		// Called directly with the current activity and an empty string, after the adapters above
		// have been created.
		mOnExActListener.onAct(
                AppConfig.getInstance().getCurrentAct(),
                ""
				);

		controlRootV = (RelativeLayout) findViewById(R.id.control);
		controlName = (TextView) findViewById(R.id.name);
		controlBtn = (TextView) findViewById(R.id.pause);
		controlBtn.setOnClickListener(
				new ClickHook(this, 5)
        );
		controlBtn.setOnKeyListener(mOnKeyListener);
		// The pause button and the seek bar share the focus handler that restarts the control
		// bar's auto-hide.
		controlBtn.setOnFocusChangeListener(this);
		controlSeekBar = (MSeekBar) findViewById(R.id.seek_bar);
		controlSeekBar.setOnKeyListener(mOnKeyListener);
		controlSeekBar.setOnFocusChangeListener(this);
		controlCurrentTime = (TextView) findViewById(R.id.current_time);
		controlTotalTime = (TextView) findViewById(R.id.total_time);
	}

	/**
	 * Both inputs are decimal strings of seconds, which are multiplied by 1000 for Date. A null or
	 * non-numeric string throws NumberFormatException. The start is formatted as "yyyy.MM.dd
	 * HH:mm" and the end as "HH:mm" only, both in the default time zone. For example, an end 3 600
	 * s after a 20:00 start gives "… 20:00-21:00".
	 */
	public static String formatEpgTime(
			String startTime,
            String endTime)
	{
		long start = Long.parseLong(startTime);
		long end = Long.parseLong(endTime);

		String EPG_DATE_FORMAT = "yyyy.MM.dd";
		String TIME_HH_FORMAT = "HH:mm";
		String DATE_BOTH_FORMAT = EPG_DATE_FORMAT + " " + TIME_HH_FORMAT;
		DateFormat dateTimeFormat = new SimpleDateFormat(DATE_BOTH_FORMAT);

		DateFormat timeFormat = new SimpleDateFormat(TIME_HH_FORMAT);

		String text = dateTimeFormat.format(
				new Date(start*1000)
        );

		String endText = timeFormat.format(
                new Date(end*1000)
        );

		text += "-";
        text += endText;
        return text;
	}

	/**
	 * Handles a click on a programme row. It marks the row, resyncs the channel and day selection,
	 * starts playback and refreshes the now/next labels.
	 */
	public static void onEpgItemClick(
			PlaybackPage pb,
            View epgView,
            int epgIndex)
	{
		// A position with no programme ends the click without changing anything.
		Epg epg = (Epg) pb.epgAdapter.getItem(epgIndex);
		if (epg == null) {
			return;
		}
		ChannelAdapter chalAdapter = pb.chalAdapter;

		// The selected index is updated even when the click only switches to full screen.
		pb.epgAdapter.selectedIndex = epgIndex;
		// Clicking the programme that is already playing, when it is not in error, goes full
		// screen instead of restarting it. After an error, the same click restarts it.
		if (epg.equals(pb.epgAdapter.playingEpg) && !pb.inErrorState) {
			pb.fullScreenVideo();
			return; // don't play repeat;
		}

		pb.loadSpinV.setVisibility(View.VISIBLE);
		pb.loadSpinV.startAnim();

		pb.epgAdapter.playingEpg = epg;
		// Dropping selHolder sends the code down the first-marking path, so text is not restored
		// onto a stale row.
		if (pb.updateEpg) {
			pb.selHolder = null;
			pb.updateEpg = false;
		}
		// On the first marking, only the new row changes. On later clicks, the previous row gets
		// its icon and saved text back before the new row is marked and its original text saved.
		if (pb.selHolder == null) {
			pb.selHolder = (EpgViewHolder) epgView.getTag();
			pb.selText = (String) pb.selHolder.nameText.getText();
			pb.selHolder.nameText.setText(
					AppMain.res().getString(
							R.string.playback_click_again_fullscreen,
                            pb.selText
                    )
							);
			pb.selHolder.stateIcon.setImageResource(
					R.drawable.onplay
			);
		} else {
			pb.selHolder.stateIcon.setImageResource(R.drawable.huikan);
			pb.selHolder.nameText.setText(pb.selText);
			pb.selHolder = (EpgViewHolder) epgView.getTag();
			pb.selHolder.stateIcon.setImageResource(R.drawable.onplay);
			pb.selText = (String) pb.selHolder.nameText.getText();
			pb.selHolder.nameText.setText(
					AppMain.res().getString(
							R.string.playback_click_again_fullscreen,
                            pb.selText
                    )
							);
		}

		// The label uses currentChannel, while startPlayback below uses selectedChannel.
		pb.tv_back_current_channel.setText(
				chalAdapter.currentChannel.name
		);

        if (pb.selView != null) {
            pb.selView.setSelected(false);
        }

        // Re-selects the current channel index and moves the day strip's focus to its selected
        // day, so both show what is about to play.
        pb.chalAdapter.select(
        		chalAdapter.selectedIndex
                );
        pb.weekAdapter.clearSelection();
        pb.weekAdapter.focusIndex = pb.weekAdapter.selectedIndex;
        pb.weekAdapter.selectItem(pb.weekAdapter.focusIndex);
        pb.startPlayback(
        		chalAdapter.selectedChannel,
				epg
				);
        // Run after startPlayback so the labels follow the new playingEpg and selectedIndex.
        pb.updateEpgTexts();
	}
	
	/**
	 * Only a non-null channel different from the selected one triggers a change. It shows the
	 * spinner, selects the channel, resets the day strip to day 0 and requests that day's EPG.
	 */
	public static void onChalItemClick(
			PlaybackPage pb,
            int chalIndex)
	{
		Channel chal = (Channel) pb.chalAdapter.getItem(chalIndex);
		pb.chalAdapter.selectedChannel.toString();

		if ((
				chal != null) &&
				chal != pb.chalAdapter.selectedChannel
				) {
            pb.loadSpinV.setVisibility(View.VISIBLE);
            pb.loadSpinV.startAnim();
            pb.chalAdapter.select(
            		chalIndex
                    );
            pb.weekAdapter.clearSelection();
            pb.weekAdapter.focusIndex = -1;
            pb.weekAdapter.selectedIndex = 0;
            pb.weekAdapter.selectItem(0);
            pb.updateWeekRecords(0);
		}
        // Always cleared, so the next programme click does not restore text into a row from the
        // previous list.
        pb.selHolder = null;
	}

	/**
	 * With an expired token, it stops and clears the player and returns without building headers
	 * or messaging the handler. Otherwise it installs AppConfig's headers on the shared
	 * interceptor, restarts the remembered programme once if needRePlay is set, and sends message
	 * 0 to the shared handler.
	 */
	public static void onPrepareRequest(PlaybackPage pb)
	{
        if (UsrInfo.Ins().tokenExpired()) {
            if (pb.player != null) {
                pb.player.stop();
                pb.player.clearMediaItems();
            }
            return;
        }

        String userID;
        String token;

        userID = UsrInfo.Ins().getUsrID();
        token = UsrInfo.Ins().getUsrTOKEN();

        if (
                !TextUtils.isEmpty(userID) &&
                        !TextUtils.isEmpty(token)
        ) {
            int userDays;
            userDays = Util.SDK_INT;
        }

        ArrayMap
                headers = AppConfig.getInstance()
                .buildHeaders(pb);

        NetworkModule.INSTANCE.getHeadersInterceptor()
                .addHeaders(headers);

        // Both a selected channel and a playing programme are needed. needRePlay is cleared even
        // when one of them is missing.
        if (pb.needRePlay) {
            pb.needRePlay = false;
            ChannelAdapter chalAdapter = pb.chalAdapter;
            Channel chal = chalAdapter == null ? null : chalAdapter.selectedChannel;
            Epg epg = pb.epgAdapter != null ? pb.epgAdapter.playingEpg : null;
            if (
                    chal != null && epg != null
            ) {
                pb.startPlayback(chal, epg);
            }
        }

        Utils.sendMsg(PlaybackPage.myHandler, 0);
    }

	/**
	 * Hands accelerated playback to an AcceleratedPlayTask on a new thread. Otherwise it builds
	 * the URL from the channel and the current data host and prepares a ranged source.
	 */
	public final void startPlayback(Channel chal, Epg epg)
	{
		firstPlay = false;

		// An expired token stops and clears the player and starts nothing.
		if (UsrInfo.Ins().tokenExpired()) {
            if (player != null) {
                player.stop();
                player.clearMediaItems();
            }
			return;
		}

        String start = epg.startTime;
        String end = epg.endTime;

        String playUrl = chal.playUrl;

        if (AppMain.isPlaybackAccelerationEnabled()) {
            new Thread(
                    new AcceleratedPlayTask(
                            this,
                            playUrl,
                            start,
                            end,
                            chal,
                            epg
                            )
                    )
                    .start();
        } else {
            String finalPlaybackUrl = AppMain
                    .makeDirectPlaybackUrl(
                            playUrl,
                            HostUtil.Ins().getCurDataHost()
                    );

            // An empty URL starts nothing and leaves inErrorState and the last play record
            // unchanged.
            if (!TextUtils.isEmpty(finalPlaybackUrl)) {
                Uri mediaUri = Uri.parse(finalPlaybackUrl);
                RangedMediaSource
                        media = buildMediaSource(
                        mediaUri,
                        myHandler,
                        null,
                        start,
                        end
                );
                // With resumeWindow 0 and resumePosition 42 000, the player seeks to 42 s and
                // prepare is told not to reset the position, so playback starts there. With -1,
                // there is no seek and the position resets. resumeWindow is not cleared here, so
                // the same point applies to later calls.
                int savedWindow = resumeWindow;
                boolean hasResumeWindow = savedWindow != -1;

                if (player != null) {
                    if (hasResumeWindow) {
                        player.seekTo(
                                savedWindow,
                                resumePosition
                        );
                    }
                    player.prepare(
                            media,
                            !hasResumeWindow,
                            false
                    );
                }

                // Runs even when player is null and prepare was skipped.
                inErrorState = false;

                saveLastPlayRecord(chal, epg);
            }
        }
	}

	/**
	 * Looks up the day at dayIndex and submits an EpgRequest for the current channel's id on that
	 * day. A missing day list, an index at or past the count, or a missing entry submits nothing.
	 * With no current channel, the request goes out with a null channel id.
	 */
	public final void updateWeekRecords(int dayIndex) {
		ChannelAdapter chalAdapter = this.chalAdapter;
		if (chalAdapter != null) {
			WeekAdapter weekAdapter = this.weekAdapter;
			if (weekAdapter != null) {
				Channel chal = chalAdapter.currentChannel;
				SparseArray days = weekAdapter.days;
				WeekDay day;
				if (days == null || dayIndex >= weekAdapter.count) {
					day = null;
				} else {
					day = (WeekDay) days.get(dayIndex);
				}
				if (day != null) {
					String chalId = chal != null ? chal.id : null;
					String dayCode = day.code;
					// Queue the EPG lookup for the current channel on that day.
					AppManagerBase appManager = AppConfig.getInstance();
					EpgRequest epgRequest = new EpgRequest(5);
					epgRequest.helper = helper;
					epgRequest.channelId = chalId;
					epgRequest.dayCode = dayCode;
					appManager.submit(epgRequest);
				}
			}
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE
                );
		if (connectivityManager == null) {
			return false;
		} else {
            NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
			// Returns true at the first network reporting CONNECTED. It returns false when there
			// is no ConnectivityManager or no network is connected.
			for (NetworkInfo info : infos) {
				System.out.println("info--->>> " + info);
				if (NetworkInfo.State.CONNECTED == info.getState()) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * The next index is the selected index plus one, clamped to count - 1. With 5 programmes and
	 * the last one selected (4), next is 5, which clamps to 4, so both labels show the same
	 * programme. With count 0, next is -1, get returns null and that label keeps its old text. The
	 * same holds for a null current programme.
	 */
	public final void updateEpgTexts() {
		Epg current = epgAdapter.playingEpg;
		int nextIndex = epgAdapter.selectedIndex + 1;
		if (nextIndex >= epgAdapter.count) {
			nextIndex = epgAdapter.count - 1;
		}
		SparseArray epgs = epgAdapter.epgs;
		Epg next = epgs == null ? null : (Epg) epgs.get(nextIndex);

        if (current != null)
            tv_back_current_tv.setText(current.title);
        if (next != null)
            tv_back_next_tv.setText(next.title);
	}

	public void preparePlayback() {

	}

	public static Handler getAutoHideUIHandler(PlaybackPage pb) {
		return pb.autoHideUIHandler;
	}

	public static Runnable getAutoHideUIRunnable(PlaybackPage pb) {
        return pb.autoHideUIRunnable;
    }

	public static Handler getAutoHideControlHandler(PlaybackPage pb) {
		return pb.autoHideControlHandler;
	}

	public static Runnable getAutoHideControlRunnable(PlaybackPage pb) {
		return pb.autoHideControlRunnable;
	}

    public static EventLogger getEventLogger(PlaybackPage pb) {
        return pb.eventLogger;
    }

    public static Boolean getFirstPlay(PlaybackPage pb) {
        return pb.firstPlay;
    }

    public static boolean isFullScreen(PlaybackPage pb) {
        return pb.fullScreen;
    }

    public static PlaybackDataHelper getHelper(PlaybackPage pb) {
        return pb.helper;
    }

    public static boolean isInErrorState(PlaybackPage pb) {
        return pb.inErrorState;
    }

    public static int getKindIndex(PlaybackPage pb) {
        return pb.kindIndex;
    }

    public static void setKindIndex(PlaybackPage pb, int index) {
        pb.kindIndex = index;
    }

    public static ListView getKindList(PlaybackPage pb) {
        return pb.kindList;
    }

    public static KindViewHolder getKindLastView(PlaybackPage pb) {
        return pb.kindLastView;
    }

    public static void setKindLastView(PlaybackPage pb, KindViewHolder kindLastView) {
        pb.kindLastView = kindLastView;
    }

    public static TrackGroupArray getLastSeenTrackGroupArray(PlaybackPage pb) {
        return pb.lastSeenTrackGroupArray;
    }

    public static void setLastSeenTrackGroupArray(
            PlaybackPage pb, TrackGroupArray trackGroups) {
        pb.lastSeenTrackGroupArray = trackGroups;
    }

    public static AnimationDrawable getLoadAnimDrawable(PlaybackPage pb) {
        return pb.loadAnimDrawable;
    }

    public static ImageView getLoadAnimView(PlaybackPage pb) {
        return pb.loadAnimV;
    }

    public static LVCircularRing getLoadSpinView(PlaybackPage pb) {
        return pb.loadSpinV;
    }

    public static ExoPlayer getPlayer(PlaybackPage pb) {
        return pb.player;
    }

    public static boolean isRestoringPlay(PlaybackPage pb) {
        return pb.restoringPlay;
    }

    public static long getResumePosition(PlaybackPage pb) {
        return pb.resumePosition;
    }

    public static int getResumeWindow(PlaybackPage pb) {
        return pb.resumeWindow;
    }

    public static String getSelOrder(PlaybackPage pb) {
        return pb.selOrder;
    }

    public static String getSelTitle(PlaybackPage pb)
    {
        return pb.selTitle;
    }

    public static View getSelView(PlaybackPage pb)
    {
        return pb.selView;
    }

    public static DefaultTrackSelector getTrackSelector(PlaybackPage pb) {
        return pb.trackSelector;
    }

	public static TextView getTvBackCurrentChannel(PlaybackPage pb) {
		return pb.tv_back_current_channel;
	}

	public static TextView getTvBackCurrentTv(PlaybackPage pb) {
		return pb.tv_back_current_tv;
	}

	public static TextView getTvBackNextTv(PlaybackPage pb) {
		return pb.tv_back_next_tv;
	}

	public static FrameLayout getUiRootView(PlaybackPage pb) {
		return pb.uiRootV;
	}

	public static void getUserDays(PlaybackPage pb) {
		int userDays = pb.userDays;
	}

	public static void setUserDays(PlaybackPage pb, int userDays) {
		pb.userDays = userDays;
	}

	public static PlayerView getVideoPlayer(PlaybackPage pb) {
		return pb.videoPlayer;
	}

	public static WeekAdapter getWeekAdapter(PlaybackPage pb) {
		return pb.weekAdapter;
	}

	public static RecyclerView getWeekRootView(PlaybackPage pb) {
		return pb.weekRootV;
	}

	public static void setIsPlaying(PlaybackPage pb, boolean isPlaying) {
		pb.isPlaying = isPlaying;
	}

	public static ListView getChalList(PlaybackPage pb) {
        return pb.chalList;
    }

	public static int getChalIndex(PlaybackPage pb) {
        return pb.chalIndex;
    }

	public static void setChalIndex(PlaybackPage pb, int index) {
        pb.chalIndex = index;
    }

	public static ChannelViewHolder getChalLastView(PlaybackPage pb) {
        return pb.chalLastView;
    }

	public static void setChalLastView(PlaybackPage pb, ChannelViewHolder chalLastView) {
        pb.chalLastView = chalLastView;
    }

	public static void setErrorState(PlaybackPage pb, boolean isError) {
        pb.inErrorState = isError;
    }

	/**
	 * Only selects day 0 in the strip. Unlike onChalItemClick, it does not request that day's EPG.
	 */
	public static void resetWeek(PlaybackPage pb) {
		WeekAdapter weekAdapter = pb.weekAdapter;
		if (weekAdapter != null) {
			weekAdapter.selectItem(0);
		}
	}

    public static TextView getControlBtn(PlaybackPage pb) {
        return pb.controlBtn;
    }

    public static RelativeLayout getControlRootV(PlaybackPage pb) {
        return pb.controlRootV;
    }

    public static MSeekBar getControlSeekBar(PlaybackPage pb) {
        return pb.controlSeekBar;
    }

    public static EpgAdapter getEpgAdapter(PlaybackPage pb) {
        return pb.epgAdapter;
    }

    public static ListView getEpgList(PlaybackPage pb) {
        return pb.epgList;
    }

    /**
     * Static, so a fresh page can read what an earlier instance saved.
     */
    public static PlayRecord getLastPlayRecord() {
		return lastPlayRecord;
	}

    public static void clearSelHolder(PlaybackPage pb) {
        pb.selHolder = null;
    }

    public static void showWeekRoot(PlaybackPage pb) {
        AppUtils.showView(pb.weekRootV, true);
    }

    public static void setSelView(PlaybackPage pb, View sv) {
        pb.selView = sv;
    }

    /**
     * Chooses the action from the isPlaying flag, which setIsPlaying also changes, not from the
     * player's own state. The button then shows the action the next press will take. A null player
     * does nothing and leaves any pending auto-hide in place. Otherwise the auto-hide is restarted
     * for another ten seconds.
     */
    public final void togglePlayPause()
	{
		ExoPlayer exoPlayer = player;
		if (exoPlayer != null) {
            autoHideControlHandler.removeCallbacks(autoHideControlRunnable);
            if (isPlaying) {
                exoPlayer.setPlayWhenReady(
                		false
                        );
                controlBtn.setText(getString(R.string.play));
                isPlaying = false;
            } else {
                exoPlayer.setPlayWhenReady(
                		true
                        );
                controlBtn.setText(getString(R.string.pause));
                isPlaying = true;
            }
            AppUtils.showView(controlBtn, true);
            autoHideControlHandler.postDelayed(
            		autoHideControlRunnable,
                    AUTO_HIDE_TIME
                    );
		}
	}
}
