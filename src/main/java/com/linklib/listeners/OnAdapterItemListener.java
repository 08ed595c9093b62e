package com.linklib.listeners;

import android.view.KeyEvent;
import android.view.View;

/**
 * What a list presenter reports about its item views: click, long click, a key press and focus,
 * each with the item's adapter position.
 */
public interface OnAdapterItemListener {
    void onItemClick(View itemView, int position);

    void onItemLongClick(View itemView, int position);

    void onItemKeyCode(View itemView, int keyCode, KeyEvent event, int position);

    void onItemSelected(View itemView, int position);
}
