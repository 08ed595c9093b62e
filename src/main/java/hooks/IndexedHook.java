package hooks;

import android.view.View;

import playbackadapters.WeekAdapter;

/**
 * Focus listener of the day row's days (owner: their WeekAdapter): the focused day becomes the
 * adapter's focusIndex.
 */
public final class IndexedHook implements View.OnFocusChangeListener {
    public WeekAdapter owner;
    public final int kind;

    public IndexedHook(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && owner != null) {
            owner.lastFocusIndex = owner.focusIndex;
            owner.focusIndex = (Integer) view.getTag();
        }
    }
}
