package playbackui;

import android.view.View;
import android.widget.AdapterView;

import com.models.playback.PlaybackPage;

/**
 * OK on a list row of the catch-up page, by mode: 0 a channel, 1 a programme, 2 a kind (focus
 * moves on to its channels).
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    private final PlaybackPage page;
    private final int mode;

    public ItemClickListener(PlaybackPage page, int mode) {
        this.page = page;
        this.mode = mode;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0:
                PlaybackPage.onChalItemClick(page, position);
                return;
            case 1:
                PlaybackPage.onEpgItemClick(page, view, position);
                return;
            default:
                PlaybackPage.getChalList(page).requestFocus();
        }
    }
}
