/*
 * Requests focus on a LeanMenuPresenter row holder's view when run; both switch branches make the
 * same call, so kind does not change the result.
 */
package app.home2;

import app.home.LeanMenuPresenter;

public final class FocusRunnable implements Runnable {
    public final int kind;
    public final LeanMenuPresenter.RowHolder host;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LeanMenuPresenter.RowHolder holder = this.host;
                holder.view.requestFocus();
                return;
            default:
                this.host.view.requestFocus();
                return;
        }
    }

    public FocusRunnable(LeanMenuPresenter.RowHolder host, int kind) {
        this.kind = kind;
        this.host = host;
    }
}
