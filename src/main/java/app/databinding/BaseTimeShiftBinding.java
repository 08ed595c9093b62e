package app.databinding;

import android.view.View;

/** The live page's time-shift panel (time_shift); its views are looked up from the root. */
public abstract class BaseTimeShiftBinding extends BaseBinding {

    protected BaseTimeShiftBinding(View root) {
        super(root);
    }
}
