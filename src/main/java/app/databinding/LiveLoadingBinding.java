/*
 * Binds a RelativeLayout root holding two TextViews and a ProgressBar. Only the root reaches
 * BaseLoadingBinding; the three child views are read from slots 1 to 3 into locals. After the
 * root's tag is reset and the root is tagged with this binding, requestRebind schedules
 * executeBindings, which only zeroes dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public final class LiveLoadingBinding extends BaseLoadingBinding {
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        viewIdMap.put(com.kimi.tv.s702.R.id.live_load_text, 1);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_ceshi, 2);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_start_progress_bar, 3);
    }

    public LiveLoadingBinding(View root) {
        // Four slots: indexes 1 to 3 from viewIdMap, with slot 0 for the root.
        this(root, mapBindings(null, root, 4, null, viewIdMap));
    }

    private LiveLoadingBinding(View root, Object[] bindings) {
        super(root, (RelativeLayout) bindings[0]);
        TextView liveCeshi = (TextView) bindings[2];
        TextView liveLoadText = (TextView) bindings[1];
        ProgressBar liveStartProgressBar = (ProgressBar) bindings[3];
        // rootLayout is the slot-0 root handed to the base class; its tag is reset before
        // setRootTag tags the root.
        rootLayout.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // The flags stay nonzero, so hasPendingBindings returns true, until executeBindings
            // clears them.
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
