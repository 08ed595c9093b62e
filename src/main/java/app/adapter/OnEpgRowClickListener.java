package app.adapter;

import android.view.View;

/** Click on a row of the live page's folded programme guide. */
public interface OnEpgRowClickListener {
    void onRowClick(View row, int position);
}
