/*
 * Binds a layout whose RelativeLayout root holds one TextView: the TextView from slot 1 goes to
 * BaseSingleViewBinding, while the root from slot 0 only has its tag reset before setRootTag tags
 * the root with this binding. requestRebind later leads to executeBindings, which just zeroes
 * dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public final class KindNameBinding extends BaseSingleViewBinding {
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        viewIdMap.put(com.kimi.tv.s702.R.id.kind_name, 1);
    }

    public KindNameBinding(View root) {
        // Two slots: index 1 from viewIdMap, plus slot 0 for the root.
        this(root, mapBindings(null, root, 2, null, viewIdMap));
    }

    private KindNameBinding(View root, Object[] bindings) {
        super(root, (TextView) bindings[1]);
        ((RelativeLayout) bindings[0]).setTag(null);

        setRootTag(root);
        synchronized (this) {
            // Set under the same lock that executeBindings and hasPendingBindings use, so
            // hasPendingBindings stays true until executeBindings resets the flags to 0.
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
