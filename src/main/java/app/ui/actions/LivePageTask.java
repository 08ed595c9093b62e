/*
 * Runnable that performs one LivePage refresh or focus step chosen by mode. Modes 0 to 8 each call
 * a distinct page action, with mode 2 moving focus to the menu focus view. Any other value
 * refreshes list focus.
 */
package app.ui.actions;

import com.linklib.utils.Utils;
import com.models.live.LivePage;

/**
 * Runnable task for LivePage; the mode selects the action.
 */
public final class LivePageTask implements Runnable {

    public final LivePage page;
    public final int mode;

    @Override
    public void run() {
        switch (mode) {
            case 0:
                LivePage.refreshFoldEpgHolder(page);
                break;
            case 1:
                LivePage.updateProgress(page);
                break;
            case 2:
                Utils.changeViewFocus(page.menuLayoutBinding.menuFocusView, true, true);
                break;
            case 3:
                page.refreshEpgList();
                break;
            case 4:
                LivePage.refreshKindSelection(page);
                break;
            case 5:
                LivePage.resetChalListTop(page);
                break;
            case 6:
                LivePage.refreshChalList(page);
                break;
            case 7:
                LivePage.refreshChalToCurrent(page);
                break;
            case 8:
                LivePage.resetChalToFirst(page);
                break;
            // Any mode outside 0 to 8, including negative values, falls back to refreshing list
            // focus, so an unknown mode still acts.
            default:
                LivePage.refreshListFocus(page);
                break;
        }
    }

    public LivePageTask(LivePage page, int mode) {
        this.page = page;
        this.mode = mode;
    }
}
