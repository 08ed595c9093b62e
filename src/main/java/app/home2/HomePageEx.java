/*
 * Runs the home screen of a TV app as a fragment with two grids: a horizontal grid of content
 * kinds across the top, and a vertical grid of rows for the chosen kind below it. Each kind
 * selection cancels the previous pending RowLoadTask and posts a new one after a short delay, so
 * fast scrolling loads only the kind the user stops on. Kinds whose content layout type is 4 get
 * live channel rows, which loadLiveRows builds on a background thread from LiveHelper data and a
 * local hot-channel json file. Other rows come from static helpers that query the local VOD tag
 * database. Nested listener classes each keep an owner reference to the page; they handle
 * selection, row focus, the background image, edge-of-row tips, the popup menu opened by pressing
 * UP, and item clicks that open details, lists or the live page.
 */
package app.home2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.coorchice.library.SuperTextView;
import com.kimi.tv.s702.R;
import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.HostUtil;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;
import com.models.live.LivePage;
import com.models.live.datas.Chal;
import com.models.live.datas.Kind;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.HomeBottomRowData;
import com.models.vod.datas.HomeListRow;
import com.utils.AppMain;
import com.prinolix.db.cls.VodTagDBMgr;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.db.datas.VodTopic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.click.ActionClickListener;
import app.dialog.DecodeModeDialog;
import app.dialog.PhoneViewDialog;
import app.dialog.VoiceSetDialog;
import app.dialog.ViewModeDialog;
import app.home.BottomRowPresenter;
import app.home.ChannelRowPresenter;
import app.home.FavoriteChalPresenter;
import app.home.GridCardPresenter;
import app.home.HistoryChalPresenter;
import app.home.HomeRowPresenterSelector;
import app.home.KindPresenter;
import app.home.MovieCardPresenter;
import app.home.MovieRowPresenter;
import app.home.PosterAdapter;
import app.home.RowTitlePresenter;
import app.home.VodMovieAdapter;
import app.home.WiderMovieAdapter;
import app.live.ChannelSource;
import app.live.LiveHelper;
import app.vod.VodQuery;
import app.vod.task.CacheTask;
import app.vod.task.TagSource;
import app.vod.task.TagLoadTask;
import app.anim.CrossFadeRunnable;
import cards.HotChalPresenter;
import cards.LiveKindPresenter;
import app.util.TipHelper;
import app.util.AppUtils;
import app.search.HomePopupMenu;
import app.ui.UiTask;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import ui.lifecycle.LifecycleFragment;

public class HomePageEx extends LifecycleFragment {

    public static final int DEFAULT_ZERO = 0;

    // 常量定义
    private static final long SELECTION_DEBOUNCE_DELAY = 150; // 选择延迟，影响滚动手感

    /**
     * Top margin read from the dimension resource in onCreate; later code restores the grid's
     * margin from moviesTopMargin, not from this value.
     */
    public int moviesTopMarginDefault;
    /**
     * Holds the margin the movies grid had before the last setMoviesTopMargin call, so the
     * top-section handler can put it back after rows further down forced it to 0.
     */
    public int moviesTopMargin;
    public KindSelectionHandler kindSelectionHandler;
    public View lastClickedView;
    public TipHelper focusNavigator;
    public KeyDownListener keyDownListener;
    /**
     * Row holder most recently reported by ItemSelectedListener; the right-edge checks in the
     * movie and top-row listeners read its row to find the last index, and they ignore presses
     * while it is null.
     */
    public RowPresenter.ViewHolder lastSelectedRow;
    public VodKind currentKind;
    /**
     * Created on first onStart and reused; receiverRegistered keeps it from being registered twice
     * or unregistered when it was never registered.
     */
    public CacheUpdatedReceiver cacheUpdateReceiver;
    public HomePopupMenu popupMenu;
    public HotChalPresenter hotChalPresenter;
    public LiveKindPresenter kindPresenter;
    public View topSlipView;
    public View popupMaskView;
    public SuperTextView logoView;
    public GradientDrawable defaultGradientBg;
    public View topIconsView;
    /**
     * Current Glide bitmap target for the background; ItemSelectedListener clears it before each
     * new load so that a slower, older request cannot overwrite a newer background.
     */
    public PaletteGradientTarget glideTarget;
    public ImageView backgroundImage;
    public TextView maskView;
    public HorizontalGridView kindsGrid;
    public VerticalGridView moviesGrid;
    public VerticalGridView secondaryMoviesGrid;
    /**
     * Handles for the background loads; the page keeps them so a load can be disposed before a new
     * one starts or when the rows must be reset.
     */
    public LambdaObserver cacheDisposable;
    public LambdaObserver loadDisposable;
    public LambdaObserver searchDisposable;
    public AnimatorSet hideAnimator;
    public KindPresenter kindsPresenter;
    public ArrayObjectAdapter kindsRowAdapter;
    public ItemBridgeAdapter kindsRowAdapterRoot;
    public View loadingContainer;
    public LVCircularRing loadingRing;
    public ItemClickedListener rowClickListener;
    public ItemSelectedListener rowSelectedListener;
    public ChildSelectionListener childSelectionListener;
    public KindsItemListener kindsListener;
    public ClickListener clickListener;
    public TopRowListener topRowListener;
    public MovieItemListener movieItemListener;
    public PosterAdapter posterPresenter;
    public WiderMovieAdapter widerMoviePresenter;
    public MovieCardPresenter movieCardPresenter;
    public VodMovieAdapter historyMoviePresenter;
    public GridCardPresenter gridCardPresenter;
    /**
     * Start at zero; nothing in this class changes them.
     */
    public int topOffset = DEFAULT_ZERO, bottomOffset = DEFAULT_ZERO;

    /**
     * Gates the first tag load in onActivityCreated and decides whether appendBottomRow adds the
     * back-to-top/search row.
     */
    public boolean loadedRecommendations = false;

    // Leanback presenters for the rows
    public MovieRowPresenter titledMovieRowPresenter = new MovieRowPresenter();
    public MovieRowPresenter movieRowPresenter = new MovieRowPresenter();
    public ChannelRowPresenter chalRowPresenter = new ChannelRowPresenter();
    public ChannelRowPresenter titledChalRowPresenter = new ChannelRowPresenter();
    public FavoriteChalPresenter favoritePresenter = new FavoriteChalPresenter();
    public HistoryChalPresenter historyPresenter = new HistoryChalPresenter();

    /**
     * A single shared bottom-row item; appendBottomRow adds this same instance to each new rows
     * adapter.
     */
    public final HomeBottomRowData bottomRowData = new HomeBottomRowData();
    public ItemBridgeAdapter rowsAdapter;
    public final BottomRowPresenter bottomRowPresenter;
    /**
     * Set together with a successful registerReceiver in onStart and cleared in onStopped.
     */
    public boolean receiverRegistered;
    /**
     * True from the moment the UP key starts the popup animation.
     */
    public boolean popupShowing;

    // 用于后台线程->UI线程通信
    public Handler mainHandler;
    /**
     * The single RowLoadTask waiting on mainHandler; it is replaced on every kind selection so
     * that only one delayed load is ever queued.
     */
    public RowLoadTask pendingLoad;
    public long lastSelectionTime;
    public int lastSelectedPosition;

    /**
     * All fields that are not views are set here, so the handler and presenters exist before
     * onCreate; the rows adapter built here is a placeholder until real rows arrive.
     */
    public HomePageEx() {
        ArrayObjectAdapter rows = new ArrayObjectAdapter(new HomeRowPresenterSelector(0));
        rowsAdapter = new ItemBridgeAdapter(rows);
        bottomRowPresenter = new BottomRowPresenter();
        receiverRegistered = false;
        popupShowing = false;
        mainHandler = new Handler(Looper.getMainLooper());
        pendingLoad = null;
        lastSelectionTime = 0L;
        lastSelectedPosition = -1;
    }

    /**
     * Debounces kind changes in the top grid: each selection does not load at once but queues a
     * RowLoadTask for the selected position.
     */
    public static final class KindSelectionHandler extends OnChildViewHolderSelectedListener {
        public ItemBridgeAdapter.ViewHolder selectedHolder;
        /**
         * Read when a selection arrives and passed into the queued task; refreshSelectedRow sets
         * it before re-running a selection for the current position.
         */
        public boolean forceReload = false; // Flag for forced reload
        public HomePageEx owner;

        public KindSelectionHandler(HomePageEx page) {
            owner = page;
        }

        @Override
        public final void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            HomePageEx fragment = owner;
            if (fragment == null) return;

            // Copied now so the task keeps the flag value that was in force at this selection,
            // even if the field changes before the delay ends.
            boolean useForce = forceReload;

