/*
 * Shows a TV movie browser with a list of top-level kinds, a panel of second-level kinds or filter
 * rows, and a five-column movie grid that is filled page by page. Selecting a first kind starts
 * background loads for the filter menu and its second kinds. Selecting a second kind or a filter
 * value rebuilds queryParams and calls loadMovies, which emits the query into an Rx chain, scans
 * movies through VodTagHelper and fills videoAdapter on the main thread. Each kind of load keeps
 * its LambdaObserver in a field, so the next load of that kind and onViewDestroyed dispose it
 * first. Nested listeners hold the fragment as owner, move focus between buttons, lists and grid
 * on D-pad keys, and crossfade the selected movie's image into the background.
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
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.kimi.tv.s702.R;
import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.HostUtil;
import com.models.vod.base.BaseActivity;
import com.owen.widget.TvHorizontalScrollView;
import com.utils.AppMain;
import com.prinolix.db.datas.VodKind;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.helpers.ViewHolderHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.home.FocusDispatcher;
import app.home.HomeRowPresenterSelector;
import app.home.KindListPresenter;
import app.home.KindMenuPresenter;
import app.home.FirstKindPresenter;
import app.home.LeanKindPresenter;
import app.home.LeanMenuPresenter;
import app.home.MoviePresenter;
import app.vod.FragmentObserver;
import app.vod.VodQuery;
import com.prinolix.utils.VodTagHelper;
import androidx.leanback.system.Settings;
import app.util.TipHelper;
import app.util.AppUtils;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.internal.functions.Functions;
import app.config.AppConfig;
import app.ui.UiTask;
import ui.lifecycle.LifecycleFragment;
import app.anim.CrossFadeRunnable;

public final class MoviesFragment extends LifecycleFragment {
    /**
     * The currently selected top-level kind. It is replaced whenever FirstKindItemListener sees a
     * new position.
     */
    public VodKind firstKind;
    /**
     * The currently selected second-level kind. It may be null, and it is cleared when the user
     * picks a new first kind.
     */
    public VodKind secondKind;

    /**
     * Fixed at construction: true when no second kind was given or its name is empty. In that case
     * showFilterMenu reloads movies at once instead of only setting pendingKindReset.
     */
    public final boolean hasNoSecondKind;

    /**
     * Starts from the static compile-time constant below, so the order in which the two are
     * declared does not matter.
     */
    public AtomicInteger pendingFirstIndex = new AtomicInteger(initialIndex);

    public static final int initialIndex = 0;

    //==== Data
    public VodQuery queryParams;

    //==== Ui
    public TvHorizontalScrollView horizontalScrollView;
    /**
     * Search and filter buttons. Both share one click listener and one key listener, which tell
     * them apart by view identity or id.
     */
    public LinearLayout searchLayout;
    public LinearLayout filterLayout;
    public TextView currentFirstName;
    /**
     * Holds top-level kinds; secondKindList holds the second-level kinds of the selected first
     * kind.
     */
    public VerticalGridView firstKindList;
    public VerticalGridView secondKindList;

    /**
     * Panel for the second level. It is shown when the user moves right out of the first-kind list
     * and hidden when they move left back into it.
     */
    public LinearLayout leftMenu;
    /**
     * Holds one row per filter group; leanVideoList is the five-column movie grid.
     */
    public VerticalGridView leanMenuList;
    public VerticalGridView leanVideoList;
    /**
     * Results banner. The grid's D-pad handler shows it when leaving the top rows and hides it
     * again near the top.
     */
    public RelativeLayout screenResultsRoot;
    public TextView screenResults;
    /**
     * Holds "selected position / queryParams.offset" and is refreshed on every grid selection.
     */
    public TextView videoCountText;


    public ImageView backgroundImage;
    /**
     * Glide target for the selected movie's image. It is kept so a new selection can clear the
     * previous request first.
     */
    public CategoryGradientTarget backgroundTarget;
    /**
     * Created lazily the first time a movie has no image. Each use draws a fresh copy from its
     * constant state.
     */
    public GradientDrawable defaultBackground;


    /**
     * spinView is shown while the scroll view can still scroll left, and classSpinView while it
     * can scroll right. loadMovies shows at most one of them.
     */
    public LVCircularRing spinView;
    public LVCircularRing classSpinView;
    //==== Adapter
    public ArrayObjectAdapter firstKindAdapter;
    /**
     * Holds second-level VodKind items. KindMenuItemListener reads the chosen one by position.
     */
    public ArrayObjectAdapter secondKindAdapter;
    public ItemBridgeAdapter firstKindRow;
    public ItemBridgeAdapter secondKindRow;
    public FirstKindPresenter firstKindProvider;
    public KindMenuItemListener kindMenuListener;
    public KindMenuPresenter leanMenuProvider;
    public KindListPresenter kindListProvider;

    //==== Adapter
    public ArrayObjectAdapter leanMenuAdapter;
    public ItemBridgeAdapter leanMenuRow;
    public LeanKindPresenter leanKindPresenter;
    /**
     * Holds VodMovie items. When clear is false, loadMovies appends to the end of it.
     */
    public ArrayObjectAdapter videoAdapter;
    public MoviePresenter.MovieBridgeAdapter videoRow;
    public MoviePresenter videoPresenter;

    //==== ObMovies
    public LambdaObserver movieScanDisposable;
    /**
     * Handle for the parent-kind load started in onCreateView.
     */
    public LambdaObserver firstLoadDisposable;
    /**
     * Handle for the second-kind load started when a first kind is selected.
     */
    public LambdaObserver kindLoadDisposable;
    /**
     * Handle for the filter-menu load started by reloadLeanMenu.
     */
    public LambdaObserver leanMenuLoadDisposable;
    /**
     * Handle for the results-text load that a clearing loadMovies starts.
     */
    public LambdaObserver classLoadDisposable;

    //== listener
    public FirstKindItemListener firstKindListener;
    public VideoSelectionCallback videoSelectionCallback;
    public SearchFilterKeyListener filterKeyListener;
    public SearchFilterClickListener filterClickListener;


    //==== mark
    public AtomicInteger firstKindPosition = new AtomicInteger(-1);
    /**
     * -1 means filter mode, where no single second kind is chosen. loadMovies then builds the
     * query from selectedKinds instead of secondKind.
     */
    public AtomicInteger secondKindPosition = new AtomicInteger(-1);
    /**
     * Maps a filter row index to the chosen item position in that row. SparseIntArray.get returns
     * 0 for a row that has no entry.
     */
    public SparseIntArray selectedPositions = new SparseIntArray();
    /**
     * Maps a filter row index to the chosen VodKind. loadMovies reads keys 0 to size()-1 in order.
     */
    public SparseArray<VodKind> selectedKinds = new SparseArray<>();
    /**
     * Number of five-column grid rows loaded so far, rounded up. Paging compares it with the
     * focused row.
     */
    public AtomicInteger pageCount = new AtomicInteger(0);
    public TipHelper focusHelper;
    /**
     * Set just before focus is moved to the filter button from the search button or the grid.
     */
    public boolean suppressFocus = false;

    public int lastSelectedIndex = -1;
    /**
     * The view to refocus when the view is recreated. onCreateView posts a focus runnable to it.
     */
    public View lastClickedView;
    /**
     * The last second-kind row view that received a key or selection, so its drawn status can be
     * reset later.
     */
    public View lastKindView;

    /**
     * Set by showFilterMenu when a second kind exists but no filter value has been chosen, in
     * place of an immediate reload.
     */
    public boolean pendingKindReset = false;
    /*stop response event*/
    public boolean paused;

    public MoviesFragment(VodKind firstKind, VodKind secondKind) {
        this.firstKind = firstKind;
        this.secondKind = secondKind;
        // A null or empty-named second kind means the page works only through the filter menu.
        this.hasNoSecondKind = (secondKind == null||secondKind.getName().isEmpty());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Presenters, adapters and listeners are built here rather than in onCreateView, so they
        // survive when the view is rebuilt.
        super.onCreate(savedInstanceState);
        Context ctx = getContext();
        focusHelper = new TipHelper(12);
        firstKindProvider = new FirstKindPresenter(ctx);
        firstKindAdapter = new ArrayObjectAdapter(firstKindProvider);
        firstKindRow = new ItemBridgeAdapter(firstKindAdapter);

        leanMenuProvider = new KindMenuPresenter(ctx);
        kindListProvider = new KindListPresenter(ctx);
        secondKindAdapter = new ArrayObjectAdapter(new HomeRowPresenterSelector(1));
        leanMenuAdapter = new ArrayObjectAdapter(new LeanMenuPresenter(ctx));
        leanMenuRow = new ItemBridgeAdapter(leanMenuAdapter);

        secondKindRow = new ItemBridgeAdapter(secondKindAdapter);
        leanKindPresenter = new LeanKindPresenter(ctx);

        videoPresenter = new MoviePresenter(ctx);
        videoAdapter = new ArrayObjectAdapter(videoPresenter);
        // The bridge adapter is tied to the presenter first and gets its data adapter as a
        // separate step.
        videoRow = new MoviePresenter.MovieBridgeAdapter(videoPresenter);
        videoRow.setAdapter(videoAdapter);

        // Clicks and keys on movie cells go to VideoItemListener.
        videoPresenter.addListener(new VideoItemListener(this));

        videoSelectionCallback = new VideoSelectionCallback(this);

        LeanMenuItemListener leanMenuListener = new LeanMenuItemListener(this);

        leanKindPresenter.addListener(leanMenuListener);
        firstKindListener = new FirstKindItemListener(this);
        kindMenuListener = new KindMenuItemListener(this);

        firstKindProvider.addListener(firstKindListener);
        // One KindMenuItemListener is registered on both second-level presenters, so events from
        // either layout go through the same handler.
        leanMenuProvider.addListener(kindMenuListener);
        kindListProvider.addListener(kindMenuListener);
        filterKeyListener = new SearchFilterKeyListener(this);
        filterClickListener = new SearchFilterClickListener(this);

        // queryParams is created once; initQueryParams needs resources, so it runs after
        // super.onCreate.
        queryParams = new VodQuery();
        initQueryParams();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused when the view is rebuilt, so binding and one-time setup run only on
        // the first call. The parent-kind load below runs on every call.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.movies_page_layout, container, false);
            horizontalScrollView = rootView.findViewById(R.id.movies_page_layout_scrollView);
            searchLayout = rootView.findViewById(R.id.movies_page_layout_search);
            filterLayout = rootView.findViewById(R.id.movies_page_layout_filter);

            firstKindList = rootView.findViewById(R.id.movies_page_layout_first_list);
            secondKindList = rootView.findViewById(R.id.movies_page_layout_second_list);

            currentFirstName  = rootView.findViewById(R.id.movies_page_layout_current_first_name);
            leftMenu = rootView.findViewById(R.id.movies_page_layout_left_menu);
            leanMenuList = rootView.findViewById(R.id.movies_page_layout_lean_menu);
            leanVideoList = rootView.findViewById(R.id.movies_page_layout_lean_video_list);

            spinView = rootView.findViewById(R.id.movies_page_layout_spin);
            classSpinView = rootView.findViewById(R.id.movies_page_layout_class_spin);

            screenResultsRoot = rootView.findViewById(R.id.movies_page_layout_screen_results_root);
            screenResults = rootView.findViewById(R.id.movies_page_layout_screen_results);
            videoCountText = rootView.findViewById(R.id.movies_page_layout_video_num);
            backgroundImage = rootView.findViewById(R.id.movies_page_layout_bg_v);
            Resources r = getResources();

            spinView.setViewColor(r.getColor(R.color.movies_page_kind_item_f_text_color));
            classSpinView.setViewColor(r.getColor(R.color.movies_page_kind_item_f_text_color));
            leanMenuList.setVerticalSpacing((int) r.getDimension(R.dimen.movies_page_lean_menu_vertical_spacing));
            firstKindList.setVerticalSpacing((int) r.getDimension(R.dimen.movies_page_layout_first_list_vertical_spacing));
            // The key handlers hard-code 5 for row and column math, so this value must change
            // together with them.
            leanVideoList.setNumColumns(5);
            leanVideoList.setVerticalSpacing((int) r.getDimension(R.dimen.movies_page_video_item_vertical_spacing));

            // One-time setup of the shadow overlay and focus highlight of the video grid
            MoviePresenter presenter = this.videoPresenter;
            VerticalGridView gridView = leanVideoList;
            ItemBridgeAdapter bridgeAdapter = this.videoRow;
            // The initialized flag limits the shadow and focus-highlight setup to once per
            // presenter, even if the view is rebuilt.
            if (!presenter.initialized) {
                presenter.initialized = true;
                Context context = gridView.getContext();
                if (presenter.shadowOverlayHelper == null) {
                    ShadowOverlayHelper.Builder builder = new ShadowOverlayHelper.Builder();
                    builder.needsOverlay(presenter.useFocusDimmer);
                    builder.needsShadow(presenter.shadowEnabled);
                    builder.needsRoundedCorner(presenter.roundedCornersEnabled);
                    builder.preferZOrder(!Settings.getInstance(context).preferStaticShadows());
                    builder.keepForegroundDrawable(false);
                    builder.options(ShadowOverlayHelper.Options.DEFAULT);
                    ShadowOverlayHelper helper = builder.build(context);
                    presenter.shadowOverlayHelper = helper;
                    // A wrapper is created only when the helper reports that item views need one.
                    if (helper.needsWrapper()) {
                        presenter.shadowOverlayWrapper = new ItemBridgeAdapterShadowOverlayWrapper(helper);
                    }
                }
                bridgeAdapter.setWrapper(presenter.shadowOverlayWrapper);
                presenter.shadowOverlayHelper.prepareParentForShadow(gridView);
                // Focus drawing order is enabled unless the helper uses dynamic shadows.
                gridView.setFocusDrawingOrderEnabled(presenter.shadowOverlayHelper.getShadowType() != ShadowOverlayHelper.SHADOW_DYNAMIC);
                FocusHighlightHelper.setupBrowseItemFocusHighlight(bridgeAdapter, presenter.focusZoomFactor, presenter.useFocusDimmer);
            }

            searchLayout.setOnClickListener(filterClickListener);
            searchLayout.setOnKeyListener(filterKeyListener);

            filterLayout.setOnClickListener(filterClickListener);
            filterLayout.setOnKeyListener(filterKeyListener);
            filterLayout.setOnFocusChangeListener(new FocusDispatcher(this, 2));

            rootView.setBackground(AppMain.getDefGradientBg(102));
            // Posted so that initial focus is set after the first layout pass.
            horizontalScrollView.post(new MoviesFocusRunnable(this,0));
            leanVideoList.addOnChildViewHolderSelectedListener(videoSelectionCallback);
        }

        // Refreshed on every view creation, because firstKind may have changed while the view was
        // gone.
        currentFirstName.setText(firstKind.getUiName());
        // Any earlier parent-kind load is disposed so that only one result reaches
        // KindListConsumer.
        if (firstLoadDisposable != null) {
            DisposableHelper.dispose(firstLoadDisposable);
            firstLoadDisposable = null;
        }
        ParentKindsSubscriber subscriber = new ParentKindsSubscriber(this);
        // ParentKindsSubscriber runs on the io scheduler after a 150 ms delay, and
        // KindListConsumer receives its result on the main thread.
        Observable source = Observable.create(subscriber)
                .delay(150L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Errors go to RxJava's global error handler, because no error consumer is given.
        LambdaObserver observer = new LambdaObserver<>(new KindListConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        source.subscribe(observer);
        firstLoadDisposable = observer;
        // When returning from another screen, focus goes back to the last clicked view after
        // layout.
        if (lastClickedView != null) {
            lastClickedView.post(new MoviesFocusRunnable(this, 1));
        }
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        paused = false;
    }

    /**
     * Every pending load is disposed so that no callback touches views that no longer exist.
     */
    @Override
    public final void onViewDestroyed() {
        FragmentObserver.getInstance().unregister(this);
        if (firstLoadDisposable != null) {
            DisposableHelper.dispose(firstLoadDisposable);
            firstLoadDisposable = null;
        }
        if (kindLoadDisposable != null) {
            DisposableHelper.dispose(kindLoadDisposable);
            kindLoadDisposable = null;
        }
        if (leanMenuLoadDisposable != null) {
            DisposableHelper.dispose(leanMenuLoadDisposable);
            leanMenuLoadDisposable = null;
        }
        this.cancelMovieLoad();
        this.cancelClassLoad();
    }

    /**
     * Detaching the adapter first clears the old rows while MenuSubscriber builds the new menu off
     * the main thread. The previous menu load is disposed so that only one result reaches
     * AdapterConsumer.
     */
    public static void reloadLeanMenu(MoviesFragment self){
        if (self.leanMenuLoadDisposable != null) {
            DisposableHelper.dispose(self.leanMenuLoadDisposable);
            self.leanMenuLoadDisposable = null;
        }
        self.leanMenuList.setAdapter(null);
        final MenuSubscriber subscriber = new MenuSubscriber(self);
        Observable source = Observable.create(subscriber).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        final LambdaObserver observer = new LambdaObserver<>(new AdapterConsumer(self), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        source.subscribe(observer);
        self.leanMenuLoadDisposable = observer;
    }

    /**
     * Hides at most one spinner and checks spinView first. This matches loadMovies, which shows
     * only one of them at a time.
     */
    public static void hideSpinners(MoviesFragment self) {
        if(self.spinView.getVisibility() == View.VISIBLE){
            self.spinView.stopAnim();
            self.spinView.setVisibility(View.GONE);
        }else if(self.classSpinView.getVisibility() == View.VISIBLE){
            self.classSpinView.stopAnim();
            self.classSpinView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to filter mode: secondKindPosition -1 marks the mode, the second kind and its row
     * view are set to status 2, the banner is hidden and the menu is shown. It reloads movies only
     * when there is no second kind or a filter value is already chosen; otherwise it only sets
     * pendingKindReset.
     */
    public final void showFilterMenu(){
        secondKindPosition.set(-1);
        if (secondKind != null) {
            secondKind.setStatus(2);
        }
        if(lastKindView != null){
            ViewHolderHelper.changeKindStatusForViewTag(lastKindView, 2);
            KindMenuPresenter.ItemHolder holderData = (KindMenuPresenter.ItemHolder) lastKindView.getTag();
            if(holderData != null){
                holderData.applyStatus(2, leanMenuProvider);
            }
        }
        screenResultsRoot.setVisibility(View.GONE);
        leanMenuList.setVisibility(View.VISIBLE);
        boolean needReload = (hasNoSecondKind || selectedKinds.size() > 0);
        if(needReload){
            this.loadMovies(true);
        }else{
            pendingKindReset = true;
        }
    }

    /**
     * Maps each emitted query to VodTagHelper's scan Observable for the current AppConfig.
     * loadMovies applies no subscribeOn, so the scan is called on the thread that subscribes.
     */
    private Function<VodQuery, Observable<List<VodMovie>>> scanMoviesFunction = new Function<VodQuery, Observable<List<VodMovie>>>() {
        public Observable<List<VodMovie>> apply(VodQuery queryModel) {
            return VodTagHelper.getInstance().scanMovies(AppConfig.current(), getContext(), queryModel);
        }
    };

    /**
     * With clear set to true, it starts a new result set from a rebuilt query. With false, it
     * appends a page using queryParams as the caller left it, usually with pageNo already
     * advanced. Earlier movie and results-text loads are disposed first so a stale result cannot
     * land.
     */
    public final void loadMovies(final boolean clear) {
        this.cancelMovieLoad();
        this.cancelClassLoad();

        // The spinner depends on the horizontal scroll position: spinView when the view can scroll
        // left, classSpinView when it can only scroll right, and none when it can do neither.
        if(horizontalScrollView.canScrollHorizontally(-1)){
            if(spinView.getVisibility() != View.VISIBLE){
                spinView.setVisibility(View.VISIBLE);
                spinView.startAnim();
            }
            if(classSpinView.getVisibility() == View.VISIBLE){
                classSpinView.setVisibility(View.GONE);
            }
        }else if(horizontalScrollView.canScrollHorizontally(1)){
            if (classSpinView.getVisibility() != View.VISIBLE) {
                classSpinView.setVisibility(View.VISIBLE);
                classSpinView.startAnim();
            }
            if (spinView.getVisibility() == View.VISIBLE) {
                spinView.setVisibility(View.GONE);
            }
        }
        if(clear){
            // The grid is detached until the new list arrives. KindNameBuilder then builds the
            // results text off the main thread, tracked in classLoadDisposable.
            leanVideoList.setAdapter(null);
            this.cancelClassLoad();
            screenResults.setText("");
            videoCountText.setText("");

            KindNameBuilder resultsSource = new KindNameBuilder(this);
            Observable resultsFlow = Observable.create(resultsSource).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            LambdaObserver resultsObserver = new LambdaObserver<>(new KindNameBuilder(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            resultsFlow.subscribe(resultsObserver);
            classLoadDisposable = resultsObserver;
        }

        ObservableOnSubscribe<VodQuery> source = new ObservableOnSubscribe<VodQuery>() {
            public void subscribe(ObservableEmitter<VodQuery> emitter) {
                if(clear){
                    // When the first kind's name equals this fixed string, its JSON field name and
                    // value are overwritten before the query is built.
                    if(firstKind.getName().equals("粤语")){
                        firstKind.setJsonFieldName("vod_language");
                        firstKind.setJsonFieldValue("粤语");
                    }
                    // On a clear the query is rebuilt from scratch. When appending a page,
                    // queryParams is emitted unchanged except for the pageNo already set by the
                    // caller.
                    initQueryParams();
                    VodKind item;
                    // In filter mode, every selected kind whose isNoWithChild() is false adds its
                    // field value and restores its group parameters into the query.
                    if(secondKindPosition.get() == -1){
                        int count = selectedKinds.size();
                        for (int i = 0; i < count; ++i) {
                            item = selectedKinds.get(i);
                            if(!item.isNoWithChild()){
                                queryParams.addValue(item.getJsonFieldName(),item.getJsonFieldValue());
                                item.restoreGroupParamsToCfg(queryParams);
                            }
                        }
                    }else if(!TextUtils.isEmpty(secondKind.getJsonFieldName()) && !TextUtils.isEmpty(secondKind.getJsonFieldValue())){
                        queryParams.addValue(secondKind.getJsonFieldName(),secondKind.getJsonFieldValue());
                        secondKind.restoreGroupParamsToCfg(queryParams);
                    }

                    boolean hasTypeClass = false;
                    // For a first kind where isNoWithChild() is true, its own field is skipped
                    // when the query already holds a non-empty type_class list. Otherwise the
                    // first kind's field is always added.
                    if(firstKind.isNoWithChild()){
                        List<String> typeClasses = queryParams.values.get("type_class");
                        if(typeClasses != null && typeClasses.size() > 0){
                            hasTypeClass = true;
                        }
                        if(!hasTypeClass){
                            queryParams.addValue(firstKind.getJsonFieldName(),firstKind.getJsonFieldValue());
                        }
                    }else{
                        queryParams.addValue(firstKind.getJsonFieldName(),firstKind.getJsonFieldValue());
                    }
                    // The first kind's group parameters are restored on every clearing load,
                    // whichever branch ran above.
                    firstKind.restoreGroupParamsToCfg(queryParams);
                }
                // Emits a single query and never completes. The observer ends the chain by calling
                // cancelMovieLoad in its callbacks.
                emitter.onNext(queryParams);
            }
        };
        // After the scan, results wait 100 ms and are then handled on the main thread.
        Observable<List<VodMovie>> moviesFlow = Observable.create(source).flatMap(scanMoviesFunction);
        moviesFlow = moviesFlow.delay(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        LambdaObserver<List<VodMovie>> moviesObserver = new LambdaObserver<>(
                new Consumer<List<VodMovie>>() {
                    public void accept(List<VodMovie> movies) {
                        int remainder;
                        int loadedCount;
                        if(clear){
                            // A clearing load replaces every item and reattaches videoRow, which
                            // was detached at the start of loadMovies.
                            videoAdapter.clear();
                            videoAdapter.addAll(0,movies);
                            leanVideoList.setAdapter(videoRow);
                            // pageCount is the number of five-column grid rows loaded so far,
                            // rounded up. For example, a pageIndex of 23 gives 23 / 5 = 4 with
                            // remainder 3, so pageCount becomes 5.
                            loadedCount = queryParams.pageIndex;
                            pageCount.set(loadedCount / 5);
                            remainder = loadedCount % 5;
                            if (remainder != 0) {
                                pageCount.addAndGet(1);
                            }
                        }else{
                            videoAdapter.addAll(videoAdapter.size(), movies);
                            loadedCount = queryParams.pageIndex;
                            pageCount.set(loadedCount / 5);
                            remainder = loadedCount % 5;
                            if (remainder != 0) {
                                pageCount.addAndGet(1);
                            }
                        }
                        // Both success and error clear movieScanDisposable, which lets the grid's
                        // down-key handler request the next page.
                        hideSpinners(MoviesFragment.this);
                        cancelMovieLoad();
                    }
                },
                new Consumer<Throwable>(){
                    public void accept(Throwable throwable) {
                        hideSpinners(MoviesFragment.this);
                        cancelMovieLoad();
                    }
                }, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        moviesFlow.subscribe(moviesObserver);
        this.movieScanDisposable = moviesObserver;
    }

    /**
     * Resets the query and applies fixed defaults, with the page size taken from an integer
     * resource. Because it runs at the start of each clearing load, filter values from earlier
     * queries are dropped.
     */
    public final void initQueryParams() {
        queryParams.reset();
        queryParams.method ="1-1-33";
        queryParams.uiPage = "MoviesPage";
        queryParams.loaded = true;
        queryParams.scanType = 3;
        queryParams.count = getResources().getInteger(R.integer.video_item_count_in_page);
        queryParams.offset = 0;
    }

    /**
     * Dispose-and-null: the null check makes repeated calls harmless, and a null field marks that
     * no movie load is running.
     */
    public final void cancelMovieLoad(){
        if (movieScanDisposable != null) {
            DisposableHelper.dispose(movieScanDisposable);
            movieScanDisposable = null;
        }
    }

    public final void cancelClassLoad() {
        if (classLoadDisposable != null) {
            DisposableHelper.dispose(classLoadDisposable);
            classLoadDisposable = null;
        }
    }

    /*
     * crossfade of the background
     * from `fromDrawable` to `toDrawable` in 300 ms
     * */
    public final void crossFadeBackground(Drawable fromDrawable, Drawable toDrawable) {
        final int fadeMillis = 300;
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {fromDrawable, toDrawable});
        transitionDrawable.setCrossFadeEnabled(true);
        this.backgroundImage.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(fadeMillis);
        // Posted with the same delay as the fade, so it runs once the transition has finished.
        backgroundImage.postDelayed(new CrossFadeRunnable(this,transitionDrawable, toDrawable, 2), fadeMillis);
    }

    //==== lifecycle === === === === === === === === ///
    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onStopped() {
        // From here on, the selection listeners ignore events until onResume clears the flag.
        paused = true;
    }

    /**
     * Handles D-pad keys on the search and filter buttons. Returning false lets normal focus
     * search continue, and returning true consumes the key.
     */
    public static final class SearchFilterKeyListener implements View.OnKeyListener {
        public MoviesFragment owner;
        public SearchFilterKeyListener(MoviesFragment owner) {
            this.owner = owner;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(owner == null){
                return false;
            }
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                    // Moving down from search sets suppressFocus and posts focus to the filter
                    // button, without consuming the key.
                    if(owner.searchLayout == v){
                        owner.suppressFocus = true;
                        owner.filterLayout.post(new FilterPanelFocusRunnable(this,2));
                        return false;
                    }else if(owner.filterLayout == v){
                        // A first kind with an empty area has no second-kind list below, so the
                        // down key gives edge feedback and is consumed.
                        if (owner.firstKind.getArea().isEmpty()) {
                            owner.focusHelper.onVerticalEdge(owner.filterLayout);
                            return true;
                        }
                        // Otherwise the second kind and its last row view are set to status 2
                        // before focus moves to secondKindList.
                        if (owner.secondKind != null) {
                            owner.secondKind.setStatus(2);
                        }

                        if (owner.lastKindView != null) {
                            ViewHolderHelper.changeKindStatusForViewTag(owner.lastKindView, 2);
                        }
                        owner.secondKindList.post(new FilterPanelFocusRunnable(this, 1));
                    }
                    return false;
                }else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
                    // The search button is the top edge, so the up key gives feedback and stops
                    // there.
                    if(owner.searchLayout == v){
                        owner.focusHelper.onVerticalEdge(owner.searchLayout);
                        return true;
                    }else if(owner.filterLayout == v){
                        // Moving up from the filter button shows a hint toast and posts focus to
                        // the search button.
                        Toast.makeText(owner.getContext(),R.string.movies_page_enter_search_tip, Toast.LENGTH_SHORT).show();
                        owner.searchLayout.post(new FilterPanelFocusRunnable(this,0));
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static final class SearchFilterClickListener implements View.OnClickListener {
        public MoviesFragment owner;
        public SearchFilterClickListener(MoviesFragment owner) {
            this.owner = owner;
        }
        @Override
        public void onClick(View v) {
            if(owner == null){
                return;
            }
            int id = v.getId();
            // Recorded so that onCreateView can restore focus to this button when the view
            // returns.
            owner.lastClickedView = v;
            if (R.id.movies_page_layout_search == id) {
                AppUtils.openSearch(v.getContext());
            } else if (R.id.movies_page_layout_filter == id) {
                owner.showFilterMenu();
            }
        }
    }

    /**
     * Handles second-level kind rows from both presenters. Each key event records the row view in
     * lastKindView.
     */
    public static final class KindMenuItemListener implements OnAdapterItemListener {
        public MoviesFragment owner;
        public KindMenuItemListener(MoviesFragment owner) {
            this.owner = owner;
        }
        @Override
        public void onItemKeyCode(View v, int keyCode, KeyEvent event, int position) {
            if(owner == null){
                return;
            }
            owner.lastKindView = v;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Up from the first row sets the row to status 2 and moves focus to the filter
                    // button.
                    if (position == 0) {
                        ViewHolderHelper.changeKindStatusForViewTag(v, 2);
                        KindMenuPresenter.ItemHolder itemHolder = (KindMenuPresenter.ItemHolder) v.getTag();
                        if(itemHolder != null){
                            itemHolder.applyStatus(2, owner.leanMenuProvider);
                        }

                        owner.filterLayout.requestFocus();
                        owner.leanMenuProvider.focusOut = true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // The scroll view handles keys again, the second-level panel is hidden, and
                    // the first-kind list scrolls back to the selected first kind.
                    owner.horizontalScrollView.setIgoreKeyEvent(false);
                    ViewHolderHelper.changeKindStatusForViewTag(v, 0);
                    owner.leftMenu.setVisibility(View.GONE);
                    owner.firstKindList.scrollToPosition(owner.firstKindPosition.get());
                    owner.firstKindList.post(new UiTask(this,19));
                    owner.leanMenuProvider.focusOut = false;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // From here the scroll view ignores keys. Focus enters the grid only when it
                    // holds at least one movie.
                    owner.horizontalScrollView.setIgoreKeyEvent(true);
                    if(owner.videoAdapter.size() > 0){
                        ViewHolderHelper.changeKindStatusForViewTag(v, 0);
                        owner.leanVideoList.requestFocus();
                        owner.leanMenuProvider.focusOut = true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    ViewHolderHelper.changeKindStatusForViewTag(v, 2);
                    break;
                }
                default:break;
            }
        }

        @Override
        public void onItemSelected(View itemView, int position) {
            if(owner != null && !owner.paused){
                // A null itemView forces a reload; otherwise a reload happens only when the
                // position changes. The new second kind is read from secondKindAdapter, the banner
                // and filter menu are hidden, and a clearing load starts.
                if (itemView == null || owner.secondKindPosition.get() != position) {
                    owner.secondKindPosition.set(position);
                    owner.secondKind = (VodKind) owner.secondKindAdapter.get(position);
                    owner.lastKindView = itemView;
                    owner.screenResultsRoot.setVisibility(View.GONE);
                    owner.leanMenuList.setVisibility(View.GONE);
                    owner.loadMovies(true);
                }
            }
        }

        @Override
        public void onItemClick(View itemView, int position) {
            // A click runs the same logic as selection, so clicking the already selected row does
            // nothing.
            this.onItemSelected(itemView, position);
        }

        @Override
        public void onItemLongClick(View itemView, int position) {
        }
    }

    /**
     * Handles a click on a value inside a filter row, and moves focus out of the filter menu at
     * its top and left edges.
     */
    public static final class LeanMenuItemListener implements OnAdapterItemListener {
        public MoviesFragment owner;
        public LeanMenuItemListener(MoviesFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onItemSelected(View v, int position) {
        }

        @Override
        public void onItemClick(View v, int position) {
            if(owner == null){
                return;
            }
            // The row index comes from the menu list's selected position, not from the clicked
            // view. A value below 0 means no row is selected.
            int clickIndex = owner.leanMenuList.getSelectedPosition();
            if (clickIndex < 0) {
                return;
            }
            // The previous choice in the row goes to status 2 and the clicked one to status 0, and
            // both cells are redrawn. Example: row 1 had item 0 chosen and item 3 is clicked, so
            // items 0 and 3 are redrawn and selectedPositions maps 1 to 3.
            ArrayObjectAdapter adapter = (ArrayObjectAdapter)owner.leanMenuAdapter.get(clickIndex);
            int selectedPos = owner.selectedPositions.get(clickIndex);
            VodKind kind = (VodKind) adapter.get(selectedPos);
            kind.setStatus(2);
            kind = (VodKind)v.getTag(R.id.vh_data);
            kind.setStatus(0);
            RecyclerView recyclerView = (RecyclerView)v.getParent();
            RecyclerView.Adapter itemAdapter = recyclerView.getAdapter();
            if (itemAdapter != null) {
                itemAdapter.notifyItemChanged(selectedPos);
                itemAdapter.notifyItemChanged(position);
            }
            owner.selectedKinds.setValueAt(clickIndex,kind);
            owner.selectedPositions.put(clickIndex,position);
            owner.loadMovies(true);
        }

        @Override
        public void onItemKeyCode(View v, int keyCode, KeyEvent event, int position) {
            if(owner == null){
                return;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Up from the first filter row moves focus to search. Left from the first item of
                // any row moves it to the filter button.
                if (owner.leanMenuList.getSelectedPosition() == 0) {
                    owner.searchLayout.requestFocus();
                    owner.leanKindPresenter.focusOut = true;
                }
            }else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                if(position == 0){
                    owner.filterLayout.requestFocus();
                    owner.leanKindPresenter.focusOut = true;
                }
            }
        }

        @Override
        public void onItemLongClick(View v, int position) {
        }
    }

    /**
     * Handles clicks and D-pad keys on movie cells in the five-column grid, including paging when
     * moving down.
     */
    public static final class VideoItemListener implements OnAdapterItemListener {
        public MoviesFragment owner;

        public VideoItemListener(MoviesFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onItemClick(View cell, int position)
        {
            if(owner == null){
                return;
            }
            // The movie gets the current first kind's name as a remark when firstKindPosition is
            // in range. Then the details screen opens, and the grid is recorded as the view to
            // refocus on return.
            VodMovie movie = (VodMovie)owner.videoAdapter.get(position);
            int index = owner.firstKindPosition.get();
            if(index >= 0 && index < owner.firstKindAdapter.size()){
                movie.addReMark(((VodKind)owner.firstKindAdapter.get(index)).getName());
            }
            MovieDetailsFragment fragment = new MovieDetailsFragment(movie);
            BaseActivity activity = (BaseActivity) owner.getActivity();
            activity.changeFragmentAnim(fragment);
            owner.lastClickedView = owner.leanVideoList;
        }

        @Override
        public void onItemKeyCode(View v, int keyCode, KeyEvent event, int position)
        {
            if(owner == null){
                return;
            }
            // Row index in the five-column grid. Example: position 12 is row 2, column 2.
            int row = position / 5;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Up from the top row (positions 0 to 4): in filter mode, focus is posted to
                    // the last filter row's kind list; otherwise it goes to the filter button.
                    if(position < 5){
                        owner.videoPresenter.focusOut = true;
                        if(owner.secondKindPosition.get() == -1){
                            VerticalGridView menuList = owner.leanMenuList;
                            int itemCount = menuList.getLayoutManager().getItemCount();
                            if(itemCount > 0){
                                ItemBridgeAdapter.ViewHolder holder = (ItemBridgeAdapter.ViewHolder)menuList.findViewHolderForAdapterPosition(itemCount - 1);
                                if(holder != null){
                                    LeanMenuPresenter.RowHolder rowHolder = (LeanMenuPresenter.RowHolder) holder.getViewHolder();
                                    rowHolder.kindList.post(new FocusRunnable(rowHolder, 1));
                                }
                            }
                        }else{
                            owner.filterLayout.requestFocus();
                        }
                    }
                    // In rows 0 and 1, the banner is hidden, and in filter mode the filter menu is
                    // shown again.
                    if(row <= 1){
                        owner.screenResultsRoot.setVisibility(View.GONE);
                        if (owner.secondKindPosition.get() == -1) {
                            owner.leanMenuList.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if(position > 5){
                        // Does nothing while a page load is still running.
                        if (owner.movieScanDisposable != null && !owner.movieScanDisposable.isDisposed()) {
                        } else {
                            VodQuery query = owner.queryParams;
                            int currentPage = query.pageNo;
                            int maxPage = query.total;
                            // A new page loads only when the focused row is at most one row above
                            // the last loaded row. For example, with pageCount 4, moving down from
                            // row 3 gives 4 - 3 = 1, so page pageNo + 1 is requested. Past
                            // maxPage the edge feedback is shown instead.
                            if(owner.pageCount.get() - row <= 1){
                                int nextPage = currentPage + 1;
                                // Paging stops once pageNo would pass queryParams.total, and edge
                                // feedback is shown instead.
                                if (nextPage <= owner.queryParams.total) {
                                    owner.queryParams.pageNo = nextPage;
                                    owner.loadMovies(false);
                                } else {
                                    owner.focusHelper.onVerticalEdge(v);
                                }
                            }
                        }
                    }else{
                        // Positions 0 to 5 only show the banner and hide the filter menu.
                        owner.screenResultsRoot.setVisibility(View.VISIBLE);
                        owner.leanMenuList.setVisibility(View.GONE);
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // Left from column 0 leaves the grid. In filter mode or for a first kind with
                    // an empty area, focus goes to the filter button; otherwise the last
                    // second-kind row is set to status 2 and a UiTask is posted.
                    int column = position % 5;
                    if(column == 0){
                        owner.horizontalScrollView.setIgoreKeyEvent(true);
                        owner.videoPresenter.focusOut = true;
                        if (owner.secondKindPosition.get() == -1) {
                            owner.suppressFocus = true;
                            owner.filterLayout.requestFocus();
                        }
                        else if (owner.firstKind.getArea().isEmpty()) {
                            owner.filterLayout.requestFocus();
                        }
                        else if(owner.lastKindView != null){
                            VodKind lastKind = (VodKind) owner.lastKindView.getTag(R.id.vh_data);
                            if(lastKind != null){
                                lastKind.setStatus(2);
                            }
                            v.post(new UiTask(this, 20));
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // Right from the last column gives edge feedback. Example: position 9 gives (9
                    // + 1) % 5 == 0.
                    if((position + 1) % 5 == 0){
                        owner.focusHelper.onHorizontalEdge(v);
                    }
                    break;
                }
            }
        }

        @Override
        public void onItemSelected(View v, int position) {
        }

        @Override
        public void onItemLongClick(View v, int position) {
        }
    }

    /**
     * Reacts to first-kind selection by reloading the filter menu and second kinds, and moves
     * focus on D-pad keys.
     */
    public static final class FirstKindItemListener implements OnAdapterItemListener {
        public MoviesFragment owner;

        public FirstKindItemListener(MoviesFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onItemSelected(View itemView, int relPosition)
        {
            if(owner == null || owner.paused){
                return;
            }
            // A null itemView forces a reload; otherwise the reload happens only on a position
            // change. secondKind is cleared only for a real view, so a call with a null view keeps
            // it.
            if (itemView == null || owner.firstKindPosition.get() != relPosition)
            {
                owner.firstKindPosition.set(relPosition);
                owner.firstKind = (VodKind)owner.firstKindAdapter.get(relPosition);
                owner.currentFirstName.setText(owner.firstKind.getUiName());
                if(itemView != null){
                    owner.secondKind = null;
                }
                // The lean menu is rebuilt and any pending second-kind load is disposed, so only
                // the newest kind's list reaches SecondKindListConsumer.
                MoviesFragment.reloadLeanMenu(owner);
                if (owner.kindLoadDisposable != null) {
                    DisposableHelper.dispose(owner.kindLoadDisposable);
                    owner.kindLoadDisposable = null;
                }

                // AreaKindsSubscriber runs on the io scheduler, and SecondKindListConsumer gets
                // the list on the main thread.
                AreaKindsSubscriber subscriber = new AreaKindsSubscriber(owner);
                Observable source = Observable.create(subscriber)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                LambdaObserver observer = new LambdaObserver<>(new SecondKindListConsumer(owner),
                        Functions.ON_ERROR_MISSING,
                        Functions.EMPTY_ACTION, Functions.emptyConsumer());
                source.subscribe(observer);
                owner.kindLoadDisposable = observer;
            }
        }

        @Override
        public void onItemKeyCode(View v, int keyCode, KeyEvent event, int position)
        {
            if(owner == null){
                return;
            }
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                {
                    // Moving right opens the second-level panel and scrolls fully right. Focus
                    // goes to the filter button when the area is empty, otherwise to
                    // secondKindList, and the grid may then take focus.
                    ViewHolderHelper.changeKindStatusForViewTag(v, 0);
                    owner.leftMenu.setVisibility(View.VISIBLE);
                    owner.horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                    if (owner.firstKind.getArea().isEmpty()) {
                        owner.filterLayout.requestFocus();
                    } else {
                        owner.secondKindList.requestFocus();
                        owner.leanVideoList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    }
                    owner.firstKindProvider.focusOut = true;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    ViewHolderHelper.changeKindStatusForViewTag(v, 2);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the first item is the top edge, so only feedback is shown.
                    if(position == 0)
                    {
                        owner.focusHelper.onVerticalEdge(v);
                        owner.firstKindProvider.focusOut = true;
                    }
                    break;
                default:
            }
        }

        @Override
        public void onItemClick(View v, int position)
        {
        }

        @Override
        public void onItemLongClick(View v, int position)
        {
        }
    }

    /**
     * On each grid selection, the selected movie's image is loaded and crossfaded into the
     * background, and the counter text is updated.
     */
    public static final class VideoSelectionCallback extends OnChildViewHolderSelectedListener {
        public MoviesFragment owner;

        public VideoSelectionCallback(MoviesFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition)
        {
            if(owner == null){
                return;
            }
            if (position >= 0 && position < owner.videoAdapter.size())
            {
                Object item = owner.videoAdapter.get(position);
                if(item instanceof VodMovie)
                {
                    VodMovie movie = (VodMovie)item;
                    Context context = owner.getContext();
                    if(context != null)
                    {
                        // The current background is the start of the fade; a transparent drawable
                        // is used when there is none.
                        Drawable currentBackground = owner.backgroundImage.getDrawable();
                        if (currentBackground == null) {
                            currentBackground = new ColorDrawable(Color.TRANSPARENT);
                        }
                        if(owner.backgroundTarget != null){
                            // The previous Glide request is cleared so that a late image for an
                            // earlier selection cannot replace this one.
                            Glide.with(owner).clear(owner.backgroundTarget);
                            owner.backgroundTarget = null;
                        }
                        owner.backgroundImage.setVisibility(View.VISIBLE);
                        if(movie != null && !TextUtils.isEmpty(movie.getImg()))
                        {
                            String imgUrl = movie.getImg();
                            // Relative image paths are prefixed with the current VOD host.
                            // Example: "/p.jpg" becomes the host followed by "/p.jpg".
                            String url = imgUrl.startsWith("http") ? imgUrl : (HostUtil.Ins().getCurVodHost() + imgUrl);
                            owner.backgroundTarget = new CategoryGradientTarget(owner, currentBackground);
                            RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(url);
                            request.into(owner.backgroundTarget);
                        }else{
                            if (null == owner.defaultBackground) {
                                owner.defaultBackground = AppMain.getDefGradientBg(102);
                            }
                            // Each crossfade gets its own drawable instance created from the
                            // default gradient's constant state.
                            owner.crossFadeBackground(currentBackground, owner.defaultBackground.getConstantState().newDrawable());
                        }
                    }
                }
            }
            // Runs on every selection, even when the position is out of range. Example: position 0
            // shows "1/" followed by queryParams.offset.
            owner.videoCountText.setText(
                    (position + 1) + "/" + owner.queryParams.offset
            );
        }
    }

}
