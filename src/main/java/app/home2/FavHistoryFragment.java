/*
 * Shows a five-column grid of VodMovie entries for either the history tab (tabType 1) or the
 * favorites tab (tabType 2), with two tab labels above it. Focusing or clicking a tab calls
 * loadContent, which runs HistoryFavLoader on an io thread and hands the resulting
 * ArrayObjectAdapter to ListConsumer on the main thread. Fragment results under
 * "KEY_CALLBACK_FAV_HISTORY" are applied by FavHistorySync on the main thread. Grid items report
 * key, click and long-click events to ItemListener: a click opens MovieDetailsFragment, a
 * long-click starts DeleteMovieSubscriber on an io thread, and DPAD moves at the grid's edges send
 * focus to a tab or to tipHelper. Each listener class keeps a fragment reference that
 * onViewDestroyed sets to null, and its handlers return early once it is null.
 */
package app.home2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentResultListener;
import androidx.leanback.system.Settings;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import app.home.FavHistoryPresenter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import app.ui.UiTask;
import app.util.AppUtils;
import app.util.TipHelper;
import app.vod.FragmentObserver;
import ui.lifecycle.LifecycleFragment;

import com.kimi.tv.s702.R;
import com.linklib.listeners.OnAdapterItemListener;
import com.models.vod.base.BaseActivity;
import com.prinolix.db.datas.VodMovie;

/**
 * Fragment for displaying favorites and history tabs.
 * Inherits from LifecycleFragment to access Fragment methods.
 */
public final class FavHistoryFragment extends LifecycleFragment {
    
    // Tab type: 1 = history, 2 = favorites
    public int tabType;
    
    // UI components
    public View focusedView;
    /**
     * Only the tab label that matches tabType takes selectedColor, either through
     * setTabTextSelected or when it gains focus.
     */
    public TextView historyTab;
    public TextView collectTab;
    public VerticalGridView gridView;
    
    // Helpers and adapters
    public TipHelper tipHelper;
    /**
     * Presenter that sends grid item events to itemListener; its initialized flag guards the
     * one-time shadow setup in onCreateView.
     */
    public FavHistoryPresenter gridHelper;
    public FavHistoryPresenter.Adapter gridAdapter;
    /**
     * Maps a grid position to its VodMovie for selection, click and long-click; selection and
     * click return early while it is null.
     */
    public ArrayObjectAdapter leanbackAdapter;
    
    // Listeners
    public ItemListener itemListener;
    public ClickListener clickListener;
    public KeyListener keyListener;
    public FocusListener focusListener;
    public SelectionListener selectionListener;
    
    // Subscriptions
    public LambdaObserver bundleSubscription;
    /**
     * The load, delete and sync observers are each disposed and set to null before a replacement
     * is stored, so only the newest one of each kind is kept.
     */
    public LambdaObserver longClickSubscription;
    public LambdaObserver loadSubscription;
    
    // State
    public boolean isPaused;
    /**
     * DPAD down at a position greater than or equal to this value sends focus to tipHelper; the
     * field starts at 0.
     */
    public int lastIndex;
    /**
     * Colour for the unselected tab, read from resources in onCreate.
     */
    public int emptyTextColor;
    public int selectedColor = Color.WHITE;
    
    // Maps and collections
    public ArrayMap<Integer, Integer> positionMap = new ArrayMap<>();
    
    /**
     * newHistoryInstance passes 1 and newCollectInstance passes 2.
     */
    public FavHistoryFragment(int type) {
        this.tabType = type;
    }
    
    /**
     * Only the tab matching tabType is recoloured; any tabType other than 1 or 2 leaves both tabs
     * alone. selectedColor defaults to opaque white (Color.WHITE).
     */
    public final void setTabTextSelected(boolean selected) {
        int color;
        if (tabType != 1) {
            if (tabType == 2) {
                color = selected ? selectedColor : emptyTextColor;
                collectTab.setTextColor(color);
            }
        } else {
            color = selected ? selectedColor : emptyTextColor;
            historyTab.setTextColor(color);
        }
    }
    
