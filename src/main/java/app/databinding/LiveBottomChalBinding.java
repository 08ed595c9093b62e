/*
 * Binds a LinearLayout root holding one TextView with the live_bottom_chal_id_v ID: the root goes
 * to BaseLayoutBinding and the TextView is read from slot 1 into a local. The constructor then
 * resets the root's tag, tags the root with this binding and asks for a rebind, and
 * executeBindings only resets dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public final class LiveBottomChalBinding extends BaseLayoutBinding {
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Any nonzero value means bindings are pending; only executeBindings writes 0.
     */
    public long dirtyFlags = -1L;

    static {
        viewIdMap.put(com.kimi.tv.s702.R.id.live_bottom_chal_id_v, 1);
    }

    public LiveBottomChalBinding(View root) {
        this(root, mapBindings(null, root, 2, null, viewIdMap));
    }

    private LiveBottomChalBinding(View root, Object[] bindings) {
        super(root, (LinearLayout) bindings[0]);
        TextView liveBottomChalIdV = (TextView) bindings[1];
        rootLayout.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // hasPendingBindings reports true from here until executeBindings resets the flags.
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
