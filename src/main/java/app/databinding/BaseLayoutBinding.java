package app.databinding;

import android.view.View;
import android.view.ViewGroup;

/** A layout whose only bound view is its root group. */
public abstract class BaseLayoutBinding extends BaseBinding {
    public final ViewGroup rootLayout;

    protected BaseLayoutBinding(View root, ViewGroup rootLayout) {
        super(root);
        this.rootLayout = rootLayout;
    }
}
