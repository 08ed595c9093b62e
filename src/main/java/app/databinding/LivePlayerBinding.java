/*
 * Binds a player screen built from an array of root views: an IjkVideoView and a PlayerView,
 * bottom channel number and name views, a seek bar with time texts, and loading indicators.
 * bindViews maps every root into one 28-slot array, and the constructor passes 26 of those views
 * to BasePlayerBinding with roots[0] as its root. It then resets tags on seven of them, tags every
 * root with this binding and requests a rebind. executeBindings only zeroes dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.models.vod.views.medias.IjkVideoView;
import com.views.MSeekBar;
import com.views.dialogs.MarqueeTextView;

public final class LivePlayerBinding extends BasePlayerBinding {
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        // Indexes start at 7; slots 0 to 6 have no ID entry here, yet the constructor casts them
        // too.
        viewIdMap.put(com.kimi.tv.s702.R.id.spin, 7);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_buffer_speed, 8);
        viewIdMap.put(com.kimi.tv.s702.R.id.name, 9);
        viewIdMap.put(com.kimi.tv.s702.R.id.seek_bar, 10);
        viewIdMap.put(com.kimi.tv.s702.R.id.control_button, 11);
        viewIdMap.put(com.kimi.tv.s702.R.id.pause, 12);
        viewIdMap.put(com.kimi.tv.s702.R.id.current_time, 13);
        viewIdMap.put(com.kimi.tv.s702.R.id.total_time, 14);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_bottom_channel_pre_no_v, 15);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_bottom_channel_pre_name_v, 16);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_bottom_channel_no_v, 17);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_bottom_channel_name_v, 18);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_bottom_channel_next_no_v, 19);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_bottom_channel_next_name_v, 20);
        viewIdMap.put(com.kimi.tv.s702.R.id.chal_icon, 21);
        viewIdMap.put(com.kimi.tv.s702.R.id.is_playing_anim_v, 22);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_bottom_now_chan_v, 23);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_bottom_next_program_text_v, 24);
        viewIdMap.put(com.kimi.tv.s702.R.id.home_login_page_load_v, 25);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_load_text, 26);
        viewIdMap.put(com.kimi.tv.s702.R.id.home_login_page_load_anim_v, 27);
    }

    public LivePlayerBinding(View[] roots) {
        // bindViews is a static call so the array exists before the super call, which must be the
        // first statement of the private constructor.
        this(roots, bindViews(roots));
    }

    private LivePlayerBinding(View[] roots, Object[] bindings) {
        // Casts follow the BasePlayerBinding parameter order, not slot order, and only roots[0] is
        // passed as the root; slots 11 and 25 are read into locals instead.
        super(roots[0], 
            (ImageView) bindings[21], 
            (RelativeLayout) bindings[3], 
            (TextView) bindings[13], 
            (ImageView) bindings[27], 
            (TextView) bindings[22], 
            (MarqueeTextView) bindings[18], 
            (TextView) bindings[20], 
            (TextView) bindings[19], 
            (TextView) bindings[17], 
            (TextView) bindings[16], 
            (TextView) bindings[15], 
            (MarqueeTextView) bindings[24], 
            (MarqueeTextView) bindings[23], 
            (RelativeLayout) bindings[4], 
            (TextView) bindings[8], 
            (TextView) bindings[5], 
            (RelativeLayout) bindings[6], 
            (TextView) bindings[26], 
            (PlayerView) bindings[1], 
            (IjkVideoView) bindings[0], 
            (LinearLayout) bindings[2], 
            (TextView) bindings[9], 
            (TextView) bindings[12], 
            (MSeekBar) bindings[10], 
            (LVCircularRing) bindings[7], 
            (TextView) bindings[14]);
        RelativeLayout controlButton = (RelativeLayout) bindings[11];
        LinearLayout homeLoginPageLoadV = (LinearLayout) bindings[25];
        // Resets tags on seven base-class views once mapping is done, before setRootTag tags the
        // roots.
        controlLayout.setTag(null);
        bottomLayout.setTag(null);
        infoText.setTag(null);
        loadingLayout.setTag(null);
        exoPlayerView.setTag(null);
        ijkVideoView.setTag(null);
        playerLayout.setTag(null);
        // Tags each view in roots with this binding, not only roots[0].
        setRootTag(roots);
        // hasPendingBindings reports true until executeBindings clears the flags under this same
        // lock.
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    // Collects the views of every root into one bindings array, indexed as in viewIdMap.
    private static Object[] bindViews(View[] roots) {
        // 28 slots: one past the highest index, 27, in viewIdMap.
        return mapBindings(null, roots, 28, null, viewIdMap);
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }
}