            // Record this selection time
            fragment.lastSelectionTime = SystemClock.uptimeMillis();
            fragment.lastSelectedPosition = position;

            // Cancel any pending load
            RowLoadTask pending = fragment.pendingLoad;
            if (pending != null) {
                // Removing the old runnable before posting the new one keeps the queue at most one
                // task long.
                fragment.mainHandler.removeCallbacks(pending);
            }
            RowLoadTask next = fragment.pendingLoad = new RowLoadTask(fragment, position, child, useForce);
            fragment.mainHandler.postDelayed(next, SELECTION_DEBOUNCE_DELAY);
        }
    }

    /**
     * Handles clicks and D-pad keys on the kind items in the top grid: it opens a kind, opens the
     * popup menu on UP, and wraps focus around at either end when the edge key is pressed twice
     * quickly.
     */
    public static final class KindsItemListener implements OnAdapterItemListener {
        /**
         * Time of the last edge press at either end, used to spot a second press within 800 ms; it
         * is reset to 0 after a wrap so that a third press starts a new pair.
         */
        public long lastEdgeTime;
        public HomePageEx owner;

        public KindsItemListener(HomePageEx page) {
            owner = page;
        }

        @Override
        public final void onItemSelected(View itemView, int position) {

        }

        @Override
        public final void onItemClick(View itemView, int position) {
            if (owner == null) return;
            if (position <= 0) return;
            owner.lastClickedView = owner.kindsGrid;
            VodKind kind = (VodKind) owner.kindsRowAdapter.get(position);

            // Check if this is a live TV content
            if (kind.getTypeId().equals(AppMain.ctx().getString(R.string.home_kind_tag_live))) {
                AppUtils.openLive(owner.getContext());
            } else {
                BaseActivity activity = (BaseActivity) owner.getActivity();
                MoviesFragment mvFragment = new MoviesFragment(kind, null);
                activity.changeFragmentAnim(mvFragment);
            }
        }

        @Override
        public final void onItemLongClick(View itemView, int position) {

        }

        @Override
        public final void onItemKeyCode(View itemView, int keyCode, KeyEvent event, int position) {
            if (owner == null) return;
            if (owner.kindsRowAdapterRoot == null) return;
            int nextKeyPosition;
            switch (keyCode) {

                case KeyEvent.KEYCODE_DPAD_UP -> {
                    if (owner.popupShowing) {
                        return;
                    }

                    if (owner.popupMenu == null) {
                        // The popup menu is created lazily on the first UP press and reused after
                        // that; its callback reaches the page through ItemHolderCallback.
                        owner.popupMenu = new HomePopupMenu(owner.getContext(), new ItemHolderCallback(owner));
                    }

                    // Opening runs three animations together: the mask fades in, the logo and top
                    // icons fade out, and the grids and background slide down by the popup's
                    // height. PopupShowListener runs when the slide ends.
                    if (!owner.popupMenu.popupWindow.isShowing()) {
                        // First fade in the background mask
                        owner.popupMaskView.setVisibility(View.VISIBLE);
                        owner.popupMaskView.setAlpha(0f);
                        owner.popupMaskView.animate()
                                .alpha(1f)
                                .setDuration(200)
                                .start();

                        // Set popup state
                        owner.popupShowing = true;

                        // Then fade out the top icons and logo
                        owner.topIconsView.animate()
                                .alpha(0f)
                                .setDuration(200)
                                .withEndAction(new ViewActionRunnable(owner, 1))
                                .start();
                        owner.logoView.animate()
                                .alpha(0f)
                                .setDuration(200)
                                .start();

                        // The slide distance comes from the popup itself, so the content moves
                        // exactly far enough to make room for it.
                        float popupHeight = owner.popupMenu.popupHeight;

                        // Then animate the content down
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(owner.kindsGrid, "translationY", 0, popupHeight),
                                ObjectAnimator.ofFloat(owner.moviesGrid, "translationY", 0, popupHeight),
                                ObjectAnimator.ofFloat(owner.backgroundImage, "translationY", 0, popupHeight)
                        );
                        animatorSet.setDuration(300);
                        animatorSet.addListener(new PopupShowListener(owner));
                        animatorSet.start();
                    }

                }
                case KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // Only the first kind reacts. Example: a press at t=1000 ms records 1000; a
                    // second at t=1500 ms gives 500 < 800, so focus jumps to the last kind. A
                    // second press at t=2000 ms would instead be treated as a new first press.
                    if (position == DEFAULT_ZERO) {
                        owner.focusNavigator.showTip(itemView);

                        // 检查是否要做完整导航
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastEdgeTime < 800) {
                            // 是双击（两次连按），跳到最后一项并显示
                            owner.focusNavigator.clearTip();
                            // The last index comes from the bridge adapter's item count, which
                            // matches the number of kinds in kindsRowAdapter.
                            int lastPos = owner.kindsRowAdapterRoot.getItemCount() - 1;
                            owner.kindsPresenter.selectPosition(owner.kindsGrid, lastPos);
                            lastEdgeTime = DEFAULT_ZERO; // 重置时间
                            return;
                        }

                        // 否则正常导航处理
                        owner.focusNavigator.showTip(itemView);
                        lastEdgeTime = currentTime;
                    }
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // The edge test runs when the next index would be past the end. Example: with
                    // 8 kinds, pressing RIGHT at position 7 gives 8 >= 8, which counts as an edge
                    // press; a second press within 800 ms wraps to position 0.
                    nextKeyPosition = position + 1;

                    if (nextKeyPosition >= owner.kindsRowAdapterRoot.getItemCount()) {
                        // 检查是否要做完整导航
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastEdgeTime < 800) {
                            // 是双击（两次连按），跳到第一项并显示
                            owner.focusNavigator.clearTip();
                            owner.kindsPresenter.selectPosition(owner.kindsGrid, DEFAULT_ZERO);
                            lastEdgeTime = DEFAULT_ZERO; // 重置时间
                            return;
                        }

                        // 否则正常导航处理
                        owner.focusNavigator.showTip(itemView);
                        lastEdgeTime = currentTime;
                    }
                }
                default -> {
                }
            }


        }
    }

    /**
     * Handles the two buttons in the bottom row: back-to-top moves the movies grid to row 0 and
     * posts a UiTask, and the other button opens search.
     */
    public static final class ClickListener implements View.OnClickListener {
        public HomePageEx owner;

        public ClickListener(HomePageEx page) {
            owner = page;
        }

        @Override
        public final void onClick(View v) {
            if (owner == null) {
                return;
            }
            int vid = v.getId();

            // Recorded before the id checks, so onStart can give focus back to whichever view was
            // clicked last, even if it is neither button.
            owner.lastClickedView = v; // Track which view was clicked

            if (R.id.home_page_ex_row_data_bottom_v_back_top == vid) {
                owner.moviesGrid.setSelectedPosition(DEFAULT_ZERO);
                owner.moviesGrid.post(new UiTask(this, 15));

            } else if (R.id.home_page_ex_row_data_bottom_v_search_bottom == vid) {
                AppUtils.openSearch(v.getContext());

            }
        }
    }


    /**
     * Follows the selected row in the movies grid: it marks the row as selected or unselected, and
     * switches the top chrome between the full header (row 0) and the slim bar (any lower row).
     */
    public static final class ChildSelectionListener extends OnChildViewHolderSelectedListener {
        public ItemBridgeAdapter.ViewHolder selectedHolder;
        /**
         * Together with selectedHolder, lets the method skip the work when the same row and
         * subposition are reported again.
         */
        public int lastSubPosition;
        public HomePageEx owner;

        public ChildSelectionListener(HomePageEx page) {
            owner = page;
        }

        @Override
        public final void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            if (owner == null) {
                return;
            }

            // Update focus
            if (selectedHolder != child || lastSubPosition != subposition) {
                Objects.toString(child.itemView);

                lastSubPosition = subposition;
                if (selectedHolder != null) {
                    setRowFocused(owner, selectedHolder, false);
                }
                selectedHolder = (ItemBridgeAdapter.ViewHolder) child;
                setRowFocused(owner, selectedHolder, true);
            }
            // Update top margin based on row position
            int slipViewVisibility = owner.topSlipView.getVisibility();

            // Example: with a 60 px margin, moving to row 1 calls setMoviesTopMargin(0), which
            // saves 60 and sets 0. Moving back to row 0 calls setMoviesTopMargin(60), which
            // restores 60. The visibility check makes each switch happen once per crossing, not on
            // every selection.
            if (position > 0) {
                // Moving to bottom section
                if (slipViewVisibility != View.VISIBLE) {
                    owner.topSlipView.setVisibility(View.VISIBLE);
                    owner.logoView.setVisibility(View.GONE);
                    owner.topIconsView.setVisibility(View.GONE);
                    owner.setMoviesTopMargin(0);
                }

            } else {
                // Moving to top section
                if (slipViewVisibility == View.VISIBLE) {
                    owner.topSlipView.setVisibility(View.GONE);
                    owner.logoView.setVisibility(View.VISIBLE);
                    owner.topIconsView.setVisibility(View.VISIBLE);
                    owner.setMoviesTopMargin(owner.moviesTopMargin);
                }
            }

        }
    }


    /**
     * Key handler for the movie cards that use the wider, history and grid presenters. It asks
     * focusNavigator for its tip when LEFT is pressed on the first card or RIGHT on the last card
     * of the current row.
     */
    public static final class MovieItemListener implements OnAdapterItemListener {
        public HomePageEx owner;

        public MovieItemListener(HomePageEx page) {
            owner = page;
        }

        @Override
        public final void onItemSelected(View itemView, int position) {

        }

        @Override
        public final void onItemClick(View itemView, int position) {

        }

        @Override
        public final void onItemLongClick(View itemView, int position) {

        }

        @Override
        public final void onItemKeyCode(View itemView, int keyCode, KeyEvent event, int position) {
            if (owner == null) return;

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (position == DEFAULT_ZERO) {
                        // When the card's parent is not a RecyclerView, the tip is anchored on the
                        // parent, not on the card.
                        View parent = (View) itemView.getParent();
                        View focusedView = !(parent instanceof RecyclerView) ? parent : itemView;
                        owner.focusNavigator.showTip(focusedView);
                    }
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // lastSelectedRow is set by ItemSelectedListener. Before any row is selected,
                    // right-edge presses are ignored.
                    if (owner.lastSelectedRow == null) {
                        return;
                    }
                    HomeListRow listRow = (HomeListRow) owner.lastSelectedRow.getRow();
                    // The last index comes from the row that ItemSelectedListener recorded, not
                    // from the card's own adapter. Example: in a row of 10 cards, RIGHT on
                    // position 9 shows the tip.
                    if (position == (listRow.getAdapter().size() - 1)) {
                        View parent = (View) itemView.getParent();
                        View focusedView = !(parent instanceof RecyclerView) ? parent : itemView;
                        owner.focusNavigator.showTip(focusedView);
                    }
                }
                default -> {
                }
            }
        }
    }

    /**
     * Same edge tips as MovieItemListener, for the poster and movie-card presenters. UP on row 0
     * of the movies grid also calls selectPosition on the kinds grid with its current position.
     */
    public static final class TopRowListener implements OnAdapterItemListener {
        public HomePageEx owner;

        public TopRowListener(HomePageEx page) {
            owner = page;
        }

        @Override
        public final void onItemSelected(View itemView, int position) {

        }

        @Override
        public final void onItemClick(View itemView, int position) {

        }

        @Override
        public final void onItemLongClick(View itemView, int position) {

        }

        @Override
        public final void onItemKeyCode(View itemView, int keyCode, KeyEvent event, int position) {
            if (owner == null) return;

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (position == DEFAULT_ZERO) {
                        View parent = (View) itemView.getParent();
                        View focusedView = !(parent instanceof RecyclerView) ? parent : itemView;
                        owner.focusNavigator.showTip(focusedView);
                    }
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (owner.lastSelectedRow == null) {
                        return;
                    }
                    HomeListRow listRow = (HomeListRow) owner.lastSelectedRow.getRow();
                    if (position == (listRow.getAdapter().size() - 1)) {
                        View parent = (View) itemView.getParent();
                        View focusedView = !(parent instanceof RecyclerView) ? parent : itemView;
                        owner.focusNavigator.showTip(focusedView);
                    }
                }
                case KeyEvent.KEYCODE_DPAD_UP -> {
                    // This applies only while the movies grid is on its first row; on lower rows,
                    // UP is left to normal focus movement.
                    if (owner.moviesGrid.getSelectedPosition() == DEFAULT_ZERO) {
                        owner.kindsPresenter.selectPosition(owner.kindsGrid, owner.kindsGrid.getSelectedPosition());
                    }
                }
                default -> {
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = getContext();

        focusNavigator = new TipHelper(12);

        kindsPresenter = new KindPresenter(getContext());
        kindsRowAdapter = new ArrayObjectAdapter(kindsPresenter);
        kindsRowAdapterRoot = new ItemBridgeAdapter(kindsRowAdapter);

        kindSelectionHandler = new KindSelectionHandler(this);

        rowClickListener = new ItemClickedListener(this);
        rowSelectedListener = new ItemSelectedListener(this);
        childSelectionListener = new ChildSelectionListener(this);
        kindsListener = new KindsItemListener(this);
        clickListener = new ClickListener(this);
        keyDownListener = new KeyDownListener(this);

        bottomRowPresenter.setOnClickListener(clickListener);
        bottomRowPresenter.setOnKeyListener(keyDownListener);

        bottomRowData.setPresenter(bottomRowPresenter);

        topRowListener = new TopRowListener(this);
        movieItemListener = new MovieItemListener(this);

        posterPresenter = new PosterAdapter(ctx);
        posterPresenter.addItemListener(topRowListener);

        widerMoviePresenter = new WiderMovieAdapter(ctx);
        widerMoviePresenter.addItemListener(movieItemListener);

        movieCardPresenter = new MovieCardPresenter(ctx);
        movieCardPresenter.addItemListener(topRowListener);

        historyMoviePresenter = new VodMovieAdapter(ctx);
        // This format resource is used by the history card presenter for its description text.
        historyMoviePresenter.descFormatRes = R.string.fav_history_page_history_play_pos_fmt;
        historyMoviePresenter.addItemListener(movieItemListener);

        titledMovieRowPresenter.titlePresenter = new RowTitlePresenter();
        titledMovieRowPresenter.setOnItemViewSelectedListener(rowSelectedListener);
        titledMovieRowPresenter.setOnItemViewClickedListener(rowClickListener);

        movieRowPresenter.titlePresenter = null;
        movieRowPresenter.setOnItemViewSelectedListener(rowSelectedListener);
        movieRowPresenter.setOnItemViewClickedListener(rowClickListener);

        chalRowPresenter.titlePresenter = null;
        chalRowPresenter.setOnItemViewSelectedListener(rowSelectedListener);
        chalRowPresenter.setOnItemViewClickedListener(rowClickListener);

        titledChalRowPresenter.titlePresenter = new RowTitlePresenter();
        titledChalRowPresenter.setOnItemViewSelectedListener(rowSelectedListener);
        titledChalRowPresenter.setOnItemViewClickedListener(rowClickListener);

        gridCardPresenter = new GridCardPresenter(ctx);
        gridCardPresenter.addItemListener(movieItemListener);

        kindPresenter = new LiveKindPresenter();
        hotChalPresenter = new HotChalPresenter();

        // Get the top margin dimension
        moviesTopMarginDefault = (int) getResources().getDimension(R.dimen.home_ex_layout_movies_root_v_marginTop);

        // Long press listeners for the channel cards
        historyPresenter.setOnHistoryItemLongPressListener(new RowCallback(this, 1));
        favoritePresenter.setOnFavoriteItemLongPressListener(new RowCallback(this, 2));
    }

    @SuppressLint("CheckResult")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.home_ex_layout, container, false);

            // Initialize views
            logoView = rootView.findViewById(R.id.home_ex_layout_logo_v);
            logoView.setTypeface(AppMain.logoFont());
            backgroundImage = rootView.findViewById(R.id.home_ex_layout_bg_v);
            maskView = rootView.findViewById(R.id.home_ex_layout_mask_v);
            loadingContainer = rootView.findViewById(R.id.home_ex_layout_loading_container);
            loadingRing = rootView.findViewById(R.id.home_ex_layout_loading_progress);
            // Getting the color straight from Resources uses the app theme's resource value for
            // the loading ring.
            loadingRing.setViewColor(getResources().getColor(R.color.movies_page_kind_item_f_text_color));
            TextView loadingText = rootView.findViewById(R.id.home_ex_layout_loading_text);
            topIconsView = rootView.findViewById(R.id.home_ex_layout_top_icons_v);
            popupMaskView = rootView.findViewById(R.id.home_ex_popup_mask_v);
            topSlipView = rootView.findViewById(R.id.home_ex_layout_top_slip_v);
            kindsGrid = rootView.findViewById(R.id.home_ex_layout_kinds_root_v);
            kindsGrid.setAdapter(kindsRowAdapterRoot);
            moviesGrid = rootView.findViewById(R.id.home_ex_layout_movies_root_v);
            secondaryMoviesGrid = rootView.findViewById(R.id.home_ex_layout_movies_root_v_secondary);

            // Setup listeners
            kindsGrid.setOnChildViewHolderSelectedListener(kindSelectionHandler);
            kindsPresenter.addListener(kindsListener);
            moviesGrid.setOnChildViewHolderSelectedListener(childSelectionListener);

        }

        HomeKindsSubscriber kindsSubscriber = new HomeKindsSubscriber(this);

        // HomeKindsSubscriber runs on an IO thread, and its result is delivered on the main thread
        // to RowCallback mode 0. An error goes to RxJava's missing-error handler.
        Observable kindsFlow = Observable.create(kindsSubscriber).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        RowCallback consumeHandler = new RowCallback(this, 0);

        kindsFlow.subscribe(new LambdaObserver<>(consumeHandler, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()));


        return rootView;
    }

    /**
     * Set the top margin of movies grid dynamically, remembering the previous one
     */
    public final void setMoviesTopMargin(int topMargin) {
        // The previous margin is saved even when it already equals the new one, so moviesTopMargin
        // always holds the margin that was in place just before this call.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) moviesGrid.getLayoutParams();
        moviesTopMargin = params.topMargin;
        if (moviesTopMargin != topMargin) {
            params.topMargin = topMargin;
            moviesGrid.setLayoutParams(params);
        }
    }

    /**
     * Builds the base query that every database helper starts from; callers then set topicName and
     * topicId. The method string is passed on unchanged.
     */
    public final VodQuery createQuery() {
        VodQuery q = new VodQuery();
        q.method = "1-1-33";
        q.uiPage = "HomePageEx";
        q.loaded = true;
        return q;
    }

    /**
     * Runs when a card inside a VOD row is selected. It records the row, updates the row's
     * "n/total" title, and chooses the page background from the selected movie.
     */
    public static final class ItemSelectedListener implements BaseOnItemViewSelectedListener {
        public HomePageEx owner;

        public ItemSelectedListener(HomePageEx page) {
            owner = page;
        }

        @Override
        public final void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
            // The kind is read from the top grid's current selection, so this assumes a kind is
            // selected whenever a row item can be selected.
            VodKind selectedKind = (VodKind) owner.kindsRowAdapter.get(owner.kindsGrid.getSelectedPosition());
            // Kinds with content layout type 4 show live rows and are skipped here, so
            // lastSelectedRow and the background keep their values.
            if (selectedKind.getContentLayoutType() == 4) {
                return; // Skip for live content
            }
            owner.lastSelectedRow = rowViewHolder;
            ListRow listRow = (HomeListRow) rowViewHolder.getRow();
            // A negative index means the row has no selected item yet; the method stops before the
            // title and background are touched.
            int idx = ((ListRowPresenter.ViewHolder) rowViewHolder).getSelectedPosition();
            if (idx < 0) {
                return;
            }
            ObjectAdapter rowAdapter = listRow.getAdapter();
            RowTitlePresenter.RowTitleViewHolder titleHolder = (RowTitlePresenter.RowTitleViewHolder) rowViewHolder.getHeaderViewHolder();
            if (titleHolder != null) {
                // Example: the third of 12 items gives idx 2, which displays "3/12".
                String val = (idx + 1) + "/" + rowAdapter.size();
                if (titleHolder.titleView != null) {
                    titleHolder.titleView.setText(val);
                }
            }

            int moviesGridPosition = owner.moviesGrid.getSelectedPosition();
            VodMovie movie = null;
            String bgImg = null;
            Object obj = rowAdapter.get(idx);
            if (obj instanceof VodMovie) {
                movie = (VodMovie) obj;
                // A background image is taken only while the movies grid is on its first row and
                // the current kind allows background refresh; selections in lower rows fall
                // through to the other two cases.
                if (moviesGridPosition == DEFAULT_ZERO && owner.currentKind != null && owner.currentKind.isRefreshBg()) {
                    bgImg = movie.getBgImg();
                }
            }

            Context context = owner.getContext();
            if (context == null) {
                return; // Skip if we're not attached to a context
            }

            // Get the current background for crossfade
            Drawable currentBackground = owner.backgroundImage.getDrawable();
            if (currentBackground == null) {
                currentBackground = new ColorDrawable(Color.TRANSPARENT);
            }

            // Clearing the old target cancels its request before a new one starts, so an earlier,
            // slower load cannot replace a newer background.
            if (owner.glideTarget != null) {
                Glide.with(owner).clear(owner.glideTarget);
                owner.glideTarget = null;
            }

            // Check if we have a movie with a background image
            if (!TextUtils.isEmpty(bgImg)) {
                owner.backgroundImage.setVisibility(View.VISIBLE);
                owner.maskView.setVisibility(View.VISIBLE);

                // Prepare background URL - ensure it has the proper host prefix
                String bgUrl = bgImg;
                // Paths without an "http" prefix are treated as relative to the current VOD host.
                if (!bgImg.startsWith("http")) {
                    bgUrl = HostUtil.Ins().getCurVodHost() + bgImg;
                }

                // Create a cross-fade transition animation
                DrawableCrossFadeFactory fadeFactory = new DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();

                // Load the background image with crossfade animation
                RequestBuilder<Drawable> request = Glide.with(context)
                        .load(bgUrl)
                        .placeholder(currentBackground); // Use current background as placeholder for crossfade
                TransitionOptions transition = DrawableTransitionOptions.withCrossFade(fadeFactory);
                request.transition(transition).into(owner.backgroundImage);
            } else {
                owner.backgroundImage.setVisibility(View.VISIBLE);
                owner.maskView.setVisibility(View.VISIBLE);
                // If the movie has an image (but no bg image), use it
                if (movie != null && !TextUtils.isEmpty(movie.getImg())) {
                    String imageUrl = movie.getImg();
                    if (!imageUrl.startsWith("http")) {
                        imageUrl = HostUtil.Ins().getCurVodHost() + imageUrl;
                    }

                    // Use a bitmap target to get the loaded bitmap
                    owner.glideTarget =
                            new PaletteGradientTarget(owner, currentBackground);

                    RequestBuilder<Bitmap> request = Glide.with(context)
                            .asBitmap()
                            .load(imageUrl);
                    request.into(owner.glideTarget);
                } else {
                    // The default gradient is built once and cached on the page.
                    if (owner.defaultGradientBg == null) {
                        owner.defaultGradientBg = AppMain.getDefGradientBg(102);
                    }

                    // Cross-fade to the gradient background
                    Drawable gradBg = owner.defaultGradientBg.getConstantState().newDrawable();
                    owner.crossFadeBackground(currentBackground, gradBg);
                }
            }
        }
    }

    /**
     * Create a cross-fade effect between two drawables
     */
    public final void crossFadeBackground(Drawable fromDrawable, Drawable toDrawable) {
        // Layer 0 is the old drawable and layer 1 the new one; with crossfade enabled, the old
        // layer fades out while the new one fades in.
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{fromDrawable, toDrawable});
        transitionDrawable.setCrossFadeEnabled(true);
        backgroundImage.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(300); // 300ms transition
        // The runnable is posted after the same 300 ms the transition takes.
        backgroundImage.postDelayed(
                new CrossFadeRunnable(this, transitionDrawable, toDrawable, 1),
                300); // Set final drawable after transition completes

    }

    /**
     * Opens whatever was clicked in a row, by item type: a movie opens its details, a sub-kind
     * opens a kind list, a channel or area opens the live page, and the playback entry opens
     * playback.
     */
    public static final class ItemClickedListener implements BaseOnItemViewClickedListener {
        public HomePageEx owner;

        public ItemClickedListener(HomePageEx page) {
            owner = page;
        }

        @Override
        public final void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
            owner.lastClickedView = null;
            // The item is read from the row's selected position, not from the item argument, so
            // the clicked card must be the selected one.
            int idx = ((ListRowPresenter.ViewHolder) rowViewHolder).getSelectedPosition();
            ListRow listRow = (ListRow) row;
            Object val = listRow.getAdapter().get(idx);

            if (val instanceof VodMovie) {
                VodMovie selectedMovie = (VodMovie) listRow.getAdapter().get(idx);
                // Add re_mark if we're in a category
                if (owner.currentKind != null) {
                    // The current kind's name is added to the movie as a re-mark before the
                    // details screen opens.
                    selectedMovie.addReMark(owner.currentKind.getName());
                }
                BaseActivity activity = (BaseActivity) owner.getActivity();
                activity.changeFragmentAnim(new MovieDetailsFragment(selectedMovie));
            } else if (val instanceof VodKind) {
                VodKind selectedKind = (VodKind) listRow.getAdapter().get(idx);
                BaseActivity activity = (BaseActivity) owner.getActivity();
                // The current kind and the clicked sub-kind are both passed on, so the list opens
                // already filtered.
                MoviesFragment mvFragment = new MoviesFragment(owner.currentKind, selectedKind);
                activity.changeFragmentAnim(mvFragment);
            } else if (val instanceof Chal c) {
                Intent intent = new Intent(owner.getContext(), LivePage.class);
                intent.putExtra("selected_channel", c);
                owner.startActivity(intent);
            } else if (val instanceof Kind kind) {
                // The playback entry is the Kind built in loadLiveRows with the playback name;
                // matching by name sends it to playback and not to the live page.
                if (kind.getName().equals(owner.getString(R.string.playback))) {
                    AppUtils.openPlayback(owner.getContext());
                    return;
                }
                Intent intent = new Intent(owner.getContext(), LivePage.class);
                intent.putExtra("selected_area", kind);
                owner.startActivity(intent);
            }
        }
    }

    /**
     * Replays a selection of the current kind through the debounce handler, so a reload goes
     * through the same delayed RowLoadTask path as a user selection. The view holder may be null
     * if that item has no view laid out.
     */
    public static void refreshSelectedRow(HomePageEx page, boolean forceReload) {
        int position = page.kindsGrid.getSelectedPosition();
        // A negative position means no kind is selected, so there is nothing to reload.
        if (position < DEFAULT_ZERO) {
            return;
        }

        KindSelectionHandler handler = page.kindSelectionHandler;
        if (handler != null) {
            handler.forceReload = forceReload;

            RecyclerView grid = page.kindsGrid;
            RecyclerView.ViewHolder vh = grid.findViewHolderForAdapterPosition(position);
            handler.onChildViewHolderSelected(grid, vh, position, DEFAULT_ZERO);
        }
    }

    /**
     * Wraps a list of channels in one row that uses the hot-channel presenter. Only the row marked
     * first gets the hot-channels header and the titled presenter; the rest are untitled rows.
     */
    public static void addChannelRow(HomePageEx page, List<HomeListRow> rows, List<Chal> channels, Boolean isFirst) {
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(page.hotChalPresenter);
        adapter.addAll(DEFAULT_ZERO, channels);

        HomeListRow row;
        if (isFirst) {
            HeaderItem header = new HeaderItem(page.getString(R.string.home_live_hot_chal));
            row = new HomeListRow(header, adapter);
            row.setPresenter(page.titledChalRowPresenter);
        } else {
            row = new HomeListRow(null, adapter);
            row.setPresenter(page.chalRowPresenter);
        }
        rows.add(row);
    }

    /**
     * Returns the channels of one area whose names appear in the names array. The order follows
     * the area's channel list, not the array. Example: area channels [A, B, C] and names [C, A]
     * give [A, C]. The inner break adds each channel at most once, even if its name appears twice
     * in the array.
     */
    public static List<Chal> filterChals(HomePageEx page, String areaName, String[] names) {
        List<Chal> channels = new ArrayList<>();
        ArrayList<Chal> areaChannels = LiveHelper.channelsByKind.get(areaName);
        if (areaChannels != null) {
            for (Chal channel : areaChannels) {
                for (String targetName : names) {
                    if (channel.getName().equals(targetName)) {
                        channels.add(channel);
                        break; // Break inner loop once found
                    }
                }
            }
        }
        return channels;
    }


    @Override
    public final void onStart() {
        super.onStart();

        // Registration needs a context and happens only once; the flag is cleared again in
        // onStopped.
        if (!receiverRegistered && getContext() != null) {
            if (cacheUpdateReceiver == null) {
                cacheUpdateReceiver = new CacheUpdatedReceiver(this);
            }
            IntentFilter filter = new IntentFilter("action.op.home.cache.updated");
            requireContext().registerReceiver(cacheUpdateReceiver, filter);
            receiverRegistered = true;
        }

        // Restore focus to the last clicked view when returning to this fragment
        if (lastClickedView == kindsGrid) {
            RecyclerView.ViewHolder selectedHolder = kindSelectionHandler.selectedHolder;
            if (selectedHolder != null) {
                View itemView = selectedHolder.itemView;
                kindsGrid.post(new UiTask(itemView, 14));
            }
        } else if (lastClickedView != null) {
            lastClickedView.post(new ViewActionRunnable(this, 0));
        }
    }

    @Override
    public final void onStopped() {
        // Any exception from unregistering is ignored; the flag is still cleared, so the next
        // onStart registers again.
        if (receiverRegistered && getContext() != null) {
            try {
                requireContext().unregisterReceiver(cacheUpdateReceiver);
            } catch (Exception e) {
            }
            receiverRegistered = false;
        }
    }

    /**
     * Disposes the rows load held in loadDisposable and drops the handle, so a stale result cannot
     * arrive after the rows are reset.
     */
    public final void cancelPendingLoad() {
        if (loadDisposable != null) {
            DisposableHelper.dispose(loadDisposable);
            loadDisposable = null;
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!loadedRecommendations) {
            if (cacheDisposable != null) {
                DisposableHelper.dispose(cacheDisposable);
                cacheDisposable = null;
            }
            if (loadingContainer != null) {
                loadingContainer.setVisibility(View.VISIBLE);
                loadingRing.startAnim();
            }

            TagSource tagSource = TagSource.getInstance();
            Context context = getContext();

            // The HTTP client is switched to HTTP/2 before the tag load starts its requests.
            OKHttpUtils.getIns().forceHttp2();

            TagLoadTask task = new TagLoadTask(
                    tagSource, context, DEFAULT_ZERO);

            Observable source = Observable.create(task);

            Scheduler scheduler = Schedulers.newThread();

            // The load runs on a new thread; CacheLoadedConsumer and CacheErrorConsumer receive
            // its result and its error on the main thread.
            Observable flow = source.subscribeOn(scheduler).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());

            CacheLoadedConsumer onLoaded = new CacheLoadedConsumer(this);
            CacheErrorConsumer onError = new CacheErrorConsumer(this);

            LambdaObserver observer = new LambdaObserver<>(onLoaded, onError, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            flow.subscribe(observer);
            cacheDisposable = observer;
        }
        loadChannels();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Shows a confirm dialog for removing a channel. The confirm button gets the channel, the
     * dialog and whether it came from favourites; the cancel button gets the dialog with action 1.
     */
    public final void showDeleteChalDialog(Chal chal, boolean favorite) {
        Dialog dialog = new Dialog(getContext(), R.style.Dialog);
        dialog.setContentView(R.layout.home_live_del_chal_dialog);

        Button sure = dialog.findViewById(R.id.delete_dialog_sure_v);
        Button cancel = dialog.findViewById(R.id.delete_dialog_cancel_v);
        TextView title = dialog.findViewById(R.id.delete_dialog_title);

        title.setText(R.string.confirm_delete);

        // favorite is passed on so the listener knows which list the channel came from.
        sure.setOnClickListener(new FavoriteRemoveListener(this, favorite, chal, dialog));
        cancel.setOnClickListener(new ActionClickListener(dialog, 1));

        dialog.show();
    }

    /**
     * Only holders whose presenter is a RowPresenter have a selected state to set; other holders
     * are left as they are.
     */
    public static void setRowFocused(HomePageEx page, ItemBridgeAdapter.ViewHolder holder, boolean focused) {
        Presenter presenter = holder.getPresenter();

        if (presenter instanceof RowPresenter) {
            RowPresenter rowPresenter = (RowPresenter) presenter;
            rowPresenter.setRowViewSelected(holder.getViewHolder(), focused);
        }

    }

    @Override
    public final void onViewDestroyed() {
        // Each listener's owner is set to null before the page lets go of it; the handlers that
        // check owner then return without doing anything if views still call them after the view
        // is gone.
        if (kindSelectionHandler != null) {
            kindSelectionHandler.owner = null;
            kindSelectionHandler = null;
        }

        if (kindsListener != null) {
            kindsListener.owner = null;
            kindsListener = null;
        }

        if (clickListener != null) {
            clickListener.owner = null;
            clickListener = null;
        }

        if (keyDownListener != null) {
            keyDownListener.owner = null;
            keyDownListener = null;
        }

        if (childSelectionListener != null) {
            childSelectionListener.owner = null;
            childSelectionListener = null;
        }

        if (rowClickListener != null) {
            rowClickListener.owner = null;
            rowClickListener = null;
        }

        if (rowSelectedListener != null) {
            rowSelectedListener.owner = null;
            rowSelectedListener = null;
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        int pos = kindsGrid.getSelectedPosition();
        if (pos >= 0) {
            VodKind kind = (VodKind) kindsRowAdapter.get(pos);
            if (kind.getContentLayoutType() == 4) {
                resetContent();
            }
        }
    }

    /**
     * Helper method to add a row with a given title and all items
     */
    public final void addListRow(List<?> items, RowPresenter presenter,
                                 Presenter adapter, String title,
                                 List<HomeListRow> target) {

        // An empty list adds no row at all, so callers can pass query results without checking
        // them first.
        int count = items.size();
        if (count <= DEFAULT_ZERO) {
            return;
        }

        HeaderItem listHeader = TextUtils.isEmpty(title) ? null :
                new HeaderItem(title);

        // Example: 15 items give the description "1/15"; ItemSelectedListener later writes the
        // live position into the title view.
        if (listHeader != null) {
            // Store total count in header for display
            listHeader.setDescription("1/" + count);
        }

        ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(adapter);
        rowAdapter.addAll(DEFAULT_ZERO, items);

        HomeListRow row = new HomeListRow(listHeader, rowAdapter);
        row.setPresenter(presenter);
        target.add(row);
    }


    /**
     * Prepares the grid for live rows: it cancels a pending VOD load, hides the background and its
     * mask, and removes the top margin. It then detaches the old adapter and rebuilds the live
     * rows, but only when channels have loaded.
     */
    public final void resetContent() {
        cancelPendingLoad();
        backgroundImage.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        setMoviesTopMargin(0);

        // Clear and reload movies grid
        moviesGrid.setAdapter(null);

        // Reload the live rows
        ArrayMap channelsByKind = LiveHelper.channelsByKind;
        if (channelsByKind != null && !channelsByKind.isEmpty()) {
            loadLiveRows(false, -1);
        }
    }


    /**
     * Sent from the bottom row; a DOWN key press there asks focusNavigator to show its bottom tip.
     */
    public static final class KeyDownListener implements View.OnKeyListener {
        public HomePageEx owner;

        public KeyDownListener(HomePageEx page) {
            owner = page;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {

            if (owner != null) {
                // Handle DOWN key press directly for bottom navigation
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    owner.focusNavigator.showBottomTip(v);
                }
            }

            // Returning false leaves the key to normal handling, so focus still moves as usual.
            return false; // Important: don't consume the event
        }
    }

    /**
     * Maps an entry index from the popup menu to an action after the popup is hidden: 0 login
     * error screen, 1 history, 2 favourites, 3 search, 4 voice settings, 5 cache reload, 6 decode
     * mode, 7 view mode, 8 phone view. Other indexes do nothing.
     */
    public final void navigateTo(int position) {
        hidePopup();
        switch (position) {
            case 0:
                ((BaseActivity) getActivity()).changeFragmentAnim(new LoginErrorFragment());
                break;

            case 1://History
                ((BaseActivity) getActivity()).changeFragmentAnim(FavHistoryFragment.historyPage());
                break;

            case 2://Favorites
                ((BaseActivity) getActivity()).changeFragmentAnim(FavHistoryFragment.favoritePage());
                break;

            case 3:
                AppUtils.openSearch(getContext());
                break;

            case 4: {
                FragmentActivity activity = getActivity();
                VoiceSetDialog dialog = new VoiceSetDialog(activity);
                dialog.show();
                break;
            }

            case 5: {
                // Any earlier cache reload is disposed first, so only one can run at a time. Its
                // result reaches RowCallback mode 4 through CallbackConsumer mode 2. Without a
                // context no load starts, and the handle is left null.
                if (searchDisposable != null) {
                    DisposableHelper.dispose(searchDisposable);
                    searchDisposable = null;
                }

                Context context = getContext();
                RowCallback reset = new RowCallback(this, 4);

                LambdaObserver observer = null;
                if (context != null) {
                    CacheTask task = new CacheTask(context, 0);
                    Observable flow = Observable.create(task).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                    CallbackConsumer handler = new CallbackConsumer(reset, 2);

                    observer = new LambdaObserver<>(handler, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                    flow.subscribe(observer);
                }
                searchDisposable = observer;

                break;
            }

            case 6: {
                FragmentActivity activity = getActivity();
                new DecodeModeDialog(activity).show();
                break;
            }

            case 7: {
                FragmentActivity activity = getActivity();
                new ViewModeDialog(activity).show();
                break;
            }

            case 8: {
                FragmentActivity activity = getActivity();
                new PhoneViewDialog(activity).show();
                break;
            }

            default:
                break;
        }
    }

    public final void hidePopup() {
        if (popupShowing) {
            return;
        }

        // Closing fades the mask first (ViewActionRunnable mode 3 at its end). If the popup has a
        // content view, that view fades too and mode 4 runs at the end; otherwise the popup is
        // dismissed at once and the content slides back.
        popupMaskView.animate()
                .alpha(0f)
                .setDuration(200)
                .withEndAction(new ViewActionRunnable(this, 3))
                .start();

        if (popupMenu != null && popupMenu.popupWindow.isShowing()) {
            View contentView = popupMenu.popupWindow.getContentView();
            if (contentView != null) {
                contentView.animate()
                        .alpha(0f)
                        .setDuration(200)
                        .withEndAction(new ViewActionRunnable(this, 4))
                        .start();
            } else {
                popupMenu.popupWindow.dismiss();
                animateContentIn();
            }
        } else {
            animateContentIn();
        }
    }

    /**
     * Builds the live page rows (history, favorites, channel list, hot channels) in the background.
     */
    @SuppressLint("CheckResult")
    public final void loadLiveRows(boolean select, int position) {
        // Builds the whole live layout off the main thread, in this order: history rows, favourite
        // rows, the channel list rows and the hot-channel rows. It then adds the bottom row and
        // emits a single adapter.
        ObservableOnSubscribe source = new ObservableOnSubscribe<ArrayObjectAdapter>() {
            @Override
            public final void subscribe(ObservableEmitter<ArrayObjectAdapter> emitter) {
                int index = 0;
                HomeRowPresenterSelector selector = new HomeRowPresenterSelector(0);
                ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(selector);
                ArrayList rows = new ArrayList<>();

                // History channels, 6 per row
                List histChals = LiveHelper.channelsByKind.get(HomePageEx.this.getString(R.string.hist_tv));
                if (histChals != null && !histChals.isEmpty()) {
                    int end;
                    // History is capped at 12 channels, so at most two rows of 6. Example: 14
                    // channels give rows 0–5 and 6–11; the loop ends at start 12 because 12 <
                    // min(14, 12) is false.
                    for (int start = 0; start < Math.min(histChals.size(), 12); start = end) {
                        end = start + 6;
                        List part = histChals.subList(start, Math.min(end, histChals.size()));
                        ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(HomePageEx.this.historyPresenter);
                        rowAdapter.addAll(0, part);
                        // Only the first chunk of each group gets the titled presenter and header;
                        // later chunks are untitled rows under it.
                        if (start == 0) {
                            HeaderItem header = new HeaderItem(HomePageEx.this.getString(R.string.home_live_his_chal));
                            HomeListRow row = new HomeListRow(header, rowAdapter);
                            row.setPresenter(HomePageEx.this.titledChalRowPresenter);
                            rows.add(row);
                        } else {
                            HomeListRow row = new HomeListRow(null, rowAdapter);
                            row.setPresenter(HomePageEx.this.chalRowPresenter);
                            rows.add(row);
                        }
                    }
                }

                // Favorite channels, 6 per row
                List favChals = LiveHelper.channelsByKind.get(HomePageEx.this.getString(R.string.sc_tv));
                if (favChals != null && !favChals.isEmpty()) {
                    int end;
                    // Favourites have no cap; for example, 13 channels give rows of 6, 6 and 1.
                    for (int start = 0; start < favChals.size(); start = end) {
                        end = start + 6;
                        List part = favChals.subList(start, Math.min(end, favChals.size()));
                        ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(HomePageEx.this.favoritePresenter);
                        rowAdapter.addAll(0, part);
                        if (start == 0) {
                            HeaderItem header = new HeaderItem(HomePageEx.this.getString(R.string.home_live_fav_chal));
                            HomeListRow row = new HomeListRow(header, rowAdapter);
                            row.setPresenter(HomePageEx.this.titledChalRowPresenter);
                            rows.add(row);
                        } else {
                            HomeListRow row = new HomeListRow(null, rowAdapter);
                            row.setPresenter(HomePageEx.this.chalRowPresenter);
                            rows.add(row);
                        }
                    }
                }

                // Channel list: playback first, then the areas that are not special groups
                ArrayList kinds = new ArrayList<>();
                Kind playback = new Kind();
                playback.setName(HomePageEx.this.getString(R.string.playback));
                kinds.add(playback);
                // The all-channels, history, favourites and decoder groups are left out, because
                // they are either shown above or not meant to appear as areas.
                String[] excluded = new String[4];
                excluded[0] = HomePageEx.this.getString(R.string.live_all_tv);
                String histName = HomePageEx.this.getString(R.string.hist_tv);
                boolean firstArea = true;
                excluded[1] = histName;
                excluded[2] = HomePageEx.this.getString(R.string.sc_tv);
                excluded[3] = HomePageEx.this.getString(R.string.live_decoder);
                List excludedList = Arrays.asList(excluded);
                HashSet excludedSet = new HashSet<>(excludedList);
                for (Kind kind : LiveHelper.kinds) {
                    if (!excludedSet.contains(kind.getName())) {
                        kinds.add(kind);
                    }
                }
                boolean firstRow = true;
                int end;
                for (int start = 0; start < kinds.size(); start = end) {
                    end = start + 6;
                    List part = kinds.subList(start, Math.min(end, kinds.size()));
                    ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(HomePageEx.this.kindPresenter);
                    rowAdapter.addAll(0, part);
                    if (firstRow) {
                        HeaderItem header = new HeaderItem(HomePageEx.this.getString(R.string.channel_list));
                        HomeListRow row = new HomeListRow(header, rowAdapter);
                        row.setPresenter(HomePageEx.this.titledChalRowPresenter);
                        rows.add(row);
                        firstRow = false;
                    } else {
                        HomeListRow row = new HomeListRow(null, rowAdapter);
                        row.setPresenter(HomePageEx.this.chalRowPresenter);
                        rows.add(row);
                    }
                }

                // Hot channels per area from the local json file
                String json = Utils.readDataFromSD(AppMain.ctx(), "hotChals.json");
                if (json != null) {
                    try {
                        // Each area in the json lists channel names and icons. Icons from every
                        // area go into one map, keyed by channel name, for the hot-channel
                        // presenter. A parse error ends this part quietly, and the rows added
                        // before it are kept.
                        JSONArray areas = new JSONObject(json).getJSONArray("areas");
                        HashMap<String, String> iconMap = new HashMap<>();
                        int i = 0;
                        while (i < areas.length()) {
                            JSONObject area = areas.getJSONObject(i);
                            String areaName = area.getString("area");
                            JSONArray channels = area.getJSONArray("channels");
                            String[] names = new String[channels.length()];
                            for (int j = 0; j < channels.length(); j++) {
                                JSONObject channel = channels.getJSONObject(j);
                                names[j] = channel.getString("channel_name");
                                iconMap.put(names[j], channel.getString("hd_icon"));
                            }
                            // Only channels that exist in the loaded live data are shown. The
                            // titled first row goes to the first area in the file, because
                            // firstArea is cleared after that area whether or not it produced a
                            // row.
                            List found = HomePageEx.filterChals(HomePageEx.this, areaName, names);
                            if (!found.isEmpty()) {
                                HomePageEx.addChannelRow(HomePageEx.this, rows, found, firstArea);
                            }
                            i++;
                            firstArea = false;
                        }
                        HomePageEx.this.hotChalPresenter.iconMap = iconMap;
                    } catch (Exception e) {
                    }
                }

                int size = rows.size();
                ObservableEmitter<ArrayObjectAdapter> createEmitter;
                // Rows are copied into the adapter one at a time, and copying stops early if the
                // subscription has been disposed.
                while (true) {
                    createEmitter = emitter;
                    if (createEmitter.isDisposed() || index >= size) {
                        break;
                    }
                    rowsAdapter.add(rows.get(index));
                    index++;
                }
                // Nothing is emitted after disposal, so a cancelled build never reaches the
                // consumers.
                if (!createEmitter.isDisposed()) {
                    HomePageEx.appendBottomRow(HomePageEx.this, rowsAdapter);
                    createEmitter.onNext(rowsAdapter);
                    createEmitter.onComplete();
                }
            }
        };
        // The 50 ms delay runs before the build on a new thread, and the result is delivered on
        // the main thread.
        Observable rowsFlow = Observable.create(source).delay(50L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        // When select is true, SelectedRowConsumer receives the position to select in the new
        // rows; otherwise RowCallback mode 3 takes the adapter.
        Consumer consumer = select ? new SelectedRowConsumer(this, position) : new RowCallback(this, 3);
        rowsFlow.subscribe(new LambdaObserver<>(consumer, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    /**
     * Slides the kinds grid, movies grid and background from wherever they are back to 0 over 300
     * ms. Starting from the current translation means a slide cut off part way does not jump.
     */
    public final void animateContentIn() {
        // Create animation set for content
        AnimatorSet animatorSet = new AnimatorSet();

        // Animate back to original positions
        ObjectAnimator kindsAnim = ObjectAnimator.ofFloat(kindsGrid, "translationY",
                kindsGrid.getTranslationY(), 0);
        ObjectAnimator moviesAnim = ObjectAnimator.ofFloat(moviesGrid, "translationY",
                moviesGrid.getTranslationY(), 0);
        ObjectAnimator bgAnim = ObjectAnimator.ofFloat(backgroundImage, "translationY",
                backgroundImage.getTranslationY(), 0);

        animatorSet.playTogether(kindsAnim, moviesAnim, bgAnim);
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // Show top icons and logo
                topIconsView.setVisibility(View.VISIBLE);
                logoView.setVisibility(View.VISIBLE);

                // Fade in the icons and logo
                topIconsView.setAlpha(0f);
                logoView.setAlpha(0f);
                topIconsView.animate()
                        .alpha(1f)
                        .setDuration(200)
                        .start();
                logoView.animate()
                        .alpha(1f)
                        .setDuration(200)
                        .start();
            }
        });
        animatorSet.start();
    }

    /**
     * Computes "Recommendation" rows from the DB using multiple presenters and adapters.
     */
    public static void addRecommendRows(HomePageEx page, VodKind kind, int[] caps,
                                        RowPresenter[] presenters,
                                        Presenter[] adapters,
                                        List<HomeListRow> newRows) {
        int rowCount = caps.length;
        Resources res = page.getResources();
        VodTagDBMgr dbMgr = VodTagDBMgr.Ins();

        int defCount = res.getInteger(R.integer.home_page_recommend_item_count);
        String typeName = kind.getName();
        VodQuery q = page.createQuery();
        q.topicName = res.getString(R.string.topic_ser_recommend);

        List<VodMovie> resultList;
        if (typeName.equals(res.getString(R.string.kind_val_home))) {
            // "Home" kind: gather from multiple home-specific series
            List<VodMovie> combinedList = new ArrayList<>();
            String[] homeSeries = res.getStringArray(R.array.kind_home_topic_recommend_ser_name_arr);
            int seriesCount = homeSeries.length;
            // For the home kind, the total count is split evenly across the series with integer
            // division. Example: 12 items over 3 series ask for 4 from each; 12 over 5 ask for 2
            // from each, 10 in all.
            int subCount = defCount / seriesCount;
            for (int i = 0; i < seriesCount; i++) {
                q.topicId = homeSeries[i];
                List<VodMovie> subList = dbMgr.queryMovies(q.buildQuery(), 0, subCount);
                if (subList != null) {
                    combinedList.addAll(subList);
                }
            }
            resultList = combinedList;
        } else {
            // Non-home kind
            q.topicId = typeName;
            resultList = dbMgr.queryMovies(q.buildQuery(), 0, defCount);
        }

        // Construct rows from resultList
        int totalResults = resultList.size();
        int idx = 0;
        for (int r = 0; r < rowCount; r++) {
            int capItems = caps[r];
            Presenter itemPresenter = adapters[r];
            ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(itemPresenter);
            // idx is shared across rows, so each row continues where the previous row stopped, and
            // no movie appears twice.
            for (; idx < totalResults && rowAdapter.size() < capItems; idx++) {
                rowAdapter.add(resultList.get(idx));
            }
            if (rowAdapter.size() > 0) {
                HomeListRow row = new HomeListRow(null, rowAdapter);
                row.setPresenter(presenters[r]);
                newRows.add(row);
            }
        }
    }

    /**
     * Adds the "Hot Recommendations" row.
     */
    public static void addHotRecommendRow(HomePageEx page, VodKind kind,
                                          RowPresenter presenter,
                                          Presenter adapter,
                                          List<HomeListRow> newRows) {
        Resources res = page.getResources();
        VodTagDBMgr dbMgr = VodTagDBMgr.Ins();

        int defaultCount = res.getInteger(R.integer.home_page_recommend_item_count);
        int hotCount = res.getInteger(R.integer.home_page_hot_recommend_item_count_each_kind);

        String typeName = kind.getName();
        VodQuery q = page.createQuery();
        q.topicName = res.getString(R.string.topic_ser_recommend);

        List<VodMovie> combinedList = new ArrayList<>();
        if (typeName.equals(res.getString(R.string.kind_val_home))) {
            // "Home" kind => multiple sub-series
            String[] seriesArr = res.getStringArray(R.array.home_page_ex_kind_ser_name_arr);
            for (String series : seriesArr) {
                q.topicId = series;
                // Merge for each series
                List<VodMovie> tempList = dbMgr.queryMovies(q.buildQuery());
                int listSize = (tempList != null) ? tempList.size() : 0;
                int startIdx = defaultCount;
                // Example for home: with a recommend count of 12, a hot count of 5 and 15 results
                // in a series, indexes 12–14 are taken (3 items). A series with 12 or fewer
                // results adds nothing.
                for (int i = 0; i < hotCount && startIdx < listSize; i++, startIdx++) {
                    combinedList.add(tempList.get(startIdx));
                }
            }
        } else {
            // Another kind
            q.topicId = typeName;
            List<VodMovie> tempList = dbMgr.queryMovies(q.buildQuery());
            int listSize = (tempList != null) ? tempList.size() : 0;
            combinedList = new ArrayList<>(listSize);
            int startIdx = defaultCount;
            // Other kinds take every result after the recommend count, with no hot-count cap.
            for (; startIdx < listSize; startIdx++) {
                combinedList.add(tempList.get(startIdx));
            }
        }

        if (combinedList.size() > 0) {
            HeaderItem header = new HeaderItem(page.getString(R.string.home_topic_ser_hot_recommendations));
            header.setDescription("1/" + combinedList.size());

            ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(adapter);
            rowAdapter.addAll(0, combinedList);

            HomeListRow row = new HomeListRow(header, rowAdapter);
            row.setPresenter(presenter);
            newRows.add(row);
        }
    }

    /**
     * Adds topic-based rows (Home + all re-marks).
     */
    public static void addTopicRows(HomePageEx page, VodKind kind,
                                    RowPresenter presenter,
                                    Presenter adapter,
                                    List<HomeListRow> newRows) {
        Resources res = page.getResources();
        String typeName = kind.getName();
        VodTagDBMgr dbMgr = VodTagDBMgr.Ins();
        VodQuery q = page.createQuery();

        // 1) "Home": the topic row for homepage
        if (typeName.equals(res.getString(R.string.kind_val_home))) {
            q.topicName = res.getString(R.string.home_topic_ser_latest_updates);
            String[] homeSeries = res.getStringArray(R.array.home_page_ex_kind_ser_name_arr);
            for (String ser : homeSeries) {
                q.topicId = ser;
                List<VodMovie> subList = dbMgr.queryMovies(q.buildQuery());
                if (subList != null && subList.size() > 0) {
                    // Add a row for each series
                    page.addListRow(subList, presenter, adapter, q.topicId, newRows);
                }
            }
        }

        // 2) Load VodTopics for that kind => add as additional rows
        List<VodTopic> reMarksList = dbMgr.queryVodTopicsForReMarks(typeName);
        int reCount = (reMarksList != null) ? reMarksList.size() : 0;
        for (int i = 0; i < reCount; i++) {
            VodTopic topic = reMarksList.get(i);
            q.topicId = topic.getTopicId();
            // The query object is reused, so topicName and topicId are set again for each topic
            // before it is built.
            q.topicName = topic.getName();
            List<VodMovie> subList = dbMgr.queryMovies(q.buildQuery());
            if (subList != null && subList.size() > 0) {
                page.addListRow(subList, presenter, adapter, q.topicName, newRows);
            }
        }
    }

    /**
     * For the home kind, returns the first few new releases of each home series, concatenated in
     * series order. Example: a cap of 4 with series of 10, 2 and 6 results gives 4 + 2 + 4 = 10
     * movies. Other kinds return the database result for the kind as it is.
     */
    public static List<VodMovie> queryNewReleases(HomePageEx page, VodKind kind) {
        Resources res = page.getResources();
        VodTagDBMgr dbMgr = VodTagDBMgr.Ins();
        String typeName = kind.getName();

        VodQuery q = page.createQuery();
        q.topicName = res.getString(R.string.home_topic_ser_new_releases);

        List<VodMovie> out = new ArrayList<>();
        if (typeName.equals(res.getString(R.string.kind_val_home))) {
            // For Home, gather from multiple series
            String[] homeSeries = res.getStringArray(R.array.home_page_ex_kind_ser_name_arr);
            int maxPerSeries = res.getInteger(R.integer.home_page_new_releases_item_count_each_kind);
            for (String series : homeSeries) {
                q.topicId = series;
                List<VodMovie> subList = dbMgr.queryMovies(q.buildQuery());
                int subSize = (subList != null) ? subList.size() : 0;
                int start = 0;
                for (int i = 0; i < maxPerSeries && start < subSize; i++, start++) {
                    out.add(subList.get(start));
                }
            }
        } else {
            // Not Home => single call
            q.topicId = typeName;
            out = dbMgr.queryMovies(q.buildQuery());
        }
        return out;
    }

    /**
     * Same shape as queryNewReleases, but with the latest-updates topic and its own per-series
     * cap.
     */
    public static List<VodMovie> queryLatestUpdates(HomePageEx page, VodKind kind) {
        Resources res = page.getResources();
        VodTagDBMgr dbMgr = VodTagDBMgr.Ins();
        String typeName = kind.getName();

        VodQuery q = page.createQuery();
        q.topicName = res.getString(R.string.home_topic_ser_latest_updates);

        List<VodMovie> out = new ArrayList<>();
        if (typeName.equals(res.getString(R.string.kind_val_home))) {
            String[] homeSeries = res.getStringArray(R.array.home_page_ex_kind_ser_name_arr);
            int maxPerSeries = res.getInteger(R.integer.home_page_latest_updates_item_count_each_kind);
            for (String series : homeSeries) {
                q.topicId = series;
                List<VodMovie> subList = dbMgr.queryMovies(q.buildQuery());
                int subSize = (subList != null) ? subList.size() : 0;
                int start = 0;
                for (int i = 0; i < maxPerSeries && start < subSize; i++, start++) {
                    out.add(subList.get(start));
                }
            }
        } else {
            q.topicId = typeName;
            out = dbMgr.queryMovies(q.buildQuery());
        }
        return out;
    }

    /**
     * Adds one row per list, titled from the same index in rowTitles, so rowTitles needs at least
     * as many entries as moviesLists; empty lists are skipped by addListRow.
     */
    public static void addRowsFromLists(HomePageEx page, List<?>[] moviesLists,
                                        RowPresenter presenter,
                                        Presenter adapter,
                                        String[] rowTitles,
                                        List<HomeListRow> out) {
        int count = moviesLists.length;
        for (int i = 0; i < count; i++) {
            page.addListRow(moviesLists[i], presenter, adapter, rowTitles[i], out);
        }
    }

    public static void appendBottomRow(HomePageEx page, ArrayObjectAdapter rowsAdapter) {
        // The bottom row appears only once recommendations are loaded, so it is never added on its
        // own at the end of a still-empty layout.
        if (page.loadedRecommendations) {
            rowsAdapter.add(page.bottomRowData);
        }
    }


    /** The kind whose rows the row task last loaded in place; RowSwitchConsumer slides from it. */
    public int lastLoadedPosition = -1;

    /**
     * Rebuilds the live rows when a live kind is the one shown: after a channel is removed from
     * the favourites or the history, and once the channel list has loaded.
     */
    public final void refreshChannels() {
        // A negative position means no kind is selected; nothing is rebuilt then, and nothing is
        // rebuilt for VOD kinds.
        int pos = kindsGrid.getSelectedPosition();
        if (pos >= 0 && ((VodKind) kindsRowAdapter.get(pos)).getContentLayoutType() == 4) {
            resetContent();
        }
    }

    /**
     * Loads the live channel list the live rows show (the cached live.json, else the server's
     * "1-1-4"), then refreshes them.
     */
    public final void loadChannels() {
        // The source runs on an IO thread. Success calls refreshChannels on the main thread, and
        // an error goes to an AppUtils instance used as the error consumer.
        Observable.create(new ChannelSource(getContext())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(loaded -> refreshChannels(), new AppUtils());
    }
}
