package app.home2;

import android.text.TextUtils;
import android.view.View;

/**
 * A mode of 0 scrolls the filter strip fully right, then picks the focus target from the kind
 * state. Any other value gives focus back to the last clicked view.
 */
public final class MoviesFocusRunnable implements Runnable {
    public final int mode;
    public final MoviesFragment host;

    public MoviesFocusRunnable(MoviesFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                final MoviesFragment host = this.host;
                host.horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                if (host.secondKind != null
                        && !TextUtils.isEmpty(host.secondKind.getName())) {
                    host.filterLayout.requestFocus();
                    host.showFilterMenu();
                } else if (host.firstKind.getArea().isEmpty()) {
                    host.filterLayout.requestFocus();
                } else {
                    host.secondKindList.requestFocus();
                }
                break;
            }
            default: {
                this.host.lastClickedView.requestFocus();
                break;
            }
        }
    }
}
