/*
 * Binds a RelativeLayout root holding three RecyclerViews (live_kind_list, live_chal_list,
 * live_epg_list_rv) with their container layouts, a TextView with the live_no_data ID and an
 * ImageView. The constructor maps the tree into nine slots, hands eight views to BaseListBinding,
 * resets the root's tag, tags the root with this binding and requests a rebind; executeBindings
 * only clears dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class LiveFragmentBinding extends BaseListBinding {
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        viewIdMap.put(com.kimi.tv.s702.R.id.live_kind_layout, 1);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_kind_list, 2);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_chal_layout, 3);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_chal_list, 4);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_epg_list_root_v, 5);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_epg_list_rv, 6);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_no_data, 7);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_epg_list_img_v, 8);
    }

    public LiveFragmentBinding(View root) {
        // Nine slots: indexes 1 to 8 from viewIdMap plus the root in slot 0.
        this(root, mapBindings(null, root, 9, null, viewIdMap));
    }

    private LiveFragmentBinding(View root, Object[] bindings) {
        // Arguments follow the BaseListBinding parameter order, not slot order; the root from slot
        // 0 is the seventh argument, so moving a slot means moving its cast here too.
        super(root, 
            (LinearLayout) bindings[3], 
            (RecyclerView) bindings[4], 
            (FrameLayout) bindings[5], 
            (RecyclerView) bindings[6], 
            (LinearLayout) bindings[1], 
            (RecyclerView) bindings[2], 
            (RelativeLayout) bindings[0], 
            (TextView) bindings[7]);
        ImageView liveEpgListImgV = (ImageView) bindings[8];
        rootLayout.setTag(null);
        setRootTag(root);
        // hasPendingBindings reports true until executeBindings zeroes the flags under this same
        // lock.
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
