package app.databinding;

import android.view.View;

/** A layout with one bound view besides its root. */
public abstract class BaseSingleViewBinding extends BaseBinding {
    public final View view;

    protected BaseSingleViewBinding(View root, View view) {
        super(root);
        this.view = view;
    }
}
