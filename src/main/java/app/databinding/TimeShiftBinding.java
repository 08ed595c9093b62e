/*
 * Binds a FrameLayout root holding a loading indicator, a RecyclerView, a TimeShiftView and three
 * TextViews. Only the root View goes to BaseTimeShiftBinding; the six child views are cast from
 * slots 1 to 6 into locals. The constructor then resets the root layout's tag, tags the root with
 * this binding and requests a rebind, and executeBindings only zeroes dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.models.live.views.TimeShiftView;
import com.wang.avi.AVLoadingIndicatorView;

public final class TimeShiftBinding extends BaseTimeShiftBinding {
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        viewIdMap.put(com.kimi.tv.s702.R.id.live_bookloading, 1);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_no_data, 2);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_time_rv, 3);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_time_shift_v, 4);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_chal_name, 5);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_play_tips, 6);
    }

    public TimeShiftBinding(View root) {
        // Seven slots: indexes 1 to 6 from viewIdMap, with slot 0 for the FrameLayout root.
        this(root, mapBindings(null, root, 7, null, viewIdMap));
    }

    private TimeShiftBinding(View root, Object[] bindings) {
        super(root);
        AVLoadingIndicatorView liveBookloading = (AVLoadingIndicatorView) bindings[1];
        TextView liveChalName = (TextView) bindings[5];
        TextView liveNoData = (TextView) bindings[2];
        TextView livePlayTips = (TextView) bindings[6];
        RecyclerView liveTimeRv = (RecyclerView) bindings[3];
        TimeShiftView liveTimeShiftV = (TimeShiftView) bindings[4];
        ((FrameLayout) bindings[0]).setTag(null);

        setRootTag(root);
        // Held under the lock that executeBindings and hasPendingBindings take, so the flags stay
        // nonzero until executeBindings runs.
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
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
