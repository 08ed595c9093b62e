package app.dialog;

/**
 * Posted when DecodeModeDialog opens: focuses the row of the current choice, kind 0 the hard row
 * and 1 the soft row.
 */
public final class DecodeOptionRunnable implements Runnable {
    public final DecodeModeDialog dialog;
    public final int kind;

    public DecodeOptionRunnable(DecodeModeDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        (kind == 0 ? dialog.hardContainer : dialog.softContainer).requestFocus();
    }
}
