/*
 * Restores list selection on a PlaybackPage when run. Kind 0 resets the highlighted kind row's
 * background and moves the kind list to the stored kind position. Any other kind scrolls the item
 * list back to its first entry. Each branch returns early when its list view is null.
 */
package app.click;

import com.kimi.tv.s702.R;
import com.models.playback.PlaybackPage;

public final class SelectionRunnable implements Runnable {
    public final PlaybackPage.SelectionHelper item;
    public final int kind;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:  // KIND_SELECT
                if (PlaybackPage.getKindListView(this.item.page) == null) {
                    return;
                }
                // The selected holder can be null, so it is checked before its background is reset
                // to the plain item drawable.
                if (PlaybackPage.getSelectedKindHolder(this.item.page) != null) {
                    PlaybackPage.getSelectedKindHolder(this.item.page).itemView.setBackgroundResource(R.drawable.playback_kind_item_bg);
                }
                // The position comes from the page's stored kind selection.
                PlaybackPage.getKindListView(this.item.page).setSelection(PlaybackPage.getKindSelection(this.item.page).position);
                return;
            default:
                if (PlaybackPage.getItemListView(this.item.page) == null) {
                    return;
                }
                PlaybackPage.getItemListView(this.item.page).setSelection(0);
        }
    }

    public SelectionRunnable(final PlaybackPage.SelectionHelper item, final int kind) {
        this.kind = kind;
        this.item = item;
    }
}
