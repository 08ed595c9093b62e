/*
 * Home screen fragment showing two rows of kind tiles and a status bar with the clock, a network
 * icon, the MAC and the version. onCreate builds the presenters and listeners that the background
 * loaders read. onCreateView inflates the layout once and starts two loads that deliver on the
 * main thread: the rows through HomeRowsLoader and the MAC text through MacAddressLoader. A
 * TimeReceiver is registered in onStart and unregistered in onStopped, and keeps the clock and
 * network icon current. The nested listeners hold a back reference to the fragment that
 * onViewDestroyed clears, and those that test it then ignore late calls.
 */
package app.home2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import app.home.BitmapKindPresenter;
import app.home.KindPresenter;
import app.home.SimpleGridRowPresenter;
import app.util.AppUtils;
import com.kimi.tv.s702.R;
import com.linklib.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.HomeListRow;
import com.prinolix.db.datas.VodKind;
import ui.lifecycle.LifecycleFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class HomeSimpleFragment extends LifecycleFragment {
    /**
     * Keeps one row of the grid marked as selected: on each change it clears the selected state on
     * the previous row holder and sets it on the new one.
     */
    public static final class RowSelectionTracker extends OnChildViewHolderSelectedListener {
        public int selectedSubPosition;
        public ItemBridgeAdapter.ViewHolder selectedRow;
        public HomeSimpleFragment fragment;

        public RowSelectionTracker(HomeSimpleFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subPosition) {
            if (null == fragment)
                return;

            // Selecting the same row at the same sub-position again changes nothing, so the row is
            // not switched off and on.
            if (this.selectedRow == child && selectedSubPosition == subPosition)
                return;

            Objects.toString(child.itemView);
            selectedSubPosition = subPosition;
            if (this.selectedRow != null)
                setRowSelected(fragment, this.selectedRow, false);
            // The grid's children must be ItemBridgeAdapter view holders, or this cast fails.
            this.selectedRow = (ItemBridgeAdapter.ViewHolder) child;
            setRowSelected(fragment, this.selectedRow, true);
        }
    }

    public static final class RowSelectedListener implements BaseOnItemViewSelectedListener {
        public RowSelectedListener() {
        }

        @Override
        public final void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
        }
    }

    /**
     * Records the clicked view in focusedView, then opens PersonalCenterFragment only when the
     * click is on the info layout. The host activity must be a BaseActivity.
     */
    public static final class InfoClickListener implements View.OnClickListener {
        public HomeSimpleFragment fragment;

        public InfoClickListener(HomeSimpleFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View view) {
            if (null == fragment)
                return;
            fragment.focusedView = view;
            if (fragment.infoLayout == view)
                ((BaseActivity) fragment.getActivity()).changeFragmentAnim(new PersonalCenterFragment());
        }
    }

    /**
     * Opens the screen for a clicked kind tile. The built-in live and playback tiles call
     * AppUtils.startLive or startPlayback, and any other VodKind opens a MoviesFragment for that
     * kind.
     */
    public static final class KindItemClickListener implements BaseOnItemViewClickedListener {
        public HomeSimpleFragment fragment;

        public KindItemClickListener(HomeSimpleFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
            Row gridRow = (Row) row;
            fragment.focusedView = itemViewHolder.view;

            ListRowPresenter.ViewHolder listRowHolder = (ListRowPresenter.ViewHolder) rowViewHolder;
            // The clicked object is taken from the row's adapter at the row holder's selected
            // position, not from the item argument.
            int position = listRowHolder.getSelectedPosition();
            ListRow listRow = (ListRow) gridRow;
            Object obj = listRow.getAdapter().get(position);
            if (obj instanceof VodKind) {
                VodKind kind = (VodKind) obj;
                String kindName = kind.getName();
                // Built-in tiles are told apart only by name, using the same strings
                // HomeRowsLoader gives them, so any kind with a matching name is handled as that
                // built-in tile.
                if (kindName.equals(fragment.getString(R.string.home_class_ser_live)))
                    AppUtils.startLive(fragment.getContext());
                else if (kindName.equals(fragment.getString(R.string.home_class_ser_playback)))
                    AppUtils.startPlayback(fragment.getContext());
                else
                    ((BaseActivity) fragment.getActivity()).changeFragmentAnim(new MoviesFragment(kind, null));
            }
        }
    }

    /**
     * Updates the status bar from system broadcasts. Connectivity changes set or hide the network
     * icon, Wi-Fi signal changes refresh the Wi-Fi level icon, and time changes rewrite the clock
     * as HH:mm.
     */
    public static final class TimeReceiver extends BroadcastReceiver {
        public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        public HomeSimpleFragment fragment;

        public TimeReceiver(HomeSimpleFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (null == fragment)
                return;

            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // With no active network the icon is hidden. A Wi-Fi network shows the level icon,
                // and any other network type shows the Ethernet icon.
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                if (null != networkInfo) {
                    fragment.networkIcon.setVisibility(View.VISIBLE);
                    int resId = networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? fragment.wifiIconResId() : R.drawable.eth_connect;
                    fragment.networkIcon.setBackgroundResource(resId);
                }
                else
                    fragment.networkIcon.setVisibility(View.INVISIBLE);
            } else if ("android.net.wifi.RSSI_CHANGED".equals(action)) {
                // An RSSI change is treated as Wi-Fi: the icon is made visible if it is not shown
                // and set to the current level.
                if (!fragment.networkIcon.isShown())
                    fragment.networkIcon.setVisibility(View.VISIBLE);
                fragment.networkIcon.setBackgroundResource(fragment.wifiIconResId());
            } else if ("android.intent.action.TIME_TICK".equals(action)
                    || "android.intent.action.TIME_SET".equals(action)
                    || "android.intent.action.TIMEZONE_CHANGED".equals(action)) {
                // Any exception while updating the clock is swallowed, and the old text stays.
                try {
                    fragment.timeText.setText(timeFormat.format(new Date()));
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Wraps a non-empty list of kinds in one HomeListRow, then appends it to rows. The cards use
     * cardPresenter and the row uses gridPresenter. An empty list adds nothing.
     */
    public static void addRow(
            HomeSimpleFragment fragment,
            List kinds,
            RowPresenter gridPresenter,
            Presenter cardPresenter,
            List rows) {
        int count = kinds.size();
        if (0 < count) {
            String centerTitle = null;
            HeaderItem header = null;
            if (!TextUtils.isEmpty(centerTitle)) {
                header = new HeaderItem(centerTitle);
                header.setDescription("1/" + count);
            }
            ArrayObjectAdapter listAdapter = new ArrayObjectAdapter(cardPresenter);
            listAdapter.addAll(0, kinds);
            HomeListRow listRow = new HomeListRow(header, listAdapter);
            listRow.setPresenter(gridPresenter);
            rows.add(listRow);
        }
    }

    /**
     * Sets the selected state on the row's view holder. Only rows whose presenter is a RowPresenter are
     * changed.
     */
    public static void setRowSelected(HomeSimpleFragment fragment,
                                      ItemBridgeAdapter.ViewHolder rowHolder,
                                      boolean selected) {
        Presenter presenter = rowHolder.getPresenter();
        if (presenter instanceof RowPresenter) {
            RowPresenter rowPresenter = (RowPresenter) presenter;
            rowPresenter.setRowViewSelected(rowHolder.getViewHolder(), selected);
        }
    }

    public final ItemBridgeAdapter rowsAdapter;
    public SimpleGridRowPresenter liveGrid;
    public SimpleGridRowPresenter playbackGrid;
    public RowSelectionTracker childSelectedListener;
    public RowSelectedListener rowSelectedListener;
    public KindPresenter livePresenter;
    public BitmapKindPresenter playbackPresenter;
    public KindItemClickListener itemClickListener;
    public InfoClickListener infoClickListener;
    /**
     * Last clicked tile or info view; when it is set, onCreateView posts a runnable on it.
     */
    public View focusedView;
    /**
     * HomeRowsLoader sets this after emitting the rows. Once it is true, later loads complete
     * without rebuilding the rows.
     */
    public boolean kindsLoaded;
    /**
     * Observers of the rows and MAC loads, kept so a load can be disposed when it restarts or when
     * the view is destroyed.
     */
    public LambdaObserver kindsDisposable;
    public LambdaObserver macDisposable;
    public TimeReceiver timeReceiver;
    public ImageView headIcon;
    public ImageView networkIcon;
    public TextView timeText;
    public TextView macText;
    public TextView versionText;
    public LinearLayout infoLayout;
    public VerticalGridView gridView;

    /**
     * The two grid row presenters are created at construction so that onCreate can attach
     * listeners to them.
     */
    public HomeSimpleFragment() {
        new ListRowPresenter();

        liveGrid = new SimpleGridRowPresenter();
        playbackGrid = new SimpleGridRowPresenter();
        this.rowsAdapter = new ItemBridgeAdapter();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        this.timeReceiver = new TimeReceiver(this);
        // HomeRowsLoader reads these presenters on a background thread, so they must exist before
        // onCreateView starts it.
        this.livePresenter = new KindPresenter(context);
        this.playbackPresenter = new BitmapKindPresenter(context);
        this.itemClickListener = new KindItemClickListener(this);
        RowSelectedListener listener = this.rowSelectedListener = new RowSelectedListener();
        this.childSelectedListener = new RowSelectionTracker(this);
        this.infoClickListener = new InfoClickListener(this);
        // Both grid presenters share one selection listener and one click listener.
        liveGrid.adapter = null;
        liveGrid.setOnItemViewSelectedListener(listener);
        liveGrid.setOnItemViewClickedListener(this.itemClickListener);
        playbackGrid.adapter = null;
        playbackGrid.setOnItemViewSelectedListener(this.rowSelectedListener);
        playbackGrid.setOnItemViewClickedListener(this.itemClickListener);
    }

    /**
     * Picks one of four Wi-Fi icons by the level from Utils.getWifiSingleLevel asked for four
     * levels. The level must be 0 to 3, or the array lookup throws.
     */
    public final int wifiIconResId() {
        int level = Utils.getWifiSingleLevel(getContext(), 4);
        int[] resIds = {R.drawable.wifi0, R.drawable.wifi1, R.drawable.wifi2, R.drawable.wifi3};
        return resIds[level];
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept between calls, so the views are looked up and wired only on the first
        // inflate and reused afterwards.
        if (null == rootView) {
            rootView = (ViewGroup) inflater.inflate(R.layout.home_simple_page_layout, container, false);
            TextView vipDaysText = rootView.findViewById(R.id.vip_days);
            networkIcon = rootView.findViewById(R.id.eth);
            headIcon = rootView.findViewById(R.id.head);
            timeText = rootView.findViewById(R.id.time);
            versionText = rootView.findViewById(R.id.version);
            macText = rootView.findViewById(R.id.mac);
            this.infoLayout = rootView.findViewById(R.id.info);
            this.gridView = rootView.findViewById(R.id.grid);
            Resources resources = getResources();
            this.gridView.setVerticalSpacing(resources.getInteger(R.integer.home_simple_page_grid_vertical_space));
            this.infoLayout.setOnClickListener(this.infoClickListener);
            this.gridView.setOnChildViewHolderSelectedListener(this.childSelectedListener);
            versionText.setText(getString(R.string.home_simple_page_version_fmt, Utils.getVerName(getContext())));
        }

        // Any rows load left from an earlier call is disposed before a new one starts, so only one
        // load can deliver.
        if (null != this.kindsDisposable) {
            DisposableHelper.dispose(this.kindsDisposable);
            this.kindsDisposable = null;
        }
        // The spacing is set on both presenters before the load that builds the rows starts.
        final int liveSpace = 45, playbackSpace = 20;
        this.liveGrid.gridSpacing = liveSpace;
        this.playbackGrid.gridSpacing = playbackSpace;
        HomeRowsLoader rowsLoader = new HomeRowsLoader(this);
        // The rows are built on a new thread, and the result reaches TaskAction on the main
        // thread. No error handler is given, so an error goes to RxJava's global error handler.
        Observable rowsSource =
                Observable.create(rowsLoader).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        TaskAction action = new TaskAction(this, 0);
        this.kindsDisposable = new LambdaObserver<>(action, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        rowsSource.subscribe(this.kindsDisposable);

        if (null != this.macDisposable) {
            DisposableHelper.dispose(this.macDisposable);
            this.macDisposable = null;
        }

        // The MAC is read on an io thread and shown by HomeRowsLoader.accept on the main thread.
        MacAddressLoader macLoader = new MacAddressLoader(this);
        Observable macSource =
                Observable.create(macLoader).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        HomeRowsLoader consumer = new HomeRowsLoader(this);
        this.macDisposable = new LambdaObserver<>(consumer, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        macSource.subscribe(this.macDisposable);

        // post queues these runnables on the views' message queues, so they run later on the main
        // thread rather than inside onCreateView.
        headIcon.post(new HomeSimpleViewRunnable(this, 0));
        if (null != this.focusedView)
            this.focusedView.post(new HomeSimpleViewRunnable(this, 1));
        return rootView;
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
    public final void onStart() {
        super.onStart();
        try {
            // Registers for clock, connectivity and Wi-Fi broadcasts while the fragment is
            // started; any failure to register is swallowed.
            IntentFilter filter = new IntentFilter("android.intent.action.TIME_TICK");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.intent.action.TIME_SET");
            filter.addAction("android.intent.action.TIME_SET");
            filter.addAction("android.intent.action.TIMEZONE_CHANGED");
            filter.addAction("android.net.wifi.RSSI_CHANGED");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            timeReceiver.fragment.getContext().registerReceiver(timeReceiver, filter);
        } catch (Exception ignored) {
        }
        try {
            // The clock is set at once because TIME_TICK only arrives at the next minute change.
            timeReceiver.fragment.timeText.setText(timeReceiver.timeFormat.format(new Date()));
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onViewDestroyed() {
        // Clearing the back references makes the receiver and the listeners that test for null
        // ignore any calls that arrive after the view is gone.
        if (null != this.timeReceiver) {
            this.timeReceiver.fragment = null;
            this.timeReceiver = null;
        }

        if (null != this.childSelectedListener) {
            this.childSelectedListener.fragment = null;
            this.childSelectedListener = null;
        }

        if (null != this.itemClickListener) {
            this.itemClickListener.fragment = null;
            this.itemClickListener = null;
        }

        if (null != this.rowSelectedListener) {
            this.rowSelectedListener = null;
        }

        // A rows or MAC load still running ends with the fragment.
        if (null != this.kindsDisposable) {
            DisposableHelper.dispose(this.kindsDisposable);
            this.kindsDisposable = null;
        }
        if (null != this.macDisposable) {
            DisposableHelper.dispose(this.macDisposable);
            this.macDisposable = null;
        }
    }

    @Override
    public final void onStopped() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // that and any other failure is swallowed.
            timeReceiver.fragment.getContext().unregisterReceiver(timeReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
