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
import androidx.leanback.widget.a0_2;
import androidx.leanback.widget.a_2;
import androidx.leanback.widget.b0_2;
import androidx.leanback.widget.f0_2;
import androidx.leanback.widget.h0_2;
import androidx.leanback.widget.i_2;
import androidx.leanback.widget.j0_2;
import androidx.leanback.widget.k0_2;
import androidx.leanback.widget.m_2;
import androidx.leanback.widget.r_2;
import androidx.leanback.widget.t_2;
import androidx.leanback.widget.u_2;
import androidx.leanback.widget.z_2;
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

/**
 * Home page with a top bar (clock, network icon, MAC, version) and a grid of kind rows loaded in
 * the background.
 */
public class HomeSimpleFragment extends LifecycleFragment {
    /**
     * Tracks the selected grid row so that only one row at a time is marked selected.
     */
    public static final class RowSelectedHolder extends z_2 {
        public int selectedPosition;
        public r_2.c_2 selectedRow;
        public HomeSimpleFragment fragment;

        public RowSelectedHolder(HomeSimpleFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void a(RecyclerView p, RecyclerView.b0_2 vh, int pos, int off) {
            // fragment is cleared in onViewDestroyed, and callbacks arriving after that are
            // ignored.
            if (null == fragment)
                return;

            // The same holder at the same sub-position means nothing changed, so selection isn't
            // toggled off and on again.
            if (this.selectedRow == vh && selectedPosition == off)
                return;

            Objects.toString(vh.itemView);
            selectedPosition = off;
            // The previous row is deselected before the new one is selected.
            if (this.selectedRow != null)
                setRowSelected(fragment, this.selectedRow, false);
            this.selectedRow = (r_2.c_2) vh;
            setRowSelected(fragment, this.selectedRow, true);
        }
    }

    public static final class RowSelectedListener implements b0_2 {
        public RowSelectedListener() {
        }

        @Override
        public final void a(k0_2.b_2 itemViewHolder, Object item) {
            h0_2 gridRow = (h0_2) item;
        }
    }

    public static final class InfoClickListener implements View.OnClickListener {
        public HomeSimpleFragment fragment;

        public InfoClickListener(HomeSimpleFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View view) {
            // fragment is cleared in onViewDestroyed, and clicks after that do nothing.
            if (null == fragment)
                return;
            fragment.focusedView = view;
            if (fragment.infoLayout == view)
                ((BaseActivity) fragment.d()).changeFragmentAnim(new PersonalCenterFragment());
        }
    }

    public static final class KindItemClickListener implements a0_2 {
        public HomeSimpleFragment fragment;

        public KindItemClickListener(HomeSimpleFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void a(f0_2.a_2 itemViewHolder, k0_2.b_2 rowHolder, Object item) {
            h0_2 gridRow = (h0_2) item;
            // The clicked view is remembered so onCreateView can post work to it when the view is
            // created again.
            fragment.focusedView = itemViewHolder.a;

            u_2.d_2 d = (u_2.d_2) rowHolder;
            int position = d.c();
            t_2 t = (t_2) gridRow;
            Object obj = t.getAdapter().a(position);
            if (obj instanceof VodKind) {
                VodKind kind = (VodKind) obj;
                // Live and playback entries are recognised by the names HomeRowsLoader gives them,
                // so those strings must stay in step.
                String uiKind = kind.getName();
                if (uiKind.equals(fragment.s(R.string.home_class_ser_live)))
                    AppUtils.startLive(fragment.g());
                else if (uiKind.equals(fragment.s(R.string.home_class_ser_playback)))
                    AppUtils.startPlayback(fragment.g());
                else
                    ((BaseActivity) fragment.d()).changeFragmentAnim(new MoviesFragment(kind, null));
            }
            Objects.toString(obj);
        }
    }

