package com.linklib.listeners;

import android.view.KeyEvent;
import android.view.View;

/**
 * Item events of the app's presenters: each presenter keeps a list of these and passes on the
 * item view and its adapter position.
 */
public interface OnAdapterItemListener {
    void onItemClick(View v, int position);

    void onItemLongClick(View v, int position);

    void onItemKeyCode(View v, int keyCode, KeyEvent event, int position);

    void onItemSelected(View v, int position);
}
