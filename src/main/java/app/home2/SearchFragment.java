/*
 * Search screen. An on-screen pinyin or zhuyin keyboard grid feeds an EditText, each text change
 * runs a video search off the main thread into a four-column result grid, and selecting a result
 * cross-fades the page background to that movie's artwork. onCreate builds the presenters,
 * listeners and query. onCreateView inflates and wires the layout once and starts a keyboard load
 * if none is held. onViewDestroyed disposes both Rx calls and cuts the listeners' and presenters'
 * back references. The nested listeners reach the fragment only through their fragment field and
 * return early once it is null.
 */
package app.home2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.leanback.system.Settings;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kimi.tv.s702.R;
import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.HostUtil;
import com.models.vod.base.BaseActivity;
import com.utils.AppMain;
import com.prinolix.db.datas.VodMovie;
import com.prinolix.utils.VodTagHelper;

import app.home.KeyPresenter;
import app.home.ResultPresenter;
import app.vod.FragmentObserver;
import app.vod.VodQuery;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.core.Observable;
import app.ui.UiTask;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.anim.CrossFadeRunnable;
import ui.lifecycle.LifecycleFragment;

import java.util.concurrent.atomic.AtomicInteger;

public class SearchFragment extends LifecycleFragment {
    public static final int DEFAULT_INDEX = 0;

    public RelativeLayout clearButton;
    public RelativeLayout backButton;
    public RelativeLayout spaceButton;
    public EditText searchInput;
    public VerticalGridView keyGrid;
    public VerticalGridView resultGrid;
    public LinearLayout inputTypeLayout;
    public LVCircularRing loadingView;
    public TextView pinyinTab;
    public TextView zhuyinTab;

    public ClickListener clickListener;
    public ResultPresenter.Adapter resultBridgeAdapter;
    public ItemBridgeAdapter keyboardAdapter;
    public TagClickListener keyItemListener;
    public KeyPresenter keyPresenter;
    public ResultPresenter resultPresenter;
    public ArrayObjectAdapter pinyinRowAdapter;
    public ArrayObjectAdapter zhuyinRowAdapter;
    public ArrayObjectAdapter resultAdapter;
    public SearchTextWatcher textWatcher;
    public SelectionListener selectionListener;

    public LambdaObserver keyboardCall;
    /**
     * Current search subscription. It is set by searchVideos and cleared by cancelSearch, and
     * while it is live, ItemListener refuses to request another page.
     */
    public LambdaObserver searchCall;
    /**
     * View to refocus when the view is shown again: the pressed key, or the result grid after a
     * movie was opened. onCreateView posts a UiTask when it is non-null.
     */
    public View lastFocused;
    /**
     * Glide target for the selected movie's artwork. It is cleared before each new load and on
     * view destruction, so an older selection's bitmap never reaches the background.
     */
    public BackgroundGradientTarget artworkTarget;

    public VodQuery query;
    /**
     * Compared with the pressed result row in ItemListener.onItemKeyCode to decide when the next
     * page is requested.
     */
    public AtomicInteger loadedRowCount = new AtomicInteger(0);
    public ArrayMap<String, String> zhuyinToPinyin = new ArrayMap<>();
    /**
     * True shows the pinyin keyboard rows, false the zhuyin rows; it is flipped by a click on
     * inputTypeLayout.
     */
    public boolean isPinyinMode = true;

    public VodTagHelper tagHelper;
    /**
     * Fallback gradient for results without an image, built on first need and then reused.
     */
    public GradientDrawable defaultBackground;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();

        keyPresenter = new KeyPresenter(context);
        keyboardAdapter = new ItemBridgeAdapter();
        resultPresenter = new ResultPresenter(context);
        resultBridgeAdapter = new ResultPresenter.Adapter(resultPresenter);
        // The key listener is kept in a field so onViewDestroyed can cut its fragment reference;
        // the result listener is reached only through resultPresenter's listener list.
        keyItemListener = new TagClickListener(this);
        keyPresenter.addListener(keyItemListener);
        resultPresenter.addListener(new ItemListener(this));
        clickListener = new ClickListener(this);

        query = new VodQuery();
        // reset runs before the fields below are set, so it can't overwrite them. pageNo is left
        // as reset sets it and is advanced later by ItemListener for paging.
        query.reset();
        query.uiPage = "SearchPage";
        query.method = "1-1-33";
        query.count = getResources().getInteger(R.integer.search_video_item_count_in_page);
        query.replaceOnAdd = true;
        query.loaded = true;
        query.scanType = 1;