    /**
     * Keeps the clock and the network icon current while registered.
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
            // Any active network shows the icon: Wi-Fi uses its signal level and anything else
            // uses the ethernet icon. No network hides the icon.
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                Objects.toString(networkInfo);
                if (null != networkInfo) {
                    fragment.ethIcon.setVisibility(View.VISIBLE);
                    int resId = networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? fragment.wifiIconResId() : R.drawable.eth_connect;
                    fragment.ethIcon.setBackgroundResource(resId);
                }
                else
                    fragment.ethIcon.setVisibility(View.INVISIBLE);
            } else if ("android.net.wifi.RSSI_CHANGED".equals(action)) {
                // An RSSI change means Wi-Fi is present, so the icon is shown and its level
                // refreshed.
                if (!fragment.ethIcon.isShown())
                    fragment.ethIcon.setVisibility(View.VISIBLE);
                fragment.ethIcon.setBackgroundResource(fragment.wifiIconResId());
            } else if ("android.intent.action.TIME_TICK".equals(action)
                    || "android.intent.action.TIME_SET".equals(action)
                    || "android.intent.action.TIMEZONE_CHANGED".equals(action)) {
                // If formatting fails, the clock keeps its previous text.
                try {
                    fragment.timeText.setText(timeFormat.format(new Date()));
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Wraps the kinds in a HomeListRow with the given presenters. An empty list adds no row.
     */
    public static void addRow(
            HomeSimpleFragment fragment,
            List kinds,
            k0_2 gridPresenter,
            f0_2 cardPresenter,
            List rows) {
        int count = kinds.size();
        if (0 < count) {
            String centerTitle = null;
            m_2 header = null;
            if (!TextUtils.isEmpty(centerTitle)) {
                header = new m_2(centerTitle);
                header.b = "1/" + count;
            }
            a_2 listAdapter = new a_2(cardPresenter);
            listAdapter.e(0, kinds);
            HomeListRow listRow = new HomeListRow(header, listAdapter);
            listRow.setPresenter(gridPresenter);
            rows.add(listRow);
        }
    }

    /**
     * Sets the selected state on the row's view holder. Only rows whose presenter is a k0_2 are
     * changed.
     */
    public static void setRowSelected(HomeSimpleFragment fragment,
                                      r_2.c_2 r,
                                      boolean selected) {
        f0_2 ada = r.a;
        if (ada instanceof k0_2) {
            k0_2 listP = (k0_2) ada;
            k0_2.b_2 rVh = listP.j(r.b);
            rVh.g = selected;
            listP.n(rVh, selected);
        }
    }

    public final r_2 movieIndex;
    public SimpleGridRowPresenter liveGrid;
    public SimpleGridRowPresenter playbackGrid;
    public RowSelectedHolder childSelectedListener;
    public RowSelectedListener rowSelectedListener;
    public KindPresenter livePresenter;
    public BitmapKindPresenter playbackPresenter;
    public KindItemClickListener itemClickListener;
    public InfoClickListener infoClickListener;
    public View focusedView;
    public boolean kindsLoaded;
    public v6.d_2 kindsDisposable;
    public v6.d_2 macDisposable;
    public TimeReceiver timeReceiver;
    public ImageView headIcon;
    public ImageView ethIcon;
    public TextView timeText;
    public TextView macText;
    public TextView versionText;
    public LinearLayout infoLayout;
    public VerticalGridView gridView;

    public HomeSimpleFragment() {
        new j0_2().b = true;
        new HashMap<>();
        if (i_2.a(2) <= 0)
            throw new IllegalArgumentException("Unhandled zoom factor");

        liveGrid = new SimpleGridRowPresenter();
        playbackGrid = new SimpleGridRowPresenter();
        this.movieIndex = new r_2();
    }

    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        Context context = g();
        this.timeReceiver = new TimeReceiver(this);
        this.livePresenter = new KindPresenter(context);
        this.playbackPresenter = new BitmapKindPresenter(context);
        this.itemClickListener = new KindItemClickListener(this);
        RowSelectedListener listener = this.rowSelectedListener = new RowSelectedListener();
        this.childSelectedListener = new RowSelectedHolder(this);
        this.infoClickListener = new InfoClickListener(this);
        liveGrid.adapter = null;
        liveGrid.setOnItemViewSelectedListener(listener);
        liveGrid.setOnItemViewClickedListener(this.itemClickListener);
        playbackGrid.adapter = null;
        playbackGrid.setOnItemViewSelectedListener(this.rowSelectedListener);
        playbackGrid.setOnItemViewClickedListener(this.itemClickListener);
    }

