package app.adapter;

import android.view.KeyEvent;
import android.view.View;

/** A key pressed on a row of the live page's lists (app.adapter). */
public interface OnRowKeyListener {
    void onRowKey(View row, int position, KeyEvent event, int keyCode);
}