    /**
     * Disposes any load still in flight first, so a quick tab switch cannot deliver an older list
     * after a newer one. The query runs on Schedulers.io() and the result comes back on the main
     * thread, where ListConsumer updates the grid adapter.
     */
    public static void loadContent(FavHistoryFragment fragment, int type) {
        if (fragment.loadSubscription != null) {
            DisposableHelper.dispose(fragment.loadSubscription);
            fragment.loadSubscription = null;
        }
        // HistoryFavLoader gets the type argument, not fragment.tabType, so the focus handler can
        // load a tab's list without changing tabType.
        Observable loadSource = Observable.create(new HistoryFavLoader(fragment, type));
        
        Observable subscribed = loadSource.subscribeOn(Schedulers.io());
        Observable observed = subscribed.observeOn(AndroidSchedulers.mainThread());
        
        ListConsumer listConsumer = new ListConsumer(fragment);
        // On an error the stream ends without ListConsumer being called, so the grid keeps the
        // list it already showed.
        AppUtils errorHandler = new AppUtils();
        
        // The LambdaObserver is also the Disposable kept in loadSubscription, which lets the next
        // load or onStopped cancel this one.
        LambdaObserver observer = new LambdaObserver(listConsumer, errorHandler, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        observed.subscribe(observer);
        fragment.loadSubscription = observer;
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Context context = getContext();
        
        // Initialize tipHelper
        tipHelper = new TipHelper(12);
        
        // Setup item listener
        itemListener = new ItemListener(this);
        // The presenter forwards grid item key, click and long-click events to itemListener.
        gridHelper = new FavHistoryPresenter(context);
        gridHelper.addListener(itemListener);
        
        // Setup adapter
        gridAdapter = new FavHistoryPresenter.Adapter(gridHelper);
        
        // Setup listeners
        clickListener = new ClickListener(this);
        keyListener = new KeyListener(this);
        focusListener = new FocusListener(this);
        
        // Get text color
        emptyTextColor = getResources().getColor(R.color.fav_history_page_nof_text_color, context.getTheme());
        
        // Setup selection listener for grid
        selectionListener = new SelectionListener(this);
        
        // A result that no page took (a detail page opened from another page) would reach this
        // new page and add its title to the list loaded from the database again.
        getParentFragmentManager().clearFragmentResult("KEY_CALLBACK_FAV_HISTORY");
        // With this fragment as lifecycle owner, results are delivered only while it is at least
        // started, and the listener is removed when it is destroyed.
        getParentFragmentManager().setFragmentResultListener("KEY_CALLBACK_FAV_HISTORY", this, new FragmentResultListener() {
            @Override
            public final void onFragmentResult(String requestKey, Bundle result) {
                FavHistoryFragment fragment = FavHistoryFragment.this;
                int type = fragment.tabType;
                
                // A sync that is still queued is cancelled before the new one is scheduled.
                if (fragment.bundleSubscription != null) {
                    DisposableHelper.dispose(fragment.bundleSubscription);
                    fragment.bundleSubscription = null;
                }
                
                // FavHistorySync receives the tabType current at delivery time together with the
                // result bundle.
                Observable syncSource = Observable.create(new FavHistorySync(fragment, type, result));
                // The sync changes the grid's adapter, so it runs on the main thread (on another it
                // raced the grid's layout); DelayedTrigger and ErrorSink are called there too.
                Observable subscribed = syncSource.subscribeOn(AndroidSchedulers.mainThread());
                
                // DelayedTrigger and ErrorSink are created here with no reference to this
                // fragment.
                LambdaObserver observer = new LambdaObserver(
                    new DelayedTrigger(),
                    new ErrorSink(),
                    Functions.EMPTY_ACTION,
                    Functions.emptyConsumer()
                );
                subscribed.subscribe(observer);
                fragment.bundleSubscription = observer;
            }
        });
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, listener wiring and grid setup run only while rootView is null; the tab
        // colour reset and the focus post further down run on every call.
        if (rootView == null) {
            // Inflate layout
            rootView = (ViewGroup) inflater.inflate(R.layout.fav_history_page_layout, container, false);
            
            // Find views
            historyTab = rootView.findViewById(R.id.fav_history_page_history);
            collectTab = rootView.findViewById(R.id.fav_history_page_collect);
            gridView = rootView.findViewById(R.id.fav_history_page_account_recycle);
            
            // Setup tab listeners
            historyTab.setOnClickListener(clickListener);
            collectTab.setOnClickListener(clickListener);
            historyTab.setOnKeyListener(keyListener);
            collectTab.setOnKeyListener(keyListener);
            historyTab.setOnFocusChangeListener(focusListener);
            collectTab.setOnFocusChangeListener(focusListener);
            
            // Setup grid
            FavHistoryPresenter helper = gridHelper;
            VerticalGridView grid = gridView;
            ItemBridgeAdapter adapter = gridAdapter;
            
            // The initialized flag makes grid setup run once per FavHistoryPresenter. A new helper is
            // created whenever this fragment's create callback runs again after the view was
            // destroyed.
            if (!helper.initialized) {
                helper.initialized = true;
                Context context = grid.getContext();
                
                // The layout is built lazily and cached on the helper. A bridge is created only
                // when layout.needsWrapper() is true; otherwise helper.shadowOverlayWrapper keeps whatever value
                // it already had.
                if (helper.shadowOverlayHelper == null) {
                    ShadowOverlayHelper.Builder builder = new ShadowOverlayHelper.Builder();
                    builder.needsOverlay(helper.useFocusDimmer);
                    builder.needsShadow(helper.shadowEnabled);
                    builder.needsRoundedCorner(helper.roundedCorners);
                    Settings settings = Settings.getInstance(context);
                    // builder.preferZOrder is set to the inverse of the display's
                    // preferStaticShadows setting.
                    boolean preferZOrder = !settings.preferStaticShadows();
                    builder.preferZOrder(preferZOrder);
                    builder.keepForegroundDrawable(false);
                    builder.options(ShadowOverlayHelper.Options.DEFAULT);
                    
                    ShadowOverlayHelper layout = builder.build(context);
                    helper.shadowOverlayHelper = layout;
                    
                    if (layout.needsWrapper()) {
                        helper.shadowOverlayWrapper = new ItemBridgeAdapterShadowOverlayWrapper(layout);
                    }
                }
                
                // When shadowOverlayWrapper is null, the adapter uses the item views without a
                // wrapper.
                adapter.setWrapper(helper.shadowOverlayWrapper);
                ShadowOverlayHelper gridLayout = helper.shadowOverlayHelper;
                gridLayout.prepareParentForShadow(grid);
                // Focus drawing order is enabled unless shadows are dynamic, so with static or no
                // shadows the focused item is drawn above its neighbours.
                grid.setFocusDrawingOrderEnabled(gridLayout.getShadowType() != ShadowOverlayHelper.SHADOW_DYNAMIC);
                // Sets up the focus zoom from the presenter's zoom factor and dimmer flag.
                FocusHighlightHelper.setupBrowseItemFocusHighlight(adapter, helper.focusZoomFactor, helper.useFocusDimmer);
            }
            
            // Configure grid
            gridView.setNumColumns(5);
            // Added inside the rootView null check, so the listener is registered once per
            // inflated view.
            gridView.addOnChildViewHolderSelectedListener(selectionListener);
            
            // Set spacing
            Resources res = getResources();
            // getDimension returns pixels as a float; the int cast drops the fraction.
            float vSpacing = res.getDimension(R.dimen.fav_history_page_item_vertical_spacing);
            gridView.setVerticalSpacing((int) vSpacing);
            
            // Set adapter
            gridView.setAdapter(gridAdapter);
        }
        
        // Set text colors
        setTabTextSelected(false);
        
        // Set initial focus
        if (focusedView == null) {
            // focusedView is chosen from tabType only when it is still null; after that it holds
            // the last focused tab or the grid, set by FocusListener and SelectionListener.
            int type = tabType;
            if (2 == type) {
                focusedView = collectTab;
            } else if (1 == type) {
                focusedView = historyTab;
            }
        }
        
        View focusTarget = this.focusedView;
        if (focusTarget != null) {
            // Posting runs the UiTask on the main thread after this method returns and the
            // returned view is in place.
            focusTarget.post(new UiTask(this, 13));
        }
        
        return rootView;
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        // Cleared here and set in onStopped; FocusListener ignores focus changes while it is set,
        // so focus restored between stop and resume starts no load.
        isPaused = false;
    }
    
    @Override
    public final void onStart() {
        super.onStart();
    }
    
    @Override
    public final void onPause() {
        super.onPause();
    }
    
    @Override
    public final void onStopped() {
        tipHelper.stop();
        tipHelper.release();
        isPaused = true;
        
        // Only the load is cancelled on stop; the sync and delete observers stay until
        // onViewDestroyed.
        if (loadSubscription != null) {
            DisposableHelper.dispose(loadSubscription);
            loadSubscription = null;
        }
    }
    
    @Override
    public final void onViewDestroyed() {
        FragmentObserver.getInstance().unregister(this);
        
        // Clean up subscriptions
        if (bundleSubscription != null) {
            DisposableHelper.dispose(bundleSubscription);
            bundleSubscription = null;
        }
        
        if (longClickSubscription != null) {
            DisposableHelper.dispose(longClickSubscription);
            longClickSubscription = null;
        }
        
        // Clean up listeners
        if (clickListener != null) {
            // Once each listener's fragment is null, late callbacks from views that still hold the
            // listener return early and do not touch this fragment.
            clickListener.fragment = null;
            clickListener = null;
        }
        if (keyListener != null) {
            keyListener.fragment = null;
            keyListener = null;
        }
        if (focusListener != null) {
            focusListener.fragment = null;
            focusListener = null;
        }
        if (selectionListener != null) {
            selectionListener.fragment = null;
            selectionListener = null;
        }
        
        // Clean up grid helper
        if (gridHelper != null) {
            // Clearing the presenter's listener list and slots leaves it with no path back to
            // itemListener.
            gridHelper.listeners.clear();
            gridHelper.listeners = null;
            gridHelper.clickSlot.target = null;
            gridHelper.clickSlot = null;
            gridHelper.focusSlot.target = null;
            gridHelper.focusSlot = null;
            gridHelper.keySlot.target = null;
            gridHelper.keySlot = null;
            gridHelper = null;
        }
        
        // Clean up other references
        if (itemListener != null) {
            itemListener.fragment = null;
            itemListener = null;
        }
    }
    
    // Listener classes
    public static final class ClickListener implements View.OnClickListener {
        public FavHistoryFragment fragment;
        
        public ClickListener(FavHistoryFragment fragment) {
            this.fragment = fragment;
        }
        
        @Override
        public final void onClick(View view) {
            if (fragment == null) {
                return;
            }
            
            int id = view.getId();
            // This runs before tabType is reassigned, so it takes the selected colour off the tab
            // for the previous tabType; the clicked tab takes it below.
            fragment.setTabTextSelected(false);
            
            // Any other id changes nothing, so the setTabTextSelected(true) call below only marks
            // the current tab again.
            if (R.id.fav_history_page_history == id) {
                fragment.tabType = 1;
                FavHistoryFragment.loadContent(fragment, 1);
            } else if (R.id.fav_history_page_collect == id) {
                fragment.tabType = 2;
                FavHistoryFragment.loadContent(fragment, 2);
            }
            fragment.setTabTextSelected(true);
        }
    }
    
    public static final class KeyListener implements View.OnKeyListener {
        public FavHistoryFragment fragment;
        
        public KeyListener(FavHistoryFragment fragment) {
            this.fragment = fragment;
        }
        
        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            if (fragment != null) {
                // A right press on a tab clears that tab's highlight; returning false lets the
                // view system still handle the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    fragment.setTabTextSelected(false);
                }
            }
            return false;
        }
    }
    
    public static final class FocusListener implements View.OnFocusChangeListener {
        public FavHistoryFragment fragment;
        
        public FocusListener(FavHistoryFragment fragment) {
            this.fragment = fragment;
        }
        
        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            FavHistoryFragment f = fragment;
            if (f != null) {
                if (!f.isPaused) {
                    int id = view.getId();
                    
                    // Losing focus does nothing, so a tab keeps selectedColor until ClickListener,
                    // KeyListener or onCreateView resets it.
                    if (hasFocus) {
                        FavHistoryFragment currentFragment = fragment;
                        currentFragment.focusedView = view;
                        ((TextView) view).setTextColor(currentFragment.selectedColor);
                        
                        // Focus loads the tab's list but leaves tabType unchanged; only a click
                        // updates tabType.
                        if (R.id.fav_history_page_history == id) {
                            FavHistoryFragment.loadContent(fragment, 1);
                        } else if (R.id.fav_history_page_collect == id) {
                            FavHistoryFragment.loadContent(fragment, 2);
                        }
                    }
                }
            }
        }
    }
    
    public static final class SelectionListener extends OnChildViewHolderSelectedListener {
        public FavHistoryFragment fragment;
        
        public SelectionListener(FavHistoryFragment fragment) {
            this.fragment = fragment;
        }
        
        @Override
        public final void onChildViewHolderSelected(RecyclerView recyclerView, RecyclerView.ViewHolder vh, int position, int subPosition) {
            FavHistoryFragment f = fragment;
            if (f != null) {
                if (f.leanbackAdapter != null) {
                    
                    try {
                        if (position < fragment.leanbackAdapter.size()) {
                            VodMovie movie = (VodMovie) fragment.leanbackAdapter.get(position);
                            // positionMap keeps the last selected grid position for each vod id;
                            // selecting the same id again overwrites its earlier entry.
                            fragment.positionMap.put(movie.getVodId(), position);
                            FavHistoryFragment focusFragment = fragment;
                            focusFragment.focusedView = focusFragment.gridView;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
    
    public static final class ItemListener implements OnAdapterItemListener {
        public FavHistoryFragment fragment;
        
        public ItemListener(FavHistoryFragment fragment) {
            this.fragment = fragment;
        }
        
        @Override
        public final void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
            if (fragment == null) {
                return;
            }
            
            // Key codes 19–22 are DPAD up, down, left and right. With 5 columns, position 10 is in
            // the first column (10 % 5 == 0), so left returns focus to the active tab. Position 14
            // is in the last column ((14 + 1) % 5 == 0), so right goes to the tipHelper.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (position <= 0) {
                        fragment.tipHelper.onVerticalEdge(view);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down reaches the tipHelper only once position is at or past lastIndex.
                    if (fragment.lastIndex <= position) {
                        fragment.tipHelper.onVerticalEdge(view);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (position % 5 == 0) {
                        // requestFocus triggers FocusListener, which reloads that tab's list while
                        // the fragment is not paused.
                        int type = fragment.tabType;
                        if (2 == type) {
                            fragment.collectTab.requestFocus();
                        } else if (1 == type) {
                            fragment.historyTab.requestFocus();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if ((position + 1) % 5 == 0) {
                        fragment.tipHelper.onHorizontalEdge(view);
                    }
                    break;
                default:
                    break;
            }
        }
        
        @Override
        public final void onItemSelected(View view, int position) {}
        
        @Override
        public final void onItemLongClick(View view, int position) {
            if (fragment == null) {
                return;
            }
            
            // The movie, type and position are captured at the long press and passed to
            // DeleteMovieSubscriber.
            VodMovie movie = (VodMovie) fragment.leanbackAdapter.get(position);
            int type = fragment.tabType;
            
            // A delete that is still running or queued is disposed before a new one starts.
            if (fragment.longClickSubscription != null) {
                DisposableHelper.dispose(fragment.longClickSubscription);
                fragment.longClickSubscription = null;
            }
            
            DeleteMovieSubscriber subscriber = new DeleteMovieSubscriber(fragment, type, position, movie);
            Observable observableFromSource = Observable.create(subscriber);
            
            // Subscribed with subscribe() on Schedulers.io(), with no main-thread observe step.
            LambdaObserver observer = (LambdaObserver) observableFromSource
                .subscribeOn(Schedulers.io())
                .subscribe();
                
            fragment.longClickSubscription = observer;
        }
        
        @Override
        public final void onItemClick(View view, int position) {
            if (fragment == null) {
                return;
            }
            
            if (fragment.leanbackAdapter == null) {
                return;
            }
            
            ArrayObjectAdapter adapter = fragment.leanbackAdapter;
            // position is used as an index into leanbackAdapter, so it must follow the grid's item
            // order.
            VodMovie movie = (VodMovie) adapter.get(position);
            
            // The host activity must be a BaseActivity, or this cast throws ClassCastException.
            BaseActivity activity = (BaseActivity) fragment.getActivity();
            MovieDetailsFragment detailsFragment = new MovieDetailsFragment(movie);
            activity.changeFragmentAnim(detailsFragment);
        }
    }
    
    // Factory methods
    public static FavHistoryFragment newCollectInstance() {
        return new FavHistoryFragment(2);
    }
    
    public static FavHistoryFragment newHistoryInstance() {
        return new FavHistoryFragment(1);
    }

    /** The home page's name for newHistoryInstance(). */
    public static FavHistoryFragment historyPage() {
        return newHistoryInstance();
    }

    /** The home page's name for newCollectInstance(). */
    public static FavHistoryFragment favoritePage() {
        return newCollectInstance();
    }
}