    /**
     * The array must have one icon per level for the count passed (4).
     */
    public final int wifiIconResId() {
        int level = Utils.getWifiSingleLevel(g(), 4);
        int[] resIds = {R.drawable.wifi0, R.drawable.wifi1, R.drawable.wifi2, R.drawable.wifi3};
        return resIds[level];
    }

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once and kept when the view is recreated. The loads below
        // run on every call.
        if (null == rootView) {
            rootView = (ViewGroup) inflater.inflate(R.layout.home_simple_page_layout, container, false);
            TextView vidDaysText = rootView.findViewById(R.id.vip_days);
            ethIcon = rootView.findViewById(R.id.eth);
            headIcon = rootView.findViewById(R.id.head);
            timeText = rootView.findViewById(R.id.time);
            versionText = rootView.findViewById(R.id.version);
            macText = rootView.findViewById(R.id.mac);
            this.infoLayout = rootView.findViewById(R.id.info);
            this.gridView = rootView.findViewById(R.id.grid);
            Resources resources = p();
            this.gridView.setVerticalSpacing(resources.getInteger(R.integer.home_simple_page_grid_vertical_space));
            this.infoLayout.setOnClickListener(this.infoClickListener);
            this.gridView.setOnChildViewHolderSelectedListener(this.childSelectedListener);
            versionText.setText(t(R.string.home_simple_page_version_fmt, Utils.getVerName(g())));
        }

        // Any earlier rows load is disposed before a new one starts, so two loads never fill the
        // grid at once.
        if (null != this.kindsDisposable) {
            t6.a_2.c(this.kindsDisposable);
            this.kindsDisposable = null;
        }
        final int space = 45, playbackSpace = 20;
        this.liveGrid.gridSpacing = space;
        this.playbackGrid.gridSpacing = playbackSpace;
        // The rows adapter built by HomeRowsLoader is delivered to TaskAction.
        HomeRowsLoader rowsLoader = new HomeRowsLoader(this);
        p6.b_2 flk =
                new w6.b_2<>(rowsLoader).o(c7.a_2.c).k(o6.b_2.a());
        TaskAction act = new TaskAction(this, 0);
        this.kindsDisposable = new v6.d_2<>(act, u6.a_2.e, u6.a_2.c);
        flk.e(this.kindsDisposable);

        // Any earlier MAC load is disposed before a new one starts.
        if (null != this.macDisposable) {
            t6.a_2.c(this.macDisposable);
            this.macDisposable = null;
        }

        MacAddressLoader macLoader = new MacAddressLoader(this);
        p6.b_2 error =
                new w6.b_2<>(macLoader).o(c7.a_2.b).k(o6.b_2.a());
        // This second HomeRowsLoader serves only as the consumer that writes the MAC label.
        HomeRowsLoader consumer = new HomeRowsLoader(this);
        this.macDisposable = new v6.d_2<>(consumer, u6.a_2.e, u6.a_2.c);
        error.e(this.macDisposable);

        headIcon.post(new PosterRunnable(this, 0));
        // focusedView is set only by the click listeners, so it is null until something has been
        // clicked.
        if (null != this.focusedView)
            this.focusedView.post(new PosterRunnable(this, 1));
        return rootView;
    }

    @Override
    public final void I() {
        E = true;
    }

    @Override
    public final void J() {
        E = true;
    }

    @Override
    public final void L() {
        super.L();
        try {
            IntentFilter filter = new IntentFilter("android.intent.action.TIME_TICK");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.intent.action.TIME_SET");
            filter.addAction("android.intent.action.TIME_SET");
            filter.addAction("android.intent.action.TIMEZONE_CHANGED");
            filter.addAction("android.net.wifi.RSSI_CHANGED");
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            timeReceiver.fragment.g().registerReceiver(timeReceiver, filter);
        } catch (Exception ignored) {
        }
        // TIME_TICK arrives only once a minute, so the clock is set here right away.
        try {
            timeReceiver.fragment.timeText.setText(timeReceiver.timeFormat.format(new Date()));
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onViewDestroyed() {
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
            final Object o = null;
            this.rowSelectedListener = (RowSelectedListener) o;
        }
    }

    @Override
    public final void onStopped() {
        try {
            timeReceiver.fragment.g().unregisterReceiver(timeReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void y() {
        E = true;
    }
}
