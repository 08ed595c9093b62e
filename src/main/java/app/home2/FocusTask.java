/*
 * Focus step for the movie details playback handler, chosen by mode. Mode 0 posts a mode-2 copy to
 * channelGrid, so the check runs on a later pass. Mode 1 focuses pauseButton for position 1 and
 * seekBar otherwise. Other modes focus fullButton when channelGrid's selection differs from
 * position.
 */
package app.home2;

public final class FocusTask implements Runnable {
    public final int mode;
    public final MovieDetailsFragment.PlaybackHandler handler;
    public final int position;

    public FocusTask(MovieDetailsFragment.PlaybackHandler handler, int position, int mode) {
        this.mode = mode;
        this.handler = handler;
        this.position = position;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0:
                handler.fragment.channelGrid.post(new FocusTask(handler, position, 2));
                break;
            case 1:
                if (1 == position) {
                    handler.fragment.pauseButton.requestFocus();
                } else {
                    handler.fragment.seekBar.requestFocus();
                }
                break;
            default:
                if (handler.fragment.channelGrid.getSelectedPosition() != position) {
                    handler.fragment.fullButton.requestFocus();
                }
                break;
        }
    }
}
