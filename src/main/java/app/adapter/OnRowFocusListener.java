package app.adapter;

import android.view.View;

/** Focus change of a row of the live page's lists (app.adapter). */
public interface OnRowFocusListener {
    void onRowFocusChange(View row, int position, boolean hasFocus);
}
