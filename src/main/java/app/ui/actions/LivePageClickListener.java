/*
 * Click listener whose mode picks the action: mode 0 sends MSG_TOGGLE_LIST to the page's message
 * handler, and every other mode calls togglePlayIfReady on the page.
 */
package app.ui.actions;

import android.view.View;

import com.linklib.utils.Utils;
import com.models.live.LivePage;

/**
 * Click listener for LivePage; the mode selects the action.
 */
public final class LivePageClickListener implements View.OnClickListener {

    public final LivePage page;
    public final int mode;

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                Utils.sendMsg(page.getMessageHandler(), LivePage.MSG_TOGGLE_LIST);
                break;
            default:
                LivePage.togglePlayIfReady(page);
                break;
        }
    }

    public LivePageClickListener(LivePage page, int mode) {
        this.page = page;
        this.mode = mode;
    }
}
