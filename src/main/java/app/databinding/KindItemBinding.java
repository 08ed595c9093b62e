/*
 * Binds a layout whose FrameLayout root holds one TextView: the constructor maps the view tree
 * into a two-slot array, passes the root to BaseLayoutBinding, tags the root with this binding and
 * schedules a rebind. executeBindings only clears dirtyFlags, so no view value is set from here.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public final class KindItemBinding extends BaseLayoutBinding {
    /**
     * Maps a view ID to its slot in the bindings array; slot 0 holds the root layout, which has no
     * entry here.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        viewIdMap.put(com.kimi.tv.s702.R.id.kind_item_text, 1);
    }

    public KindItemBinding(View root) {
        this(root, mapBindings(null, root, 2, null, viewIdMap));
    }

    private KindItemBinding(View root, Object[] bindings) {
        super(root, (FrameLayout) bindings[0]);
        TextView kindItemText = (TextView) bindings[1];
        rootLayout.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // hasPendingBindings returns true from here until executeBindings sets the flags to 0
            // under the same lock.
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
