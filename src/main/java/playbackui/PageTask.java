package playbackui;

import android.widget.ListView;

import com.models.playback.PlaybackPage;

import app.util.AppUtils;

/**
 * The catch-up page's posted UI steps, by mode: 0 restore the channel selection, 1 bring the lists
 * back after full screen and focus the programme list, 2 go full screen again while a programme
 * plays (the list UI's auto-hide), 3 reset the kind selection, 4 focus the channel list, 5 show
 * the day row, 6 the progress refresh, 7 restore the kind selection.
 */
public final class PageTask implements Runnable {
    private final PlaybackPage page;
    private final int mode;

    public PageTask(PlaybackPage page, int mode) {
        this.page = page;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                PlaybackPage.restoreChalSelection(page);
                return;
            case 1: {
                AppUtils.showView(PlaybackPage.getChalList(page), false);
                ListView epgList = PlaybackPage.getEpgList(page);
                AppUtils.showView(epgList, true);
                epgList.setSelection(PlaybackPage.getEpgAdapter(page).selectedIndex);
                return;
            }
            case 2:
                if (!PlaybackPage.isFullScreen(page) && PlaybackPage.getEpgAdapter(page).playingEpg != null) {
                    page.fullScreenVideo();
                }
                return;
            case 3:
                PlaybackPage.resetKindSelection(page);
                return;
            case 4:
                PlaybackPage.focusChalList(page);
                return;
            case 5:
                PlaybackPage.showWeekRoot(page);
                return;
            case 6:
                page.updateProgress();
                return;
            default:
                PlaybackPage.restoreKindSelection(page);
        }
    }
}