        textWatcher = new SearchTextWatcher(this);
        tagHelper = new VodTagHelper();
        selectionListener = new SelectionListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When rootView already exists, inflating, view lookup and wiring are skipped, and the
        // same view is returned.
        if (null == rootView) {
            rootView = (ViewGroup) inflater.inflate(R.layout.search_page_layout, container, false);

            searchInput = rootView.findViewById(R.id.search_page_layout_search_text);
            clearButton = rootView.findViewById(R.id.search_page_layout_new_search_clear);
            backButton = rootView.findViewById(R.id.search_page_layout_new_search_back);
            keyGrid = rootView.findViewById(R.id.search_page_layout_search_list);
            spaceButton = rootView.findViewById(R.id.search_page_layout_new_search_space);
            resultGrid = rootView.findViewById(R.id.search_page_layout_search_result);
            loadingView = rootView.findViewById(R.id.search_page_layout_loading_more);
            inputTypeLayout = rootView.findViewById(R.id.search_page_layout_new_input_type_v);
            pinyinTab = rootView.findViewById(R.id.search_page_layout_new_py_v);
            zhuyinTab = rootView.findViewById(R.id.search_page_layout_new_zy_v);

            Resources resources = getResources();
            loadingView.setViewColor(resources.getColor(R.color.movies_page_kind_item_f_text_color));

            clearButton.setOnClickListener(clickListener);
            backButton.setOnClickListener(clickListener);
            spaceButton.setOnClickListener(clickListener);
            inputTypeLayout.setOnClickListener(clickListener);

            // One-time shadow/focus setup of the result grid
            ResultPresenter presenter = this.resultPresenter;
            VerticalGridView grid = this.resultGrid;
            ItemBridgeAdapter bridgeAdapter = resultBridgeAdapter;
            // gridInitialized makes this shadow and focus-highlight setup run once per presenter.
            // The helper is built only if missing, and a wrapper is made only when the helper
            // needs one; otherwise setWrapper gets whatever shadowOverlayWrapper already holds.
            if (!presenter.gridInitialized) {
                presenter.gridInitialized = true;
                Context context = grid.getContext();
                if (presenter.shadowOverlayHelper == null) {
                    ShadowOverlayHelper helper = new ShadowOverlayHelper.Builder()
                            .needsOverlay(presenter.useFocusDimmer)
                            .needsRoundedCorner(presenter.roundedCorners)
                            .needsShadow(presenter.shadowEnabled)
                            .preferZOrder(!Settings.getInstance(context).preferStaticShadows())
                            .keepForegroundDrawable(false)
                            .options(ShadowOverlayHelper.Options.DEFAULT)
                            .build(context);
                    presenter.shadowOverlayHelper = helper;
                    if (helper.needsWrapper()) {
                        presenter.shadowOverlayWrapper = new ItemBridgeAdapterShadowOverlayWrapper(helper);
                    }
                }
                bridgeAdapter.setWrapper(presenter.shadowOverlayWrapper);
                presenter.shadowOverlayHelper.prepareParentForShadow(grid);
                // Unless the shadow is dynamic, the focused child is drawn last, so a zoomed card
                // is drawn over its neighbours.
                grid.setFocusDrawingOrderEnabled(
                        presenter.shadowOverlayHelper.getShadowType() != ShadowOverlayHelper.SHADOW_DYNAMIC);
                FocusHighlightHelper.setupBrowseItemFocusHighlight(bridgeAdapter,
                        presenter.focusZoomFactor, presenter.useFocusDimmer);
            }
            resultGrid.setAdapter(resultBridgeAdapter);
            // Six keys per keyboard row and four results per row. ItemListener's row math
            // (position / 4) depends on the result grid having four columns.
            keyGrid.setNumColumns(6);
            resultGrid.setNumColumns(4);
            keyGrid.setVerticalSpacing((int) resources.getDimension(R.dimen.search_page_key_item_vertical_spacing));
            resultGrid.setVerticalSpacing((int) resources.getDimension(R.dimen.search_page_result_item_vertical_spacing));
            resultGrid.addOnChildViewHolderSelectedListener(selectionListener);
            searchInput.addTextChangedListener(textWatcher);
            keyGrid.setAdapter(keyboardAdapter);
            rootView.setBackground(AppMain.getDefGradientBg(102));
        }

