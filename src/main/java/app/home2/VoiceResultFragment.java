/*
 * Shows results for a spoken keyword in a five-column grid. loadMovies turns the keyword into
 * simplified Chinese and pinyin and stores it in the shared VodQuery. It then chains page requests
 * on the main thread until every page is in movies, and at the end builds kind filter chips with
 * counts. filterByKind copies the matching movies into presenterAdapter and recomputes rowCount
 * and totalCount. ItemSelectedListener updates the "n/total" counter and fades the background
 * toward the focused poster, while ItemActionListener opens details on click and handles D-pad
 * edges and paging. At most one load is tracked in pendingRequest, and cancelRequest disposes it
 * before each new load and on view teardown.
 */
package app.home2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.system.Settings;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.github.promeg.pinyinhelper.Pinyin;
import com.kimi.tv.s702.R;
import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.HostUtil;
import com.models.vod.base.BaseActivity;
import com.utils.AppMain;
import com.prinolix.cfgs.VodVoiceCfg;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.utils.VodUtils;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.anim.CrossFadeRunnable;
import app.click.ActionClickListener;
import app.config.AppConfig;
import com.prinolix.utils.VodTagHelper;
import app.home.VoiceResultAdapter;
import app.ui.UiTask;
import app.util.TipHelper;
import app.util.AppUtils;
import app.vod.FragmentObserver;
import app.vod.VodQuery;
import ui.lifecycle.LifecycleFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;

public final class VoiceResultFragment extends LifecycleFragment {
    // 页面初始化的信息
    public VodQuery searchParams;
    /**
     * The same object is set as searchParams.voiceCfg in onCreate, so the search names set during
     * loading change the query itself.
     */
    public VodVoiceCfg voiceCfg;
    /**
     * Set from the constructor; onStart clears it.
     */
    public boolean needsReload = false;
    /**
     * Number of movies currently in the grid after the kind filter, used as the denominator of the
     * counter text.
     */
    public int totalCount = 0;
    public static final int INITIAL_ROW_COUNT = 0;
    /**
     * Grid rows of five, rounded up. ItemActionListener compares it with the focused row to decide
     * when the user has reached the bottom.
     */
    public AtomicInteger rowCount = new AtomicInteger(INITIAL_ROW_COUNT);
    /**
     * Current keyword. setKeyword replaces it and triggers a full reload.
     */
    public AtomicReference<String> keyword;
    /**
     * Every movie from all loaded pages. filterByKind always selects from this list, never from
     * the grid contents.
     */
    public ArrayList<VodMovie> movies = new ArrayList<>();
    /**
     * Glide target for the poster of the focused item. It is cleared before a new one is made, so
     * only the latest focus drives the background.
     */
    public PosterGradientTarget posterTarget;
    /**
     * Built lazily the first time an item has no image, then reused through its constant state.
     */
    public GradientDrawable defaultBackground;

    // 页面初始化的元素
    public VerticalGridView videoGrid;
    public LVCircularRing loadingRing;
    public TextView screenResultsView;
    public TextView videoCountView;
    public LinearLayout filterLayout;
    // 点击影片的焦点恢复
    public View lastFocusView;

    // UI 交互结构
    public ItemSelectedListener selectionListener;
    public TipHelper keyNavHelper;
    public VoiceResultAdapter.VoiceResultBridgeAdapter gridAdapter;
    /**
     * The in-flight load. While it is non-null and not disposed, DPAD_DOWN does not start another
     * page.
     */
    public LambdaObserver pendingRequest;
    
    // 点击和键盘交互
    public VoiceResultAdapter presenter;
    public ArrayObjectAdapter presenterAdapter;
    /**
     * kindIds and kindNames are parallel resource arrays; only indices present in both are used
     * for chips.
     */
    public String[] kindIds;
    public String[] kindNames;
    /**
     * Index of the selected chip in filterLayout, not a kind id.
     */
    public int selectedKind = 0;
    public ActionClickListener filterClickListener;
    public KeyNavListener filterKeyListener;

