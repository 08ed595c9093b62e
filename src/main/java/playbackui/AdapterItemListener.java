package playbackui;

import android.view.View;

import com.ldoublem.loadingviewlib.view.LVCircularRing;
import com.models.playback.PlaybackPage;

import playbackadapters.WeekAdapter;

/**
 * A day clicked in the day row: it becomes the selected day and its programmes are asked for.
 */
public final class AdapterItemListener implements WeekAdapter.OnAdapterItemListener {
    public PlaybackPage page;

    @Override
    public void onItemClick(View view, int position) {
        PlaybackPage pb = page;
        if (pb == null) return;
        PlaybackPage.getWeekAdapter(pb).selectItem(position);
        LVCircularRing spin = PlaybackPage.getLoadSpinView(pb);
        spin.setVisibility(View.VISIBLE);
        spin.startAnim();
        pb.updateWeekRecords(position);
    }
}
