/*
 * Binds a LinearLayout root holding one ProgressBar: the ProgressBar from slot 1 goes to
 * BaseSingleViewBinding, and the root from slot 0 only has its tag reset before setRootTag tags
 * the root with this binding. requestRebind leads to executeBindings, which clears dirtyFlags and
 * sets nothing on the ProgressBar.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

public final class StartProgressBinding extends BaseSingleViewBinding {
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        viewIdMap.put(com.kimi.tv.s702.R.id.live_start_progress_bar, 1);
    }

    public StartProgressBinding(View root) {
        this(root, mapBindings(null, root, 2, null, viewIdMap));
    }

    private StartProgressBinding(View root, Object[] bindings) {
        // The base class gets the ProgressBar, not the root; the root is reached only through the
        // cast on the next line.
        super(root, (ProgressBar) bindings[1]);
        ((LinearLayout) bindings[0]).setTag(null);

        setRootTag(root);
        synchronized (this) {
            // Changes the initial -1 to 1 under the lock. hasPendingBindings reads nonzero either
            // way, and only executeBindings sets the flags to 0.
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