    public VoiceResultFragment(String keyword, boolean reload) {
        this.keyword = new AtomicReference<>(keyword);
        this.needsReload = reload;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getContext();
        this.searchParams = new VodQuery();
        this.searchParams.reset();
        // Method, page name and scan type are fixed values this screen sends with every query.
        this.searchParams.method = "1-1-33";
        this.searchParams.uiPage = "VoiceResultPageEx";
        this.searchParams.replaceOnAdd = true;
        // Page size comes from resources; pageNo and total on the same object drive the paging in
        // loadMovies.
        this.searchParams.count = getResources().getInteger(R.integer.video_item_count_in_page);
        this.searchParams.scanType = 2;
        this.voiceCfg = new VodVoiceCfg();
        this.voiceCfg.setVoiceRequestType(3);
        this.searchParams.voiceCfg = voiceCfg;
        this.keyNavHelper = new TipHelper(12);
        this.presenter = new VoiceResultAdapter(context);
        this.presenterAdapter = new ArrayObjectAdapter(presenter);
        // presenterAdapter holds the data and gridAdapter bridges it to the grid. filterByKind
        // refills the former and reattaches the latter.
        this.gridAdapter = new VoiceResultAdapter.VoiceResultBridgeAdapter(presenter);
        this.gridAdapter.setAdapter(presenterAdapter);
        presenter.addListener(new ItemActionListener(this));
        this.selectionListener = new ItemSelectedListener(this);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                        final ViewGroup container,
                        final Bundle savedInstanceState) {
        // rootView outlives view recreation, so inflation, view lookup and grid setup run only the
        // first time. Later calls reuse the existing tree.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.voice_result_page_ex_layout, container, false);
            rootView.setBackground(AppMain.getDefGradientBg(102));
            videoGrid = rootView.findViewById(R.id.voice_result_page_ex_lean_video_list_v);
            loadingRing = rootView.findViewById(R.id.voice_result_page_ex_class_spin_v);
            screenResultsView = rootView.findViewById(R.id.voice_result_page_ex_screen_results_v);
            videoCountView = rootView.findViewById(R.id.voice_result_page_ex_video_num_v);
            filterLayout = rootView.findViewById(R.id.voice_result_page_ex_filter_ll);
            final Resources resources = getResources();
            kindIds = resources.getStringArray(R.array.kind_type_id_arr);
            kindNames = resources.getStringArray(R.array.kind_name_arr);
            // Every chip made by addKindFilter shares these two listener instances.
            filterClickListener = new ActionClickListener(this, 3);
            filterKeyListener = new KeyNavListener(this, 0);
            loadingRing.setViewColor(resources.getColor(R.color.movies_page_kind_item_f_text_color));
            // Five columns matches the /5 and %5 arithmetic used for rowCount, the first-row check
            // and the right-edge check.
            videoGrid.setNumColumns(5);
            videoGrid.setVerticalSpacing((int) resources.getDimension(R.dimen.movies_page_video_item_vertical_spacing));
            {
                final VoiceResultAdapter presenter = this.presenter;
                final VerticalGridView gridView = this.videoGrid;
                final ItemBridgeAdapter bridgeAdapter = this.gridAdapter;
                // The gridInitialized flag makes this grid setup run only once per presenter.
                if (!presenter.gridInitialized) {
                    presenter.gridInitialized = true;
                    Context context = gridView.getContext();
                    // The shadow helper is built once per presenter. A wrapper exists only when
                    // the helper asks for one, otherwise setWrapper below receives null.
                    if (presenter.shadowOverlayHelper == null) {
                        final ShadowOverlayHelper.Builder builder = new ShadowOverlayHelper.Builder();
                        builder.needsOverlay(presenter.useFocusDimmer);
                        builder.needsShadow(presenter.shadowEnabled);
                        builder.needsRoundedCorner(presenter.roundedCorners);
                        builder.preferZOrder(!Settings.getInstance(context).preferStaticShadows());
                        builder.keepForegroundDrawable(false);
                        builder.options(ShadowOverlayHelper.Options.DEFAULT);
                        presenter.shadowOverlayHelper = builder.build(context);
                        if (presenter.shadowOverlayHelper.needsWrapper()) {
                            presenter.shadowOverlayWrapper = new ItemBridgeAdapterShadowOverlayWrapper(presenter.shadowOverlayHelper);
                        }
                    }
                    bridgeAdapter.setWrapper(presenter.shadowOverlayWrapper);
                    presenter.shadowOverlayHelper.prepareParentForShadow(gridView);
                    // Focus drawing order is turned off only for dynamic shadows.
                    gridView.setFocusDrawingOrderEnabled(presenter.shadowOverlayHelper.getShadowType() != ShadowOverlayHelper.SHADOW_DYNAMIC);
                    FocusHighlightHelper.setupBrowseItemFocusHighlight(
                            bridgeAdapter, presenter.focusZoomFactor, presenter.useFocusDimmer);
                }
            }
            videoGrid.addOnChildViewHolderSelectedListener(selectionListener);
        }
        // An empty adapter, on first creation or after a failed load, starts a fresh search.
        // Returning from details with items present does not reload.
        if (gridAdapter.getItemCount() <= 0) {
            loadMovies(true);
        }
        // lastFocusView is set when a movie is clicked, so focus is restored after coming back
        // from the details page.
        if (lastFocusView != null) {
            lastFocusView.post(new VoiceFocusRunnable(this, 0));
        }
        return rootView;
    }

    /**
     * Works only while the ring is visible, so repeated calls from the success and error paths do
     * nothing extra.
     */
    public static void hideLoading(final VoiceResultFragment fragment) {
        if (fragment.loadingRing.getVisibility() == View.VISIBLE) {
            fragment.loadingRing.stopAnim();
            fragment.loadingRing.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onStart() {
        // Either flag just clears needsReload; no load starts here.
        if (this.stopped || this.needsReload) {
            this.needsReload = false;
        }
        super.onStart();
    }

    /**
     * Disposing the request stops further callbacks from reaching views that no longer exist.
     */
    @Override
    public final void onViewDestroyed() {
        FragmentObserver.getInstance().unregister(this);
        this.cancelRequest();
    }

    /**
     * Appends one filter chip whose tag holds the kind id, with -1 meaning all movies. Its index
     * in filterLayout is the position later passed to filterByKind and selectKindFilter.
     */
    public final void addKindFilter(final LayoutInflater inflater,
                                    final String name,
                                    final int id) {
        final TextView textView = (TextView) inflater.inflate(
                R.layout.voice_kind_filter_presenter_item,
                this.filterLayout,
                false);
        textView.setText(name);
        textView.setTag(id);
        textView.setOnClickListener(this.filterClickListener);
        textView.setOnKeyListener(this.filterKeyListener);
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        lp.leftMargin = AppUtils.dpToPx(20.0F);
        textView.setLayoutParams(lp);
        this.filterLayout.addView(textView);
    }


    /**
     * Out-of-range positions are ignored. The tag is used directly when it is an Integer,
     * otherwise it is parsed from its string form.
     */
    public final void filterByKind(final int position) {
        if (position >= 0 && position < this.filterLayout.getChildCount()) {
            final Object tag = this.filterLayout.getChildAt(position).getTag();
            final int kindId = tag instanceof Integer
                    ? (Integer) tag : Integer.parseInt(tag.toString());
            final ArrayList<VodMovie> list = new ArrayList<>();
            if (kindId == -1) {
                // show all movies
                list.addAll(this.movies);
            } else {
                // Ids are matched against the movie's type id as strings.
                final String kindValue = String.valueOf(kindId);
                for (final VodMovie movie : this.movies) {
                    if (kindValue.equals(movie.getTypeId())) {
                        list.add(movie);
                    }
                }
            }
            this.presenterAdapter.clear();
            this.presenterAdapter.addAll(0, list);
            // Reattaching the adapter makes the grid rebind from its first item.
            this.videoGrid.setAdapter(this.gridAdapter);
            // Rows are rounded up: 12 movies give 12/5 = 2 with remainder 2, so 3 rows.
            this.rowCount.set(list.size() / 5);
            if (list.size() % 5 != 0) {
                this.rowCount.incrementAndGet();
            }
            this.totalCount = list.size();
            if (this.totalCount > 0) {
                // The counter starts at the first item. An empty filter shows "0/0".
                videoCountView.setText("1/" + this.totalCount);
            } else {
                videoCountView.setText("0/0");
            }
        }
    }

    /**
     * With reset true, the heading shows the keyword, the grid is detached, paging restarts at
     * page 1 and the first chip is selected. With reset false, the current pageNo, set by the
     * caller, is fetched and added to movies.
     */
    public final void loadMovies(final boolean reset) {
        this.cancelRequest();
        if (this.loadingRing.getVisibility() != View.VISIBLE) {
            this.loadingRing.setVisibility(View.VISIBLE);
            this.loadingRing.startAnim();
        }
        if (reset) {
            this.screenResultsView.setText(this.keyword.get());
            this.videoGrid.setAdapter(null);
            this.searchParams.pageNo = 1;
            this.selectedKind = 0;
        }
        // No subscribeOn is used, so this runs on the thread that subscribes, inside loadMovies.
        final ObservableOnSubscribe<VodQuery> searchNameGen = new ObservableOnSubscribe<VodQuery>() {
            @Override
            public final void subscribe(final ObservableEmitter<VodQuery> emitter) {
                // Only a reset rebuilds the search name. Traditional characters become simplified,
                // then each character from '一' to '龥' is replaced by its pinyin plus a space, and
                // every other character is kept unchanged.
                if (reset) {
                    final String keyword = ChineseConverter.convert(
                            VoiceResultFragment.this.keyword.get(),
                            ConversionType.T2S,
                            VoiceResultFragment.this.getContext());
                    final StringBuilder pinyin = new StringBuilder();
                    for (char c : keyword.toCharArray()) {
                        if ('一' <= c && c <= '龥') {
                            pinyin.append(Pinyin.toPinyin(String.valueOf(c), ""));
                            pinyin.append(" ");
                        } else {
                            pinyin.append(c);
                        }
                    }
                    String searchName = pinyin.toString();
                    final int keywordLen = keyword.length();

                    // Both names are cleared first, so only one of them is set below.
                    VoiceResultFragment.this.voiceCfg.setSearchName(null);
                    VoiceResultFragment.this.voiceCfg.setSearchNameDirectorActor(null);
                    VoiceResultFragment.this.searchParams.changed = true;
                    // The length is that of the simplified keyword, not of the pinyin. A
                    // one-character keyword becomes the search name, anything longer the
                    // director/actor name, both uppercased.
                    if(keywordLen == 1 ){
                        VoiceResultFragment.this.voiceCfg.setSearchName(searchName.toUpperCase());
                    }else{
                        VoiceResultFragment.this.voiceCfg.setSearchNameDirectorActor(searchName.toUpperCase());
                    }
                    VoiceResultFragment.this.searchParams.sysLanguage = VodUtils.getSysLanguage(null);
                    VoiceResultFragment.this.searchParams.sortOrder = 2;
                }
                // Non-reset calls emit the query unchanged apart from the pageNo the caller
                // advanced.
                final VodQuery params = VoiceResultFragment.this.searchParams;
                emitter.onNext(params);
            }
        };
        // flatMap replaces the query with the scanMovies stream. Results are delivered on the main
        // thread because the consumers touch views.
        final Observable keywordGen = Observable.create(searchNameGen).flatMap(
                new Function() {
                    @Override
                    public final Object apply(final Object query) {
                        final VodQuery params = (VodQuery) query;
                        return VodTagHelper.getInstance().scanMovies(
                                AppConfig.getAccountManager(),
                                VoiceResultFragment.this.getContext(),
                                params);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
        final Consumer onResult = new ResultConsumer(this) {
                    @Override
                    public final void accept(final Object result) {
                        final List<VodMovie> items = (List<VodMovie>) result;
                        final VoiceResultFragment that = VoiceResultFragment.this;
                        // Only the first page of a reset clears earlier results. Later pages
                        // append.
                        if (that.searchParams.pageNo == 1 && reset) {
                            that.movies.clear();
                        }
                        that.movies.addAll(items);
                        // The row count comes from the query's pageIndex rounded up to rows of
                        // five, e.g. 23 gives 4 + 1 = 5 rows.
                        final int loadedCount = that.searchParams.pageIndex;
                        VoiceResultFragment.this.rowCount.set(loadedCount / 5);
                        if (loadedCount % 5 != 0) {
                            VoiceResultFragment.this.rowCount.addAndGet(1);
                        }
                        // While pages remain, this advances pageNo and calls loadMovies(false),
                        // which disposes this request and starts the next. Pages therefore chain
                        // until pageNo reaches total, and only then are chips built.
                        if (VoiceResultFragment.this.searchParams.pageNo < VoiceResultFragment.this.searchParams.total) {
                            VoiceResultFragment.this.searchParams.pageNo++;
                            loadMovies(false);
                        } else {
                            if (VoiceResultFragment.this.filterLayout != null) {
                                // remove all views
                                final LayoutInflater inflater = LayoutInflater.from(
                                        VoiceResultFragment.this.getContext());
                                VoiceResultFragment.this.filterLayout.removeAllViews();
                                final int totalSize = VoiceResultFragment.this.movies.size();
                                // The first chip, "All" with the full count, carries id -1, so
                                // filterByKind shows every movie for it.
                                VoiceResultFragment.this.addKindFilter(
                                        inflater,
                                        VoiceResultFragment.this.getString(R.string.all) + "(" + totalSize + ")",
                                        -1);
                                // Counts movies per numeric type id. Ids that fail to parse are
                                // skipped and show up only under All.
                                final SparseIntArray kindCount = new SparseIntArray();
                                for (final VodMovie movie : VoiceResultFragment.this.movies) {
                                    try {
                                        final int tid = Integer.parseInt(movie.getTypeId());
                                        final int count = kindCount.get(tid, 0);
                                        kindCount.put(tid, count + 1);
                                    } catch (final Exception ignored) {
                                        // ignore the kind parse result
                                    }
                                }
                                final int pairCount = Math.min(
                                        VoiceResultFragment.this.kindIds.length,
                                        VoiceResultFragment.this.kindNames.length);
                                // Chips follow the resource order and appear only for kinds with
                                // at least one movie. For example, counts {1:3, 5:2} give All(5)
                                // plus chips for ids 1 and 5.
                                for (int i = 0; i < pairCount; i++) {
                                    final int tid = Integer.parseInt(
                                            VoiceResultFragment.this.kindIds[i]);
                                    final int count = kindCount.get(tid, 0);
                                    if (count > 0) {
                                        VoiceResultFragment.this.addKindFilter(
                                                inflater,
                                                VoiceResultFragment.this.kindNames[i] + "(" + count + ")",
                                                tid);
                                    }
                                }
                                // After a rebuild, selection returns to the All chip at index 0.
                                VoiceResultFragment.this.selectedKind = 0;
                                if (VoiceResultFragment.this.filterLayout.getChildCount() > 0) {
                                    VoiceResultFragment.this.filterLayout.getChildAt(0).setSelected(true);
                                }
                            }
                            // The grid is filled here, after all pages are in, and focus moves to
                            // it only when there are results.
                            VoiceResultFragment.this.filterByKind(VoiceResultFragment.this.selectedKind);
                            if (!VoiceResultFragment.this.movies.isEmpty()) {
                                VoiceResultFragment.this.videoGrid.post(new UiTask(this, 23));
                            }
                            // The finished request is disposed and pendingRequest cleared, which
                            // lets DPAD_DOWN start paging again.
                            VoiceResultFragment.hideLoading(VoiceResultFragment.this);
                            VoiceResultFragment.this.cancelRequest();
                        }
                    }
                };
        // On failure the spinner stops and the request is dropped. Movies loaded so far are kept,
        // and there is no retry.
        final Consumer onError = new Consumer() {
                    @Override
                    public final void accept(final Object error) {
                        VoiceResultFragment.hideLoading(VoiceResultFragment.this);
                        cancelRequest();
                    }
                };
        // Completion and subscription use no-op callbacks. The observer is stored after
        // subscribing so cancelRequest and the DPAD_DOWN check can see it.
        final LambdaObserver observer = new LambdaObserver<>(onResult, onError, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        keywordGen.subscribe(observer);
        this.pendingRequest = observer;
    }

    /**
     * Always reloads from page 1 with the new word.
     */
    public final void setKeyword(final String word) {
        this.keyword.set(word);
        this.loadMovies(true);
    }

    /**
     * Out-of-range positions change nothing. Otherwise only the chosen chip is marked selected
     * before the grid is refiltered.
     */
    public final void selectKindFilter(final int position) {
        if (position >= 0 && position < this.filterLayout.getChildCount()) {
            this.selectedKind = position;
            for (int i = 0, s = this.filterLayout.getChildCount(); i < s; i++) {
                this.filterLayout.getChildAt(i).setSelected(i == position);
            }
            this.filterByKind(position);
        }
    }

    /**
     * Fades from the old to the new drawable over 300 ms, then hands the transition and new
     * drawable to CrossFadeRunnable once the fade ends. Nothing happens without a root view or
     * with either drawable null.
     */
    public final void crossFadeBackground(final Drawable oldBg, final Drawable newBg) {
        if (this.rootView != null && oldBg != null && newBg != null) {
            final TransitionDrawable transition = new TransitionDrawable(
                    new Drawable[]{oldBg, newBg});
            transition.setCrossFadeEnabled(true);
            rootView.setBackground(transition);
            transition.startTransition(300);
            rootView.postDelayed(new CrossFadeRunnable(this, transition, newBg, 4), 300);
        }
    }

    /**
     * Disposes and forgets the current load. With nothing pending it does nothing.
     */
    public final void cancelRequest() {
        final LambdaObserver request = this.pendingRequest;
        if (request != null) {
            DisposableHelper.dispose(request);
            this.pendingRequest = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStopped() {
        // do nothing
    }


    /**
     * Reacts to grid focus changes. It fades the page background toward the focused movie's poster
     * and updates the "position/total" counter.
     */
    public static final class ItemSelectedListener
            extends OnChildViewHolderSelectedListener {
        public VoiceResultFragment owner;

        public ItemSelectedListener(final VoiceResultFragment owner) {
            super();
            this.owner = owner;
        }

        @Override
        public final void onChildViewHolderSelected(
                final RecyclerView parent,
                final RecyclerView.ViewHolder child,
                final int position,
                final int subPosition) {
            if (this.owner == null) {
                return;
            }
            if (position >= 0 && position < owner.presenterAdapter.size()) {
                final Object item = this.owner.presenterAdapter.get(position);
                if (item instanceof VodMovie) {
                    final VodMovie movie = (VodMovie) item;
                    final VoiceResultFragment that = this.owner;
                    final Context context = that.getContext();
                    if (context != null) {
                        final ViewGroup root = that.rootView;
                        // A transparent drawable stands in when the root has no background, so the
                        // fade always has a start drawable.
                        Drawable bg = root.getBackground();
                        if (bg == null) {
                            bg = new ColorDrawable(Color.TRANSPARENT);
                        }
                        // Cancels the previous poster load so a slow bitmap for an item no longer
                        // focused cannot replace the new background.
                        if (that.posterTarget != null) {
                            Glide.with(that).clear(that.posterTarget);
                            that.posterTarget = null;
                        }
                        if (movie == null || TextUtils.isEmpty(movie.getImg())) {
                            // Items with no image fade to a fresh copy of the default gradient.
                            if (that.defaultBackground == null) {
                                that.defaultBackground = AppMain.getDefGradientBg(102);
                            }
                            that.crossFadeBackground(
                                    bg,
                                    that.defaultBackground.getConstantState().newDrawable());
                        } else {
                            String imgUrl = movie.getImg();
                            // Relative image paths are prefixed with the current VOD host.
                            if (!imgUrl.startsWith("http")) {
                                imgUrl = HostUtil.Ins().getCurVodHost() + imgUrl;
                            }
                            that.posterTarget = new PosterGradientTarget(that, bg);
                            final RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(imgUrl);
                            request.into(that.posterTarget);
                        }
                    }
                }
            }
            // The counter is updated even when the item is not a movie. For example, position 0 of
            // 12 shows "1/12".
            if (this.owner.totalCount <= 0) {
                this.owner.videoCountView.setText("0/0");
            } else {
                this.owner.videoCountView.setText((position + 1) + "/" + this.owner.totalCount);
            }
        }
    }

    /**
     * Handles clicks and keys on grid items: a click opens the movie's details, and D-pad keys
     * trigger paging or edge hints.
     */
    public static final class ItemActionListener implements OnAdapterItemListener {
        public VoiceResultFragment owner;

        public ItemActionListener(final VoiceResultFragment owner) {
            this.owner = owner;
        }

        @Override
        public final void onItemSelected(View view, int position) {
            // do nothing
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (this.owner == null) {
                return;
            }
            // The clicked item is cast to VodMovie and the owner's activity to BaseActivity.
            final VodMovie movie = (VodMovie) this.owner.presenterAdapter.get(position);
            final BaseActivity activity = (BaseActivity) this.owner.getActivity();
            activity.changeFragmentAnim(new MovieDetailsFragment(movie));
            // Remembered so onCreateView can give focus back to the grid after returning from
            // details.
            this.owner.lastFocusView = this.owner.videoGrid;
        }

        @Override
        public final void onItemLongClick(View view, int position) {
            // do nothing
        }

        @Override
        public final void onItemKeyCode(final View view,
                                        final int keyCode,
                                        final KeyEvent event,
                                        final int position) {
            if (this.owner == null) {
                return;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Only the first row, positions 0 to 4, sends focus up to the filter chips,
                    // and only when at least one chip exists.
                    if (position < 5
                            && this.owner.filterLayout != null
                            && this.owner.filterLayout.getChildCount() > 0) {
                        this.owner.filterLayout.post(new UiTask(this, 24));
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    final boolean loadingNext = this.owner.pendingRequest != null
                            && !this.owner.pendingRequest.isDisposed();
                    // No new page is requested while a load is still pending.
                    if (!loadingNext) {
                        // row holds the row index, e.g. position 12 gives row 2.
                        final int row = position / 5;
                        final int currentPage = this.owner.searchParams.pageNo;
                        final int total = this.owner.searchParams.total;
                        // Triggers on the last row, e.g. rowCount 3 and position 12 gives row 2
                        // and 3 - 2 = 1. Position 7 gives row 1 and a difference of 2, so nothing
                        // happens.
                        if (((this.owner.rowCount.get()) - row) <= 1) {
                            // A further page is loaded without reset when one remains; otherwise
                            // the bottom hint is shown.
                            if (currentPage + 1 <= total) {
                                this.owner.searchParams.pageNo = currentPage + 1;
                                this.owner.loadMovies(false);
                            } else {
                                this.owner.keyNavHelper.showBottomTip(view);
                            }
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Position 0 is the grid's left edge.
                    if (position == 0) {
                        this.owner.keyNavHelper.showEdgeTip(view);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The last column is positions 4, 9, 14 and so on, because (position + 1) is
                    // then a multiple of five.
                    if ((position + 1) % 5 == 0) {
                        this.owner.keyNavHelper.showEdgeTip(view);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The result consumer of loadMovies; UiTask 23 focuses the first result of outer's grid.
     */
    public abstract static class ResultConsumer implements Consumer {
        /**
         * The fragment passed in by loadMovies, fixed at construction.
         */
        public final VoiceResultFragment outer;

        public ResultConsumer(final VoiceResultFragment outer) {
            this.outer = outer;
        }
    }
}
