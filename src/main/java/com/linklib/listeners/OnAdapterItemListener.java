package com.linklib.listeners;

import android.view.KeyEvent;
import android.view.View;

/**
 * What the custom presenters report about their items: focus (selected), OK (click), a long
 * click and every key press, each with the item's adapter position.
 */
public interface OnAdapterItemListener {
    void onItemSelected(View itemView, int position);

    void onItemClick(View itemView, int position);

    void onItemLongClick(View itemView, int position);

    void onItemKeyCode(View itemView, int keyCode, KeyEvent event, int position);
}