        // Load the keyboard data once
        // A non-null keyboardCall means the keyboard load is running or has finished. It is disposed
        // and cleared in onViewDestroyed, so a new view loads the keyboard again.
        if (null == keyboardCall) {
            // PinyinLoader is both the emitter, subscribed on an IO thread, and the onNext
            // consumer, run on the main thread. Errors go to SilentErrorConsumer.
            Observable source = Observable.create(new PinyinLoader(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            LambdaObserver observer = new LambdaObserver<>(
                    new PinyinLoader(this),
                    new SilentErrorConsumer(),
                    Functions.EMPTY_ACTION, Functions.emptyConsumer()
            );
            source.subscribe(observer);
            // Storing the observer makes later onCreateView calls skip the load until
            // onViewDestroyed disposes and clears it.
            keyboardCall = observer;
        }

        if (null != lastFocused) {
            // Posting runs the UiTask after onCreateView has returned the view, not during
            // creation.
            lastFocused.post(new UiTask(this, 22));
        }
        return rootView;
    }

    @Override
    public final void onViewDestroyed() {
        if (artworkTarget != null) {
            // The artwork target is cleared first so a pending image load no longer delivers into
            // this view's background.
            Glide.with(this).clear(artworkTarget);
            artworkTarget = null;
        }
        FragmentObserver.getInstance().unregister(this);

        if (null != keyboardCall) {
            DisposableHelper.dispose(keyboardCall);
            keyboardCall = null;
        }

        // Disposing the search means its consumers receive no more results for the destroyed view.
        cancelSearch();

        if (textWatcher != null) {
            // The watcher stays attached to searchInput, so its fragment field is nulled; its null
            // check then turns late text events into no-ops. The click and key listeners below are
            // handled the same way.
            textWatcher.fragment = null;
            textWatcher = null;
        }

        if (clickListener != null) {
            clickListener.fragment = null;
            clickListener = null;
        }

        if (keyItemListener != null) {
            keyItemListener.fragment = null;
            keyItemListener = null;
        }

        if (keyPresenter != null) {
            // Each handler's owner link and the listener list are cut before the presenter is
            // dropped, so neither side keeps the other reachable.
            keyPresenter.listeners.clear();
            keyPresenter.listeners = null;
            keyPresenter.clickHandler.owner = null;
            keyPresenter.clickHandler = null;
            keyPresenter.keyHandler.owner = null;
            keyPresenter.keyHandler = null;
            keyPresenter.focusHandler.owner = null;
            keyPresenter.focusHandler = null;
            keyPresenter = null;
        }

        if (resultPresenter != null) {
            resultPresenter.listeners.clear();
            resultPresenter.listeners = null;
            resultPresenter.clickHandler.owner = null;
            resultPresenter.clickHandler = null;
            resultPresenter.keyHandler.owner = null;
            resultPresenter.keyHandler = null;
            resultPresenter = null;
        }
    }

    public final void hideLoading() {
        // The spinner is stopped only while visible, so calling this on a hidden spinner does
        // nothing.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.stopAnim();
            loadingView.setVisibility(View.GONE);
        }
    }

    public final void crossFadeBackground(Drawable oldBg, Drawable newBg) {
        if (null == rootView) {
            return;
        }

        TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{oldBg, newBg});
        // With cross-fade on, the old layer fades out while the new one fades in, rather than the
        // new layer being drawn over an opaque old one.
        drawable.setCrossFadeEnabled(true);
        rootView.setBackground(drawable);
        drawable.startTransition(300);

