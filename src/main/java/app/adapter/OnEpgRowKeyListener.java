package app.adapter;

import android.view.KeyEvent;
import android.view.View;

/** A key pressed on a row of the live page's folded programme guide. */
public interface OnEpgRowKeyListener {
    void onRowKey(View row, int position, KeyEvent event, int keyCode);
}
