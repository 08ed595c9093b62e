package app.dialog;

/**
 * Posted when ViewModeDialog opens: focuses the row of the current choice, kind 1 the hard row
 * and 0 the soft row.
 */
public final class ViewModeOptionRunnable implements Runnable {
    public final ViewModeDialog dialog;
    public final int kind;

    public ViewModeOptionRunnable(ViewModeDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        (kind == 1 ? dialog.hardContainer : dialog.softContainer).requestFocus();
    }
}
