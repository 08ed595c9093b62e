/*
 * Binds a menu layout with a RelativeLayout root, two LinearLayouts, a RecyclerView and nine
 * TextViews, all found by ID. The constructor maps the tree into thirteen slots and passes all
 * thirteen views to BaseMenuBinding, then resets the root's tag, tags the root with this binding
 * and requests a rebind. executeBindings only sets dirtyFlags to 0, so no text or list content is
 * filled from here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class LiveMenuBinding extends BaseMenuBinding {
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        viewIdMap.put(com.kimi.tv.s702.R.id.live_menu_fav_list, 1);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_menu_fav_ls, 2);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_menu_layout, 3);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_menu_fav, 4);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_menu_voice, 5);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_text_pay, 6);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_text_hard, 7);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_text_soft, 8);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_switch_account, 9);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_num_usr, 10);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_last_day, 11);
        viewIdMap.put(com.kimi.tv.s702.R.id.live_now_menu_ver, 12);
    }

    public LiveMenuBinding(View root) {
        // Thirteen slots: indexes 1 to 12 from viewIdMap plus the root in slot 0.
        this(root, mapBindings(null, root, 13, null, viewIdMap));
    }

    private LiveMenuBinding(View root, Object[] bindings) {
        // Casts follow the BaseMenuBinding parameter order, not slot order: slot 11 comes first
        // and the root from slot 0 sixth, so each cast must stay matched to its parameter.
        super(root, (TextView) bindings[11], 
            (TextView) bindings[4], 
            (LinearLayout) bindings[1], 
            (RecyclerView) bindings[2], 
            (LinearLayout) bindings[3], 
            (RelativeLayout) bindings[0], 
            (TextView) bindings[5], 
            (TextView) bindings[12], 
            (TextView) bindings[10], 
            (TextView) bindings[9], 
            (TextView) bindings[7], 
            (TextView) bindings[6], 
            (TextView) bindings[8]);
        rootLayout.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Held under this instance's lock, as in executeBindings and hasPendingBindings.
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
