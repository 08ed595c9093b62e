package app.adapter;

import android.view.View;

/** Click on a row of the live page's channel lists (app.adapter). */
public interface OnRowClickListener {
    void onRowClick(View row, int position);
}
