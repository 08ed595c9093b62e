/*
 * Binds a RelativeLayout root that holds one TextView with the load_text ID: the root goes to
 * BaseLayoutBinding, the TextView is read from slot 1 into a local, and the constructor then
 * resets the root's tag, tags the root with this binding and requests a rebind. executeBindings
 * only zeroes dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public final class LoadTextBinding extends BaseLayoutBinding {
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        viewIdMap.put(com.kimi.tv.s702.R.id.load_text, 1);
    }

    public LoadTextBinding(View root) {
        // Two slots: slot 1 from viewIdMap, slot 0 for the root.
        this(root, mapBindings(null, root, 2, null, viewIdMap));
    }

    private LoadTextBinding(View root, Object[] bindings) {
        super(root, (RelativeLayout) bindings[0]);
        TextView loadText = (TextView) bindings[1];
        rootLayout.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // Set under the lock that executeBindings and hasPendingBindings use. hasPendingBindings
            // stays true until executeBindings resets the flags to 0.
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