        // Posted with the same 300 ms as the transition, so the CrossFadeRunnable (mode 3) runs as
        // the fade finishes.
        rootView.postDelayed(new CrossFadeRunnable(this, drawable, newBg, 3), 300L);
    }

    public final void cancelSearch() {
        // Does nothing when no search is held, so it can run before each new search and on
        // destruction.
        if (null != searchCall) {
            DisposableHelper.dispose(searchCall);
            searchCall = null;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStopped() {
        // Only the spinner is hidden on stop; a running search is not cancelled here.
        hideLoading();
    }

    /**
     * Handles the clear, backspace and space buttons by view id, and the input-type layout by
     * instance. Each text edit notifies SearchTextWatcher and so starts a new search.
     */
    public static final class ClickListener implements View.OnClickListener {
        public SearchFragment fragment;

        public ClickListener(SearchFragment f) {
            fragment = f;
        }

        @Override
        public final void onClick(View v) {
            if (null == fragment) {
                return;
            }
            int id = v.getId();
            if (R.id.search_page_layout_new_search_clear == id) {
                fragment.searchInput.getText().clear();
            } else if (R.id.search_page_layout_new_search_back == id) {
                Editable text = fragment.searchInput.getText();
                int end = text.length();
                // Backspace removes just the last character; on empty text nothing changes and no
                // search starts.
                if (end > 0) {
                    text.delete(end - 1, end);
                }
            } else if (R.id.search_page_layout_new_search_space == id) {
                fragment.searchInput.append(" ");
            } else if (fragment.inputTypeLayout == v) {
                boolean pinyinMode = !fragment.isPinyinMode;
                fragment.isPinyinMode = pinyinMode;
                // switchInputType also empties the search text after the keyboard is swapped.
                switchInputType(fragment, pinyinMode);
            }
        }
    }

    /**
     * Key clicks append the clicked view's tag, not the adapter item, to the search text, and
     * remember that key for refocus.
     */
    public static final class TagClickListener implements OnAdapterItemListener {
        public SearchFragment fragment;

        public TagClickListener(SearchFragment f) {
            fragment = f;
        }

        @Override
        public final void onItemClick(View v, int position) {
            if (null == fragment) {
                return;
            }
            fragment.lastFocused = v;
            String key = (String) fragment.pinyinRowAdapter.get(position);
            fragment.searchInput.append((CharSequence) v.getTag());
        }

        @Override
        public final void onItemLongClick(View v, int position) {
        }

        @Override
        public final void onItemKeyCode(View v, int keyCode, KeyEvent event, int position) {
        }

        @Override
        public final void onItemSelected(View v, int position) {
        }
    }

    public static final class ItemListener implements OnAdapterItemListener {
        public SearchFragment fragment;

        public ItemListener(SearchFragment f) {
            this.fragment = f;
        }

        @Override
        public final void onItemClick(View v, int position) {
            if (null == fragment) {
                return;
            }
            // The grid, not the clicked card, is remembered, so returning to this page refocuses
            // the grid.
            fragment.lastFocused = fragment.resultGrid;

            // The item at position must be a VodMovie; its details fragment is opened through the
            // hosting BaseActivity.
            VodMovie movie = (VodMovie) fragment.resultAdapter.get(position);
            ((BaseActivity) fragment.getActivity()).changeFragmentAnim(new MovieDetailsFragment(movie));
        }

        @Override
        public final void onItemLongClick(View v, int position) {
        }

        @Override
        public final void onItemKeyCode(View v, int keyCode, KeyEvent event, int position) {
            if (null == fragment) {
                return;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // While a search is still live, down presses don't start another page load, so the
                // same page is not requested twice.
                boolean isQuery = fragment.searchCall != null && !fragment.searchCall.isDisposed();
                if (isQuery) {
                    return;
                }
                // Row of the pressed card in the four-column grid; for example, position 9 is row
                // 2.
                int row = position / 4;
                VodQuery query = fragment.query;
                int currentPage = query.pageNo;
                int counter = fragment.loadedRowCount.get();
                // A page is loaded when the pressed row is within one row of loadedRowCount. For
                // example, loadedRowCount 3 with row 2 gives 1, so the next page loads.
                int remaining = counter - row;
                if (remaining <= 1) {
                    int nextPage = currentPage + 1;
                    // The page number is capped by query.total; for example, pageNo 3 with total 3
                    // requests nothing more.
                    if (nextPage <= fragment.query.total) {
                        fragment.query.pageNo = nextPage;
                        searchVideos(fragment, true);
                    }
                }
            }
        }

        @Override
        public final void onItemSelected(View v, int position) {
        }
    }

    public static final class SelectionListener extends OnChildViewHolderSelectedListener {
        public SearchFragment fragment;

        public SelectionListener(SearchFragment f) {
            this.fragment = f;
        }

        @Override
        public final void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder viewHolder, int position, int subposition) {
            if (null == fragment) {
                return;
            }
            // Position can be -1 when nothing is selected, or past the end after the adapter
            // shrinks; both are ignored.
            if (position < 0 || position >= fragment.resultAdapter.size()) {
                return;
            }

            Object item = fragment.resultAdapter.get(position);
            if (item instanceof VodMovie) {
                VodMovie movie = (VodMovie) item;
                Context context = fragment.getContext();
                if (context == null) {
                    return;
                }

                View rootView = fragment.rootView;
                if (rootView == null) {
                    return;
                }
                // The current background becomes the outgoing layer of the fade; a transparent
                // ColorDrawable is used when none is set.
                Drawable currentBg = rootView.getBackground();
                if (null == currentBg) {
                    currentBg = new ColorDrawable(Color.TRANSPARENT);
                }

                // Any pending artwork load is cleared first, so only the latest selection can
                // change the background.
                if (null != fragment.artworkTarget) {
                    Glide.with(fragment).clear(fragment.artworkTarget);
                    fragment.artworkTarget = null;
                }

                if (movie != null && !TextUtils.isEmpty(movie.getImg())) {
                    String img = movie.getImg();
                    // Relative image paths get the current VOD host prefixed. Paths starting with
                    // http, including https ones, are used as they are.
                    if (!img.startsWith("http")) {
                        img = HostUtil.Ins().getCurVodHost() + img;
                    }

                    // The target is handed the current background and stored, so the next
                    // selection or view destruction can clear it.
                    fragment.artworkTarget = new BackgroundGradientTarget(fragment, currentBg);
                    Glide.with(context).asBitmap().load(img).into(fragment.artworkTarget);
                } else {
                    if (null == fragment.defaultBackground) {
                        fragment.defaultBackground = AppMain.getDefGradientBg(102);
                    }
                    // newDrawable gives each fade its own instance, so the TransitionDrawable
                    // never shares the cached default's drawable.
                    fragment.crossFadeBackground(currentBg, fragment.defaultBackground.getConstantState().newDrawable());
                }
            }
        }
    }

    /**
     * Highlights the chosen tab, clears the other tab's background, points the keyboard grid at
     * that mode's row adapter and empties the search text. The emptied text notifies
     * SearchTextWatcher, which can start a new search.
     */
    public static void switchInputType(SearchFragment fragment, boolean pinyinMode) {
        if (pinyinMode) {
            fragment.pinyinTab.setBackgroundResource(R.drawable.search_page_ex_py_v_bg);
            fragment.keyboardAdapter.setAdapter(fragment.pinyinRowAdapter);
            fragment.zhuyinTab.setBackgroundResource(0);
        } else {
            fragment.zhuyinTab.setBackgroundResource(R.drawable.search_page_ex_py_v_bg);
            fragment.keyboardAdapter.setAdapter(fragment.zhuyinRowAdapter);
            fragment.pinyinTab.setBackgroundResource(0);
        }
        fragment.searchInput.setText("");
    }

    /**
     * Replaces any running search with a new one. SearchTextConverter emits on an IO thread,
     * MovieScanMapper flat-maps the emission, and PinyinLoader maps the result and also runs in
     * doFinally. Results, errors and completion arrive on the main thread at SearchResultConsumer,
     * ErrorFallbackConsumer and PinyinLoader. paging is true for a next-page load from
     * ItemListener and false for a text change.
     */
    public static void searchVideos(SearchFragment fragment, boolean paging) {
        fragment.cancelSearch();

        // The spinner is started only when hidden, so rapid keystrokes don't restart its
        // animation.
        if (fragment.loadingView.getVisibility() != View.VISIBLE) {
            fragment.loadingView.setVisibility(View.VISIBLE);
            fragment.loadingView.startAnim();
        }

        Observable source = Observable.create(new SearchTextConverter(fragment, paging))
                .flatMap(new MovieScanMapper(fragment)).map(new PinyinLoader(fragment));
        Observable observed = source.doFinally(new PinyinLoader(fragment))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        LambdaObserver observer = new LambdaObserver<>(new SearchResultConsumer(fragment, paging),
                new ErrorFallbackConsumer(fragment),
                new PinyinLoader(fragment), Functions.emptyConsumer());
        observed.subscribe(observer);
        // Stored so the next call, ItemListener's busy check and onViewDestroyed can dispose or
        // inspect it.
        fragment.searchCall = observer;
    }

    public static final class SearchTextWatcher implements TextWatcher {
        public SearchFragment fragment;

        public SearchTextWatcher(SearchFragment f) {
            this.fragment = f;
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every text change starts a non-paging search unless the fragment is stopped or the
            // watcher has been detached.
            if (null != fragment && !fragment.stopped) {
                searchVideos(fragment, false);
            }
        }

        @Override
        public final void afterTextChanged(Editable s) {
        }
    }

    /**
     * The keyboard rows are loaded: shows those of the input type PinyinLoader picked.
     */
    public static void onPinyinModeLoaded(SearchFragment fragment, Boolean pinyinMode) {
        switchInputType(fragment, pinyinMode);
    }
}
