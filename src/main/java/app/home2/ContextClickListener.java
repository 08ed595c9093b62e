/*
 * A single shared instance of this click listener is kept in INSTANCE; any click calls
 * AppUtils.goHome with the clicked view's context.
 */
package app.home2;

import android.view.View;

import app.util.AppUtils;

public final class ContextClickListener implements View.OnClickListener {
    public static final ContextClickListener INSTANCE = new ContextClickListener();

    @Override
    public final void onClick(View v) {
        AppUtils.goHome(v.getContext());
    }
}
