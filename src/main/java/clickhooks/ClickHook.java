package clickhooks;

import android.view.View;

import com.models.playback.PlaybackPage;

import playbackadapters.WeekAdapter;

/**
 * Click listeners of the catch-up page; the kind picks the owner's type and the action:
 * 5 the play/pause button (owner: the page), 14 a day of the day row (owner: its WeekAdapter).
 */
public final class ClickHook implements View.OnClickListener {
    public Object owner;
    public final int kind;

    public ClickHook(int kind) {
        this.kind = kind;
    }

    public ClickHook(PlaybackPage page, int kind) {
        this.owner = page;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 5:
                ((PlaybackPage) owner).togglePlayPause();
                return;
            default:
                WeekAdapter adapter = (WeekAdapter) owner;
                if (adapter.listener != null) {
                    adapter.listener.onItemClick(view, (Integer) view.getTag());
                }
        }
    }
}
