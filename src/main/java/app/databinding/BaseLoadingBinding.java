package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

/** The live page's loading cover (live_loading). */
public abstract class BaseLoadingBinding extends BaseBinding {
    public final RelativeLayout rootLayout;

    protected BaseLoadingBinding(View root, RelativeLayout rootLayout) {
        super(root);
        this.rootLayout = rootLayout;
    }

    /** Shows or hides the cover. */
    public void show(boolean show) {
        rootLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
