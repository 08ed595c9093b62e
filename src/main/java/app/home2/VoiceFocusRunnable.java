/*
 * Focus step posted for VoiceResultFragment. Mode 0 refocuses lastFocusView, and any other mode
 * focuses the video grid's first child. KeyNavListener posts mode 1 after checking that the grid
 * has children.
 */
package app.home2;

public final class VoiceFocusRunnable implements Runnable {
    public final int mode;
    public final VoiceResultFragment fragment;

    public VoiceFocusRunnable(VoiceResultFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                fragment.lastFocusView.requestFocus();
                break;
            default:
                fragment.videoGrid.getChildAt(0).requestFocus();
                break;
        }
    }
}
